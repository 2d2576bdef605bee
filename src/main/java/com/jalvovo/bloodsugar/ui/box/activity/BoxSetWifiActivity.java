/*
 * Collects a new WiFi password, sends it under "pwd" in a package-scoped SET_WIFI broadcast, and
 * shows a progress bar until a SET_WIFI_FINISH broadcast arrives and closes the screen. The
 * receiver is registered in onCreate and unregistered in onDestroy, so a reply is handled for as
 * long as the activity exists.
 */
package com.jalvovo.bloodsugar.ui.box.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.utils.ProgressBar;

/**
 * 修改盒子WiFi密码。新密码以广播 BoxSettingActivity.SET_WIFI 交给登录中的 BoxSettingActivity，
 * 盒子回复后收到 SET_WIFI_FINISH。
 */
public class BoxSetWifiActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The action this screen listens for; the side completing the change must broadcast exactly
	 * this string.
	 */
	public static final String SET_WIFI_FINISH = "com.blood.set.wifi";
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_set_wifi_layout);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		password = (EditText) findViewById(R.id.password);
		IntentFilter filter = new IntentFilter();
		filter.addAction(SET_WIFI_FINISH);
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.save:
			String pwd = password.getText().toString();
			// Empty and short input get separate messages, and nothing is trimmed. For example,
			// "abc1234" (7 characters) is rejected, and "abc12345" is sent.
			if ("".equals(pwd)) {
				Toast.makeText(this, "请输入新的WiFi密码", Toast.LENGTH_SHORT).show();
			} else if (pwd.length() < 8) {
				// 加密方式为psk2，密码至少8位
				Toast.makeText(this, "WiFi密码不能少于8位", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setAction(BoxSettingActivity.SET_WIFI);
				intent.setPackage(getPackageName());
				intent.putExtra("pwd", pwd);
				sendBroadcast(intent);
				// The progress bar is shown after sending and stays until the receiver below stops
				// it.
				ProgressBar.start(this, null);
			}
			break;
		default:
			break;
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checking the action again keeps the reply handling tied to SET_WIFI_FINISH alone.
			if (SET_WIFI_FINISH.equals(intent.getAction())) {
				ProgressBar.stop();
				Toast.makeText(BoxSetWifiActivity.this, "修改成功，正在重新启动网络", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
}
