/*
 * Sets the shared alarms_add_drug_alert_layout heading to alarms_wd_title and its background to
 * ic_alarm_tw, and does nothing more: it loads no alarms and registers no click listeners.
 */
package com.jalvovo.bloodsugar.ui.alarms203.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;

public class AlarmsBTAlertActivity extends BaseActivity {

	private RelativeLayout showBg;
	private TextView names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarms_add_drug_alert_layout);
		initView();
	}

	private void initView() {
		names = (TextView) findViewById(R.id.names);
		names.setText(R.string.alarms_wd_title);
		showBg = (RelativeLayout) findViewById(R.id.showBg);
		showBg.setBackgroundResource(R.drawable.ic_alarm_tw);
	}
}
