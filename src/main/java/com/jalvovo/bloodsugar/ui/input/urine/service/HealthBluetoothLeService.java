package com.jalvovo.bloodsugar.ui.input.urine.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jalvovo.bloodsugar.ui.input.service.GattClientService;

/**
 * 尿液分析仪的 GATT 客户端，由 HealthConnOrGetNewActivity 绑定使用（BIND_AUTO_CREATE）。
 * <p>
 * Flow: initialize() takes the adapter, connect(mac) opens GATT to the analyser found by the
 * screen's LE scan. After the analyser's services are found
 * (com.example.app.ACTION_GATT_SERVICES_DISCOVERED) the service switches on the notifications of
 * its notify characteristic; only then is com.example.app.ACTION_GATT_CONNECTED broadcast (the
 * screen enables "start", which writes at once). Every notification (one result frame) is
 * broadcast as com.example.app.ACTION_DATA_AVAILABLE with its bytes in the byte[] extra
 * com.example.app.EXTRA_DATA; a lost connection as com.example.app.ACTION_GATT_DISCONNECTED.
 * send(bytes) writes to the analyser's write characteristic (the screen sends an empty command;
 * the analyser answers with its latest result).
 * <p>
 * The project gives no UUIDs for the analyser's service and characteristics, so none are written
 * here: the service takes the first service that has both a notify and a writable characteristic
 * (see {@link GattClientService}).
 */
@SuppressLint("NewApi")
public class HealthBluetoothLeService extends GattClientService {

	private static final String TAG = "HealthBluetoothLeService";

	public class LocalBinder extends Binder {
		public HealthBluetoothLeService getService() {
			return HealthBluetoothLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	public HealthBluetoothLeService() {
		super(TAG, "com.example.app.");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	protected boolean connectedWhenReady() {
		return true;
	}
}
