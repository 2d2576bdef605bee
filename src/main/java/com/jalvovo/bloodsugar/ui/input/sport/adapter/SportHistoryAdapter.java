/*
 * Backs a day-grouped list of sport records. changeData loads page 1 or appends later pages, add
 * and remove change single rows, and getView binds each row. A map from each record's title date
 * to the index of its first record is kept in step with the list by changeData, add and remove.
 * getView shows a date header only on the row whose position equals that index, so a day's header
 * appears only at its first record. Rows reuse views through a ViewHolder tag, and the duration
 * text is built from an hours-dot-minutes string.
 */
package com.jalvovo.bloodsugar.ui.input.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.SportDto;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 记录显示适配器
public class SportHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<SportDto> sportDto;
	// 日期标题 -> 该日期第一条记录的位置
	private Map<String, Integer> map = new HashMap<String, Integer>();

	private String exceptionFlag;

	public SportHistoryAdapter(Context context) {
		this.context = context;
		sportDto = new ArrayList<SportDto>();
	}

	/**
	 * Page 1 takes the caller's own list object and clears the map, and later pages are appended
	 * into that same list. The index scan restarts one before the old end, which changes nothing
	 * because a title already in the map keeps its first index. Example: with 10 rows held and 10
	 * arriving, the scan covers indices 9 to 19.
	 */
	public void changeData(List<SportDto> sportDto, int nowPageNo) {
		int startPosition = 0;
		if (nowPageNo == 1) {
			this.sportDto = sportDto;
			map.clear();
		} else {
			startPosition = Math.max(0, this.sportDto.size() - 1);
			this.sportDto.addAll(sportDto);
		}
		int endPosition = this.sportDto.size();
		for (int i = startPosition; i < endPosition; i++) {
			SportDto rec = this.sportDto.get(i);
			String title = rec.getTitleTime();
			if (map.get(title) == null) {
				map.put(title, i);
			}
		}
		notifyDataSetChanged();

	}

	/** 添加一条记录 **/
	public void add(SportDto Sport) {
		// The first record of a new title will sit at the current size, which is read before the
		// append.
		String title = Sport.getTitleTime();
		if (map.get(title) == null) {
			map.put(title, sportDto.size());
		}
		sportDto.add(Sport);
		notifyDataSetChanged();
	}

	public void add(List<SportDto> sportDto) {

	}

	// 移除某条记录
	public void remove(int index) {
		// Removing a row shifts every later index down by one, so the whole map is rebuilt from
		// scratch rather than patched.
		sportDto.remove(index);
		map.clear();
		for (int i = 0; i < sportDto.size(); i++) {
			SportDto rec = sportDto.get(i);
			String title = rec.getTitleTime();
			if (map.get(title) == null) {
				map.put(title, i);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return sportDto.size();
	}

	@Override
	public SportDto getItem(int position) {
		return sportDto.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		// A new row inflates the layout once and caches its child views in the tag, so recycled
		// rows skip the lookups. The right icon is hidden only here, at inflation, and recycled
		// rows keep it hidden.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.suger_history_item_adapter, null);
			vh = new ViewHolder();
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tvValue1 = (TextView) convertView.findViewById(R.id.tv_value1);
			vh.tvValue2 = (TextView) convertView.findViewById(R.id.tv_value2);

			vh.tvTitleTime = (TextView) convertView
					.findViewById(R.id.tv_title_time);
			vh.llTitleTime = (LinearLayout) convertView
					.findViewById(R.id.ll_title_time);
			convertView.findViewById(R.id.iv_right_icon).setVisibility(
					View.GONE);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Recycled rows still carry the previous record's values and background, so these are
		// cleared before binding.
		vh.tvValue1.setText("");
		vh.tvValue2.setText("");
		vh.tvValue1.setBackgroundDrawable(null);

		SportDto rec = getItem(position);
		if (StringUtils.isNotEmpty(rec.getmTime())) {
			// 日期可以赋值
			vh.tvTime.setText(AbDateUtil.getStringByFormat(rec.getmTime(),
					"HH:mm"));
			String title = rec.getTitleTime();
			// The header is visible only when this position is the first index recorded for its
			// title. For example, titles A, A, B give headers at rows 0 and 2.
			if (map.get(title) != null && map.get(title) == position) {
				vh.llTitleTime.setVisibility(View.VISIBLE);// 显示头
				vh.tvTitleTime.setText(title);
			} else {
				vh.llTitleTime.setVisibility(View.GONE);// 隐藏头
			}
		} else {
			vh.tvTime.setText("");
			vh.llTitleTime.setVisibility(View.GONE);// 隐藏头
		}

		vh.tvName.setText(context.getString(R.string.normal_sport));
		vh.tvValue1.setText(rec.getCalorie() + "kcal");
		// Expects the duration as hours, a dot, then minute digits. A single minute digit other
		// than 0 is read as tens: "1.5" shows 1小时50分钟, because the appended 0 is joined as text.
		// Two digits show as they are ("1.30" gives 30). A leading 0 is dropped by the int
		// conversion ("2.05" gives 5).
		if (StringUtils.isNotEmpty(rec.getmDuration())) {
			String[] mDurations = rec.getmDuration().split("\\.");
			double min = Double.parseDouble(mDurations[1]);
			if (!"0".equals(mDurations[1].substring(0, 1))) {
				if (mDurations[1].length() == 1) {
					vh.tvValue2.setText(getSportTypeName(rec.getmType()) + "  "
							+ mDurations[0] + "小时" + (int) min + 0 + "分钟");
				} else {
					vh.tvValue2.setText(getSportTypeName(rec.getmType()) + "  "
							+ mDurations[0] + "小时" + (int) min + "分钟");
				}

			} else {
				vh.tvValue2.setText(getSportTypeName(rec.getmType()) + "  "
						+ mDurations[0] + "小时" + (int) min + "分钟");
			}
		}

		vh.tvTime.setText(vh.tvTime.getText().toString());
		return convertView;
	}

	/**
	 * Maps type codes "1" through "4" to their title strings. Any other code, including null,
	 * yields an empty name.
	 */
	private String getSportTypeName(String mType) {
		String TypeName = "";
		if ("1".equals(mType)) {
			TypeName = context.getResources().getString(
					R.string.sport_look_1_title);
		} else if ("2".equals(mType)) {
			TypeName = context.getResources().getString(
					R.string.sport_look_2_title);
		} else if ("3".equals(mType)) {
			TypeName = context.getResources().getString(
					R.string.sport_look_3_title);
		} else if ("4".equals(mType)) {
			TypeName = context.getResources().getString(
					R.string.sport_look_4_title);
		}

		return TypeName;

	}

	/**
	 * Holds the cached child views of one row, stored as that row's tag.
	 */
	class ViewHolder {
		TextView tvName; // 名称
		TextView tvTime; // 时间
		TextView tvValue1; // 卡路里
		TextView tvValue2; // 运动类型及时长

		LinearLayout llTitleTime;
		TextView tvTitleTime; // 日期

	}
}
