/*
 * Backs a list of weight records, grouping rows by their title time and showing a date header only
 * on the first row of each group. The map from title time to the index of that group's first row
 * is kept in step with the list by changeData, add and remove. getView compares a row's position
 * with that map to decide whether the header is visible. Each row shows the weight in kg, coloured
 * by BMI band, with the BMI value and a band label.
 */
package com.jalvovo.bloodsugar.ui.input.weight.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.weight.dto.WeightDto;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeightHistoryAdapter extends BaseAdapter {
	private Context context;

	private List<WeightDto>weightDto;
	/**
	 * Title time to the position of the first row with that title. Entries are only put when
	 * absent, so a later row with the same title never takes over the header.
	 */
	private Map<String, Integer> map = new HashMap<String, Integer>();
	
	/**
	 * One decimal place with at least one integer digit, e.g. 23.456 becomes "23.5" before the
	 * trailing-zero trim.
	 */
	DecimalFormat decimalFormat=new DecimalFormat("#0.0"); 

	public WeightHistoryAdapter(Context context) {
		super();
		this.context = context;
		weightDto=new ArrayList<WeightDto>();
	}

	/**
	 * Page 1 replaces the list with the caller's list object and clears the map. Any other page
	 * appends and scans only from the old last index onward, so titles already mapped keep their
	 * first index.
	 */
	public void changeData(List<WeightDto> dto, int currentPage) {
		int i = 0;
		int j = 0;
		if (currentPage == 1) {
			weightDto = dto;
			map.clear();
		} else {
			// Starts at the old last item, or at 0 when the list was empty. Rescanning that one
			// item is harmless, because its title is already mapped.
			j = Math.max(weightDto.size() -1, 0);
			weightDto.addAll(dto);
		}
		for (i = j; i < weightDto.size(); i++) {
			WeightDto weight = weightDto.get(i);
			String titleTime = weight.getTitleTime();
			if (map.get(titleTime) == null) {
				map.put(titleTime, i);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * The new row's index is weightDto.size() before the append, so the map entry must be written
	 * before add.
	 */
	public void add(WeightDto dto) {
		String titleTime = dto.getTitleTime();
		if (map.get(titleTime) == null) {
			map.put(titleTime, weightDto.size());
		}
		weightDto.add(dto);
		notifyDataSetChanged();
	}

	public void add(List<WeightDto> foods) {
	}

	/**
	 * Every row after the removed one shifts down by one, so the map is rebuilt from index 0
	 * instead of being patched.
	 */
	public void remove(int position) {
		weightDto.remove(position);
		map.clear();
		for (int i = 0; i < weightDto.size(); i++) {
			WeightDto weight = weightDto.get(i);
			String titleTime = weight.getTitleTime();
			if (map.get(titleTime) == null) {
				map.put(titleTime, i);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return weightDto.size();
	}

	@Override
	public WeightDto getItem(int position) {
		return weightDto.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches the views only for a new row. Recycled rows reuse the holder stored
		// in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.suger_history_item_adapter, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvValue1 = (TextView) convertView.findViewById(R.id.tv_value1);
			holder.tvValue2 = (TextView) convertView.findViewById(R.id.tv_value2);
			holder.tvTitleTime = (TextView) convertView.findViewById(R.id.tv_title_time);
			holder.llTitleTime = (LinearLayout) convertView.findViewById(R.id.ll_title_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Clears values left over from the row this recycled view last showed.
		holder.tvValue1.setText("");
		holder.tvValue2.setText("");
		holder.tvValue1.setBackgroundDrawable(null);

		WeightDto dto = getItem(position);
		//是否显示日期标题
		if (StringUtils.isNotEmpty(dto.getRecordsTime())) {
			holder.tvTime.setText(AbDateUtil.getStringByFormat(dto.getRecordsTime(), "HH:mm"));
			String titleTime = dto.getTitleTime();
			// The header shows only when this row is the recorded first row of its title group.
			// Rows without a record time never get a header.
			if (map.get(titleTime) != null && map.get(titleTime) == position) {
				holder.llTitleTime.setVisibility(View.VISIBLE);
				holder.tvTitleTime.setText(titleTime);
			} else {
				holder.llTitleTime.setVisibility(View.GONE);
			}
		} else {
			holder.tvTime.setText("");
			holder.llTitleTime.setVisibility(View.GONE);
		}

		holder.tvName.setText(context.getString(R.string.normal_weight));
		holder.tvValue1.setText(dto.getWeight()+"kg");

		//根据BMI的值判断为正常、偏高或偏低
		double bmi=dto.getBmi();
		// BMI bands: [18.5, 24) is green and normal, 24 and above is red and high, anything below
		// 18.5 (including 0) is blue and low. For example, 24.0 falls into the high band.
		if(bmi<24&&(bmi>=18.5)) {
			holder.tvValue1.setTextColor(Color.parseColor("#449800"));
			holder.tvValue2.setText("BMI:"+StringUtils.subZeroAndDot(decimalFormat.format(bmi))+"  正常");
		}
		else if(bmi>=24) {
			holder.tvValue1.setTextColor(Color.parseColor("#d71414"));
			holder.tvValue2.setText("BMI:"+StringUtils.subZeroAndDot(decimalFormat.format(bmi))+"  偏高");
		}
		else {
			holder.tvValue1.setTextColor(Color.parseColor("#5aa8f1"));
			holder.tvValue2.setText("BMI:"+StringUtils.subZeroAndDot(decimalFormat.format(bmi))+"  偏低");
		}

		holder.tvTime.setText(holder.tvTime.getText().toString());
		return convertView;
	}

	/**
	 * Caches the row's child views so getView does not look them up again on each bind.
	 */
	class ViewHolder {
		TextView tvName;
		TextView tvTime;
		TextView tvValue1;
		TextView tvValue2;
		TextView tvTitleTime;
		LinearLayout llTitleTime;
	}
}
