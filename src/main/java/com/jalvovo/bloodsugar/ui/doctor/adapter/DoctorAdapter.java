/*
 * Binds a list of Doctor records to doctor_list_item rows showing name, specialty, avatar,
 * position, the getRealName text and a five-icon score bar. changeData only swaps the list
 * reference, so notifyDataSetChanged must follow it for the list to redraw. getView builds each
 * row's ViewHolder once. On every bind it then resets the avatar, fills the texts and sets the
 * last two score icons from getTotalScore.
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

public class DoctorAdapter extends BaseAdapter {

	private Context context;
	private List<Doctor> doctors;

	public DoctorAdapter(Context context) {
		this.context = context;
		this.doctors = new ArrayList<Doctor>();
	}

	/**
	 * Stores the caller's list without notifying observers; getCount and getView read it on the
	 * next layout pass or after notifyDataSetChanged.
	 */
	public void changeData(List<Doctor> doctors) {
		this.doctors = doctors;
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
					R.layout.doctor_list_item, null);
			ViewHolder holder = new ViewHolder();

			holder.userName = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.headPortrait = (AsyncAvatarView) convertView
					.findViewById(R.id.head_portrait);
			// setScalaPixel and setDefaultImg are applied once per inflated row, not per bind.
			holder.headPortrait.setScalaPixel(100);
			holder.headPortrait.setDefaultImg(R.drawable.mine_defalut_heard_icon);
			holder.position = (TextView) convertView.findViewById(R.id.position);
			holder.hospital = (TextView) convertView.findViewById(R.id.hospital);
			
			holder.levelOne = (ImageView) convertView.findViewById(R.id.level_one);
			holder.levelTow = (ImageView) convertView.findViewById(R.id.level_tow);
			holder.levelThree = (ImageView) convertView.findViewById(R.id.level_three);
			holder.levelFour = (ImageView) convertView.findViewById(R.id.level_four);
			holder.levelFive = (ImageView) convertView.findViewById(R.id.level_five);
			
			holder.mSkilled = (TextView) convertView.findViewById(R.id.mSkilled);
			// The first three score icons are set to level_pre only here, at creation, and no bind
			// path changes them.
			holder.levelOne.setBackgroundResource(R.drawable.level_pre);
			holder.levelTow.setBackgroundResource(R.drawable.level_pre);
			holder.levelThree.setBackgroundResource(R.drawable.level_pre);
			
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Resets the avatar first so a recycled row starts from the default picture instead of the
		// previous doctor's.
		holder.headPortrait.setImageResource(R.drawable.mine_defalut_heard_icon);
		Doctor item = getItem(position);
		holder.userName.setText(item.getDoctName());
		// An empty specialty clears the text, so a recycled row does not keep the last doctor's
		// value; otherwise the value follows a fixed label prefix.
		if(StringUtils.isNotEmpty(item.getUserBest())){
			holder.mSkilled.setText("擅长:"+ item.getUserBest());
		}else{
			holder.mSkilled.setText("");
		}
		
		if (StringUtils.isNotEmpty(item.getHeadPortrait())) {
			holder.headPortrait.setImageHttpURL(item.getHeadPortrait());
		} else {
			holder.headPortrait
					.setImageResource(R.drawable.mine_defalut_heard_icon);
		}
		
		// Only the fourth and fifth icons depend on the score. For example, 1 gives level_nor_pre
		// and level_nor, and 3 gives level_pre and level_nor_pre. Scores outside 0 to 4 leave both
		// icons as the recycled view last had them.
		switch (item.getTotalScore()) {
		case 0:
			holder.levelFour.setBackgroundResource(R.drawable.level_nor);
			holder.levelFive.setBackgroundResource(R.drawable.level_nor);
			break;
		case 1:
			holder.levelFour.setBackgroundResource(R.drawable.level_nor_pre);
			holder.levelFive.setBackgroundResource(R.drawable.level_nor);
			break;
		case 2:
			holder.levelFour.setBackgroundResource(R.drawable.level_pre);
			holder.levelFive.setBackgroundResource(R.drawable.level_nor);
			break;
		case 3:
			holder.levelFour.setBackgroundResource(R.drawable.level_pre);
			holder.levelFive.setBackgroundResource(R.drawable.level_nor_pre);
			break;
		case 4:
			holder.levelFour.setBackgroundResource(R.drawable.level_pre);
			holder.levelFive.setBackgroundResource(R.drawable.level_pre);
			break;

		default:
			break;
		}
		
		holder.position.setText(item.getPosition());
		// The hospital TextView is filled from getRealName.
		holder.hospital.setText(item.getRealName());
		return convertView;
	}

	static class ViewHolder {
		private TextView userName;
		private AsyncAvatarView headPortrait;
		private TextView position;//职称
		private TextView hospital;
		private ImageView levelOne,levelTow,levelThree,levelFour,levelFive;
		private TextView mSkilled;
	}

  
}
