/*
 * Feeds a list view with rows that each show one CityDto's area text from getDoctArea. changeData
 * swaps in a new list and redraws. getView inflates city_adapter only when no recycled row is
 * offered, and keeps its TextView in a ViewHolder tag so reused rows skip findViewById.
 */
package com.jalvovo.bloodsugar.ui.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.CityDto;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter {

	private Context context;
	private List<CityDto> city;

	public CityAdapter(Context context) {
		this.context = context;
		// Starts empty so getCount returns 0 before any data arrives.
		this.city = new ArrayList<CityDto>();
	}

	/**
	 * Keeps the caller's list object itself, so later changes to it appear after the next redraw;
	 * a null list makes getCount throw.
	 */
	public void changeData(List<CityDto> city) {
		this.city = city;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return city.size();
	}

	@Override
	public CityDto getItem(int position) {
		return city.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.city_adapter, null);
			ViewHolder holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.name.setText(getItem(position).getDoctArea());
		return convertView;
	}

	class ViewHolder {
		private TextView name;
	}

}
