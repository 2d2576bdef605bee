/*
 * Runs a timed Bluetooth LE scan, lists each distinct device found, and on a tap saves that
 * device's address and name, broadcasts a finish action and closes. scan(true) clears the list,
 * schedules stopScan after SCAN_PERIOD and starts scanning. scan(false) cancels that timer and
 * stops the scan. Results arrive on a Bluetooth thread and are moved to the UI thread before the
 * list changes, which keeps devices and mAdapter in step.
 */
package com.jalvovo.bloodsugar.ui.input.sport.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定手环：搜索蓝牙4.0设备（10 秒），用户点选一台后把它的地址、名称存进 bind_device
 * （devicemac、devicename），广播 com.jalvovo.sport.finish（BleSportMainActivity 收到后连接并写用户信息），关闭本页。
 */
public class SportDeviceScanActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/** 搜索时长 */
	private static final long SCAN_PERIOD = 10000;

	private BluetoothAdapter mBluetoothAdapter;
	private ListView mDevices;
	private TextView scanText;
	private ArrayAdapter<String> mAdapter;
	/** 与列表行一一对应 */
	private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	/**
	 * True only between scan(true) and scan(false). It decides whether stopLeScan is called and
	 * whether addDevice accepts results.
	 */
	private boolean mScanning = false;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_scan_ble_list_layout);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.mTitle)).setText(R.string.sport_scan_title);
		scanText = (TextView) findViewById(R.id.scanText);
		scanText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 搜索结束后点击重新搜索
				if (!mScanning) {
					scan(true);
				}
			}
		});
		mDevices = (ListView) findViewById(R.id.mDevices);
		mAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		mDevices.setAdapter(mAdapter);
		mDevices.setOnItemClickListener(this);

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without an adapter the screen closes before any scan starts. onDestroy checks for this
		// case.
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, getString(R.string.sport_nonsupport_ble_lab), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		scan(true);
	}

	private final Runnable stopScan = new Runnable() {
		@Override
		public void run() {
			scan(false);
		}
	};

	@SuppressWarnings("deprecation")
	private void scan(boolean enable) {
		if (enable) {
			devices.clear();
			mAdapter.clear();
			mScanning = true;
			scanText.setText(R.string.sport_scan_scanning);
			// removeCallbacks in scan(false) cancels this timer when scanning ends early, so a
			// leftover stop cannot cut short a later scan.
			mHandler.postDelayed(stopScan, SCAN_PERIOD);
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mHandler.removeCallbacks(stopScan);
			if (mScanning) {
				mScanning = false;
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
			// The label becomes sport_scan_none if nothing was found, else sport_scan_again.
			// Tapping it while idle starts a new scan.
			scanText.setText(devices.isEmpty() ? R.string.sport_scan_none : R.string.sport_scan_again);
		}
	}

	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					addDevice(device);
				}
			});
		}
	};

	private void addDevice(BluetoothDevice device) {
		// Results already queued to the UI thread can land after the scan has stopped. Dropping
		// them here keeps the list fixed once scanning ends.
		if (!mScanning || device == null) {
			return;
		}
		// The same device is reported many times during a scan. Matching on address keeps one row
		// per device.
		for (BluetoothDevice d : devices) {
			if (d.getAddress().equals(device.getAddress())) {
				return;
			}
		}
		devices.add(device);
		String name = device.getName();
		// Each row reads as the name, or the unknown label when the name is null or empty, then a
		// newline and the address.
		mAdapter.add((name == null || name.length() == 0 ? getString(R.string.sport_scan_unknown) : name)
				+ "\n" + device.getAddress());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes devices directly. This works because every row added to mAdapter has
		// its device added to devices in the same order.
		BluetoothDevice device = devices.get(position);
		scan(false);
		String name = device.getName();
		SharedPreferences.Editor editor = getSharedPreferences(BleSportMainActivity.BIND_DEVICE, Context.MODE_APPEND)
				.edit();
		editor.putString(BleSportMainActivity.DEVICE_MAC, device.getAddress());
		// A null name is stored as an empty string.
		editor.putString(BleSportMainActivity.DEVICE_INFO_NAME, name == null ? "" : name);
		editor.commit();
		// commit() writes synchronously before the broadcast, so a receiver reading bind_device
		// sees the new device.
		sendBroadcast(new Intent(BleSportMainActivity.FINISH));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBluetoothAdapter != null) {
			scan(false);
		}
	}
}
