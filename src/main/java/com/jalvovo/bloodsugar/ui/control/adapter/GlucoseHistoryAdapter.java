/*
 * Feeds a list with Glucose records, one row each, showing the record's content, a 1-based row
 * number, its creation date as month-day, and a state label. The owner replaces the whole list
 * with changeData and highlights one row with setSelectItem, and both redraw through
 * notifyDataSetChanged. An adapter built with isToday true gives every row the same state text.
 * Otherwise each row's text depends on whether the record's flag is 1.
 */
package com.jalvovo.bloodsugar.ui.control.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.Glucose;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录
 * 
 */
public class GlucoseHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<Glucose> list = new ArrayList<Glucose>();
	private boolean isToday;
	/**
	 * -1 means no row is highlighted. The field is public, but only setSelectItem also refreshes
	 * the list after a change.
	 */
	public int selectItem = -1; 

	public GlucoseHistoryAdapter(Context context, boolean isToday) {
		this.context = context;
		this.isToday = isToday;
	}

	public void changeData(List<Glucose> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Glucose getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view stores its holder as its tag, so a recycled view skips the findViewById
		// lookups.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.glucose_history_adapter, null);
			holder = new ViewHolder();
			holder.data = (TextView) convertView.findViewById(R.id.tv_content);
			holder.position = (TextView) convertView
					.findViewById(R.id.tv_postion);
			holder.rlContent = (RelativeLayout)convertView.findViewById(R.id.rl_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Glucose dto = getItem(position);
		holder.data.setText(dto.getContent());
		// The label is the position plus one, so the row at position 0 shows "1".
		holder.position.setText(String.valueOf(position + 1));
		// Both branches set a colour, because a recycled view would otherwise keep an old
		// highlight. With selectItem 2, only the row at position 2 gets the selected colour.
		if (selectItem != -1 && selectItem == position) {
			holder.rlContent.setBackgroundColor(context.getResources().getColor(R.color.glucose_control_adapter_sel));
		}else {
			holder.rlContent.setBackgroundColor(Color.WHITE);
		}
		// A missing or empty create time clears the text, so a recycled row never shows another
		// record's date.
		if(StringUtils.isNotEmpty(dto.getCreateTime())){
			holder.time.setText(AbDateUtil.formatDateStr2Desc(dto.getCreateTime(), "MM-dd"));
		}else {
			holder.time.setText("");
		}
		// In today mode the record's flag is not read at all.
		if (isToday) {
			holder.state.setText(context.getString(R.string.glucose_control_adapter_no_1));
		} else {
			if (dto.getFlag() == 1) {
				holder.state.setText(context.getString(R.string.glucose_control_adapter_ok));
			} else {
				holder.state.setText(context.getString(R.string.glucose_control_adapter_no));
			}
		}
		return convertView;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		this.notifyDataSetChanged();
	}
	
	/*
	 * 内部类,用于优化listview
	 *
	 */
	class ViewHolder {
		private TextView data;
		private TextView position;
		RelativeLayout rlContent;
		private TextView time;
		private TextView state;
	}
}
