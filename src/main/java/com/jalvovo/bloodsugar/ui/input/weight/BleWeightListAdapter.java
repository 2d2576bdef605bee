/*
 * Fills a list with one row per WeightDto body-composition record: a reformatted record time plus
 * seven measurements. A zero measurement is shown as "-", and any other value as the number with a
 * unit suffix.
 */
package com.jalvovo.bloodsugar.ui.input.weight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.weight.dto.WeightDto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BleWeightListAdapter extends BaseAdapter{
	
	/**
	 * The constructor replaces this empty list with the caller's list, which the adapter reads
	 * directly. Passing null makes getCount throw NullPointerException.
	 */
	private List<WeightDto> dtos=new ArrayList<WeightDto>();
	private Context mContext;
	private LayoutInflater lif; 

	public BleWeightListAdapter(List<WeightDto> dtos, Context mContext) {
		super();
		this.dtos = dtos;
		this.mContext = mContext;
		lif=LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return dtos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dtos.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is never reused.
		convertView = lif.inflate(R.layout.ble_weight_list_item_layout, null);
		TextView dateText=(TextView) convertView.findViewById(R.id.dateText);
		TextView weightText=(TextView) convertView.findViewById(R.id.weightText);
		TextView bmiText=(TextView) convertView.findViewById(R.id.bmiText);
		TextView fatText=(TextView) convertView.findViewById(R.id.fatText);
		TextView musText=(TextView) convertView.findViewById(R.id.musText);
		TextView tbwText=(TextView) convertView.findViewById(R.id.tbwText);
		TextView bonText=(TextView) convertView.findViewById(R.id.bonText);
		TextView kcalText=(TextView) convertView.findViewById(R.id.kcalText);
		
		// Parsing and then formatting with the same pattern rewrites recordsTime in this pattern.
		// parse ignores any text after the minutes, so trailing seconds, for example, are dropped.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateString =null;
		try {
			Date curDate = formatter.parse(dtos.get(position).getRecordsTime()); 
			dateString = formatter.format(curDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		dateText.setText(dateString);
		// 0.0 marks a missing value and shows "-". Other values are joined to their unit, so a
		// weight of 65.5 shows as "65.5kg".
		if (dtos.get(position).getWeight()==0.0) {
			weightText.setText("-");
		}else {
			weightText.setText(dtos.get(position).getWeight()+"kg");
		}
		if (dtos.get(position).getBmi()==0.0) {
			bmiText.setText("-");
		}else {
			// BMI is shown without a unit.
			bmiText.setText(dtos.get(position).getBmi()+"");
		}
		if (dtos.get(position).getFatRate()==0.0) {
			fatText.setText("-");
		}else {
			fatText.setText(dtos.get(position).getFatRate()+"%");
		}
		if (dtos.get(position).getMuscleRate()==0.0) {
			musText.setText("-");
		}else {
			musText.setText(dtos.get(position).getMuscleRate()+"%");
		}
		if (dtos.get(position).getWaterContent()==0.0) {
			tbwText.setText("-");
		}else {
			tbwText.setText(dtos.get(position).getWaterContent()+"%");
		}
		if (dtos.get(position).getBone()==0.0) {
			bonText.setText("-");
		}else {
			// Bone is shown with a percent sign, like the rate fields above it.
			bonText.setText(dtos.get(position).getBone()+"%");
		}
		if (dtos.get(position).getCalorie()==0.0) {
			kcalText.setText("-");
		}else {
			// Calories use the suffix "Kcal", so 1500.0 shows as "1500.0Kcal".
			kcalText.setText(dtos.get(position).getCalorie()+"Kcal");
		}
		return convertView;
	}

}
