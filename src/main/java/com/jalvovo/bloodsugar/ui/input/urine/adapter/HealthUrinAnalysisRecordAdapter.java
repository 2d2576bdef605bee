/*
 * Lists urine analysis requests, and each row shows a status text plus either one record time or a
 * date range. changeData replaces the list and redraws, and each getView inflates a fresh row and
 * reads the item's status, type and dates.
 */
package com.jalvovo.bloodsugar.ui.input.urine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.urine.dto.HealthUrineAnalysisRecordDto;
import com.jalvovo.bloodsugar.utils.AbDateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 尿检列表
 * 显示尿检的列表
 *
 */
@SuppressLint("SimpleDateFormat")
public class HealthUrinAnalysisRecordAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * Starts empty so the list shows no rows until changeData supplies data.
	 */
	private List<HealthUrineAnalysisRecordDto> dates = new ArrayList<HealthUrineAnalysisRecordDto>();
	
	public HealthUrinAnalysisRecordAdapter(Context context){
		this.mContext = context;
	}
	
	public void changeData(List<HealthUrineAnalysisRecordDto> dates){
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

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(mContext).inflate(R.layout.health_urine_analysis_record_item, null);
			
			TextView recoredTime = (TextView)view.findViewById(R.id.recoredTime);
			TextView applyTime = (TextView)view.findViewById(R.id.applyTime);

			//是否检测完毕
			if(dates.get(position).getStatus()==3){
				applyTime.setText(mContext.getString(R.string.urine_analysis_status_2));
			}else{
				applyTime.setText("");
				applyTime.setText( mContext.getString(R.string.urine_analysis_status_1));
			}
			
			//1：单个时间 2：时间段
			if(dates.get(position).getAlysisType()==1){
				// Single-time rows reformat recoredTime through AbDateUtil.
				String newDate = AbDateUtil.getStringByFormat(dates.get(position).getRecoredTime(), "yyyy-MM-dd HH:mm");
				recoredTime.setText(newDate);
			}else if(dates.get(position).getAlysisType()==2){
				
				try {
					// Range rows parse the start and end with the yyyy-MM-dd HH:mm pattern, keep
					// only the date part and join the two dates with a double dash.
					SimpleDateFormat oldTimeStyle = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
					Date startDate = oldTimeStyle.parse(dates.get(position).getStartDate());
					Date endDate = oldTimeStyle.parse(dates.get(position).getEndDate());
					SimpleDateFormat newTimeStyle = new SimpleDateFormat("yyyy-MM-dd");
					String start =  newTimeStyle.format(startDate);
					String end = newTimeStyle.format(endDate);
					recoredTime.setText(start+"——"+end);
				} catch (ParseException e) {
					e.printStackTrace();
				}  
			}
		return view;
	}

	
}
