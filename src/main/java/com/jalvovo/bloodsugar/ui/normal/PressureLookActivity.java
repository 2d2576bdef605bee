/*
 * Shows one blood pressure record from intent extras: the reading with its unit, its grade text
 * with one of seven marker pairs lit, and the heart rate with one of three marker pairs lit. When
 * the caller passes no grade, getState derives one from the two pressures. initState then maps the
 * grade text back to a marker pair by comparing it with the same string resources, so getState and
 * initState must use identical titles. Marker pairs 1 to 3 and the shared data views come from
 * LookBaseActivity; initBpm handles the heart rate on its own.
 */
package com.jalvovo.bloodsugar.ui.normal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.utils.StringUtils;

/**
 * 功能说明:血压查看
 * 
 * Extras: highhandede (高压), lowpressure (低压), state (血压分级文字), bpm (心率), time.
 * 七档血压 (look_pressure_1..7_title) 与三档心率 (look_bmp_1..3) 中当前所在档的标记显示出来。
 */
public class PressureLookActivity extends LookBaseActivity {
	/**
	 * Markers 4 to 7 are declared here because blood pressure has seven bands, while 1 to 3 come
	 * from the base class.
	 */
	private ImageView pressure_sbp_img4, pressure_sbp_img5, pressure_sbp_img6, pressure_sbp_img7;

	private ImageView pressure_dbp_img4, pressure_dbp_img5, pressure_dbp_img6, pressure_dbp_img7;

	/** 心率 */
	private TextView pressure_look_high_bpm, pressuer_look_title_bpm;

	/**
	 * Heart rate marker pairs: 1 for fast, 2 for normal, 3 for slow, matching the branches of
	 * initBpm.
	 */
	private ImageView pressure_sbp_img1_bpm, pressure_sbp_img2_bpm, pressure_sbp_img3_bpm;

	private ImageView pressure_dbp_img1_bpm, pressure_dbp_img2_bpm, pressure_dbp_img3_bpm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pressuer_look);
		init(R.string.pressure_look_titile);
		initView();
	}

	private void initView() {
		pressure_sbp_img4 = (ImageView) findViewById(R.id.pressure_sbp_img4);
		pressure_sbp_img5 = (ImageView) findViewById(R.id.pressure_sbp_img5);
		pressure_sbp_img6 = (ImageView) findViewById(R.id.pressure_sbp_img6);
		pressure_sbp_img7 = (ImageView) findViewById(R.id.pressure_sbp_img7);
		pressure_dbp_img4 = (ImageView) findViewById(R.id.pressure_dbp_img4);
		pressure_dbp_img5 = (ImageView) findViewById(R.id.pressure_dbp_img5);
		pressure_dbp_img6 = (ImageView) findViewById(R.id.pressure_dbp_img6);
		pressure_dbp_img7 = (ImageView) findViewById(R.id.pressure_dbp_img7);
		pressure_look_high_bpm = (TextView) findViewById(R.id.pressure_look_high_bpm);
		pressuer_look_title_bpm = (TextView) findViewById(R.id.pressuer_look_title_bpm);
		pressure_sbp_img1_bpm = (ImageView) findViewById(R.id.pressure_sbp_img1_bpm);
		pressure_sbp_img2_bpm = (ImageView) findViewById(R.id.pressure_sbp_img2_bpm);
		pressure_sbp_img3_bpm = (ImageView) findViewById(R.id.pressure_sbp_img3_bpm);
		pressure_dbp_img1_bpm = (ImageView) findViewById(R.id.pressure_dbp_img1_bpm);
		pressure_dbp_img2_bpm = (ImageView) findViewById(R.id.pressure_dbp_img2_bpm);
		pressure_dbp_img3_bpm = (ImageView) findViewById(R.id.pressure_dbp_img3_bpm);

		String high = getIntent().getStringExtra("highhandede");
		String low = getIntent().getStringExtra("lowpressure");
		String state = getIntent().getStringExtra("state");
		String bpm = getIntent().getStringExtra("bpm");
		tvTime.setText(getIntent().getStringExtra("time"));
		tvDataTitle.setText(getString(R.string.pressuer));
		setData(StringUtils.subZeroAndDot(high) + "/" + StringUtils.subZeroAndDot(low), "mmHg");

		// With no state passed in, the reading is graded here with the same ranges the callers use.
		if (StringUtils.isEmpty(state)) {
			// toInt truncates decimals, so "139.8" is graded as 139. A value that cannot be parsed
			// yields an empty grade.
			state = getState(toInt(high), toInt(low));
		}
		initState(state);
		initBpm(bpm);
	}

	/**
	 * Same checks, in the same order, as CardPressuerActivity.pressureLook: the last range that
	 * matches wins. "" when a value is missing.
	 */
	private String getState(Integer hight, Integer low) {
		String state = "";
		// The "" returned here matches no title in initState, so no pressure marker lights.
		if (hight == null || low == null) {
			return state;
		}
		// Worked examples: 85/50 is grade 7, 110/70 is grade 6, 130/85 is grade 5, and 150/80 is
		// grade 1.
		if (hight <= 89 && low <= 89 || (hight >= 90 && hight <= 139 && low <= 59)) {
			state = getString(R.string.look_pressure_7_title);
		}
		if (hight >= 90 && hight <= 119 && low >= 60 && low <= 79) {
			state = getString(R.string.look_pressure_6_title);
		}
		if ((hight >= 90 && hight <= 119 && low >= 80 && low <= 89) || (hight >= 120 && hight <= 139 && low >= 60 && low <= 89)) {
			state = getString(R.string.look_pressure_5_title);
		}
		if (hight >= 140 && low <= 89) {
			state = getString(R.string.look_pressure_1_title);
		}
		// For 150/95, the first four checks fail and this one matches through its second half,
		// giving grade 4. The checks below do not match, so 4 is kept.
		if ((hight <= 139 && low >= 90 && low <= 99) || (hight >= 140 && hight <= 159 && low >= 90 && low <= 99)) {
			state = getString(R.string.look_pressure_4_title);
		}
		if ((hight <= 159 && low >= 100 && low <= 109) || (hight >= 160 && hight <= 179 && low >= 90 && low <= 109)) {
			state = getString(R.string.look_pressure_3_title);
		}
		// A high diastolic value is enough on its own here: 100/110 ends as grade 2.
		if ((hight <= 179 && low >= 110) || (hight >= 180 && low >= 90)) {
			state = getString(R.string.look_pressure_2_title);
		}
		return state;
	}

	/**
	 * Shows the state text and lights the marker pair of its row; any other text lights none.
	 */
	private void initState(String state) {
		// The text is set before the null check, so a null state shows as empty text.
		tvDataState.setText(state);
		if (state == null) {
			return;
		}
		if (state.equals(getString(R.string.look_pressure_1_title))) {
			pressure_sbp_img1.setVisibility(View.VISIBLE);
			pressure_dbp_img1.setVisibility(View.VISIBLE);
		} else if (state.equals(getString(R.string.look_pressure_2_title))) {
			pressure_sbp_img2.setVisibility(View.VISIBLE);
			pressure_dbp_img2.setVisibility(View.VISIBLE);
		} else if (state.equals(getString(R.string.look_pressure_3_title))) {
			pressure_sbp_img3.setVisibility(View.VISIBLE);
			pressure_dbp_img3.setVisibility(View.VISIBLE);
		} else if (state.equals(getString(R.string.look_pressure_4_title))) {
			pressure_sbp_img4.setVisibility(View.VISIBLE);
			pressure_dbp_img4.setVisibility(View.VISIBLE);
		} else if (state.equals(getString(R.string.look_pressure_5_title))) {
			pressure_sbp_img5.setVisibility(View.VISIBLE);
			pressure_dbp_img5.setVisibility(View.VISIBLE);
		} else if (state.equals(getString(R.string.look_pressure_6_title))) {
			pressure_sbp_img6.setVisibility(View.VISIBLE);
			pressure_dbp_img6.setVisibility(View.VISIBLE);
		} else if (state.equals(getString(R.string.look_pressure_7_title))) {
			pressure_sbp_img7.setVisibility(View.VISIBLE);
			pressure_dbp_img7.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 心率: above 100 fast, 60 to 100 normal, below 60 slow (the bands of the record screen). An
	 * empty or non-numeric value shows "--" and lights no marker.
	 */
	private void initBpm(String bpm) {
		double heart;
		try {
			heart = Double.parseDouble(bpm);
		} catch (RuntimeException e) {
			pressure_look_high_bpm.setText("--");
			return;
		}
		pressure_look_high_bpm.setText(setSpanale(StringUtils.subZeroAndDot(bpm), "次/分钟"));
		// Boundaries: exactly 100 and exactly 60 count as normal; 100.5 is fast and 59.9 is slow.
		if (heart > 100) {
			pressuer_look_title_bpm.setText(getString(R.string.look_bmp_1));
			pressure_sbp_img1_bpm.setVisibility(View.VISIBLE);
			pressure_dbp_img1_bpm.setVisibility(View.VISIBLE);
		} else if (heart >= 60) {
			pressuer_look_title_bpm.setText(getString(R.string.look_bmp_2));
			pressure_sbp_img2_bpm.setVisibility(View.VISIBLE);
			pressure_dbp_img2_bpm.setVisibility(View.VISIBLE);
		} else {
			pressuer_look_title_bpm.setText(getString(R.string.look_bmp_3));
			pressure_sbp_img3_bpm.setVisibility(View.VISIBLE);
			pressure_dbp_img3_bpm.setVisibility(View.VISIBLE);
		}
	}

	private Integer toInt(String value) {
		try {
			// The cast truncates toward zero, so "89.9" becomes 89 and falls in the ≤89 ranges.
			// Null or non-numeric text gives null.
			return (int) Double.parseDouble(value);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
