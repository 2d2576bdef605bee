/*
 * Shows a list of day counts as selectable cells: the selected cell is drawn white on red and the
 * rest gray on gainsboro. changeBg moves the selection and refreshes, and getView reads the
 * selection flags.
 */
package com.jalvovo.bloodsugar.ui.input.sport.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;

import java.util.ArrayList;
import java.util.List;

public class SportSleepDaysAdapter extends BaseAdapter{

	private LayoutInflater lif;
	private List<Integer> days = new ArrayList<Integer>();
	private Context mContext;
	public SportSleepDaysAdapter(List<Integer> days,Context mContext){
		this.days = days;
		this.mContext = mContext;
		lif = LayoutInflater.from(this.mContext);
		isFocused =  new boolean[days.size()];
		whichClick = -1;
		for(int i=0;i<days.size();i++){
			isFocused[i] = false;
		}
	}
	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return days.get(position);
	}

	/**
	 * Both selection fields are static, so every instance shares them. Each constructor call
	 * replaces them with a fresh all-false array sized to its own list.
	 */
	private static int whichClick = -1;
	private static boolean[] isFocused;

	public void changeBg(int index) {
        // Clears the previous selection, or index 0 when none exists yet, before marking the new
        // one. For example, changeBg(2) then changeBg(4) leaves only index 4 set. index must lie
        // within the array built in the constructor.
        isFocused[whichClick == -1 ? 0 : whichClick] = false;
        whichClick = index;
        isFocused[index] = true;
        notifyDataSetChanged();
    }

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new view on every call and ignores convertView.
		View view = lif.inflate(R.layout.sport_sleep_days_item_layout, null);
		TextView mDays = (TextView) view.findViewById(R.id.mDays);
		mDays.setText(""+days.get(position));
		int textColorId = isFocused[position] ? Color.WHITE : Color.GRAY;
		mDays.setTextColor(textColorId);
		int bgId = isFocused[position] ? R.color.title_red: R.color.gainsboro;
		view.setBackgroundResource(bgId);
		return view;
	}

}
