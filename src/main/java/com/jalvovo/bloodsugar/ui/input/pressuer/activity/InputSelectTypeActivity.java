/*
 * Lets the user choose between manual and smart blood pressure entry with two toggle buttons, then
 * stores the choice through Configure.savePressureSelectBox and closes. A help button opens a
 * modal dialog that describes both modes.
 */
package com.jalvovo.bloodsugar.ui.input.pressuer.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.BaseActivity;

/**
 * 选择血压录入方式
 */
public class InputSelectTypeActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_selecttype_layout);
		init();
	}

	private Button new_suger_shoudong;
	private Button new_suger_zhineng;
	private Button suger_input_enter;
	/**
	 * True while the smart button is the chosen one, which matches its default; the enter button
	 * maps true to 2 and false to 1.
	 */
	private boolean isFlag = true;

	private void init() {
		new_suger_shoudong = (Button) findViewById(R.id.new_suger_shoudong);
		new_suger_shoudong.setOnClickListener(this);
		new_suger_zhineng = (Button) findViewById(R.id.new_suger_zhineng);
		new_suger_zhineng.setOnClickListener(this);
		findViewById(R.id.suger_yiwen).setOnClickListener(this);
		suger_input_enter = (Button) findViewById(R.id.suger_input_enter);
		suger_input_enter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.suger_yiwen:
			onDialog();
			break;
		case R.id.new_suger_shoudong:
			// Selecting either button restyles both, so only one looks active, and isFlag records
			// which one it is.
			new_suger_shoudong.setBackgroundResource(R.drawable.input_select);
			new_suger_shoudong.setTextColor(Color.parseColor("#ffffff"));
			new_suger_zhineng.setBackgroundResource(R.drawable.input_noselect);
			new_suger_zhineng.setTextColor(Color.parseColor("#e55b5b"));
			isFlag = false;
			break;
		case R.id.new_suger_zhineng:
			new_suger_zhineng.setBackgroundResource(R.drawable.input_select);
			new_suger_zhineng.setTextColor(Color.parseColor("#ffffff"));
			new_suger_shoudong.setBackgroundResource(R.drawable.input_noselect);
			new_suger_shoudong.setTextColor(Color.parseColor("#e55b5b"));
			isFlag = true;
			break;
		case R.id.suger_input_enter:
			if (!isFlag) {
				// Manual entry is stored as 1 and smart entry as 2; the screen closes in both
				// cases without setting a result.
				GuiceContainer.get(Configure.class).savePressureSelectBox(1);
				finish();
			} else {
				GuiceContainer.get(Configure.class).savePressureSelectBox(2);
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void onDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View view = getLayoutInflater().inflate(R.layout.dialog, null);
		TextView dialog_pay_hint = (TextView) view
				.findViewById(R.id.dialog_pay_hint);
		dialog_pay_hint
				.setText("手动录入：\n通过手动输入的方式记录血压测量数值。\n"
						+ "智能录入：\n通过U糖软件无线操控智能血压仪并将测量结果实时同步到U糖软件，更方便，更快捷。 ");
		// Outside taps and the back key cannot close this dialog, so the OK button is the only way
		// to dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		Button exit_ok = (Button) view.findViewById(R.id.dialog_hint_ok);
		exit_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
