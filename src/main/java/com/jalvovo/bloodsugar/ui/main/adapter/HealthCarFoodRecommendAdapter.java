/*
 * Shows food recommendation rows, each pairing a food name with its value text. changeData swaps
 * in a new list, and getView fills the rows. A layout is inflated only when no recycled row is
 * given, and its two text views are cached in a ViewHolder stored as the row's tag.
 */
package com.jalvovo.bloodsugar.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;

import java.util.ArrayList;
import java.util.List;

public class HealthCarFoodRecommendAdapter extends BaseAdapter {

	private Context context;
	private List<MainChildDto> dtos;

	public HealthCarFoodRecommendAdapter(Context context) {
		this.context = context;
		dtos = new ArrayList<MainChildDto>();
	}

	/**
	 * Clears first so the adapter holds only the new entries; a null list leaves the adapter
	 * empty.
	 */
	public void changeData(List<MainChildDto> dtos) {
		this.dtos.clear();
		if (dtos != null) {
			this.dtos.addAll(dtos);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dtos.size();
	}

	@Override
	public MainChildDto getItem(int position) {
		return dtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows share id 0.
		return 0;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvContent;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.health_car_food_recommend_adapter, null);
			ViewHolder mHolder = new ViewHolder();
			mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(mHolder);
		}
		// Read back from the tag on every call, for both newly inflated and recycled rows.
		ViewHolder mHolder = (ViewHolder) convertView.getTag();
		MainChildDto dto = getItem(position);
		mHolder.tvName.setText(dto.getFooName());
		mHolder.tvContent.setText(dto.getFoodValue());
		return convertView;
	}
}
