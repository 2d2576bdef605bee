/*
 * Shows a waiting screen that closes itself when a broadcast with the SETTING_FINISH action
 * arrives, or when back is tapped. The receiver is registered in onCreate and unregistered in
 * onDestroy, so it lives as long as the activity.
 */
package com.jalvovo.bloodsugar.ui.input.sport.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;

/**
 * 同步手环数据中：BleSportMainActivity 读完手环 7 天的数据并上传后广播
 * com.jalvovo.sport.setting.finish，本页收到即关闭；返回键也可关闭（同步在后台继续）。
 */
public class SportGetShowActivity extends BaseActivity {

	/**
	 * Package-private so other classes in this package can use it. A sender must use exactly this
	 * string for the screen to close.
	 */
	static final String SETTING_FINISH = "com.jalvovo.sport.setting.finish";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_get_show_layout);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.mTitle)).setText(R.string.sport_get_show_title);
		registerReceiver(mReceiver, new IntentFilter(SETTING_FINISH));
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (SETTING_FINISH.equals(intent.getAction())) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
}
