/*
 * Lists sport summaries, one row per record, showing date, calories, steps, distance and total
 * time. changeData swaps in the caller's list, and getView binds rows through a ViewHolder kept as
 * each row's tag.
 */
package com.jalvovo.bloodsugar.ui.input.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.sport.dto.SportRecordDto;
import com.jalvovo.bloodsugar.utils.AbStrUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SportRecordAdapter extends BaseAdapter {

	/**
	 * Holds the holder of the row most recently bound; it is reassigned on every getView call.
	 */
	ViewHolder mHolder = null;
	private Context mContext;
	private List<SportRecordDto> mSportRecordDtos;


	public SportRecordAdapter(Context mContext) {
		this.mContext = mContext;
		mSportRecordDtos = new ArrayList<SportRecordDto>();

	}

	/**
	 * Stores the caller's list as it is and does not call notifyDataSetChanged, so the list view
	 * refreshes only when notified elsewhere.
	 */
	public void changeData(List<SportRecordDto> mSportRecordDtos) {
		this.mSportRecordDtos = mSportRecordDtos;
	}

	@Override
	public int getCount() {
		return mSportRecordDtos.size();
	}

	@Override
	public SportRecordDto getItem(int position) {
		return mSportRecordDtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.sport_record_list_item, null);
			mHolder = new ViewHolder(view);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		// Parsing and re-formatting with the same pattern normalises the date. parse reads only
		// the leading yyyy-MM-dd part, so trailing text such as a time of day is dropped. If
		// parsing fails, d stays null and the raw string is shown instead.
		Date d = null;
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			d = sf.parse(mSportRecordDtos.get(position).getRecordsTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String dateString = d != null ? sf.format(d)
				: mSportRecordDtos.get(position).getRecordsTime();
		mHolder.mDate.setText(dateString);
		mHolder.mKcal.setText(mSportRecordDtos.get(position).getCalorie()
				+ "kcal");
		mHolder.mBu.setText(mSportRecordDtos.get(position).getSteps() + "步");
		mHolder.mKm.setText(mSportRecordDtos.get(position).getDistance()
				+ "公里");
		// The total is in minutes and is split into hours and a remainder before formatting. For
		// example, 135 gives "2:15", and 65 gives "1:5" before AbStrUtil.timeFormat is applied.
		int tims = mSportRecordDtos.get(position).getTimeSum();
		int hours = tims / 60;
		int minutes = tims % 60;
		mHolder.mTime.setText(AbStrUtil.timeFormat(hours+":"+minutes));

		return view;
	}

	class ViewHolder {
		public TextView mDate;
		public TextView mKcal;
		public TextView mBu;
		public TextView mKm;
		public TextView mTime;

		/**
		 * Looks up the row's five text views once, when the row is inflated.
		 */
		ViewHolder(View v) {
			mDate = (TextView) v.findViewById(R.id.mDate);
			mKcal = (TextView) v.findViewById(R.id.mKcal);
			mBu = (TextView) v.findViewById(R.id.mBu);
			mKm = (TextView) v.findViewById(R.id.mKm);
			mTime = (TextView) v.findViewById(R.id.mTime);
		}

	}

}
