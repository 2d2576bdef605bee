/*
 * Shows one HbA1c reading from the intent and classifies it against limits fetched for the user.
 * initView shows the value with a % suffix. If a state extra is given, it marks that state at
 * once; otherwise it parses the value into num for later. HemoglobinLookTask reports the low and
 * high limits, which fill the three range labels. When no state was given, the limits also decide
 * which level's markers appear.
 */
package com.jalvovo.bloodsugar.ui.normal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.HemoglobinLookDto;
import com.jalvovo.bloodsugar.ui.normal.asynctask.HemoglobinLookTask;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

public class HemoglobinLookActivity extends LookBaseActivity {

	private TextView pressure_dbp_text_4;
	private TextView pressure_dbp_text_5;
	private TextView pressure_dbp_text_6;
	/**
	 * Reading parsed from the data extra; it is set and used only when the state extra is empty.
	 */
	private double num;
	private String state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hemoglobin_look_layout);
		init(R.string.hemoglobin_look_titile);
		initView();
		getTaskManager().submit(new HemoglobinLookTask(handler),
				getIntent().getStringExtra("userId"));
	}

	private void initView() {
		pressure_dbp_text_4 = (TextView) findViewById(R.id.pressure_dbp_text_1);
		pressure_dbp_text_5 = (TextView) findViewById(R.id.pressure_dbp_text_2);
		pressure_dbp_text_6 = (TextView) findViewById(R.id.pressure_dbp_text_3);
		state = getIntent().getStringExtra("state");
		tvTime.setText(getIntent().getStringExtra("time"));
		tvDataTitle.setText(getString(R.string.hemoglobin_title));
		String data = getIntent().getStringExtra("data");
		// The raw data string, not the formatted text, is what gets parsed below.
		setData(StringUtils.subZeroAndDot(data),"%");
		if (StringUtils.isNotEmpty(state)) {
			initState(state);
		} else {
			num = Double.parseDouble(data);
		}
	}

	private void initState(String state) {
		tvDataState.setText(getString(R.string.hemoglobin_look_control)
				+ state);
		// A state matching none of the titles still updates the state text but reveals no markers.
		if (state.equals(getString(R.string.suger_look_3_title))) {
			pressure_sbp_img3.setVisibility(View.VISIBLE);
			pressure_dbp_img3.setVisibility(View.VISIBLE);
		} else if (state.equals(getString(R.string.suger_look_2_title))) {
			pressure_sbp_img2.setVisibility(View.VISIBLE);
			pressure_dbp_img2.setVisibility(View.VISIBLE);
		} else if (state.equals(getString(R.string.suger_look_1_title))) {
			pressure_sbp_img1.setVisibility(View.VISIBLE);
			pressure_dbp_img1.setVisibility(View.VISIBLE);
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				HemoglobinLookDto dto = (HemoglobinLookDto) msg.obj;
				// The labels run from above the high limit, through the low-to-high range, to
				// below the low limit.
				pressure_dbp_text_4.setText(">" + dto.getHba1cHight() + "%");
				pressure_dbp_text_5.setText(dto.getHba1cLow() + "-"
						+ dto.getHba1cHight() + "%");
				pressure_dbp_text_6.setText("<" + dto.getHba1cLow() + "%");
				if (StringUtils.isEmpty(state)) {
					String suger = "";
					// Example: with limits 4 and 6, a reading of 6.5 picks level 1 and 3.8 picks
					// level 3. Exactly 6 or 4 picks level 2, because both comparisons are strict.
					if (num > Double.parseDouble(dto.getHba1cHight())) {
						suger = getString(R.string.suger_look_1_title);
					} else if (num < Double.parseDouble(dto.getHba1cLow())) {
						suger = getString(R.string.suger_look_3_title);
					} else {
						suger = getString(R.string.suger_look_2_title);
					}
					initState(suger);
				}
			} else {
				Alert.show(HemoglobinLookActivity.this, msg.obj.toString());
			}
			return false;
		}
	});

}
