package com.jalvovo.bloodsugar.ui.input.service;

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
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙4.0设备（血压计、体重秤、手环……）共用的 GATT 客户端。子类给出广播动作的前缀和自己的 LocalBinder。
 * <p>
 * Flow: initialize() takes the adapter, connect(address) opens GATT to the device. On connection
 * the service broadcasts &lt;prefix&gt;ACTION_GATT_CONNECTED and discovers the device's services
 * (&lt;prefix&gt;ACTION_GATT_SERVICES_DISCOVERED), then switches on the notifications of the
 * device's notify characteristic (Client Characteristic Configuration descriptor 0x2902). Every
 * notification goes to {@link #onData(byte[])}, which by default broadcasts
 * &lt;prefix&gt;ACTION_DATA_AVAILABLE with the bytes in the byte[] extra &lt;prefix&gt;EXTRA_DATA.
 * A lost connection is broadcast as &lt;prefix&gt;ACTION_GATT_DISCONNECTED. send(bytes) writes to
 * the device's write characteristic. GATT allows one request at a time, so the descriptor and the
 * writes wait in a queue; bytes sent before the device is ready are written once it is.
 * <p>
 * A subclass whose screens write as soon as they hear ACTION_GATT_CONNECTED returns true from
 * {@link #connectedWhenReady()}: the broadcast then waits until the notifications are switched
 * on. {@link #onLinkChanged(boolean)} tells a subclass when writes can go through and when not.
 * <p>
 * The project gives no UUIDs for the devices' services and characteristics, so none are written
 * here: after discovery the service takes the first service (other than Generic Access 0x1800
 * and Generic Attribute 0x1801) that has both a characteristic that notifies or indicates and
 * one that can be written (they may be the same characteristic).
 */
@SuppressLint("NewApi")
public abstract class GattClientService extends Service {

	/** Client Characteristic Configuration（Bluetooth 标准描述符 0x2902），用来打开通知 */
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** Generic Access 0x1800 与 Generic Attribute 0x1801，蓝牙标准服务，不是设备的数据服务 */
	private static final UUID GENERIC_ACCESS = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
	private static final UUID GENERIC_ATTRIBUTE = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");

	private final String tag;
	protected final String actionGattConnected;
	protected final String actionGattDisconnected;
	protected final String actionGattServicesDiscovered;
	protected final String actionDataAvailable;
	protected final String extraData;

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private volatile BluetoothGatt mBluetoothGatt;
	private volatile String mBluetoothDeviceAddress;

	/** 以下由 lock 保护 */
	private final Object lock = new Object();
	private boolean connected = false;
	/** connectGatt 已调用，设备还没回应 */
	private boolean connecting = false;
	private BluetoothGattCharacteristic notifyCharacteristic;
	private BluetoothGattCharacteristic writeCharacteristic;
	/** 等待发出的请求（打开通知的描述符、要写的字节），一次只发一个 */
	private final LinkedList<Object> pending = new LinkedList<Object>();
	private boolean ready = false;
	private boolean busy = false;
	/** pump 正在发请求：写请求的回调可能在同一线程里立刻到达，这时由外层的 pump 接着发 */
	private boolean pumping = false;
	/** 正在等它写完的 0x2902 描述符；写完即可收发 */
	private BluetoothGattDescriptor awaitedDescriptor;
	/** 可以收发（通知已打开） */
	private boolean linkUp = false;

	/**
	 * @param tag          日志标签
	 * @param actionPrefix 广播动作与 EXTRA_DATA 的前缀，如 "com.example.app."
	 */
	protected GattClientService(String tag, String actionPrefix) {
		this.tag = tag;
		actionGattConnected = actionPrefix + "ACTION_GATT_CONNECTED";
		actionGattDisconnected = actionPrefix + "ACTION_GATT_DISCONNECTED";
		actionGattServicesDiscovered = actionPrefix + "ACTION_GATT_SERVICES_DISCOVERED";
		actionDataAvailable = actionPrefix + "ACTION_DATA_AVAILABLE";
		extraData = actionPrefix + "EXTRA_DATA";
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
	 * true：ACTION_GATT_CONNECTED 等通知打开（可以写）之后才广播；false：连上就广播
	 */
	protected boolean connectedWhenReady() {
		return false;
	}

	/**
	 * 可以收发（up）/ 不能再收发（!up）；在蓝牙线程上调用
	 */
	protected void onLinkChanged(boolean up) {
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
				Log.e(tag, "no BluetoothManager");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(tag, "no BluetoothAdapter");
			return false;
		}
		return true;
	}

	/**
	 * 连接设备
	 *
	 * @param address 设备地址
	 * @return true 已连接或已开始连接
	 */
	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(tag, "not initialized or no address");
			return false;
		}
		// 同一台设备：已连上或正在连就等着，否则重新连接原来的 GATT
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			synchronized (lock) {
				if (connected || connecting) {
					return true;
				}
				connecting = true;
			}
			boolean started = mBluetoothGatt.connect();
			if (!started) {
				synchronized (lock) {
					connecting = false;
				}
			}
			return started;
		}
		if (mBluetoothGatt != null) {
			close();
		}
		BluetoothDevice device;
		try {
			device = mBluetoothAdapter.getRemoteDevice(address);
		} catch (IllegalArgumentException e) {
			Log.w(tag, "bad address " + address);
			return false;
		}
		if (device == null) {
			return false;
		}
		mBluetoothDeviceAddress = address;
		synchronized (lock) {
			connecting = true;
		}
		BluetoothGatt gatt = device.connectGatt(this, false, mGattCallback);
		if (gatt != null && mBluetoothGatt == null) {
			mBluetoothGatt = gatt;
		}
		if (gatt == null) {
			synchronized (lock) {
				connecting = false;
			}
		}
		return gatt != null;
	}

	/**
	 * 向设备写数据；设备还没准备好时先排队，准备好后写出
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
	public void close() {
		BluetoothGatt gatt = mBluetoothGatt;
		mBluetoothGatt = null;
		mBluetoothDeviceAddress = null;
		boolean was;
		synchronized (lock) {
			was = linkUp;
			reset();
		}
		if (was) {
			onLinkChanged(false);
		}
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
		}
	}

	/** 调用时持有 lock */
	private void reset() {
		connected = false;
		connecting = false;
		ready = false;
		busy = false;
		linkUp = false;
		awaitedDescriptor = null;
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
					Log.w(tag, "GATT write not started");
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
	 * 找出设备的数据服务：第一个同时有通知特征和可写特征的服务。调用时持有 lock。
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
	 *
	 * @return 要等它写完的描述符；没有 0x2902 描述符时为 null
	 */
	private BluetoothGattDescriptor enableNotification(BluetoothGatt gatt) {
		BluetoothGattCharacteristic characteristic = notifyCharacteristic;
		if (characteristic == null) {
			return null;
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
		return descriptor;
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

	/** 通知已打开：可以收发 */
	private void linkReady() {
		synchronized (lock) {
			if (linkUp || !ready) {
				return;
			}
			linkUp = true;
		}
		onLinkChanged(true);
		if (connectedWhenReady()) {
			broadcastUpdate(actionGattConnected);
		}
	}

	protected void broadcastUpdate(String action) {
		sendBroadcast(new Intent(action));
	}

	/** 设备发来的一帧：随 ACTION_DATA_AVAILABLE 的 EXTRA_DATA 发给界面 */
	protected void onData(byte[] value) {
		byte[] copy = new byte[value.length];
		System.arraycopy(value, 0, copy, 0, value.length);
		Intent intent = new Intent(actionDataAvailable);
		intent.putExtra(extraData, copy);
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
					connecting = false;
				}
				Log.i(tag, "connected");
				if (!connectedWhenReady()) {
					broadcastUpdate(actionGattConnected);
				}
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				boolean was;
				boolean wasUp;
				synchronized (lock) {
					was = connected;
					wasUp = linkUp;
					reset();
				}
				Log.i(tag, "disconnected");
				if (wasUp) {
					onLinkChanged(false);
				}
				if (was) {
					broadcastUpdate(actionGattDisconnected);
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (!isCurrent(gatt)) {
				return;
			}
			if (status != BluetoothGatt.GATT_SUCCESS) {
				Log.w(tag, "service discovery failed: " + status);
				return;
			}
			boolean upNow = false;
			synchronized (lock) {
				findCharacteristics(gatt);
				if (writeCharacteristic == null) {
					Log.w(tag, "no notify and write characteristics found");
				} else {
					awaitedDescriptor = enableNotification(gatt);
					ready = true;
					upNow = awaitedDescriptor == null;
				}
			}
			broadcastUpdate(actionGattServicesDiscovered);
			if (upNow) {
				linkReady();
			}
			synchronized (lock) {
				pump();
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			boolean up;
			synchronized (lock) {
				up = descriptor != null && descriptor == awaitedDescriptor;
				if (up) {
					awaitedDescriptor = null;
				}
			}
			if (up) {
				linkReady();
			}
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
			if (value != null) {
				onData(value);
			}
		}

		// Android 12 及以前
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			byte[] value = characteristic.getValue();
			if (value != null) {
				onData(value);
			}
		}
	};
}
