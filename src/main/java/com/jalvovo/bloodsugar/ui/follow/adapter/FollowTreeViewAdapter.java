/*
 * Binds a list of NormalDataDto records to list-view rows, one row per record, each showing an
 * icon, a name, an HH:mm time and up to three value fields. getView inflates the row layout once
 * and caches its child views in a ViewHolder stored as the row's tag. On every bind it clears the
 * value fields, then switches on the record's integer type code to fill in the icon, label, texts,
 * colours and pixel text sizes. getSugerType and getFoodName turn a string flag into a localized
 * label, and every row reports itself disabled, so no row takes clicks or selection.
 */
package com.jalvovo.bloodsugar.ui.follow.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.NormalDataDto;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.util.List;

public class FollowTreeViewAdapter extends BaseAdapter {

	/**
	 * The caller's list reference is kept as is, not copied, so later changes to that list appear
	 * after notifyDataSetChanged; getCount and getItem both read it directly.
	 */
	private List<NormalDataDto> mfilelist;
	private Context context;

	/**
	 * Pixel sizes read once from dimension resources; getDimension already converts to pixels, and
	 * the cast drops any fraction, which is why getView later applies them with COMPLEX_UNIT_PX
	 * instead of a scaled unit.
	 */
	int text17Size,text15Size;

	/**
	 * Returning false tells the ListView that at least one row is disabled, so it then asks
	 * isEnabled per position instead of treating all rows as clickable.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	public FollowTreeViewAdapter(Context context,
			List<NormalDataDto> foodDtos) {
		this.context = context;
		this.mfilelist = foodDtos;

		text17Size = (int)context.getResources()
				.getDimension(R.dimen.follow_normal_17);
		text15Size = (int)context.getResources()
				.getDimension(R.dimen.follow_normal_15);
		
	}

	/**
	 * Every position is disabled, so no row responds to clicks or draws a selection highlight; the
	 * list is display only.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getCount() {
		return mfilelist.size();
	}

	@Override
	public NormalDataDto getItem(int position) {
		return mfilelist.get(position);
	}

	/**
	 * The id is just the position, so ids are not stable when items are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a null convertView means a fresh row must be inflated, while a
		// non-null one already carries its ViewHolder as a tag.
		ViewHolder holder;
		if (convertView == null) {
			// Passing a null parent means the layout's root layout parameters are not applied from
			// the parent; the list assigns its own when the row is added.
			convertView = LayoutInflater.from(context).inflate(
                    R.layout.follow_tree_view_adapter, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_content_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvValue1 = (TextView) convertView.findViewById(R.id.tv_value1);
			holder.tvValue2 = (TextView) convertView.findViewById(R.id.tv_value2);
			holder.ivMood = (ImageView) convertView.findViewById(R.id.iv_mood);
			holder.tvValue3 = (TextView) convertView.findViewById(R.id.tv_value3);
			holder.tvLine = (TextView) convertView.findViewById(R.id.tv_white_line);
			holder.tvLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			// Storing the holder as the tag lets later binds of this recycled row skip all eight
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The three value fields and the mood icon are cleared before each bind so that a recycled
		// row does not keep the previous record's values in fields that the current type code
		// leaves untouched.
		holder.tvValue1.setText("");
		holder.tvValue2.setText("");
		holder.tvValue3.setText("");
		holder.ivMood.setVisibility(View.GONE);
		
		final NormalDataDto dto = getItem(position);
		// The time is formatted to HH:mm only when present; otherwise the field is blanked for the
		// same recycling reason.
		if(StringUtils.isNotEmpty(dto.getTime())) {
			holder.tvTime.setText(AbDateUtil.getStringByFormat(dto.getTime(), "HH:mm"));
		} else {
			holder.tvTime.setText("");
		}
		
		// Each case sets its own icon, name string, value texts, colours and sizes; a type code
		// outside 1 to 11 falls to default and sets none of them.
		switch (dto.getType()) {
		case 1:// 血糖
			holder.icon.setImageResource(R.drawable.suger_img);
			holder.tvName.setText(context.getString(R.string.normal_suger));
			
			// The value shows only when value1 is non-empty; it goes through
			// StringUtils.subZeroAndDot before the mmol/l unit is appended, and its colour comes
			// from matching state.
			if(StringUtils.isNotEmpty(dto.getValue1())){
				String dw = "mmol/l";
				holder.tvValue2.setText(StringUtils.subZeroAndDot(dto.getValue1()) + dw);
				if(StringUtils.isNotEmpty(dto.getState())){
					// State is compared with localized resource strings using equals, so the
					// record's state must match the resource text exactly as the device's language
					// renders it for any colour to be applied.
					if(dto.getState().equals(context.getString(R.string.suger_look_1_title))){//偏高
						holder.tvValue2.setTextColor(context.getResources().getColor(R.color.normal_data_height));
					}else if(dto.getState().equals(context.getString(R.string.suger_look_3_title))){//低血糖
						holder.tvValue2.setTextColor(context.getResources().getColor(R.color.normal_data_low));
					}else if(dto.getState().equals(context.getString(R.string.suger_look_2_title))){//正常
						holder.tvValue2.setTextColor(context.getResources().getColor(R.color.normal_data_normal));
					}
				}
			}
			
			// The flag becomes a label through getSugerType; an empty or unknown flag yields an
			// empty string, so tvValue3 stays blank.
			holder.tvValue3.setText(getSugerType(dto.getFlag()));
			holder.tvValue3.setTextColor(context.getResources().getColor(R.color.follow_normal_gray));
			holder.tvValue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, text17Size);
			holder.tvValue3.setTextSize(TypedValue.COMPLEX_UNIT_PX, text15Size);
			break;
		case 2:// 血压
			holder.icon.setImageResource(R.drawable.pressuer_img);
			holder.tvName.setText(context.getString(R.string.normal_pressure));
			
			if(StringUtils.isNotEmpty(dto.getValue1())){
				String dw = "mmhg ";
				// Builds text such as value1 "120" and value2 "80" into "120/80mmhg ", shown only
				// when value1 is non-empty.
				holder.tvValue2.setText(dto.getValue1() + "/" + dto.getValue2() + dw);
			}
			
			// The bpm text and every colour choice depend on a non-empty state; with no state,
			// tvValue3 stays as cleared above.
			if (StringUtils.isNotEmpty(dto.getState())) {//状态如果存在
				String xinLv = "";
				if (StringUtils.isNotEmpty(dto.getValue3())) {//如果心率值存在
					// For example, value3 "72" gives "72bpm"; an empty value3 leaves tvValue3 as
					// an empty string.
					xinLv = dto.getValue3() + "bpm";
				} 
				holder.tvValue3.setText(xinLv);
				holder.tvValue3.setTextColor(context.getResources().getColor(R.color.follow_normal_gray));
				
				// One state maps to the low colour, two to the normal colour and four to the high
				// colour; any other state keeps the current text colour.
				if (dto.getState().equals(context.getString(R.string.look_pressure_7_title))) {//低血压
					holder.tvValue2.setTextColor(context.getResources().getColor(R.color.normal_data_low));
				} else if (dto.getState().equals(context.getString(R.string.look_pressure_6_title)) || dto.getState().equals(context.getString(R.string.look_pressure_5_title))) {//正常
					holder.tvValue2.setTextColor(context.getResources().getColor(R.color.normal_data_normal));
				} else if (dto.getState().equals(context.getString(R.string.look_pressure_4_title)) || dto.getState().equals(context.getString(R.string.look_pressure_3_title)) || dto.getState().equals(context.getString(R.string.look_pressure_2_title)) || dto.getState().equals(context.getString(R.string.look_pressure_1_title))) {
					holder.tvValue2.setTextColor(context.getResources().getColor(R.color.normal_data_height));
				}
				
			}
			holder.tvValue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, text17Size);
			// Unlike type 1, tvValue3 here uses the larger 17 size.
			holder.tvValue3.setTextSize(TypedValue.COMPLEX_UNIT_PX, text17Size);
			break;
		case 3:// 饮食
			holder.icon.setImageResource(R.drawable.record_food_icon);
			holder.tvName.setText(context.getString(R.string.normal_food));
			holder.tvValue1.setText(dto.getValue1());
			
			// The meal label comes from the flag through getFoodName and always starts with a
			// space when matched.
			holder.tvValue2.setText(getFoodName(dto.getFlag()));
			holder.tvValue1.setTextColor(context.getResources().getColor(R.color.follow_normal_black));
			holder.tvValue2.setTextColor(context.getResources().getColor(R.color.follow_normal_gray));
			holder.tvValue1.setTextSize(TypedValue.COMPLEX_UNIT_PX, text17Size);
			holder.tvValue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, text15Size);
			break;
		case 4: //运动
			holder.icon.setImageResource(R.drawable.record_sport_icon);
			holder.tvName.setText(context.getString(R.string.normal_sport));
			
			// Both the fixed label and the calorie text appear only when value2 is non-empty; for
			// example "300" is passed through subZeroAndDot and then gets "kcal" appended.
			if(StringUtils.isNotEmpty(dto.getValue2())){
				holder.tvValue2.setText("\u6d88\u8017 ");
				holder.tvValue3.setText(StringUtils.subZeroAndDot(dto.getValue2()) + "kcal");
			}
			
			holder.tvValue2.setTextColor(context.getResources().getColor(R.color.follow_normal_gray));
			holder.tvValue3.setTextColor(context.getResources().getColor(R.color.follow_normal_black));
			holder.tvValue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, text15Size);
			holder.tvValue3.setTextSize(TypedValue.COMPLEX_UNIT_PX, text17Size);
			break;
		case 5:// 睡眠
			holder.icon.setImageResource(R.drawable.sleep_img);
			holder.tvName.setText(context.getString(R.string.normal_sleep));
			// tvValue1 always gets this fixed label, whatever the record holds.
			holder.tvValue1.setText("\u6628\u65e5 ");
			
			// The state text goes into tvValue3 while its match picks the colour of tvValue2,
			// which holds the hours figure set below.
			if(StringUtils.isNotEmpty(dto.getState())){
				holder.tvValue3.setText(dto.getState());
				if(dto.getState().equals(context.getString(R.string.sleep_look_3_title))){
					holder.tvValue2.setTextColor(context.getResources().getColor(R.color.normal_data_low));
				}else if(dto.getState().equals(context.getString(R.string.sleep_look_2_title))){
					holder.tvValue2.setTextColor(context.getResources().getColor(R.color.normal_data_normal));
				}else if(dto.getState().equals(context.getString(R.string.sleep_look_1_title))){
					holder.tvValue2.setTextColor(context.getResources().getColor(R.color.normal_data_height));
				}
			}
			
			// For example value2 "7" becomes "7h " after subZeroAndDot.
			if(StringUtils.isNotEmpty(dto.getValue2())){
				holder.tvValue2.setText(StringUtils.subZeroAndDot(dto.getValue2()) + "h ");
			}
			
			holder.tvValue1.setTextColor(context.getResources().getColor(R.color.follow_normal_gray));
			holder.tvValue3.setTextColor(context.getResources().getColor(R.color.follow_normal_gray));
			holder.tvValue1.setTextSize(TypedValue.COMPLEX_UNIT_PX, text15Size);
			holder.tvValue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, text17Size);
			holder.tvValue3.setTextSize(TypedValue.COMPLEX_UNIT_PX, text15Size);
			break;
		case 6:// 体重
			holder.icon.setImageResource(R.drawable.weight_img);
			holder.tvName.setText(context.getString(R.string.normal_weight));
			
			if(StringUtils.isNotEmpty(dto.getState())){
				// This one state shows a different resource string in tvValue3 rather than the
				// state itself; the other matched states show the state text unchanged.
				if(dto.getState().equals(context.getString(R.string.weight_look_6_title_1))){
					holder.tvValue2.setTextColor(context.getResources().getColor(R.color.normal_data_low));
					holder.tvValue3.setText(context.getString(R.string.weight_look_6_title));
				}else if(dto.getState().equals(context.getString(R.string.weight_look_5_title))){
					holder.tvValue2.setTextColor(context.getResources().getColor(R.color.normal_data_normal));
					holder.tvValue3.setText(dto.getState());
				}else if(dto.getState().equals(context.getString(R.string.weight_look_1_title)) || dto.getState().equals(context.getString(R.string.weight_look_2_title)) || dto.getState().equals(context.getString(R.string.weight_look_3_title)) || dto.getState().equals(context.getString(R.string.weight_look_4_title))){
					holder.tvValue2.setTextColor(context.getResources().getColor(R.color.normal_data_height));
					holder.tvValue3.setText(dto.getState());
				}
			}
			
			// Value1 gets "kg " appended after subZeroAndDot, shown only when non-empty.
			if(StringUtils.isNotEmpty(dto.getValue1())){
				String dw = "kg ";
				holder.tvValue2.setText(StringUtils.subZeroAndDot(dto.getValue1()) + dw);
			}
			
			holder.tvValue3.setTextColor(context.getResources().getColor(R.color.follow_normal_gray));
			holder.tvValue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, text17Size);
			holder.tvValue3.setTextSize(TypedValue.COMPLEX_UNIT_PX, text15Size);
			break;
		case 7:// 心情
			holder.icon.setImageResource(R.drawable.mood_icon);
			holder.tvName.setText(context.getString(R.string.normal_mood));
			// Only this type makes the mood icon visible; every other bind hides it again at the
			// top of getView.
			holder.ivMood.setVisibility(View.VISIBLE);
			
			// Flags "1" to "9" each pick one mood string, shown after a leading space, and one
			// icon; any other flag leaves tvValue1 empty from the reset above.
			if(dto.getFlag().equals("1")){
				holder.tvValue1.setText(" "+context.getString(R.string.normal_mood_1));
				holder.ivMood.setImageResource(R.drawable.normal_mood_excite_false_iv);
			}else if(dto.getFlag().equals("2")){
				holder.tvValue1.setText(" "+context.getString(R.string.normal_mood_2));
				holder.ivMood.setImageResource(R.drawable.normal_mood_joyful_false_iv);
			}else if(dto.getFlag().equals("3")){
				holder.tvValue1.setText(" "+context.getString(R.string.normal_mood_3));
				holder.ivMood.setImageResource(R.drawable.normal_mood_ordinary_false_iv);
			}else if(dto.getFlag().equals("4")){
				holder.tvValue1.setText(" "+context.getString(R.string.normal_mood_4));
				holder.ivMood.setImageResource(R.drawable.normal_mood_angry_false_iv);
			}else if(dto.getFlag().equals("5")){
				holder.tvValue1.setText(" "+context.getString(R.string.normal_mood_5));
				holder.ivMood.setImageResource(R.drawable.normal_mood_anxious_false_iv);
			}else if(dto.getFlag().equals("6")){
				holder.tvValue1.setText(" "+context.getString(R.string.normal_mood_6));
				holder.ivMood.setImageResource(R.drawable.normal_mood_pain_false_iv);
			}else if(dto.getFlag().equals("7")){
				holder.tvValue1.setText(" "+context.getString(R.string.normal_mood_7));
				holder.ivMood.setImageResource(R.drawable.normal_mood_fear_false_iv);
			}else if(dto.getFlag().equals("8")){
				holder.tvValue1.setText(" "+context.getString(R.string.normal_mood_8));
				holder.ivMood.setImageResource(R.drawable.normal_mood_indignation_false_iv);
			}else if(dto.getFlag().equals("9")){
				holder.tvValue1.setText(" "+context.getString(R.string.normal_mood_9));
				holder.ivMood.setImageResource(R.drawable.normal_mood_tantrum_false_iv);
			}
			
			holder.tvValue1.setTextColor(context.getResources().getColor(R.color.follow_normal_black));
			holder.tvValue1.setTextSize(TypedValue.COMPLEX_UNIT_PX, text17Size);
			holder.tvValue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, text17Size);
			break;
			
		case 8:// 药物
			holder.icon.setImageResource(R.drawable.drug_img);
			holder.tvName.setText(context.getString(R.string.normal_drug));
			// tvValue1 always receives value1 followed by a space; tvValue2 joins value2 and
			// value3 with no separator, and only when value1 is non-empty.
			holder.tvValue1.setText(dto.getValue1() + " ");
			
			if(StringUtils.isNotEmpty(dto.getValue1())){
				holder.tvValue2.setText(dto.getValue2() + dto.getValue3());
			}
			
			holder.tvValue1.setTextColor(context.getResources().getColor(R.color.follow_normal_black));
			holder.tvValue2.setTextColor(context.getResources().getColor(R.color.follow_normal_gray));
			holder.tvValue1.setTextSize(TypedValue.COMPLEX_UNIT_PX, text17Size);
			holder.tvValue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, text17Size);
			break;
		case 9:// 体温 
			holder.icon.setImageResource(R.drawable.other_img);
			holder.tvName.setText(context.getString(R.string.normal_other));
			
			// The number goes through subZeroAndDot and gets a unit suffix appended, shown only
			// when value1 is non-empty.
			if(StringUtils.isNotEmpty(dto.getValue1())){//体温数值
				String dw = "\u2103 ";
				holder.tvValue1.setText(StringUtils.subZeroAndDot(dto.getValue1()) + dw);
			}
			
			//体温状态
			if(StringUtils.isNotEmpty(dto.getState())){
				// Two states count as normal, three as low and four as high; any other state keeps
				// the current colour.
				if(dto.getState().equals(context.getString(R.string.normal_other_tem_5_nor)) || dto.getState().equals(context.getString(R.string.normal_other_tem_5))){//正常
					holder.tvValue1.setTextColor(context.getResources().getColor(R.color.normal_data_normal));
				}else if(dto.getState().equals(context.getString(R.string.normal_other_tem_6)) || dto.getState().equals(context.getString(R.string.normal_other_tem_7)) || dto.getState().equals(context.getString(R.string.normal_other_tem_8))){//偏低
					holder.tvValue1.setTextColor(context.getResources().getColor(R.color.normal_data_low));
				}else if(dto.getState().equals(context.getString(R.string.normal_other_tem_1)) || dto.getState().equals(context.getString(R.string.normal_other_tem_2)) || dto.getState().equals(context.getString(R.string.normal_other_tem_3)) || dto.getState().equals(context.getString(R.string.normal_other_tem_4))){//偏高
					holder.tvValue1.setTextColor(context.getResources().getColor(R.color.normal_data_height));
				}
			}
			
			/**
			 * 是否便秘
			 */
			String str = "";
			// Value2 "0" and "1" select two different prefixes; any other non-empty value2 leaves
			// the prefix empty so only the fixed suffix is shown.
			if(StringUtils.isNotEmpty(dto.getValue2())){
				if(dto.getValue2().equals("0")){
					str = context.getString(R.string.other_look_bian_mi_data_no);
				}else if(dto.getValue2().equals("1")){
					str = context.getString(R.string.other_look_bian_mi_data_ok);
				}
				holder.tvValue2.setText(str + "\u4fbf\u79d8");
			}
			
			holder.tvValue2.setTextColor(context.getResources().getColor(R.color.follow_normal_gray));
			holder.tvValue1.setTextSize(TypedValue.COMPLEX_UNIT_PX, text17Size);
			holder.tvValue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, text15Size);
			break;
		case 10:// 尿检
			holder.icon.setImageResource(R.drawable.normal_niao_jian);
			holder.tvName.setText(context.getString(R.string.normal_niao_jian));
			
			String str4 = context.getString(R.string.normal_niao_jian_dw);
			// Exactly "100" gets the normal colour; every other value, including an empty string,
			// gets the high colour.
			if(dto.getValue1().equals("100")){
				holder.tvValue1.setTextColor(context.getResources().getColor(R.color.normal_data_normal));
			}else{
				holder.tvValue1.setTextColor(context.getResources().getColor(R.color.normal_data_height));
			}
			// Text is value1, the unit string from resources and a trailing space, for example
			// "100" plus the unit.
			holder.tvValue1.setText(dto.getValue1() + str4 + " ");
			holder.tvValue2.setText(dto.getState());
			
			holder.tvValue2.setTextColor(context.getResources().getColor(R.color.follow_normal_gray));
			holder.tvValue1.setTextSize(TypedValue.COMPLEX_UNIT_PX, text17Size);
			holder.tvValue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, text15Size);
			break;
		case 11:// 糖化血红蛋白
			holder.icon.setImageResource(R.drawable.normal_hemoglobin);
			holder.tvName.setText(context.getString(R.string.hemoglobin_title));
			
			holder.tvValue1.setText(StringUtils.subZeroAndDot(dto.getValue1()) + "% ");
			holder.tvValue2.setText(dto.getState());
			
			// Reuses the same three state strings that type 1 matches for its value colour.
			if(dto.getState().equals(context.getString(R.string.suger_look_3_title))){//偏低
				holder.tvValue1.setTextColor(context.getResources().getColor(R.color.normal_data_low));
			}else if(dto.getState().equals(context.getString(R.string.suger_look_2_title))){//正常
				holder.tvValue1.setTextColor(context.getResources().getColor(R.color.normal_data_normal));
			}else if(dto.getState().equals(context.getString(R.string.suger_look_1_title))){//偏高
				holder.tvValue1.setTextColor(context.getResources().getColor(R.color.normal_data_height));
			}else{
				// A state that matches none of the three above shows in this default colour.
				holder.tvValue1.setTextColor(context.getResources().getColor(R.color.follow_normal_black));
			}
			holder.tvValue2.setTextColor(context.getResources().getColor(R.color.follow_normal_gray));
			holder.tvValue1.setTextSize(TypedValue.COMPLEX_UNIT_PX, text17Size);
			holder.tvValue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, text15Size);
			break;
		default:
			break;
		}
		return convertView;
	}
	
	/**
	 * Maps flags "0" to "7" to their resource strings with a leading space; an empty flag returns
	 * "" before any comparison, and any other value also yields "".
	 */
	private String getSugerType(String type) {

		String suger_type;
		if (StringUtils.isEmpty(type)) {
			return "";
		}

		if (type.equals("0")) {
			suger_type = " "+context.getString(R.string.normal_fragment_suger_0);
		} else if (type.equals("1")) {
			suger_type = " "+context.getString(R.string.normal_fragment_suger_1);
		} else if (type.equals("2")) {
			suger_type = " "+context.getString(R.string.normal_fragment_suger_2);
		} else if (type.equals("3")) {
			suger_type = " "+context.getString(R.string.normal_fragment_suger_3);
		} else if (type.equals("4")) {
			suger_type = " "+context.getString(R.string.normal_fragment_suger_4);
		} else if (type.equals("5")) {
			suger_type = " "+context.getString(R.string.normal_fragment_suger_5);
		} else if (type.equals("6")) {
			suger_type = " "+context.getString(R.string.normal_fragment_suger_6);
		} else if (type.equals("7")) {
			suger_type = " "+context.getString(R.string.normal_fragment_suger_7);
		} else {
			suger_type = "";
		}

		return suger_type;
	}

	/**
	 * Shrinks the last len characters of data to 12 density-independent pixels; for "5.6mmol/l"
	 * with len 6 the span covers "mmol/l". len must not exceed data.length(), or the start index
	 * goes negative and setSpan throws.
	 */
	private SpannableString getText(String data, int len) {
		SpannableString spannableString = new SpannableString(data);

		spannableString.setSpan(new AbsoluteSizeSpan(12, true),
				data.length() - len, data.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	
	/**
	 * Each of flags "1" to "6" returns its resource string with a leading space at once; any other
	 * flag falls through to the empty string.
	 */
	private String getFoodName(String type) {
		
		String spotype = "";
		if (type.equals("1")) {
			spotype = " " + context.getResources().getString(R.string.food_record_name_1);
			return spotype;
		}
		if (type.equals("2")) {
			spotype = " " + context.getResources().getString(R.string.food_record_name_2);
			return spotype;
		}
		if (type.equals("3")) {
			spotype = " " + context.getResources().getString(R.string.food_record_name_3);
			return spotype;
		}
		if (type.equals("4")) {
			spotype = " " + context.getResources().getString(R.string.food_record_name_4);
			return spotype;
		}
		if (type.equals("5")) {
			spotype = " " + context.getResources().getString(R.string.food_record_name_5);
			return spotype;
		}
		if (type.equals("6")) {
			spotype = " " + context.getResources().getString(R.string.food_record_name_6);
			return spotype;
		}

		return spotype;
	}

	/**
	 * Holds the eight child views looked up once when a row is inflated; getView reads them from
	 * the row's tag on every later bind.
	 */
	class ViewHolder {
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
