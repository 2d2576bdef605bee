package com.jalvovo.bloodsugar.ui.input.sport.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jalvovo.bloodsugar.ui.input.service.GattClientService;

/**
 * 计步手环的 GATT 客户端，由 BleSportMainActivity 绑定使用（BIND_AUTO_CREATE）；
 * 设置、提醒页面通过静态的 {@link #isConn} 与 {@link #setAlert(byte[])} 使用同一个连接。
 * <p>
 * Flow: initialize() takes the adapter, connect(mac) opens GATT to the bound band. After the
 * band's services are found (com.example.app.ACTION_GATT_SERVICES_DISCOVERED) the service
 * switches on the notifications of the band's notify characteristic; only then is the band
 * writable: {@link #isConn} becomes true and com.example.app.ACTION_GATT_CONNECTED is broadcast
 * (the screens write as soon as they hear it). Every notification (one band frame) is broadcast
 * as com.example.app.ACTION_DATA_AVAILABLE with its bytes in the byte[] extra
 * com.example.app.EXTRA_DATA. A lost connection clears {@link #isConn} and is broadcast as
 * com.example.app.ACTION_GATT_DISCONNECTED. send(frame) writes one 16-byte frame to the band's
 * write characteristic; frames wait in a queue, one GATT write at a time.
 * <p>
 * The project gives no UUIDs for the band's service and characteristics, so none are written
 * here: after discovery the service takes the first service (other than Generic Access 0x1800
 * and Generic Attribute 0x1801) that has both a characteristic that notifies or indicates and
 * one that can be written (see {@link GattClientService}).
 */
@SuppressLint("NewApi")
public class BluetoothLeService extends GattClientService {

	private static final String TAG = "BluetoothLeService";

	/** 手环已连接且可以写（通知已打开） */
	public static volatile boolean isConn = false;

	/** 正在运行的服务，供 setAlert 使用 */
	private static volatile BluetoothLeService current;

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	public BluetoothLeService() {
		super(TAG, "com.example.app.");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 新建的服务还没有连接
		isConn = false;
		current = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (current == this) {
			current = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * 通过当前连接向手环写一帧（提醒页面用）；没有连接时不写
	 */
	public static void setAlert(byte[] value) {
		BluetoothLeService service = current;
		if (service != null && isConn) {
			service.send(value);
		}
	}

	@Override
	protected boolean connectedWhenReady() {
		return true;
	}

	@Override
	protected void onLinkChanged(boolean up) {
		isConn = up;
	}
}
