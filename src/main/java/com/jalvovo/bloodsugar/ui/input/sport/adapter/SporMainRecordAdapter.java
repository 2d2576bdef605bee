/*
 * Shows Movement records as rows of day label, clock time, calories and sport type, with one
 * selected row drawn larger. The constructor runs getList, which rewrites each record's mTime and
 * times in the passed list itself. As a result, movements and newmovements refer to the same list,
 * and getCount and getView read the same items. getList relies on isToday, isEqualsDay and
 * getDayOrTime, which all parse mTime through the per-thread formatters. So every mTime must be a
 * yyyy-MM-dd HH:mm:ss string when the adapter is built.
 */
package com.jalvovo.bloodsugar.ui.input.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.sport.dto.Movement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ClassName: SporMainRecordAdapter <br/>
 * Function: 运动记录. <br/>
 */
public class SporMainRecordAdapter extends BaseAdapter {

	private Context mContext;
	private List<Movement> movements = new ArrayList<Movement>();
	private List<Movement> newmovements = new ArrayList<Movement>();
	ViewHolder viewHolder;
	/**
	 * Position of the highlighted row, set by setItem; 0 highlights the first row.
	 */
	int index = 0;
	public SporMainRecordAdapter(Context context,List<Movement> movements){
		this.mContext = context;
		this.movements = movements;
		newmovements = getList();
	}
	
	/**
	 * Changes the highlighted row and redraws the list; a position outside the list highlights no
	 * row.
	 */
	public void setItem(int item){
		this.index = item;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return movements.size();
	}

	@Override
	public Object getItem(int position) {
		return movements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.sport_main_list_item_layout, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mDayText.setText(newmovements.get(position).getmTime());
		viewHolder.mTimeText.setText(newmovements.get(position).getTimes());
		viewHolder.mKcalText.setText(newmovements.get(position).getCalorie()+"");
		
		// This local index is the sport type: 1, 2 and 3 get their own labels and any other value
		// falls back to sport_type4. The highlight test below uses the field this.index instead.
		int index = newmovements.get(position).getmType();
		if(index ==1){
			viewHolder.mSportTypeText.setText(R.string.sport_type1);
		}else if(index==2){
			viewHolder.mSportTypeText.setText(R.string.sport_type2);
		}else if(index==3){
			viewHolder.mSportTypeText.setText(R.string.sport_type3);
		}else{
			viewHolder.mSportTypeText.setText(R.string.sport_type4);
		}
		// The chosen row gets size 20 text and the large time background. Recycled views are reset
		// to the small sizes in the other branch, so a reused row does not keep the highlight.
		if(this.index==position){
			viewHolder.mDayText.setTextSize(20f);
			viewHolder.mTimeText.setBackgroundResource(R.drawable.ic_sport_main_b);
			viewHolder.mKcalText.setTextSize(20f);
			viewHolder.mUnitText.setTextSize(20f);
			viewHolder.mSportTypeText.setTextSize(20f);
		}else{
			viewHolder.mDayText.setTextSize(15f);
			viewHolder.mTimeText.setBackgroundResource(R.drawable.ic_sport_main_s);
			viewHolder.mKcalText.setTextSize(16f);
			viewHolder.mUnitText.setTextSize(15f);
			viewHolder.mSportTypeText.setTextSize(15f);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView mDayText,mTimeText,mKcalText,mUnitText,mSportTypeText;

		ViewHolder(View view) {
			mDayText = (TextView) view.findViewById(R.id.mDayText);//日期
			mTimeText = (TextView) view.findViewById(R.id.mTimeText);//几点
			mKcalText = (TextView) view.findViewById(R.id.mKcalText);
			mUnitText = (TextView) view.findViewById(R.id.mUnitText); //大卡
			mSportTypeText = (TextView) view
					.findViewById(R.id.mSportTypeText);
		}
	}

	/**
	 * SimpleDateFormat keeps mutable state, so each thread gets its own instance of each of these
	 * three formats.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};
	
	private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};
	
	private static final ThreadLocal<SimpleDateFormat> dateFormater3 = new ThreadLocal<SimpleDateFormat>() {
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("HH:mm");
		}
	};
	
	/**
	 * Relabels each record in place for grouped display: times becomes HH:mm, and mTime becomes 今天
	 * for the first record of today, the yyyy-MM-dd date for the first record of any other day
	 * group, and an empty string for the rest of a group. A group is a run of records on the same
	 * day as the previous group head, whose original timestamp temp keeps. tempLenght and
	 * oldLength only mark that a first record was seen; they are set to i + 1 so index 0 still
	 * counts. E.g. two records of today followed by two from one earlier day give 今天, empty, that
	 * date, empty.
	 */
	public List<Movement> getList(){
		List<Movement> movement = movements;
		int i = 0;
		int tempLenght = 0;
		int oldLength = 0;
		String temp = null;
		for(i=0;i<movement.size();i++){
			if(isToday(movement.get(i).getmTime())){
				String[] tem = getDayOrTime(movement.get(i).getmTime());
				if(tempLenght==0){
					tempLenght = i+1;
					movement.get(i).setmTime("今天");
					movement.get(i).setTimes(tem[1]);
				}else{
					movement.get(i).setmTime("");
					movement.get(i).setTimes(tem[1]);
				}
			}else{
				String[] tem = getDayOrTime(movement.get(i).getmTime());
				if(oldLength==0){
					oldLength = i+1;
					temp = movement.get(i).getmTime();
					movement.get(i).setmTime(tem[0]);
					movement.get(i).setTimes(tem[1]);
				}else if(isEqualsDay(temp, movement.get(i).getmTime())){
					movement.get(i).setmTime("");
					movement.get(i).setTimes(tem[1]);
				}else{
					temp = movement.get(i).getmTime();
					movement.get(i).setmTime(tem[0]);
					movement.get(i).setTimes(tem[1]);
				}
			}
		}
		
		return movement;
	}
	
	/**
	 * Splits a full timestamp into its yyyy-MM-dd day and HH:mm clock parts, returned in that
	 * order.
	 */
	public String[] getDayOrTime(String time){
		String[] dayortime = new String[2];
		Date date = toDate(time);
		dayortime[0] = dateFormater2.get().format(date);
		dayortime[1] = dateFormater3.get().format(date);
		return dayortime;
	}
	
	/**
	 * True when both strings fall on the same calendar day, compared as yyyy-MM-dd text; false
	 * when the first one does not parse.
	 */
	public static boolean isEqualsDay(String date1,String date2){
		boolean flag = false;
		Date time = toDate(date1);
		Date time2 = toDate(date2);
		if (time != null) { 
			String nowDate = dateFormater2.get().format(time);
			String timeDate = dateFormater2.get().format(time2);
			if (nowDate.equals(timeDate)) {
				flag = true;
			}
		}
		
		return flag;
	}
	
	/**
	 * True only when sdate parses and its yyyy-MM-dd text matches the current date in the default
	 * time zone.
	 */
	public static boolean isToday(String sdate) { 
		boolean flag = false; 
		Date time = toDate(sdate); 
		Date today = new Date(); 

		if (time != null) { 
		String nowDate = dateFormater2.get().format(today); 
		String timeDate = dateFormater2.get().format(time); 
		if (nowDate.equals(timeDate)) { 
		flag = true; 
		} 
		} 
		return flag; 
	}
	
	/**
	 * Parses the full date-time form; a ParseException is turned into a null result instead of
	 * being thrown.
	 */
	public static Date toDate(String sdate) { 
		try { 
			return dateFormater.get().parse(sdate); 
		} catch (ParseException e) { 
			return null; 
		} 
	}
}
