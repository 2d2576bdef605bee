/*
 * Only shows alarm_add_user_alert_layout; it keeps no state and registers no listeners.
 */
package com.jalvovo.bloodsugar.ui.alarms203.activity;

import android.os.Bundle;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;

public class AlarmsAddUserAlertActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_add_user_alert_layout);
	}

}
