package com.jalvovo.bloodsugar.ui.input.pressuer.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jalvovo.bloodsugar.ui.input.service.GattClientService;

/**
 * 蓝牙4.0血压计（cigii）的 GATT 客户端，由 Ble4PressuerActivity 绑定使用（BIND_AUTO_CREATE）。
 * <p>
 * Flow: initialize() takes the adapter, connect(address) opens GATT to the meter the activity
 * found by its LE scan. On connection the service broadcasts ACTION_GATT_CONNECTED and discovers
 * the meter's services (ACTION_GATT_SERVICES_DISCOVERED), then switches on the notifications of
 * the meter's notify characteristic (Client Characteristic Configuration descriptor 0x2902).
 * Every notification value goes to {@link Change#change(byte[])} (on the Bluetooth thread) and
 * is announced with ACTION_DATA_AVAILABLE. send(cmd) writes a command to the meter's write
 * characteristic. GATT allows one request at a time, so the descriptor and command writes wait
 * in a queue; a command sent before the meter is ready is written once it is.
 * <p>
 * The project gives no UUIDs for the meter's service and characteristics, so none are written
 * here: after discovery the service takes the first service (other than Generic Access 0x1800
 * and Generic Attribute 0x1801) that has both a characteristic that notifies or indicates and
 * one that can be written. The GATT work is {@link GattClientService}'s.
 */
@SuppressLint("NewApi")
public class BluetoothPressuerLeService extends GattClientService {

	private static final String TAG = "PressuerLeService";

	/**
	 * 血压计数据回调：每条通知的字节
	 */
	public interface Change {
		void change(byte[] vlist);
	}

	public class LocalBinder extends Binder {
		public BluetoothPressuerLeService getService() {
			return BluetoothPressuerLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	private volatile Change change;

	public BluetoothPressuerLeService() {
		// 广播 com.example.bluetooth.le.ACTION_GATT_CONNECTED 等
		super(TAG, "com.example.bluetooth.le.");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void setChange(Change change) {
		this.change = change;
	}

	/** 血压计发来的一条数据：交给 Change，再广播 ACTION_DATA_AVAILABLE（不带数据） */
	@Override
	protected void onData(byte[] value) {
		Change c = change;
		if (c != null) {
			c.change(value);
		}
		broadcastUpdate(actionDataAvailable);
	}
}
