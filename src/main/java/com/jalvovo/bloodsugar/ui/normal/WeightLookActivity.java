/*
 * Shows one body mass index reading from the launching Intent and marks its band among six. The
 * value is displayed with one decimal, or as "--" when it is not positive. A state passed in the
 * Intent is used as is; otherwise the band is derived from the value. initState maps the state
 * string to one of six marker image pairs. The first three pairs are inherited from
 * LookBaseActivity and the last three are bound here.
 */
package com.jalvovo.bloodsugar.ui.normal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.text.DecimalFormat;

/**
 * 功能说明:体重查看
 */
public class WeightLookActivity extends LookBaseActivity {
	private DecimalFormat decimalFormat;
	private double bmi;
	/**
	 * Marker pairs 4 to 6 belong to this layout only, so initView binds them itself.
	 */
	private ImageView pressure_sbp_img4, pressure_sbp_img5, pressure_sbp_img6;

	private ImageView pressure_dbp_img4, pressure_dbp_img5, pressure_dbp_img6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weight_look_layout);
		init(R.string.weight_look_titile);
		initView();
	}

	private void initView() {
		pressure_sbp_img4 = (ImageView) findViewById(R.id.pressure_sbp_img4);
		pressure_sbp_img5 = (ImageView) findViewById(R.id.pressure_sbp_img5);
		pressure_sbp_img6 = (ImageView) findViewById(R.id.pressure_sbp_img6);
		pressure_dbp_img4 = (ImageView) findViewById(R.id.pressure_dbp_img4);
		pressure_dbp_img5 = (ImageView) findViewById(R.id.pressure_dbp_img5);
		pressure_dbp_img6 = (ImageView) findViewById(R.id.pressure_dbp_img6);
		String state = getIntent().getStringExtra("state");
		tvTime.setText(getIntent().getStringExtra("time"));
		// 设置小数位保留一位
		decimalFormat = new DecimalFormat("#0.0");
		// The data extra must be a number string, or parseDouble throws.
		bmi = Double.parseDouble(getIntent().getStringExtra("data"));
		tvDataTitle.setText(getString(R.string.weight_look_title));
		if (bmi > 0) {
			setData(StringUtils.subZeroAndDot(decimalFormat.format(bmi)),
					"kg/m²");
		} else {
			setData("--", "");
		}

		if (StringUtils.isNotEmpty(state)) {
			initState(state);
		} else {
			// Bands are checked from the top with inclusive lower bounds: 25.3 gives title 4, and
			// exactly 24 also gives title 4. A value of 0 or below lands in title 6.
			if (bmi >= 40) {
				state = getString(R.string.weight_look_1_title);
			} else if (bmi >= 30 && bmi < 40) {
				state = getString(R.string.weight_look_2_title);
			} else if (bmi >= 28 && bmi < 30) {
				state = getString(R.string.weight_look_3_title);
			} else if (bmi >= 24 && bmi < 28) {
				state = getString(R.string.weight_look_4_title);
			} else if (bmi >= 18.5 && bmi < 24) {
				state = getString(R.string.weight_look_5_title);
			} else if (bmi < 18.5) {
				state = getString(R.string.weight_look_6_title);
			}
			initState(state);
		}

	}

	private void initState(String state) {
		tvDataState.setText(state);
		// Two strings both select the lowest band, and the shown text is then normalized to
		// weight_look_6_title.
		if (state.equals(getString(R.string.weight_look_6_title_1))
				|| state.equals(getString(R.string.weight_look_6_title))) {
			pressure_sbp_img6.setVisibility(View.VISIBLE);
			pressure_dbp_img6.setVisibility(View.VISIBLE);
			tvDataState.setText(getString(R.string.weight_look_6_title));
		} else if (state.equals(getString(R.string.weight_look_5_title))) {
			pressure_sbp_img5.setVisibility(View.VISIBLE);
			pressure_dbp_img5.setVisibility(View.VISIBLE);
		} else if (state.equals(getString(R.string.weight_look_4_title))) {
			pressure_sbp_img4.setVisibility(View.VISIBLE);
			pressure_dbp_img4.setVisibility(View.VISIBLE);
		} else if (state.equals(getString(R.string.weight_look_3_title))) {
			pressure_sbp_img3.setVisibility(View.VISIBLE);
			pressure_dbp_img3.setVisibility(View.VISIBLE);
		} else if (state.equals(getString(R.string.weight_look_2_title))) {
			pressure_sbp_img2.setVisibility(View.VISIBLE);
			pressure_dbp_img2.setVisibility(View.VISIBLE);
		} else if (state.equals(getString(R.string.weight_look_1_title))) {
			pressure_sbp_img1.setVisibility(View.VISIBLE);
			pressure_dbp_img1.setVisibility(View.VISIBLE);
		}

	}
}
