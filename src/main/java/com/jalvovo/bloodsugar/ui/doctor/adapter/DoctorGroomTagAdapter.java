/*
 * Shows DoctTag names as a single-choice list: the row at selIndex gets the single_pre icon and
 * every other row gets single_nor. setSelIndex moves the mark and redraws. changeData replaces the
 * list without notifying, so a redraw must follow it.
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
import com.jalvovo.bloodsugar.rpc.dto.DoctTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorGroomTagAdapter extends BaseAdapter {

	private Context context;
	private List<DoctTag> doctors;
	/**
	 * Starts at 0, so the first row is marked until setSelIndex is called; an index outside the
	 * list marks no row.
	 */
	private int selIndex = 0;
	private Map<String,String> map;

	/**
	 * notifyDataSetChanged makes every visible row rebind, which moves the icon from the old row
	 * to the new one.
	 */
	public void setSelIndex(int index) {
		selIndex = index;
		notifyDataSetChanged();
	}

	public DoctorGroomTagAdapter(Context context) {
		this.context = context;
		this.doctors = new ArrayList<DoctTag>();
		this.map = new HashMap<String,String>();
	}
 
	public void changeData(List<DoctTag> doctors) {
		this.doctors = doctors;
	}

	@Override
	public int getCount() {
		return doctors.size();
	}

	@Override
	public DoctTag getItem(int position) {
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
					R.layout.doctor_groom_tag_adapter, null);
			ViewHolder holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Both branches set the icon because views are recycled; without the else a reused row
		// would keep an old selection mark.
		if (selIndex == position) {
			holder.ivIcon.setImageResource(R.drawable.single_pre);
		} else {
			holder.ivIcon.setImageResource(R.drawable.single_nor);
		}
		holder.tvName.setText(getItem(position).getTagName());
		return convertView;
	}

	static class ViewHolder {
		private TextView tvName;
		private ImageView ivIcon;
	}

}
