/*
 * Lets the user choose one of four blood-pressure devices and opens the matching measurement
 * screen. If Bluetooth is off, it asks the system to enable it and opens nothing, so the user has
 * to tap again. The mumu and cigii choices also require API level 18, where the BLE APIs start. A
 * receiver for the FINISH action lets the measurement screens close this activity after a save.
 */
package com.jalvovo.bloodsugar.ui.input.pressuer;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;

public class BlePressuerSelectDeviceActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTitle;
	private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * The broadcast action that BleMUMUPressuerActivity sends after a first save, and that closes
	 * this screen.
	 */
	public static String FINISH = "com.ble.finish";
	/**
	 * Set in onCreate, cleared in onDestroy. BleMUMUPressuerActivity calls finish() on it after a
	 * successful save.
	 */
	public static BlePressuerSelectDeviceActivity _PressuerThis=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ble_pressuer_select_device_layout);
		initView();
		_PressuerThis=this;
	}
	private void initView() {
		findViewById(R.id.btnBack).setOnClickListener(backClickListener);
		mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setText(R.string.ble_pressuer_select_device_title);
		findViewById(R.id.ueuaIh).setOnClickListener(this);
		findViewById(R.id.ueuaLh).setOnClickListener(this);
		findViewById(R.id.cigii).setOnClickListener(this);
		findViewById(R.id.mumu).setOnClickListener(this);
		//注册广播监听
		IntentFilter filter = new IntentFilter();
		filter.addAction(FINISH);
		// Registered in onCreate and unregistered in onDestroy, so it only lives as long as this
		// instance.
		registerReceiver(broadcastReceiver, filter);


	}
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Matches when the received action is a suffix of FINISH, which includes an exact
			// match. The filter only admits FINISH.
			if(FINISH.endsWith(action)){
				BlePressuerSelectDeviceActivity.this.finish();
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mumu:
				if (!sysEnabled()) {
				Toast.makeText(this,getString(R.string.urine_ble_version_not), Toast.LENGTH_SHORT).show();
			}else{
				if (!mBtAdapter.isEnabled()) {
					Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					// A negative request code means no onActivityResult is delivered, so nothing
					// reopens on its own after Bluetooth is enabled.
					startActivityForResult(mIntent, -1);
					break;
				}
				Intent mBleIntentmumu = new Intent(BlePressuerSelectDeviceActivity.this, BleMUMUPressuerActivity.class);
				startActivity(mBleIntentmumu);
			}
			break;
		case R.id.ueuaIh:
			if (!mBtAdapter.isEnabled()) {
				Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(mIntent, -1);
				break;
			}
			Intent mBleIntent = new Intent(BlePressuerSelectDeviceActivity.this, BlePressureActivity.class);
			// The ueuaIh and ueuaLh choices open the same activity, which tells them apart only by
			// deviceType 2 or 1. Neither checks the API level.
			mBleIntent.putExtra("deviceType",2);
			startActivity(mBleIntent);
			break;
		case R.id.ueuaLh:
			if (!mBtAdapter.isEnabled()) {
				Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(mIntent, -1);
				break;
			}
			Intent mBleIntenta = new Intent(BlePressuerSelectDeviceActivity.this, BlePressureActivity.class);
			mBleIntenta.putExtra("deviceType",1);
			startActivity(mBleIntenta);
			break;
		case R.id.cigii:
			if (!sysEnabled()) {
				Toast.makeText(this,getString(R.string.urine_ble_version_not), Toast.LENGTH_SHORT).show();
			}else{
				if (!mBtAdapter.isEnabled()) {
					Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(mIntent, -1);
					break;
				}
				Intent mBleIntents = new Intent(BlePressuerSelectDeviceActivity.this, Ble4PressuerActivity.class);
				startActivity(mBleIntents);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//取消注册
		unregisterReceiver(broadcastReceiver);
		// The static is cleared only if it still points to this instance, so a newer instance's
		// reference survives.
		if (_PressuerThis == this) {
			_PressuerThis = null;
		}
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BlePressuerSelectDeviceActivity.this.finish();
		}
	};

	/**
	 * Returns true from API level 18, the first level with Bluetooth LE support.
	 */
	public boolean sysEnabled(){
		if(Build.VERSION.SDK_INT>=18){
			return true;
		}else{
			return false;
		}
	}
}
