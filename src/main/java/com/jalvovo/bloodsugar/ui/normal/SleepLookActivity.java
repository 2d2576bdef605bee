/*
 * Shows one sleep record passed in through the launching Intent: the time span, the hours slept
 * and the status. The high, normal and low reference texts depend on the value3 extra read as an
 * age. The status string picks which pair of marker images from LookBaseActivity becomes visible.
 * All of this runs once in onCreate, after the layout is set and init has bound the base views.
 */
package com.jalvovo.bloodsugar.ui.normal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.text.DecimalFormat;

/**
 * 功能说明:睡眠查看
 */
public class SleepLookActivity extends LookBaseActivity {
	/**
	 * Three reference lines filled per age bracket: 1 holds the high text, 2 the normal text and 3
	 * the low text.
	 */
	private TextView pressure_dbp_text_3;

	private TextView pressure_dbp_text_2;

	private TextView pressure_dbp_text_1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleep_look_layout);
		init(R.string.sleep_look_titile);
		initView();
	}

	private void initView() {
		pressure_dbp_text_3 = (TextView) findViewById(R.id.pressure_dbp_text_3);
		pressure_dbp_text_2 = (TextView) findViewById(R.id.pressure_dbp_text_2);
		pressure_dbp_text_1 = (TextView) findViewById(R.id.pressure_dbp_text_1);
		String state = getIntent().getStringExtra("state");
		tvTime.setText(getIntent().getStringExtra("startTime") + "——"
				+ getIntent().getStringExtra("endTime"));
		tvDataState.setText(StringUtils.subZeroAndDot(state));
		tvDataTitle.setText(getString(R.string.sleep_look_title));
		String value3 = getIntent().getStringExtra("value3");
		String data = getIntent().getStringExtra("data");
		// value3 must be a number string or parseDouble throws. The brackets below cover every
		// other value, so 8 falls in 4 to under 13 and gets the _4 texts. Exactly 30 or 60 lands
		// in the second bracket.
		double ages = Double.parseDouble(value3);
		if (ages > 60) {
			pressure_dbp_text_1.setText(getString(R.string.sleep_look_hight_1));
			pressure_dbp_text_2
					.setText(getString(R.string.sleep_look_normal_1));
			pressure_dbp_text_3.setText(getString(R.string.sleep_look_low_1));
		} else if (ages >= 30 && ages <= 60) {
			pressure_dbp_text_1.setText(getString(R.string.sleep_look_hight_2));
			pressure_dbp_text_2
					.setText(getString(R.string.sleep_look_normal_2));
			pressure_dbp_text_3.setText(getString(R.string.sleep_look_low_2));
		} else if (ages >= 13 && ages < 30) {
			pressure_dbp_text_1.setText(getString(R.string.sleep_look_hight_3));
			pressure_dbp_text_2
					.setText(getString(R.string.sleep_look_normal_3));
			pressure_dbp_text_3.setText(getString(R.string.sleep_look_low_3));
		} else if (ages >= 4 && ages < 13) {
			pressure_dbp_text_1.setText(getString(R.string.sleep_look_hight_4));
			pressure_dbp_text_2
					.setText(getString(R.string.sleep_look_normal_4));
			pressure_dbp_text_3.setText(getString(R.string.sleep_look_low_4));
		} else if (ages >= 1 && ages < 4) {
			pressure_dbp_text_1.setText(getString(R.string.sleep_look_hight_5));
			pressure_dbp_text_2
					.setText(getString(R.string.sleep_look_normal_5));
			pressure_dbp_text_3.setText(getString(R.string.sleep_look_low_5));
		} else if (ages < 1) {
			pressure_dbp_text_1.setText(getString(R.string.sleep_look_hight_6));
			pressure_dbp_text_2
					.setText(getString(R.string.sleep_look_normal_6));
			pressure_dbp_text_3.setText(getString(R.string.sleep_look_low_6));
		}
		// Hours are shown with one decimal, so a data extra of "7" is displayed as 7.0 h.
		setData(new DecimalFormat("#0.0").format(Double.parseDouble(data)), "h");
		// Only an exact match with one of the three title strings shows markers; any other state
		// leaves all of them hidden.
		if (state.equals(getString(R.string.sleep_look_3_title))) {
			pressure_sbp_img3.setVisibility(View.VISIBLE);
			pressure_dbp_img3.setVisibility(View.VISIBLE);
		} else if (state.equals(getString(R.string.sleep_look_2_title))) {
			pressure_sbp_img2.setVisibility(View.VISIBLE);
			pressure_dbp_img2.setVisibility(View.VISIBLE);
		} else if (state.equals(getString(R.string.sleep_look_1_title))) {
			pressure_sbp_img1.setVisibility(View.VISIBLE);
			pressure_dbp_img1.setVisibility(View.VISIBLE);
		}

	}
}
