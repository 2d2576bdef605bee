package com.jalvovo.bloodsugar.ui.input.weight.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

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
 * one that can be written (they may be the same characteristic).
 */
@SuppressLint("NewApi")
public class BluetoothWeightService extends Service {

	private static final String TAG = "BluetoothWeightService";

	private static final String ACTION_GATT_CONNECTED = "com.jalvovo.app.ACTION_GATT_CONNECTED";
	private static final String ACTION_GATT_DISCONNECTED = "com.jalvovo.app.ACTION_GATT_DISCONNECTED";
	private static final String ACTION_GATT_SERVICES_DISCOVERED = "com.jalvovo.app.ACTION_GATT_SERVICES_DISCOVERED";
	private static final String ACTION_DATA_AVAILABLE = "com.jalvovo.app.ACTION_DATA_AVAILABLE";
	private static final String EXTRA_DATA = "com.jalvovo.app.EXTRA_DATA";

	/** Client Characteristic Configuration（Bluetooth 标准描述符 0x2902），用来打开通知 */
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** Generic Access 0x1800 与 Generic Attribute 0x1801，蓝牙标准服务，不是体重秤的数据服务 */
	private static final UUID GENERIC_ACCESS = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
	private static final UUID GENERIC_ATTRIBUTE = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");

	public class LocalBinder extends Binder {
		public BluetoothWeightService getService() {
			return BluetoothWeightService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private volatile BluetoothGatt mBluetoothGatt;
	private volatile String mBluetoothDeviceAddress;

	/** 以下由 lock 保护 */
	private final Object lock = new Object();
	private boolean connected = false;
	private BluetoothGattCharacteristic notifyCharacteristic;
	private BluetoothGattCharacteristic writeCharacteristic;
	/** 等待发出的请求（打开通知的描述符、要写的字节），一次只发一个 */
	private final LinkedList<Object> pending = new LinkedList<Object>();
	private boolean ready = false;
	private boolean busy = false;
	/** pump 正在发请求：写请求的回调可能在同一线程里立刻到达，这时由外层的 pump 接着发 */
	private boolean pumping = false;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		close();
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		close();
		super.onDestroy();
	}

	/**
	 * 取得蓝牙适配器
	 *
	 * @return false 没有蓝牙
	 */
	public boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "no BluetoothManager");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "no BluetoothAdapter");
			return false;
		}
		return true;
	}

	/**
	 * 连接体重秤
	 *
	 * @param address 扫描得到的设备地址
	 * @return true 已开始连接
	 */
	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "not initialized or no address");
			return false;
		}
		// 同一台设备：重新连接原来的 GATT
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			return mBluetoothGatt.connect();
		}
		if (mBluetoothGatt != null) {
			close();
		}
		BluetoothDevice device;
		try {
			device = mBluetoothAdapter.getRemoteDevice(address);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "bad address " + address);
			return false;
		}
		if (device == null) {
			return false;
		}
		mBluetoothDeviceAddress = address;
		BluetoothGatt gatt = device.connectGatt(this, false, mGattCallback);
		if (gatt != null && mBluetoothGatt == null) {
			mBluetoothGatt = gatt;
		}
		return gatt != null;
	}

	/**
	 * 向体重秤写数据；体重秤还没准备好时先排队，准备好后写出
	 */
	public void send(byte[] value) {
		if (value == null) {
			return;
		}
		byte[] copy = new byte[value.length];
		System.arraycopy(value, 0, copy, 0, value.length);
		synchronized (lock) {
			pending.add(copy);
			pump();
		}
	}

	/**
	 * 断开并释放 GATT
	 */
	private void close() {
		BluetoothGatt gatt = mBluetoothGatt;
		mBluetoothGatt = null;
		mBluetoothDeviceAddress = null;
		synchronized (lock) {
			reset();
		}
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
		}
	}

	/** 调用时持有 lock */
	private void reset() {
		connected = false;
		ready = false;
		busy = false;
		notifyCharacteristic = null;
		writeCharacteristic = null;
		pending.clear();
	}

	/**
	 * 依次发出排队的请求：上一个请求的回调（onDescriptorWrite / onCharacteristicWrite）到了才发下一个。
	 * 调用时持有 lock。
	 */
	private void pump() {
		if (pumping) {
			return;
		}
		pumping = true;
		try {
			while (ready && !busy && !pending.isEmpty()) {
				BluetoothGatt gatt = mBluetoothGatt;
				if (gatt == null) {
					return;
				}
				Object op = pending.removeFirst();
				busy = true;
				boolean started;
				if (op instanceof BluetoothGattDescriptor) {
					started = gatt.writeDescriptor((BluetoothGattDescriptor) op);
				} else {
					started = write(gatt, (byte[]) op);
				}
				if (!started) {
					Log.w(TAG, "GATT write not started");
					busy = false;
				}
			}
		} finally {
			pumping = false;
		}
	}

	private boolean write(BluetoothGatt gatt, byte[] value) {
		BluetoothGattCharacteristic characteristic = writeCharacteristic;
		if (characteristic == null) {
			return false;
		}
		int properties = characteristic.getProperties();
		if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0
				&& (properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
			characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		} else {
			characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
		}
		characteristic.setValue(value);
		return gatt.writeCharacteristic(characteristic);
	}

	/** 一个写请求结束 */
	private void done() {
		synchronized (lock) {
			busy = false;
			pump();
		}
	}

	/**
	 * 找出体重秤的数据服务：第一个同时有通知特征和可写特征的服务。调用时持有 lock。
	 */
	private void findCharacteristics(BluetoothGatt gatt) {
		List<BluetoothGattService> services = gatt.getServices();
		if (services == null) {
			return;
		}
		for (BluetoothGattService service : services) {
			if (GENERIC_ACCESS.equals(service.getUuid()) || GENERIC_ATTRIBUTE.equals(service.getUuid())) {
				continue;
			}
			BluetoothGattCharacteristic notify = null;
			BluetoothGattCharacteristic write = null;
			for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
				int properties = characteristic.getProperties();
				if (notify == null && (properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
						| BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
					notify = characteristic;
				}
				if (write == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
						| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
					write = characteristic;
				}
			}
			if (notify != null && write != null) {
				notifyCharacteristic = notify;
				writeCharacteristic = write;
				return;
			}
		}
	}

	/**
	 * 打开通知：本地登记 + 写 0x2902 描述符（放在队首，先于排队的数据写出）。调用时持有 lock。
	 */
	private void enableNotification(BluetoothGatt gatt) {
		BluetoothGattCharacteristic characteristic = notifyCharacteristic;
		if (characteristic == null) {
			return;
		}
		gatt.setCharacteristicNotification(characteristic, true);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			} else {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
			}
			pending.addFirst(descriptor);
		}
	}

	/**
	 * 回调是否来自当前连接；连接的回调可能在 connectGatt 返回之前就到
	 */
	private boolean isCurrent(BluetoothGatt gatt) {
		if (mBluetoothGatt == null && gatt != null && gatt.getDevice() != null
				&& gatt.getDevice().getAddress().equals(mBluetoothDeviceAddress)) {
			mBluetoothGatt = gatt;
		}
		return gatt != null && gatt == mBluetoothGatt;
	}

	private void broadcastUpdate(String action) {
		sendBroadcast(new Intent(action));
	}

	/** 体重秤发来的一帧：随 ACTION_DATA_AVAILABLE 的 EXTRA_DATA 发给界面 */
	private void onData(byte[] value) {
		if (value == null) {
			return;
		}
		byte[] copy = new byte[value.length];
		System.arraycopy(value, 0, copy, 0, value.length);
		Intent intent = new Intent(ACTION_DATA_AVAILABLE);
		intent.putExtra(EXTRA_DATA, copy);
		sendBroadcast(intent);
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (!isCurrent(gatt)) {
				return;
			}
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				synchronized (lock) {
					connected = true;
				}
				Log.i(TAG, "connected");
				broadcastUpdate(ACTION_GATT_CONNECTED);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				boolean was;
				synchronized (lock) {
					was = connected;
					reset();
				}
				Log.i(TAG, "disconnected");
				if (was) {
					broadcastUpdate(ACTION_GATT_DISCONNECTED);
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (!isCurrent(gatt)) {
				return;
			}
			if (status != BluetoothGatt.GATT_SUCCESS) {
				Log.w(TAG, "service discovery failed: " + status);
				return;
			}
			synchronized (lock) {
				findCharacteristics(gatt);
				if (writeCharacteristic == null) {
					Log.w(TAG, "no notify and write characteristics found");
				} else {
					enableNotification(gatt);
					ready = true;
				}
			}
			broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			synchronized (lock) {
				pump();
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			done();
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
				int status) {
			done();
		}

		// Android 13 起系统只调用带 value 的这个
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
				byte[] value) {
			onData(value);
		}

		// Android 12 及以前
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			onData(characteristic.getValue());
		}
	};
}
