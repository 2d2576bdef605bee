package com.jalvovo.bloodsugar.ui.input.weight.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jalvovo.bloodsugar.ui.input.service.GattClientService;

/**
 * 蓝牙体重秤（BT-RS100）的 GATT 客户端，由 BleWeightMainActivity 绑定使用（BIND_AUTO_CREATE）。
 * <p>
 * Flow: initialize() takes the adapter, connect(address) opens GATT to the scale the activity
 * found by its LE scan. On connection the service broadcasts
 * com.jalvovo.app.ACTION_GATT_CONNECTED and discovers the scale's services
 * (com.jalvovo.app.ACTION_GATT_SERVICES_DISCOVERED), then switches on the notifications of the
 * scale's notify characteristic (Client Characteristic Configuration descriptor 0x2902). Every
 * notification is broadcast as com.jalvovo.app.ACTION_DATA_AVAILABLE with its bytes in the
 * byte[] extra com.jalvovo.app.EXTRA_DATA (frames 0x55 live weight, 0x5A result). A lost
 * connection is broadcast as com.jalvovo.app.ACTION_GATT_DISCONNECTED.
 * send(bytes) writes to the scale's write characteristic (the app sends the user frame
 * 0xA5 0x00 sex age height xor two seconds after the connection). GATT allows one request at a
 * time, so the descriptor and the writes wait in a queue; bytes sent before the scale is ready
 * are written once it is.
 * <p>
 * The project gives no UUIDs for the scale's service and characteristics, so none are written
 * here: after discovery the service takes the first service (other than Generic Access 0x1800
 * and Generic Attribute 0x1801) that has both a characteristic that notifies or indicates and
 * one that can be written (they may be the same characteristic). The GATT work is
 * {@link GattClientService}'s.
 */
@SuppressLint("NewApi")
public class BluetoothWeightService extends GattClientService {

	private static final String TAG = "BluetoothWeightService";

	public class LocalBinder extends Binder {
		public BluetoothWeightService getService() {
			return BluetoothWeightService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	public BluetoothWeightService() {
		// 广播 com.jalvovo.app.ACTION_GATT_CONNECTED 等，数据在 com.jalvovo.app.EXTRA_DATA
		super(TAG, "com.jalvovo.app.");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
