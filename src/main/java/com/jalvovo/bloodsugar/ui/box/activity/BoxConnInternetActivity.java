/*
 * Shows a page about connecting the box to the internet. Both Back and the next button only close
 * the screen. On each resume the next button turns red and reads "完成", and getWifi checks whether
 * the current Wi-Fi SSID is UT-BOX.
 */
package com.jalvovo.bloodsugar.ui.box.activity;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;

public class BoxConnInternetActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_conn_internet_layout);

		findViewById(R.id.btnBack).setOnClickListener(this);
		next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(this);

	}

	public boolean getWifi() {
		WifiManager mWifi = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = mWifi.getConnectionInfo();
		String wifiId = null;
		if (wifiInfo != null) {
			wifiId = wifiInfo.getSSID();
		}
		// An SSID shorter than 2 characters is rejected before substring runs. For example,
		// "\"UT-BOX\"" has length 8, and substring(1, 7) gives UT-BOX, which returns true.
		if (wifiId == null || wifiId.length() < 2)
			return false;
		// SSID 带引号，去掉首尾字符后比较
		if ("UT-BOX".equals(wifiId.substring(1, wifiId.length() - 1)))
			return true;
		else
			return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		getWifi();
		next.setBackgroundColor(getResources().getColor(R.color.title_red));
		next.setText("完成");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.next:
			finish();
			break;
		default:
			break;
		}
	}
}
