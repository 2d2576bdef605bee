/*
 * Shows blood-pressure readings one per row, with a date header only on the first row of each
 * title-time group. changeData, add and remove keep the reading list and map in step, and getView
 * reads map to decide where a header goes. For each row, onFlag picks a text colour and a code in
 * exceptionFlag, and getPressuerTypeName turns that code into the label beside the heart rate.
 */
package com.jalvovo.bloodsugar.ui.input.pressuer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.PressuerDto;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PressuerHistoryAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * Maps each title time to the lowest list index holding it, and every mutator must keep it
	 * matching the list. Example: titles A, A, B give {A:0, B:2}, so only rows 0 and 2 show a
	 * header.
	 */
	private Map<String, Integer> map = new HashMap<String, Integer>();
	private List<PressuerDto> pressuerDto;
	/**
	 * Written by onFlag and read straight after it in the same getView call, so it only describes
	 * the row being bound.
	 */
	private String exceptionFlag;

	public PressuerHistoryAdapter(Context context) {
		super();
		this.context = context;
		pressuerDto = new ArrayList<PressuerDto>();
	}

	/**
	 * 改变数据
	 * 
	 */
	public void changeData(List<PressuerDto> pressuerDto, int page) {
		// Page 1 replaces both the list and the map. Later pages append and index only the new
		// tail, and put-if-absent keeps the earlier first index of a title that runs across pages.
		int index = 0;
		if (page == 1) {
			// Keeps the caller's list itself, so later pages are appended into that same list.
			this.pressuerDto = pressuerDto;
			map.clear();
		} else {
			// Starts one row before the appended ones, if there is one. That old row is already
			// mapped, so scanning it again changes nothing.
			index = Math.max(0, this.pressuerDto.size() - 1);
			this.pressuerDto.addAll(pressuerDto);
		}
		for (int i = index, size = this.pressuerDto.size(); i < size; i++) {
			PressuerDto dto = this.pressuerDto.get(i);
			String titleTime = dto.getTitleTime();
			if (map.get(titleTime) == null) {
				map.put(titleTime, i);
			}
		}
		notifyDataSetChanged();
	}

	public void add(PressuerDto dto) {
		// The current size is the index the new reading will take, so the map is updated before
		// the append. An existing title keeps its earlier first index.
		String titleTime = dto.getTitleTime();
		if (map.get(titleTime) == null) {
			map.put(titleTime, pressuerDto.size());
		}
		pressuerDto.add(dto);
		notifyDataSetChanged();
	}

	public void add(List<PressuerDto> foods) {

	}

	public void remove(int position) {
		pressuerDto.remove(position);
		// Every index after the removed one shifts down, so the map is rebuilt from scratch.
		// Example: titles A, A, B with position 0 removed become A, B, and B's first index moves
		// from 2 to 1.
		map.clear();
		for (int i = 0, size = pressuerDto.size(); i < size; i++) {
			PressuerDto dto = pressuerDto.get(i);
			String titleTime = dto.getTitleTime();
			if (map.get(titleTime) == null) {
				map.put(titleTime, i);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pressuerDto.size();
	}

	@Override
	public PressuerDto getItem(int position) {
		return pressuerDto.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only when a row is inflated; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.suger_history_item_adapter, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvRemark = (TextView) convertView.findViewById(R.id.tv_remark);
			holder.tvValue1 = (TextView) convertView.findViewById(R.id.tv_value1);
			holder.tvValue2 = (TextView) convertView.findViewById(R.id.tv_value2);
			holder.tvTitleTime = (TextView) convertView.findViewById(R.id.tv_title_time);
			holder.llTitleTime = (LinearLayout) convertView.findViewById(R.id.ll_title_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled row still holds the previous reading, so the value texts and background are
		// cleared before rebinding.
		holder.tvValue1.setText("");
		holder.tvValue2.setText("");
		holder.tvValue1.setBackgroundDrawable(null);
		final PressuerDto dto = getItem(position);
		if (StringUtils.isNotEmpty(dto.getBpEntryTime())) {
			holder.tvTime.setText(AbDateUtil.getStringByFormat(dto.getBpEntryTime(), "HH:mm"));
			String titleTime = dto.getTitleTime();
			// The header shows only on the row whose position equals the first index recorded for
			// its title. Rows without an entry time never show one.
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
		if (StringUtils.isNotEmpty(dto.getRemark())) {
			holder.tvRemark.setVisibility(View.VISIBLE);
			// The listener captures this row's dto, so the popup shows that reading's remark with
			// the cancel button hidden.
			holder.tvRemark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TitleCancelSubmitPopup popup = new TitleCancelSubmitPopup(context, null);
					popup.setTitleText("备注");
					popup.cancelGone();
					popup.setContent(dto.getRemark());
					popup.setSubmitText(context.getString(R.string.wheel_ok));
					popup.show();
				}
			});
		} else {
			holder.tvRemark.setVisibility(View.GONE);
		}
		holder.tvName.setText(context.getString(R.string.normal_pressure));
		holder.tvValue1.setText(dto.getHighPressure() + "/" + dto.getLowPressure() + "mmhg");

		// Both pressures must be integer text, or Integer.parseInt throws NumberFormatException.
		int hight = Integer.parseInt(dto.getHighPressure());
		int low = Integer.parseInt(dto.getLowPressure());

		// Must run before tvValue2 is filled, because it sets the exceptionFlag that the next
		// statement reads.
		onFlag(hight, low, holder.tvValue1);

		holder.tvValue2.setText("心率:" + dto.getHeartRate() + "bpm" +
				"  " + getPressuerTypeName(exceptionFlag));
		holder.tvTime.setText(holder.tvTime.getText().toString());

		return convertView;
	}

	/**
	 * 通过异常标识获取异常名称
	 */
	private String getPressuerTypeName(String type) {
		// Codes "1" to "7" map to string resources; any other value, including null, gives an
		// empty string.
		return "1".equals(type) ? context.getResources().getString(R.string.look_mmhg_7) : "2".equals(type) ? context
				.getResources().getString(R.string.look_pressure_1_title) : "3".equals(type) ? context.getResources()
				.getString(R.string.look_pressure_4_title) : "4".equals(type) ? context.getResources().getString(
				R.string.look_pressure_3_title) : "5".equals(type) ? context.getResources().getString(
				R.string.look_pressure_2_title) : "6".equals(type) ? context.getResources()
				.getString(R.string.look_mmhg_5) : "7".equals(type) ? context.getResources().getString(
				R.string.look_mmhg_6) : "";
	}

	/** 显示到界面的标识 */
	private void onFlag(int hight, int low, TextView pressuerText) {
		// Branches are tested in order, and the first match sets the code and colour, so
		// overlapping ranges go to the earlier branch. Example: 150/95 fails every earlier test
		// and reaches the last branch, code 3. 130/85 matches the 120–139 over 60–89 branch, code
		// 6.
		if (hight >= 140 && low <= 89) {
			exceptionFlag = "2";
			pressuerText.setTextColor(Color.parseColor("#e9a30f"));
		} else if (hight >= 90 && hight <= 139 && low <= 59) {
			exceptionFlag = "1";
			pressuerText.setTextColor(Color.parseColor("#5aa8f2"));
		} else if (hight <= 89 && low <= 89) {
			exceptionFlag = "1";
			pressuerText.setTextColor(Color.parseColor("#5aa8f2"));
		} else if (hight <= 179 && low >= 110) {
			exceptionFlag = "5";
			pressuerText.setTextColor(Color.parseColor("#b41414"));
		} else if (hight <= 159 && low >= 100 && low <= 109) {
			exceptionFlag = "4";
			pressuerText.setTextColor(Color.parseColor("#d71314"));
		} else if (hight <= 139 && low >= 90 && low <= 99) {
			exceptionFlag = "3";
			pressuerText.setTextColor(Color.parseColor("#d55c0d"));
		} else if (hight >= 90 && hight <= 119 && low >= 60 && low <= 79) {
			exceptionFlag = "7";
			pressuerText.setTextColor(Color.parseColor("#5eb914"));
		} else if (hight >= 90 && hight <= 119 && low >= 80 && low <= 89) {
			exceptionFlag = "6";
			pressuerText.setTextColor(Color.parseColor("#449900"));
		} else if (hight >= 120 && hight <= 139 && low >= 60 && low <= 89) {
			exceptionFlag = "6";
			pressuerText.setTextColor(Color.parseColor("#449900"));
		} else if (hight >= 180 && low >= 90) {
			exceptionFlag = "5";
			pressuerText.setTextColor(Color.parseColor("#b41414"));
		} else if (hight >= 160 && hight <= 179 && low >= 90 && low <= 109) {
			exceptionFlag = "4";
			pressuerText.setTextColor(Color.parseColor("#d71314"));
		} else if (hight >= 140 && hight <= 159 && low >= 90 && low <= 99) {
			exceptionFlag = "3";
			pressuerText.setTextColor(Color.parseColor("#d55c0d"));
		}
	}

	class ViewHolder {
		TextView tvName;
		TextView tvTime;
		TextView tvRemark;
		TextView tvValue1;
		TextView tvValue2;
		TextView tvTitleTime;
		LinearLayout llTitleTime;
	}

}
