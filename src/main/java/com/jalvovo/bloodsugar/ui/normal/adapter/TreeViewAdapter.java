/*
 * Backs a list of daily records of many kinds, grouping rows by calendar day in list order.
 * changeData, add and remove edit the list, rebuild map (the first position of each day), then
 * notify the list view. getView uses map to show a date header only above a day's first row. It
 * compares each row's day with the next row's to hide the connector on a day's last row. It then
 * resets every field of the recycled row before filling it according to the record's type. A day
 * whose rows are not adjacent gets a header only at its first occurrence.
 */
package com.jalvovo.bloodsugar.ui.normal.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.NormalDataDto;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日常记录列表：按天分组（当天第一条上方显示日期），每行按 NormalDataDto.getType() 显示图标、名称、时间和数值。
 * 行可点击、可长按（NormalActivity 打开查看页或删除）。
 */
public class TreeViewAdapter extends BaseAdapter {

	private Context context;
	private List<NormalDataDto> list = new ArrayList<NormalDataDto>();
	/** 日期(yyyy-MM-dd) -> 这一天第一条的位置 */
	private Map<String, Integer> map = new HashMap<String, Integer>();

	public TreeViewAdapter(Context context) {
		this.context = context;
	}

	/**
	 * page 1 换成新数据，之后的页追加到后面。
	 */
	public void changeData(List<NormalDataDto> list, int page) {
		// Page 1 starts a fresh list and later pages append. A null page still rebuilds map and
		// refreshes, so page 1 with null empties the list.
		if (page == 1 || this.list == null) {
			this.list = new ArrayList<NormalDataDto>();
		}
		if (list != null) {
			this.list.addAll(list);
		}
		initMap();
		notifyDataSetChanged();
	}

	public void add(NormalDataDto dto) {
		if (dto == null) {
			return;
		}
		// New records go to the end, so a record from an earlier day adds no header of its own if
		// that day already appears above.
		list.add(dto);
		initMap();
		notifyDataSetChanged();
	}

	public void remove(int position) {
		// Positions outside the list are ignored.
		if (position < 0 || position >= list.size()) {
			return;
		}
		list.remove(position);
		initMap();
		notifyDataSetChanged();
	}

	/**
	 * Rebuilt in full on every edit because removing a row shifts later positions. With days A, A,
	 * B at 0, 1, 2, map holds A→0, B→2; after removing row 0 it holds A→0, B→1.
	 */
	private void initMap() {
		map.clear();
		for (int i = 0, size = list.size(); i < size; i++) {
			String day = getDay(list.get(i));
			// Keeps the first occurrence only. All records with unparsable times share the key "".
			if (map.get(day) == null) {
				map.put(day, i);
			}
		}
	}

	private String getDay(NormalDataDto dto) {
		String day = AbDateUtil.getStringByFormat(dto.getTime(), AbDateUtil.dateFormatYMD);
		// The "" case is what getView treats as "no header".
		return day == null ? "" : day;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NormalDataDto getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when a row is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.normal_tree_view_adapter, null);
			holder = new ViewHolder();
			holder.llTitleTime = (LinearLayout) convertView.findViewById(R.id.ll_title_time);
			holder.tvTitleTime = (TextView) convertView.findViewById(R.id.tv_title_time);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_content_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvValue1 = (TextView) convertView.findViewById(R.id.tv_value1);
			holder.tvValue2 = (TextView) convertView.findViewById(R.id.tv_value2);
			holder.ivMood = (ImageView) convertView.findViewById(R.id.iv_mood);
			holder.tvValue3 = (TextView) convertView.findViewById(R.id.tv_value3);
			holder.tvLine = (TextView) convertView.findViewById(R.id.tv_white_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NormalDataDto dto = getItem(position);

		// 当天第一条显示日期（今天、昨天或 yyyy-MM-dd）
		String day = getDay(dto);
		Integer first = map.get(day);
		// The null check on first must come before the comparison, because unboxing a missing
		// entry would throw.
		if (StringUtils.isNotEmpty(day) && first != null && first == position) {
			holder.llTitleTime.setVisibility(View.VISIBLE);
			holder.tvTitleTime.setText(AbDateUtil.formatDateFood(day, AbDateUtil.dateFormatYMD));
		} else {
			holder.llTitleTime.setVisibility(View.GONE);
		}
		// 同一天的最后一条不画连接线
		boolean last = position == getCount() - 1 || !day.equals(getDay(getItem(position + 1)));
		holder.tvLine.setVisibility(last ? View.INVISIBLE : View.VISIBLE);

		String time = AbDateUtil.getStringByFormat(dto.getTime(), AbDateUtil.dateFormatHM);
		holder.tvTime.setText(time == null ? "" : time);

		int black = color(R.color.normal_name);
		int gray = color(R.color.normal_time);
		// Every row resets text, colour, size, mood icon and type icon, because recycled views
		// move between types. Without this, a mood icon from a type 7 row would stay on a reused
		// blood sugar row.
		holder.tvValue1.setText("");
		holder.tvValue2.setText("");
		holder.tvValue3.setText("");
		holder.tvValue1.setTextColor(black);
		holder.tvValue2.setTextColor(black);
		holder.tvValue3.setTextColor(gray);
		size(holder.tvValue1, 17);
		size(holder.tvValue2, 17);
		size(holder.tvValue3, 15);
		holder.ivMood.setVisibility(View.GONE);
		holder.icon.setImageDrawable(null);
		holder.tvName.setText("");

		String state = dto.getState();
		// Types 1 to 11 are handled. Any other type keeps the reset row with only its time and
		// date header.
		switch (dto.getType()) {
		case 1:// 血糖
			holder.icon.setImageResource(R.drawable.suger_img);
			holder.tvName.setText(context.getString(R.string.normal_suger));
			if (StringUtils.isNotEmpty(dto.getValue1())) {
				holder.tvValue2.setText(StringUtils.subZeroAndDot(dto.getValue1()) + "mmol/l");
				// A state matching none of the three titles leaves the value in the default black.
				if (is(state, R.string.suger_look_1_title)) {// 偏高
					holder.tvValue2.setTextColor(color(R.color.normal_data_height));
				} else if (is(state, R.string.suger_look_3_title)) {// 偏低
					holder.tvValue2.setTextColor(color(R.color.normal_data_low));
				} else if (is(state, R.string.suger_look_2_title)) {// 正常
					holder.tvValue2.setTextColor(color(R.color.normal_data_normal));
				}
			}
			holder.tvValue3.setText(getSugerType(dto.getFlag()));
			break;
		case 2:// 血压
			holder.icon.setImageResource(R.drawable.pressuer_img);
			holder.tvName.setText(context.getString(R.string.normal_pressure));
			if (StringUtils.isNotEmpty(dto.getValue1())) {
				holder.tvValue2.setText(dto.getValue1() + "/" + dto.getValue2() + "mmhg ");
			}
			if (StringUtils.isNotEmpty(dto.getValue3())) {// 心率
				holder.tvValue3.setText(dto.getValue3() + "bpm");
			}
			// Grade 7 is coloured low, grades 5 and 6 normal, grades 1 to 4 high. These titles are
			// the ones PressureLookActivity grades with.
			if (is(state, R.string.look_pressure_7_title)) {// 低血压
				holder.tvValue2.setTextColor(color(R.color.normal_data_low));
			} else if (is(state, R.string.look_pressure_6_title) || is(state, R.string.look_pressure_5_title)) {
				holder.tvValue2.setTextColor(color(R.color.normal_data_normal));
			} else if (is(state, R.string.look_pressure_4_title) || is(state, R.string.look_pressure_3_title)
					|| is(state, R.string.look_pressure_2_title) || is(state, R.string.look_pressure_1_title)) {
				holder.tvValue2.setTextColor(color(R.color.normal_data_height));
			}
			break;
		case 3:// 饮食
			holder.icon.setImageResource(R.drawable.record_food_icon);
			holder.tvName.setText(context.getString(R.string.normal_food));
			holder.tvValue1.setText(text(dto.getValue1()));
			holder.tvValue2.setText(getFoodName(dto.getFlag()));
			holder.tvValue2.setTextColor(gray);
			size(holder.tvValue2, 15);
			break;
		case 4:// 运动
			holder.icon.setImageResource(R.drawable.record_sport_icon);
			holder.tvName.setText(context.getString(R.string.normal_sport));
			if (StringUtils.isNotEmpty(dto.getValue2())) {
				// The label and the number swap their usual styles here: the label is gray at
				// 15sp, the kcal value black at 17sp.
				holder.tvValue2.setText("消耗 ");
				holder.tvValue3.setText(StringUtils.subZeroAndDot(dto.getValue2()) + "kcal");
			}
			holder.tvValue2.setTextColor(gray);
			holder.tvValue3.setTextColor(black);
			size(holder.tvValue2, 15);
			size(holder.tvValue3, 17);
			break;
		case 5:// 睡眠
			holder.icon.setImageResource(R.drawable.sleep_img);
			holder.tvName.setText(context.getString(R.string.normal_sleep));
			holder.tvValue1.setText("昨日 ");
			holder.tvValue1.setTextColor(gray);
			size(holder.tvValue1, 15);
			if (StringUtils.isNotEmpty(dto.getValue2())) {
				holder.tvValue2.setText(StringUtils.subZeroAndDot(dto.getValue2()) + "h ");
			}
			holder.tvValue3.setText(text(state));
			if (is(state, R.string.sleep_look_3_title)) {
				holder.tvValue2.setTextColor(color(R.color.normal_data_low));
			} else if (is(state, R.string.sleep_look_2_title)) {
				holder.tvValue2.setTextColor(color(R.color.normal_data_normal));
			} else if (is(state, R.string.sleep_look_1_title)) {
				holder.tvValue2.setTextColor(color(R.color.normal_data_height));
			}
			break;
		case 6:// 体重
			holder.icon.setImageResource(R.drawable.weight_img);
			holder.tvName.setText(context.getString(R.string.normal_weight));
			if (StringUtils.isNotEmpty(dto.getValue1())) {
				holder.tvValue2.setText(StringUtils.subZeroAndDot(dto.getValue1()) + "kg ");
			}
			// Only this state swaps in a different label (weight_look_6_title) instead of showing
			// the state text itself.
			if (is(state, R.string.weight_look_6_title_1)) {
				holder.tvValue2.setTextColor(color(R.color.normal_data_low));
				holder.tvValue3.setText(context.getString(R.string.weight_look_6_title));
			} else if (is(state, R.string.weight_look_5_title)) {
				holder.tvValue2.setTextColor(color(R.color.normal_data_normal));
				holder.tvValue3.setText(state);
			} else if (is(state, R.string.weight_look_1_title) || is(state, R.string.weight_look_2_title)
					|| is(state, R.string.weight_look_3_title) || is(state, R.string.weight_look_4_title)) {
				holder.tvValue2.setTextColor(color(R.color.normal_data_height));
				holder.tvValue3.setText(state);
			}
			break;
		case 7:// 心情
			holder.icon.setImageResource(R.drawable.mood_icon);
			holder.tvName.setText(context.getString(R.string.normal_mood));
			// Codes 1 to 9 index both arrays at mood - 1, so "3" picks the third text and the
			// third icon. Code 0 shows neither.
			int mood = moodIndex(dto.getFlag());
			if (mood > 0) {
				holder.tvValue1.setText(" " + context.getString(MOOD_TEXTS[mood - 1]));
				holder.ivMood.setImageResource(MOOD_ICONS[mood - 1]);
				holder.ivMood.setVisibility(View.VISIBLE);
			}
			break;
		case 8:// 药物
			holder.icon.setImageResource(R.drawable.drug_img);
			holder.tvName.setText(context.getString(R.string.normal_drug));
			if (StringUtils.isNotEmpty(dto.getValue1())) {
				holder.tvValue1.setText(dto.getValue1() + " ");
				holder.tvValue2.setText(text(dto.getValue2()) + text(dto.getValue3()));
				holder.tvValue2.setTextColor(gray);
			}
			break;
		case 9:// 体温、便秘
			holder.icon.setImageResource(R.drawable.other_img);
			holder.tvName.setText(context.getString(R.string.normal_other));
			if (StringUtils.isNotEmpty(dto.getValue1())) {
				holder.tvValue1.setText(StringUtils.subZeroAndDot(dto.getValue1()) + "\u2103 ");
			}
			if (is(state, R.string.normal_other_tem_5_nor) || is(state, R.string.normal_other_tem_5)) {// 正常
				holder.tvValue1.setTextColor(color(R.color.normal_data_normal));
			} else if (is(state, R.string.normal_other_tem_6) || is(state, R.string.normal_other_tem_7)
					|| is(state, R.string.normal_other_tem_8)) {// 偏低
				holder.tvValue1.setTextColor(color(R.color.normal_data_low));
			} else if (is(state, R.string.normal_other_tem_1) || is(state, R.string.normal_other_tem_2)
					|| is(state, R.string.normal_other_tem_3) || is(state, R.string.normal_other_tem_4)) {// 偏高
				holder.tvValue1.setTextColor(color(R.color.normal_data_height));
			}
			// Only "0" and "1" produce a constipation label; other values leave it empty.
			if ("0".equals(dto.getValue2())) {
				holder.tvValue2.setText(context.getString(R.string.other_look_bian_mi_data_no) + "便秘");
			} else if ("1".equals(dto.getValue2())) {
				holder.tvValue2.setText(context.getString(R.string.other_look_bian_mi_data_ok) + "便秘");
			}
			holder.tvValue2.setTextColor(gray);
			size(holder.tvValue2, 15);
			break;
		case 10:// 尿检
			holder.icon.setImageResource(R.drawable.normal_niao_jian);
			holder.tvName.setText(context.getString(R.string.normal_niao_jian));
			holder.tvValue1.setText(text(dto.getValue1()) + context.getString(R.string.normal_niao_jian_dw) + " ");
			// Only exactly "100" gets the normal colour. Anything else, including "100.0" or null,
			// is coloured high.
			holder.tvValue1.setTextColor(color("100".equals(dto.getValue1()) ? R.color.normal_data_normal
					: R.color.normal_data_height));
			holder.tvValue2.setText(text(state));
			holder.tvValue2.setTextColor(gray);
			size(holder.tvValue2, 15);
			break;
		case 11:// 糖化血红蛋白
			holder.icon.setImageResource(R.drawable.normal_hemoglobin);
			holder.tvName.setText(context.getString(R.string.hemoglobin_title));
			if (StringUtils.isNotEmpty(dto.getValue1())) {
				holder.tvValue1.setText(StringUtils.subZeroAndDot(dto.getValue1()) + "% ");
			}
			holder.tvValue2.setText(text(state));
			holder.tvValue2.setTextColor(gray);
			size(holder.tvValue2, 15);
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * MOOD_TEXTS and MOOD_ICONS are parallel arrays of nine entries in the same order. Adding a
	 * mood means extending both and the pattern in moodIndex.
	 */
	private static final int[] MOOD_TEXTS = { R.string.normal_mood_1, R.string.normal_mood_2,
			R.string.normal_mood_3, R.string.normal_mood_4, R.string.normal_mood_5, R.string.normal_mood_6,
			R.string.normal_mood_7, R.string.normal_mood_8, R.string.normal_mood_9 };

	private static final int[] MOOD_ICONS = { R.drawable.normal_mood_excite_false_iv,
			R.drawable.normal_mood_joyful_false_iv, R.drawable.normal_mood_ordinary_false_iv,
			R.drawable.normal_mood_angry_false_iv, R.drawable.normal_mood_anxious_false_iv,
			R.drawable.normal_mood_pain_false_iv, R.drawable.normal_mood_fear_false_iv,
			R.drawable.normal_mood_indignation_false_iv, R.drawable.normal_mood_tantrum_false_iv };

	/** 心情代码 "1".."9"，其他为 0 */
	private int moodIndex(String flag) {
		// The pattern accepts one digit only, so "10" or " 3" give 0 and nothing is shown.
		if (flag != null && flag.matches("[1-9]")) {
			return Integer.parseInt(flag);
		}
		return 0;
	}

	/** 状态文字是否等于该字符串资源 */
	private boolean is(String state, int res) {
		// Matches only when the stored text equals the resource string in the current
		// configuration.
		return state != null && state.equals(context.getString(res));
	}

	private String text(String s) {
		return s == null ? "" : s;
	}

	private int color(int res) {
		return context.getResources().getColor(res);
	}

	private void size(TextView tv, int sp) {
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	/** 血糖时段 "0".."7" */
	private String getSugerType(String type) {
		// Codes "0" to "7" index the array directly. "2" gives normal_fragment_suger_2, with a
		// leading space separating it from the value.
		int[] names = { R.string.normal_fragment_suger_0, R.string.normal_fragment_suger_1,
				R.string.normal_fragment_suger_2, R.string.normal_fragment_suger_3,
				R.string.normal_fragment_suger_4, R.string.normal_fragment_suger_5,
				R.string.normal_fragment_suger_6, R.string.normal_fragment_suger_7 };
		if (type != null && type.matches("[0-7]")) {
			return " " + context.getString(names[Integer.parseInt(type)]);
		}
		return "";
	}

	/** 餐次 "1".."6" */
	private String getFoodName(String type) {
		int[] names = { R.string.food_record_name_1, R.string.food_record_name_2, R.string.food_record_name_3,
				R.string.food_record_name_4, R.string.food_record_name_5, R.string.food_record_name_6 };
		// Codes "1" to "6" are shifted down by one, so "1" gives names[0].
		if (type != null && type.matches("[1-6]")) {
			return " " + context.getString(names[Integer.parseInt(type) - 1]);
		}
		return "";
	}

	/**
	 * Holds the views looked up once per inflated row, stored in the row's tag for reuse by
	 * getView.
	 */
	class ViewHolder {
		LinearLayout llTitleTime;
		TextView tvTitleTime;
		ImageView icon;
		TextView tvName;
		TextView tvTime;
		TextView tvValue1;
		TextView tvValue2;
		ImageView ivMood;
		TextView tvValue3;
		TextView tvLine;
	}
}
