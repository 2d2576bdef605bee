/*
 * Shows a list of drug entries, each row with the drug name, the dosage plus its unit, and a
 * divider line below it except on the last row. changeData replaces the contents. getView reuses
 * rows through a ViewHolder kept in each row's tag.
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

public class HealthCarDrugAdapter extends BaseAdapter {

	private Context context;
	private List<MainChildDto> dtos;

	public HealthCarDrugAdapter(Context context) {
		this.context = context;
		dtos = new ArrayList<MainChildDto>();
	}

	/**
	 * Copies into the adapter's own list, so the caller's list is not kept; null input leaves the
	 * list empty.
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
		// Every row reports id 0.
		return 0;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvDw;
		TextView tvLine;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.health_car_drug_adapter, null);
			ViewHolder mHolder = new ViewHolder();
			mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_drug_name);
			mHolder.tvDw = (TextView) convertView.findViewById(R.id.tv_drug_dw);
			mHolder.tvLine = (TextView) convertView.findViewById(R.id.tv_drug_line);
			// The divider view is drawn with a software layer instead of a hardware one.
			mHolder.tvLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			convertView.setTag(mHolder);
		}
		ViewHolder mHolder = (ViewHolder) convertView.getTag();
		MainChildDto dto = getItem(position);
		mHolder.tvName.setText(dto.getDrugName());
		// Dosage and unit are joined with no separator, e.g. dosage 2 and unit "mg" give "2mg".
		mHolder.tvDw.setText((dto.getDosage() + "") + dto.getUnit());
		// Both branches set visibility because a recycled row may still carry the state of the row
		// it showed before.
		if (position == (getCount() - 1)) {
			mHolder.tvLine.setVisibility(View.GONE);
		} else {
			mHolder.tvLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
