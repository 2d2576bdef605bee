/*
 * Lets the user choose one of two options for each of three button pairs: suger, weight and
 * pressuer, each with an sd and a zn button. onCreate reads the three stored choices from
 * getConfigure() and selects one button of each pair. onClick selects the tapped button, clears
 * its partner and saves at once 0x01 for sd or 0x02 for zn, so there is no separate save step.
 */
package com.jalvovo.bloodsugar.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;

public class NumInputActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_suger_sd;
	private Button btn_suger_zn;
	private Button btn_weight_sd;
	private Button btn_weight_zn;
	private Button btn_pressuer_sd;
	private Button btn_pressuer_zn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.num_input_layout);
		findViewById(R.id.btnBack).setOnClickListener(this);
		((TextView) findViewById(R.id.mTitle)).setText(getString(R.string.num_input_title_setting));

		btn_suger_sd = (Button) findViewById(R.id.btn_suger_sd);
		btn_suger_sd.setOnClickListener(this);

		btn_suger_zn = (Button) findViewById(R.id.btn_suger_zn);
		btn_suger_zn.setOnClickListener(this);

		btn_weight_sd = (Button) findViewById(R.id.btn_weight_sd);
		btn_weight_sd.setOnClickListener(this);

		btn_weight_zn = (Button) findViewById(R.id.btn_weight_zn);
		btn_weight_zn.setOnClickListener(this);
		
		btn_pressuer_sd=(Button) findViewById(R.id.btn_pressuer_sd);
		btn_pressuer_sd.setOnClickListener(this);
		
		btn_pressuer_zn=(Button) findViewById(R.id.btn_pressuer_zn);
		btn_pressuer_zn.setOnClickListener(this);

		// The suger choice is read with getUserSelectCheckbox and saved with saveCheckBox, while
		// the other two pairs use their own pressure and weight methods.
		int selectbox = getConfigure().getUserSelectCheckbox();
		int selectboxPressure = getConfigure().getPressureSelectCheckbox();
		int weightSelectCheckbox = getConfigure().getWeightSelectCheckbox();

		System.out.println("selectbox:" + selectbox);
		System.out.println("selectboxPressure:" + selectboxPressure);
		// Only 0x02 selects the zn button; 0x01 and any other stored value select sd, and an
		// unknown value is shown as sd without being rewritten in the configuration.
		if (selectbox == 0x01) {
			btn_suger_sd.setSelected(true);
			btn_suger_zn.setSelected(false);
		} else if (selectbox == 0x02) {
			btn_suger_zn.setSelected(true);
			btn_suger_sd.setSelected(false);
		} else {
			btn_suger_sd.setSelected(true);
			btn_suger_zn.setSelected(false);
		}

		if (weightSelectCheckbox == 0x01) {
			btn_weight_sd.setSelected(true);
			btn_weight_zn.setSelected(false);
		} else if (weightSelectCheckbox == 0x02) {
			btn_weight_zn.setSelected(true);
			btn_weight_sd.setSelected(false);
		} else {
			btn_weight_sd.setSelected(true);
			btn_weight_zn.setSelected(false);
		}

		if (selectboxPressure == 0x01) {
			btn_pressuer_sd.setSelected(true);
			btn_pressuer_zn.setSelected(false);
		} else if (selectboxPressure == 0x02) {
			btn_pressuer_zn.setSelected(true);
			btn_pressuer_sd.setSelected(false);
		} else {
			btn_pressuer_zn.setSelected(false);
			btn_pressuer_sd.setSelected(true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		// Each branch sets both buttons of its pair so exactly one stays selected, and it saves
		// the same value that onCreate reads back next time.
		case R.id.btn_suger_sd:
			btn_suger_sd.setSelected(true);
			btn_suger_zn.setSelected(false);
			getConfigure().saveCheckBox(0x01);
			break;
		case R.id.btn_suger_zn:
			btn_suger_zn.setSelected(true);
			btn_suger_sd.setSelected(false);
			getConfigure().saveCheckBox(0x02);
			break;
		case R.id.btn_pressuer_sd:
			btn_pressuer_sd.setSelected(true);
			btn_pressuer_zn.setSelected(false);
			getConfigure().savePressureSelectBox(0x01);
			break;
		case R.id.btn_pressuer_zn:
			btn_pressuer_zn.setSelected(true);
			btn_pressuer_sd.setSelected(false);
			getConfigure().savePressureSelectBox(0x02);
			break;
		case R.id.btn_weight_sd:
			btn_weight_sd.setSelected(true);
			btn_weight_zn.setSelected(false);
			getConfigure().saveWeightSelectBox(0x01);
			break;
		case R.id.btn_weight_zn:
			btn_weight_zn.setSelected(true);
			btn_weight_sd.setSelected(false);
			getConfigure().saveWeightSelectBox(0x02);
			break;
		}
	}
}
