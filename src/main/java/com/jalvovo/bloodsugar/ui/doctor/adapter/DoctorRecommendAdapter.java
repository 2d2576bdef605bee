/*
 * Shows Doctor rows in the doctor_recommend_adapter layout, with a pin icon visible on the row
 * whose getDoctId equals the public docId. add replaces the whole content with one doctor and a
 * marked id, then redraws. changeData swaps the list reference without redrawing. getView resets
 * the avatar and fills the name, specialty, position and getRealName texts on every bind.
 */
package com.jalvovo.bloodsugar.ui.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.Doctor;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;

import java.util.ArrayList;
import java.util.List;

public class DoctorRecommendAdapter extends BaseAdapter {

	private Context context;
	private List<Doctor> doctors;
	/**
	 * Id of the doctor whose row shows the pin; null or empty hides every pin.
	 */
	public String docId;

	public DoctorRecommendAdapter(Context context) {
		this.context = context;
		this.doctors = new ArrayList<Doctor>();
	}

	public void changeData(List<Doctor> doctors) {
		this.doctors = doctors;
	}

	/**
	 * Clears whatever list changeData last stored, which is the caller's own list object, then
	 * leaves it holding only the given doctor, so getCount becomes 1.
	 */
	public void add(Doctor doctors, String markDoct) {
		this.doctors .clear();
		this.doctors.add(doctors);
		this.docId = markDoct;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return doctors.size();
	}

	@Override
	public Doctor getItem(int position) {
		return doctors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.doctor_recommend_adapter, null);
			ViewHolder holder = new ViewHolder();

			holder.userName = (TextView) convertView.findViewById(R.id.user_name);
			holder.headPortrait = (AsyncAvatarView) convertView.findViewById(R.id.head_portrait);
			holder.ivPin= (ImageView) convertView.findViewById(R.id.iv_pin); 
			holder.headPortrait.setScalaPixel(100);
			holder.headPortrait.setDefaultImg(R.drawable.mine_defalut_heard_icon);
			holder.position = (TextView) convertView.findViewById(R.id.position);
			holder.hospital = (TextView) convertView.findViewById(R.id.hospital); 
			holder.mSkilled = (TextView) convertView.findViewById(R.id.mSkilled);
			
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Doctor item = getItem(position);
		// Resets the avatar before binding so a recycled row does not briefly keep the previous
		// doctor's picture.
		holder.headPortrait.setImageResource(R.drawable.mine_defalut_heard_icon); 
		holder.userName.setText(item.getDoctName());
		if(StringUtils.isNotEmpty(item.getUserBest())){
			holder.mSkilled.setText("擅长:"+ item.getUserBest());
		}else{
			holder.mSkilled.setText("");
		}
		if (StringUtils.isNotEmpty(item.getHeadPortrait())) {
			holder.headPortrait.setImageHttpURL(item.getHeadPortrait());
		} else {
			holder.headPortrait.setImageResource(R.drawable.mine_defalut_heard_icon); 
		}
		// Checks emptiness first so equals is never called on a null docId. A match shows the pin
		// and anything else hides it, which also clears the pin on recycled rows.
		if(StringUtils.isNotEmpty(docId) && docId.equals(item.getDoctId())){
			 holder.ivPin.setVisibility(View.VISIBLE);
		}else{
			 holder.ivPin.setVisibility(View.GONE);
		}
		holder.position.setText(item.getPosition());
		holder.hospital.setText(item.getRealName());
		return convertView;
	}
	
	static class ViewHolder {
		private TextView userName;
		private AsyncAvatarView headPortrait;
		private TextView position;//职称
		private TextView hospital;
		private ImageView ivPin;
		private TextView mSkilled;
	}
}
