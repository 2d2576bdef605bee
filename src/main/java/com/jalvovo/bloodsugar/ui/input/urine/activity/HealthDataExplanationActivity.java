/*
 * Shows the result and explanation texts for one urine test item, with a list on the left for
 * switching items. select rebuilds the right side: it clears both layouts, then getLineLevel (pH,
 * SG) or getPointLevel (the rest) adds an indicator row and returns a level. That level picks the
 * status line and the advice line, and the item description is added when there is one. The
 * per-item tables are all indexed by list row, so they must keep the same order and length. Age is
 * worked out once in onCreate and selects SG's normal range and its advice array.
 */
package com.jalvovo.bloodsugar.ui.input.urine.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.urine.adapter.HeadListAdapter;
import com.jalvovo.bloodsugar.ui.input.urine.dto.UrineRecord;

import java.util.Locale;

/**
 * 尿常规单项解读：左侧 11 项列表（HeadListAdapter），右侧为所选项的本次结果、结果说明、指标说明和健康建议。
 * <p>
 * Extras: "index" = the item's row position as text ("0".."10": 0 LEU, 1 NIT, 2 UBG, 3 PRO,
 * 4 pH, 5 BLD, 6 SG, 7 KET, 8 BIL, 9 GLU, 10 VC), "record" = the UrineRecord shown on the
 * calling screen. The level of a value is worked out as on HealthUrineMainActivity; the texts come
 * from the arrays urine_explanation_*: "_" = what the item measures, "_status" = the meaning of
 * each level, "_yj" = the advice for each level (pH and SG: low / normal / high; SG's advice by
 * age: _1 under 1, _5 under 5, _8 under 8, _14 under 14, _15 from 14 years).
 */
@SuppressLint("NewApi")
public class HealthDataExplanationActivity extends BaseActivity implements View.OnClickListener {

	/** 每项的名称，下标 = 行号 */
	private int[] typeNames = new int[]{
			R.string.urine_name_leu_text,
			R.string.urine_name_nit_text,
			R.string.urine_name_uro_text,
			R.string.urine_name_pro_text,
			R.string.urine_name_ph_text,
			R.string.urine_name_bld_text,
			R.string.urine_name_sg_text,
			R.string.urine_name_ket_text,
			R.string.urine_name_bil_text,
			R.string.urine_name_glu_text,
			R.string.urine_name_vc_text};
	/** 每项的说明，pH、SG 没有（0） */
	private int[] abouts = new int[]{
			R.array.urine_explanation_leu_,
			R.array.urine_explanation_nit_,
			R.array.urine_explanation_ubg_,
			R.array.urine_explanation_pro_,
			0,
			R.array.urine_explanation_bld_,
			0,
			R.array.urine_explanation_ket_,
			R.array.urine_explanation_bil_,
			R.array.urine_explanation_glu_,
			R.array.urine_explanation_vc_};
	/** 每个级别的结果说明 */
	private int[] statuses = new int[]{
			R.array.urine_explanation_leu_status,
			R.array.urine_explanation_nit_status,
			R.array.urine_explanation_ubg_status,
			R.array.urine_explanation_pro_status,
			R.array.urine_explanation_ph_status,
			R.array.urine_explanation_bld_status,
			R.array.urine_explanation_sg_status,
			R.array.urine_explanation_ket_status,
			R.array.urine_explanation_bil_status,
			R.array.urine_explanation_glu_status,
			R.array.urine_explanation_vc_status};
	/** 每个级别的建议；SG 按年龄另取 */
	private int[] yjs = new int[]{
			R.array.urine_explanation_leu_yj,
			R.array.urine_explanation_nit_yj,
			R.array.urine_explanation_ubg_yj,
			R.array.urine_explanation_pro_yj,
			R.array.urine_explanation_ph_yj,
			R.array.urine_explanation_bld_yj,
			0,
			R.array.urine_explanation_ket_yj,
			R.array.urine_explanation_bil_yj,
			R.array.urine_explanation_glu_yj,
			R.array.urine_explanation_vc_yj};
	/** 点位行隐藏的点数（与首页相同） */
	private int[] pointSizes = new int[]{1, 3, 1, 0, 0, 1, 0, 0, 1, 0, 1};
	/**
	 * Filled-dot image for each item, used on positive dots; some items share an image.
	 */
	private int[] images = new int[]{
			R.drawable.ic_urine_point_1,
			R.drawable.ic_urine_point_2,
			R.drawable.ic_urine_point_3,
			R.drawable.ic_urine_point_4,
			R.drawable.ic_urine_point_5,
			R.drawable.ic_urine_point_5,
			R.drawable.ic_urine_point_6,
			R.drawable.ic_urine_point_6,
			R.drawable.ic_urine_point_7,
			R.drawable.ic_urine_point_8,
			R.drawable.ic_urine_point_8};
	/**
	 * Variant image used on the single dot shown for a "+-" result.
	 */
	private int[] images2 = new int[]{
			R.drawable.ic_urine_point_1_1,
			R.drawable.ic_urine_point_2_1,
			R.drawable.ic_urine_point_3_1,
			R.drawable.ic_urine_point_4_1,
			R.drawable.ic_urine_point_5_1,
			R.drawable.ic_urine_point_5_1,
			R.drawable.ic_urine_point_6_1,
			R.drawable.ic_urine_point_6_1,
			R.drawable.ic_urine_point_7_1,
			R.drawable.ic_urine_point_8_1,
			R.drawable.ic_urine_point_8_1};
	/**
	 * Per-item colour for the item name and the value text.
	 */
	private int[] color = new int[]{
			R.color.urine_color_1,
			R.color.urine_color_2,
			R.color.urine_color_3,
			R.color.urine_color_4,
			R.color.urine_color_5,
			R.color.urine_color_6,
			R.color.urine_color_7,
			R.color.urine_color_8,
			R.color.urine_color_9,
			R.color.urine_color_10,
			R.color.urine_color_11};

	private UrineRecord record;
	/**
	 * Row of the item being shown; select overwrites it.
	 */
	private int index;
	private int age;
	private HeadListAdapter adapter;
	private TextView itemName;
	private LinearLayout pointLayout;
	private LinearLayout showLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_data_explanation_layout);
		record = (UrineRecord) getIntent().getSerializableExtra("record");
		// The "index" extra must be present and numeric; it also sets the first item shown.
		index = Integer.parseInt(getIntent().getStringExtra("index"));
		// 与首页相同：用户信息第 2 项是出生至今的天数，没有时按 20 岁
		String days = GuiceContainer.get(Configure.class).getUser()[1];
		if (days == null || "".equals(days)) {
			age = 20;
		} else {
			// Integer division: 7300 days gives age 20, and 364 gives 0, which selects the infant
			// SG range.
			age = Integer.parseInt(days) / 365;
		}
		findViewById(R.id.btnBack).setOnClickListener(this);
		((TextView) findViewById(R.id.mTitle)).setText(R.string.urine_explanation_title);
		itemName = (TextView) findViewById(R.id.itemName);
		pointLayout = (LinearLayout) findViewById(R.id.pointLayout);
		showLayout = (LinearLayout) findViewById(R.id.showLayout);
		ListView headList = (ListView) findViewById(R.id.headList);
		adapter = new HeadListAdapter(this, typeNames);
		headList.setAdapter(adapter);
		headList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(position);
			}
		});
		select(index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}

	/**
	 * 显示第 position 项
	 */
	private void select(int position) {
		index = position;
		adapter.setSelectIndex(position);
		itemName.setText(typeNames[position]);
		itemName.setTextColor(getResources().getColor(color[position]));
		// Both layouts are emptied first so that switching items replaces the rows instead of
		// stacking them.
		pointLayout.removeAllViews();
		showLayout.removeAllViews();
		int level;
		String[] yj;
		// pH and SG use the slider row with three levels; SG's advice array is chosen by age,
		// while pH's is fixed.
		if (position == 4 || position == 6) {
			level = getLineLevel(position);
			if (position == 4) {
				yj = getResources().getStringArray(yjs[position]);
			} else {
				yj = getResources().getStringArray(getSgYj());
			}
		} else {
			level = getPointLevel(position, getValue(position));
			yj = getResources().getStringArray(yjs[position]);
		}
		String[] status = getResources().getStringArray(statuses[position]);
		// The level is capped at the array's last entry, e.g. level 5 against a four-line array
		// reads index 3.
		showLayout.addView(getShowView(R.string.urine_explanation_result_title, status[Math.min(level, status.length - 1)]));
		// Description lines are joined with newlines; pH and SG have 0 here and get no description
		// block.
		if (abouts[position] != 0) {
			StringBuilder about = new StringBuilder();
			for (String s : getResources().getStringArray(abouts[position])) {
				if (about.length() > 0) {
					about.append("\n");
				}
				about.append(s);
			}
			showLayout.addView(getShowView(R.string.urine_explanation_about_title, about.toString()));
		}
		// The advice uses the same level and the same cap.
		showLayout.addView(getShowView(R.string.urine_explanation_advice_title, yj[Math.min(level, yj.length - 1)]));
	}

	/** 行号对应的检测值 */
	private double getValue(int position) {
		switch (position) {
		case 0:
			return record.getLeu();
		case 1:
			return record.getNit();
		case 2:
			return record.getUbg();
		case 3:
			return record.getPro();
		case 4:
			return record.getPh();
		case 5:
			return record.getBld();
		case 6:
			return record.getSg();
		case 7:
			return record.getKet();
		case 8:
			return record.getBil();
		case 9:
			return record.getGlu();
		default:
			return record.getVc();
		}
	}

	/**
	 * 点位项的级别（0 阴性，1 "+-"，2 "+"，3 "+2"，4 "+3"，5 "+4"；亚硝酸盐 0/1，尿胆原、胆红素 0..3），
	 * 同时填好点位行
	 */
	@SuppressLint("InflateParams")
	private int getPointLevel(int position, double value) {
		View view = getLayoutInflater().inflate(R.layout.health_data_explanation_point_item, null);
		ImageView[] points = new ImageView[]{
				(ImageView) view.findViewById(R.id.point1),
				(ImageView) view.findViewById(R.id.point2),
				(ImageView) view.findViewById(R.id.point3),
				(ImageView) view.findViewById(R.id.point4)};
		TextView gdText = (TextView) view.findViewById(R.id.gdText);
		TextView mGdTypeText = (TextView) view.findViewById(R.id.mGdTypeText);
		gdText.setTextColor(getResources().getColor(color[position]));
		// Hides the leftmost dots: LEU hides 1 of the 4 dots, and NIT hides 3 and keeps one.
		for (int i = 0; i < pointSizes[position]; i++) {
			points[i].setVisibility(View.GONE);
		}
		int level;
		// NIT is 1 for any positive value. UBG and BIL map 1, 2 and 3 to themselves and everything
		// else, 4 included, to 0. The other items map 0.5 to 1, 1-3 to 2-4, 4 and above to 5, and
		// any other value, such as 1.5, to 0. The equality tests on doubles are exact.
		if (position == 1) {
			level = value > 0 ? 1 : 0;
		} else if (position == 2 || position == 8) {
			level = (value == 1 || value == 2 || value == 3) ? (int) value : 0;
		} else if (value == 0.5) {
			level = 1;
		} else if (value == 1 || value == 2 || value == 3) {
			level = (int) value + 1;
		} else if (value >= 4) {
			level = 5;
		} else {
			level = 0;
		}
		// 阳性的格数：从右往左填
		int filled = (position == 2 || position == 8 || position == 1) ? level : level - 1;
		// A "+-" result lights only the rightmost dot, with the variant image.
		if (level == 1 && position != 1 && position != 2 && position != 8) {
			points[3].setImageResource(images2[position]);
			gdText.setText("+-");
			mGdTypeText.setText(R.string.urine_explanation_data_ryy);
		} else if (filled > 0) {
			// Fills from the right and stops at four, so level 5 (filled 4) lights all four dots
			// and reads "+4".
			for (int i = 0; i < filled && i < 4; i++) {
				points[3 - i].setImageResource(images[position]);
			}
			gdText.setText(filled == 1 ? "+" : "+" + filled);
			mGdTypeText.setText(R.string.urine_explanation_data_yy);
		} else {
			gdText.setText("-");
			mGdTypeText.setText(R.string.urine_explanation_data_yx);
		}
		pointLayout.addView(view);
		return level;
	}

	/**
	 * pH、比重的级别（0 偏低，1 正常，2 偏高），同时填好滑块行
	 */
	@SuppressLint("InflateParams")
	private int getLineLevel(int position) {
		View view = getLayoutInflater().inflate(R.layout.health_urine_data_explanation_seek_item, null);
		ImageView imgSeekBg = (ImageView) view.findViewById(R.id.imgSeekBg);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
		TextView gdText = (TextView) view.findViewById(R.id.gdText);
		TextView mGdTypeText = (TextView) view.findViewById(R.id.mGdTypeText);
		gdText.setTextColor(getResources().getColor(color[position]));
		// Display only; the user cannot drag it.
		seekBar.setEnabled(false);
		double value = getValue(position);
		double text;
		double min;
		double max;
		int excursion;
		if (position == 4) {
			imgSeekBg.setImageResource(R.drawable.ic_urine_ph_bg);
			double[] phs = new double[]{5.0, 6.0, 6.5, 7.0, 7.5, 8.0};
			// Only whole values 0-5 index the table, e.g. 2 gives 6.5; anything else, such as 6 or
			// 2.5, shows 8.5.
			text = (value >= 0 && value <= 5 && value == (int) value) ? phs[(int) value] : 8.5;
			gdText.setText(String.valueOf(text));
			// Maps 4-9 onto 0-100: 6.5 gives 50 and 8.5 gives 90.
			excursion = (int) ((text - 4) / 5 * 100);
			min = 5.5;
			max = 7.4;
		} else {
			imgSeekBg.setImageResource(R.drawable.ic_urine_sg_bg);
			// Each step adds 0.005: a value of 4 shows 1.020, about 40 on the 1.000-1.050 scale.
			text = 1 + value * 0.005;
			gdText.setText(String.format(Locale.US, "%.3f", text));
			excursion = (int) ((text - 1) / (1.05 - 1) * 100);
			// Normal range by age band; getSgYj uses the same bands to pick the advice.
			if (age < 1) {
				min = 1.002;
				max = 1.004;
			} else if (age < 5) {
				min = 1.010;
				max = 1.014;
			} else if (age < 8) {
				min = 1.010;
				max = 1.019;
			} else if (age < 14) {
				min = 1.010;
				max = 1.025;
			} else {
				min = 1.015;
				max = 1.025;
			}
		}
		// Clamped so that out-of-scale values sit at one end of the bar.
		seekBar.setProgress(Math.max(0, Math.min(100, excursion)));
		int level;
		// 与首页相同的比较（双精度，边界算正常）
		if (text < min) {
			level = 0;
			mGdTypeText.setText(R.string.urine_data_explanation_l);
		} else if (text > max) {
			level = 2;
			mGdTypeText.setText(R.string.urine_data_explanation_h);
		} else {
			level = 1;
			mGdTypeText.setText(R.string.urine_data_explanation_zc);
		}
		pointLayout.addView(view);
		return level;
	}

	/** 比重建议按年龄段 */
	private int getSgYj() {
		if (age < 1) {
			return R.array.urine_explanation_sg_yj_1;
		} else if (age < 5) {
			return R.array.urine_explanation_sg_yj_5;
		} else if (age < 8) {
			return R.array.urine_explanation_sg_yj_8;
		} else if (age < 14) {
			return R.array.urine_explanation_sg_yj_14;
		}
		return R.array.urine_explanation_sg_yj_15;
	}

	/** 一段说明：标题 + 内容 */
	@SuppressLint("InflateParams")
	private View getShowView(int title, String content) {
		// Inflated without a parent; the caller adds it to showLayout.
		View view = getLayoutInflater().inflate(R.layout.health_urine_data_explanation_show_item, null);
		((TextView) view.findViewById(R.id.titleText)).setText(title);
		((TextView) view.findViewById(R.id.contentText)).setText(content);
		return view;
	}
}
