package stub.device;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Bluetooth LE plumbing of the LE stand-ins ({@link WeightScale}, {@link SportBand},
 * {@link UrineAnalyser}), built on Robolectric's Bluetooth shadows: the device is the default
 * adapter's remote device at {@link #address()}; it answers the app's LE scans
 * ({@link #advertise()}), takes the GATT connection the app opens (through
 * {@link ShadowBluetoothDevice#setGattConnectionInterceptor}) and offers one GATT service with a
 * notify characteristic (with its 0x2902 descriptor) and a write characteristic. The app names no
 * UUIDs, so the UUIDs are the stand-in's own, made from its class name ({@link #uuid}).
 *
 * <p>A tapped stand-in sits between the shadow GATT and the app's callback: it keeps the link's
 * state, takes every frame the app writes ({@link #writes()}) and answers it with the frames of
 * {@link #answer}, posted on the main looper. Without the tap the link's state is the shadow
 * GATT's. Notifications go out only while the app is connected and has switched them on.
 */
public abstract class LeDevice {

	/** Client Characteristic Configuration (Bluetooth standard descriptor 0x2902). */
	public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	protected final BluetoothAdapter adapter;
	protected final BluetoothDevice device;
	protected final Handler main = new Handler(Looper.getMainLooper());
	private final String name;
	private final String what;
	private final boolean tapped;

	// guarded by this
	protected BluetoothGatt gatt;
	protected BluetoothGattCallback app;
	protected BluetoothGattCharacteristic notify;
	protected BluetoothGattCharacteristic write;
	protected boolean linked;
	protected boolean reachable = true;
	protected final List<byte[]> written = new ArrayList<byte[]>();
	protected final List<byte[]> sent = new ArrayList<byte[]>();

	/**
	 * A device at the given address ("XX:XX:XX:XX:XX:XX") named {@code name}; Bluetooth is switched
	 * on. {@code what} names it in the errors ("the scale"); {@code tapped}: whether it sits between
	 * the shadow GATT and the app's callback.
	 */
	protected LeDevice(String address, String name, String what, boolean tapped) {
		this.name = name;
		this.what = what;
		this.tapped = tapped;
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(address);
		ShadowBluetoothDevice shadowDevice = shadowOf(device);
		shadowDevice.setName(name);
		shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_LE);
		shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt newGatt) {
				accept(newGatt);
			}
		});
	}

	/**
	 * Lets the app's {@code bindService} reach the real service of this type (Robolectric binds
	 * nothing on its own); the service is created here.
	 */
	protected static <S extends Service> S install(Application app, Class<S> type) {
		S service = Robolectric.buildService(type).create().get();
		IBinder binder = service.onBind(new Intent(app, type));
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), binder);
		return service;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public String address() {
		return device.getAddress();
	}

	// ---- the link ----

	/**
	 * The device shows up in the app's LE scan: every running scan gets it with its advertising
	 * record; then the main looper runs, so the app connects.
	 *
	 * @return how many scans saw it (0 if the app is not scanning)
	 */
	public int advertise() {
		return advertise(device, scanRecord(name));
	}

	/**
	 * An advertiser with no name shows up in the app's scan (the scan screens pass over it and keep
	 * scanning).
	 */
	public int advertiseNameless(String address) {
		BluetoothDevice other = adapter.getRemoteDevice(address);
		shadowOf(other).setName(null);
		return advertise(other, scanRecord(null));
	}

	protected int advertise(BluetoothDevice who, byte[] record) {
		List<BluetoothAdapter.LeScanCallback> scans = new ArrayList<BluetoothAdapter.LeScanCallback>(
				shadowOf(adapter).getLeScanCallbacks());
		for (BluetoothAdapter.LeScanCallback scan : scans) {
			scan.onLeScan(who, -60, record);
		}
		ShadowLooper.idleMainLooper();
		return scans.size();
	}

	/** Whether the app holds a GATT connection to the device. */
	public synchronized boolean isConnected() {
		return tapped ? linked : gatt != null && shadowOf(gatt).isConnected();
	}

	/** Whether the app has switched on the device's notifications. */
	public synchronized boolean notificationsEnabled() {
		if (notify == null) {
			return false;
		}
		BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD);
		return cccd != null && Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
	}

	/** Runs the main looper until the app is connected with notifications on. */
	public boolean awaitLink(long timeoutMs) {
		return await(timeoutMs, new Condition() {
			@Override
			public boolean met() {
				return isConnected() && notificationsEnabled();
			}
		});
	}

	/** Every frame the app wrote, in order (a tapped device only). */
	public synchronized List<byte[]> writes() {
		return copies(written);
	}

	/** The frames the device sent, in order. */
	public synchronized List<byte[]> sentFrames() {
		return copies(sent);
	}

	/**
	 * Sends one notification to the app and runs the main looper, so the app's handler has shown
	 * it.
	 *
	 * @throws IllegalStateException if the app is not connected or has not switched on the
	 * notifications
	 */
	public void notifyApp(byte[] frame) {
		if (!isConnected()) {
			throw new IllegalStateException("the app is not connected to the " + what);
		}
		if (!notificationsEnabled()) {
			throw new IllegalStateException("the app has not switched on the " + what + "'s notifications");
		}
		deliver(frame);
		ShadowLooper.idleMainLooper();
	}

	/** The connection drops: the app's GATT client is told the connection is lost. */
	public void disconnect() {
		BluetoothGatt g;
		synchronized (this) {
			g = gatt;
		}
		if (g != null) {
			shadowOf(g).notifyDisconnection(address());
		}
		ShadowLooper.idleMainLooper();
	}

	// ---- the GATT side ----

	/**
	 * The device's answer to a frame the app wrote (tapped only; none by default). Holds this.
	 */
	protected List<byte[]> answer(byte[] frame) {
		return new ArrayList<byte[]>();
	}

	/**
	 * A GATT client of the app opens a connection (inside connectGatt): answered on the main looper,
	 * with status 133 (out of reach) while the device is not {@link #reachable}.
	 */
	private void accept(final BluetoothGatt newGatt) {
		final ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
		BluetoothGattService service = new BluetoothGattService(uuid(getClass(), "service"),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(uuid(getClass(), "notify"),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		n.addDescriptor(new BluetoothGattDescriptor(CCCD,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		BluetoothGattCharacteristic w = new BluetoothGattCharacteristic(uuid(getClass(), "write"),
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		service.addCharacteristic(n);
		service.addCharacteristic(w);
		shadowGatt.addDiscoverableService(service);
		shadowGatt.allowCharacteristicNotification(n);
		final boolean answer;
		synchronized (this) {
			gatt = newGatt;
			app = shadowGatt.getGattCallback();
			notify = n;
			write = w;
			linked = false;
			answer = reachable;
		}
		if (tapped) {
			// between the shadow GATT and the service: sees the app's writes and the link's state
			shadowGatt.setGattCallback(new Tap(newGatt));
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (answer) {
					shadowGatt.notifyConnection(address());
				} else {
					shadowGatt.getGattCallback().onConnectionStateChange(newGatt, 133,
							BluetoothProfile.STATE_DISCONNECTED);
				}
			}
		});
	}

	/** Passes everything to the service's callback; keeps the link's state and takes the written frames. */
	private class Tap extends BluetoothGattCallback {
		private final BluetoothGatt own;

		Tap(BluetoothGatt own) {
			this.own = own;
		}

		private BluetoothGattCallback app() {
			synchronized (LeDevice.this) {
				return own == gatt ? app : null;
			}
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			BluetoothGattCallback a = app();
			if (a == null) {
				return;
			}
			synchronized (LeDevice.this) {
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					if (!reachable) {
						// the device is out of reach: the app keeps waiting
						return;
					}
					linked = true;
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					linked = false;
					BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD);
					if (cccd != null) {
						cccd.setValue(null);
					}
				}
			}
			a.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			BluetoothGattCallback a = app();
			if (a != null) {
				a.onServicesDiscovered(g, status);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			BluetoothGattCallback a = app();
			if (a != null) {
				a.onDescriptorWrite(g, descriptor, status);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
			byte[] value = characteristic.getValue();
			byte[] frame = value == null ? new byte[0] : value.clone();
			BluetoothGattCallback a = app();
			if (a == null) {
				return;
			}
			// taken before the service writes its next frame into the same characteristic
			received(frame);
			a.onCharacteristicWrite(g, characteristic, status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
			BluetoothGattCallback a = app();
			if (a != null) {
				a.onCharacteristicChanged(g, characteristic, value);
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
			BluetoothGattCallback a = app();
			if (a != null) {
				a.onCharacteristicChanged(g, characteristic);
			}
		}
	}

	/** A frame the app wrote (on the thread that wrote it): kept, answered later on the main looper. */
	private void received(byte[] frame) {
		final List<byte[]> answers;
		synchronized (this) {
			written.add(frame.clone());
			answers = answer(frame);
		}
		if (answers.isEmpty()) {
			return;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				for (byte[] f : answers) {
					deliver(f);
				}
			}
		});
	}

	/** Notifies the app if it can hear the device. */
	@SuppressWarnings("deprecation")
	private void deliver(byte[] frame) {
		BluetoothGatt g;
		BluetoothGattCallback a;
		BluetoothGattCharacteristic n;
		synchronized (this) {
			if (!isConnected() || !notificationsEnabled()) {
				return;
			}
			g = gatt;
			a = app;
			n = notify;
			sent.add(frame.clone());
		}
		byte[] value = frame.clone();
		n.setValue(value);
		if (Build.VERSION.SDK_INT >= 33) {
			a.onCharacteristicChanged(g, n, value);
		} else {
			a.onCharacteristicChanged(g, n);
		}
	}

	// ---- helpers ----

	/** What an await waits for. */
	protected interface Condition {
		boolean met();
	}

	/** Runs the main looper until the condition is met (true) or the time is up (false). */
	protected static boolean await(long timeoutMs, Condition condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.met()) {
				return true;
			}
			if (System.currentTimeMillis() >= end) {
				return false;
			}
			sleep(10);
		}
	}

	protected static List<byte[]> copies(List<byte[]> frames) {
		List<byte[]> copy = new ArrayList<byte[]>();
		for (byte[] f : frames) {
			copy.add(f.clone());
		}
		return copy;
	}

	/** Advertising record: flags, then the complete local name when it has one. */
	protected static byte[] scanRecord(String name) {
		byte[] flags = { 2, 0x01, 0x06 };
		if (name == null || name.length() == 0) {
			return flags;
		}
		byte[] text = name.getBytes(Charset.forName("UTF-8"));
		byte[] record = new byte[flags.length + 2 + text.length];
		System.arraycopy(flags, 0, record, 0, flags.length);
		record[flags.length] = (byte) (text.length + 1);
		record[flags.length + 1] = 0x09;
		System.arraycopy(text, 0, record, flags.length + 2, text.length);
		return record;
	}

	/** The stand-in's own UUID for a part of its GATT layout ("service", "notify", "write"). */
	protected static UUID uuid(Class<?> owner, String part) {
		return UUID.nameUUIDFromBytes((owner.getName() + "/" + part).getBytes(Charset.forName("UTF-8")));
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
