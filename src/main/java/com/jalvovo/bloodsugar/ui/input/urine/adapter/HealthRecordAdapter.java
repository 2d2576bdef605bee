/*
 * Lists urine records, and each row shows a verdict taken from its score along with its record
 * time. changeData swaps in a new list and redraws, and every row is built fresh on each call.
 */
package com.jalvovo.bloodsugar.ui.input.urine.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.urine.dto.UrineRecord;
import com.jalvovo.bloodsugar.utils.AbDateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录列表
 */
public class HealthRecordAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * Starts empty so getCount returns 0 before the first changeData; changeData keeps the
	 * caller's list object, so later changes to it show on the next redraw.
	 */
	private List<UrineRecord> dates = new ArrayList<UrineRecord>();
	
	public HealthRecordAdapter(Context context){
		this.mContext = context;
	}
	
	public void changeData(List<UrineRecord> dates){
		this.dates = dates;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.health_urine_record_list_item_layout, null);

		TextView dataTimeText = (TextView)view.findViewById(R.id.dataTimeText);
		TextView type = (TextView)view.findViewById(R.id.type);
		// Scores below 100 get the urine_jg_yc text and scores of 100 or more get urine_jg_zc; for
		// example, 99 falls in the first group and 100 in the second.
		if(dates.get(position).getScore()<100){
			type.setText(mContext.getString(R.string.urine_jg_yc));
		}else{
			type.setText(mContext.getString(R.string.urine_jg_zc));
		}
		// The font is loaded from assets again each time a row is drawn.
		Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),
				"HELVETICANEUELTPRO-THEX.OTF");
		dataTimeText.setTypeface(typeface);
		// The record time is reformatted to yyyy-MM-dd HH:mm for display.
		String newDate = AbDateUtil.getStringByFormat(
				dates.get(position).getRecoredTime(),
				"yyyy-MM-dd HH:mm");
		dataTimeText.setText(newDate);
		return view;
	}

	
}
