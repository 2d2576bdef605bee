/*
 * Offers two choices for a blood and urine meter. notBle opens the store page with the id "4".
 * connBle checks that the device has Bluetooth, that it is on, and that the system is API 18 or
 * higher. When all checks pass, it moves to HealthConnOrGetNewActivity with type "2" and closes
 * this screen.
 */
package com.jalvovo.bloodsugar.ui.input.urine.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.main.CommercialCityActivity;

/** 血尿仪蓝牙连接页面 **/
public class HealthUrineBleShowActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTitle;
	/**
	 * This is null on devices that have no Bluetooth adapter; the null is checked before the
	 * adapter is used.
	 */
	private BluetoothAdapter mBtAdapter = BluetoothAdapter
			.getDefaultAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_urine_ble_show_layout);
		initView();
	}

	private void initView() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setText(R.string.urine_ble_name);
		findViewById(R.id.notBle).setOnClickListener(this);
		findViewById(R.id.connBle).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.notBle:
			Intent storeIntent = new Intent(this,
					CommercialCityActivity.class);
			storeIntent.putExtra("urlid", "4");// 测血尿仪
			startActivity(storeIntent);
			break;
		case R.id.connBle:
			if (mBtAdapter == null) {
				Toast.makeText(this, "当前设备不支持蓝牙", Toast.LENGTH_SHORT).show();
			} else if (!mBtAdapter.isEnabled()) {
				Intent mIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// A negative request code means no result comes back here, so the user has to tap
				// again after Bluetooth has been turned on.
				startActivityForResult(mIntent, -1);
			} else {
				if (sysEnabled()) {
					Intent connIntent = new Intent(this,
							HealthConnOrGetNewActivity.class);
					connIntent.putExtra("type", "2");// 血尿仪
					startActivity(connIntent);
					// Closes this screen so that Back from the connection screen does not come
					// back here.
					finish();
				} else 
					Toast.makeText(this, getString(R.string.urine_ble_version_not), Toast.LENGTH_SHORT).show();
				
			}
			break;
		default:
			break;
		}
	}

	/** 验证手机的系统版本是否不低于4.3 是就支持蓝牙 **/
	public boolean sysEnabled() {
		// API level 18 is Android 4.3, the first release with Bluetooth Low Energy support.
		if (Build.VERSION.SDK_INT >= 18) {
			return true;
		}
		return false;
	}

}
