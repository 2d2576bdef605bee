package stub.device;

import android.app.Application;

import com.jalvovo.bloodsugar.ui.input.weight.service.BluetoothWeightService;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.UUID;

/**
 * Stand-in for the Bluetooth LE body-composition scale that
 * {@code ui.input.weight.BleWeightMainActivity} reads through
 * {@code ui.input.weight.service.BluetoothWeightService} (records.md §8.5). Built on Robolectric's
 * Bluetooth shadows: the scale is the default adapter's remote device at {@link #address()},
 * named {@value #NAME}; it answers the LE scans the app runs ({@link #advertise()}), takes the GATT
 * connection the service opens (through {@link ShadowBluetoothDevice#setGattConnectionInterceptor})
 * and offers one GATT service with a notify characteristic (with its 0x2902 descriptor) and a
 * write characteristic.
 *
 * <p>The app names no UUIDs (it takes the first service that has a notify and a write
 * characteristic), so the UUIDs here are the stand-in's own, made from its class name.
 *
 * <p>Frames:
 * <ul>
 * <li>app → scale, 2 s after the connection: {@code A5 00 sex age height xor} (sex from the
 * profile, 0 if none; age 60; height in cm as one byte, 0xAA = 170 if none; xor of the first
 * five) – see {@link #userInfo()};</li>
 * <li>scale → app, live weight: {@code 55 hi lo}, hi·256 + lo = kg × 10 (the app shows it when
 * 0 &lt; kg &lt; 200);</li>
 * <li>scale → app, result (20 bytes): {@code 5A}, bytes 5-6 weight ×10, 8-9 fat % ×10,
 * 10-11 water % ×10, 12-13 muscle % ×10, 14-15 bone ×10, 16-17 kcal, 18-19 BMI ×10 (big-endian);
 * the other bytes are 0.</li>
 * </ul>
 * The scale notifies only after the app has switched on the notifications (the 0x2902 descriptor
 * holds ENABLE_NOTIFICATION_VALUE).
 *
 * <p>In a test (main looper paused, the default):
 * <pre>
 * WeightScale scale = new WeightScale();                  // Bluetooth on, scale switched on
 * WeightScale.installService(RuntimeEnvironment.getApplication()); // binds the real BluetoothWeightService
 * ActivityController&lt;BleWeightMainActivity&gt; c = Robolectric.buildActivity(BleWeightMainActivity.class).setup();
 * scale.advertise();                                      // the app connects ("开始检测")
 * assertTrue(scale.awaitUserInfo(3000));                  // the app's A5 frame (once the looper clock is 2 s on)
 * scale.sendLive(66.6);                                   // "66.6"
 * scale.sendResult(new WeightScale.Body(66.6).fat(22.5).water(55.1).muscle(40.2).bone(3.1).kcal(1500));
 * ... "保存" (BleSetWeightTask to the stand-in server) ...
 * scale.disconnect();                                     // "设备未连接"
 * </pre>
 * Each send* and {@link #advertise()} run the main looper afterwards, so the app has shown the
 * frame when they return.
 */
public class WeightScale extends LeDevice {

	/** The name the scale advertises (the app connects only to this name). */
	public static final String NAME = "BT-RS100";
	public static final String DEFAULT_ADDRESS = "00:11:22:33:44:66";

	/** The stand-in's own GATT layout (no UUID in the app names it). */
	public static final UUID SERVICE = uuid(WeightScale.class, "service");
	public static final UUID NOTIFY = uuid(WeightScale.class, "notify");
	public static final UUID WRITE = uuid(WeightScale.class, "write");

	/** The user frame's first byte. */
	public static final int USER_HEADER = 0xA5;
	public static final int LIVE_HEADER = 0x55;
	public static final int RESULT_HEADER = 0x5A;
	public static final int RESULT_LENGTH = 20;

	/** A scale at {@link #DEFAULT_ADDRESS}. */
	public WeightScale() {
		this(DEFAULT_ADDRESS);
	}

	/** A scale at the given address ("XX:XX:XX:XX:XX:XX"); Bluetooth is switched on. */
	public WeightScale(String address) {
		super(address, NAME, "scale", false);
	}

	/**
	 * Lets BleWeightMainActivity's {@code bindService} reach the real BluetoothWeightService
	 * (Robolectric binds nothing on its own). Call before the activity is created.
	 */
	public static BluetoothWeightService installService(Application app) {
		return install(app, BluetoothWeightService.class);
	}

	/** The next connections fail (status 133, the scale out of reach); the app keeps waiting. */
	public synchronized WeightScale outOfReach() {
		reachable = false;
		return this;
	}

	/**
	 * The user frame the app last wrote (A5 00 sex age height xor, checksum checked), or null.
	 */
	public byte[] userInfo() {
		if (write == null) {
			return null;
		}
		byte[] value = write.getValue();
		if (value == null || value.length != 6 || (value[0] & 0xFF) != USER_HEADER || value[1] != 0) {
			return null;
		}
		byte xor = 0;
		for (int i = 0; i < 5; i++) {
			xor ^= value[i];
		}
		return xor == value[5] ? value.clone() : null;
	}

	/** Sex byte of the user frame (the app sends the profile's sex, 0 when unknown); -1 if none. */
	public int userSex() {
		byte[] user = userInfo();
		return user == null ? -1 : user[2] & 0xFF;
	}

	/** Age byte of the user frame (the app always sends 60); -1 if none. */
	public int userAge() {
		byte[] user = userInfo();
		return user == null ? -1 : user[3] & 0xFF;
	}

	/** Height in cm of the user frame (unsigned; 170 when the app knows none); -1 if none. */
	public int userHeightCm() {
		byte[] user = userInfo();
		return user == null ? -1 : user[4] & 0xFF;
	}

	/**
	 * Runs the main looper until the app has written its user frame (it sends it 2 s after the
	 * connection by a delayed message: run the main looper's clock on by 2 s first).
	 */
	public boolean awaitUserInfo(long timeoutMs) {
		return await(timeoutMs, new Condition() {
			@Override
			public boolean met() {
				return userInfo() != null;
			}
		});
	}

	/** A live weight frame (kg, one decimal kept). */
	public void sendLive(double kg) {
		notifyApp(liveFrame(kg));
	}

	/**
	 * The result frame for this body. A body without a BMI gets the one the scale works out from
	 * the height in the app's user frame (170 cm if the app has sent none).
	 */
	public void sendResult(Body body) {
		double bmi = body.bmi;
		if (Double.isNaN(bmi)) {
			int height = userHeightCm();
			bmi = bmi(body.weight, height > 0 ? height : 170);
		}
		notifyApp(resultFrame(body.weight, body.fat, body.water, body.muscle, body.bone, body.kcal, bmi));
	}

	/** A weighing: live frames rising to the body's weight, then its result frame. */
	public void weigh(Body body) {
		sendLive(Math.round(body.weight * 5) / 10.0);
		sendLive(Math.round(body.weight * 9) / 10.0);
		sendLive(body.weight);
		sendResult(body);
	}

	// ---- frames ----

	/** The frame the app sends: A5 00 sex age height xor. */
	public static byte[] userInfoFrame(int sex, int age, int heightCm) {
		byte[] frame = new byte[6];
		frame[0] = (byte) USER_HEADER;
		frame[1] = 0;
		frame[2] = (byte) sex;
		frame[3] = (byte) age;
		frame[4] = (byte) heightCm;
		frame[5] = (byte) (frame[0] ^ frame[1] ^ frame[2] ^ frame[3] ^ frame[4]);
		return frame;
	}

	/** Live weight: 55 hi lo (kg × 10). */
	public static byte[] liveFrame(double kg) {
		int tenths = tenths(kg, "weight");
		return new byte[] { (byte) LIVE_HEADER, (byte) (tenths >> 8), (byte) tenths };
	}

	/**
	 * Result: 5A, weight ×10 at 5-6, fat % ×10 at 8-9, water % ×10 at 10-11, muscle % ×10 at 12-13,
	 * bone ×10 at 14-15, kcal at 16-17, BMI ×10 at 18-19.
	 */
	public static byte[] resultFrame(double weight, double fat, double water, double muscle, double bone, int kcal,
			double bmi) {
		byte[] frame = new byte[RESULT_LENGTH];
		frame[0] = (byte) RESULT_HEADER;
		put(frame, 5, tenths(weight, "weight"));
		put(frame, 8, tenths(fat, "fat"));
		put(frame, 10, tenths(water, "water"));
		put(frame, 12, tenths(muscle, "muscle"));
		put(frame, 14, tenths(bone, "bone"));
		put(frame, 16, check(kcal, "kcal"));
		put(frame, 18, tenths(bmi, "bmi"));
		return frame;
	}

	/** BMI as the scale works it out: kg ÷ m², one decimal. */
	public static double bmi(double kg, int heightCm) {
		double m = heightCm / 100.0;
		return Math.round(kg / (m * m) * 10) / 10.0;
	}

	/**
	 * What the app shows for a one-decimal value it reads from a frame, e.g. 66.6 → "66.6",
	 * 70 → "70.0".
	 */
	public static String shown(double value) {
		return (Math.round(value * 10) / 10.0) + "";
	}

	private static void put(byte[] frame, int at, int value) {
		frame[at] = (byte) (value >> 8);
		frame[at + 1] = (byte) value;
	}

	/** value × 10 as a frame carries it; the app reads the high byte signed, so at most 0x7FFF. */
	private static int tenths(double value, String what) {
		return check((int) Math.round(value * 10), what);
	}

	private static int check(int value, String what) {
		if (value < 0 || value > 0x7FFF) {
			throw new IllegalArgumentException(what + " out of a frame's range: " + value);
		}
		return value;
	}

	/**
	 * What a weighing measures: weight (kg), fat, water and muscle (%), bone, basal metabolism
	 * (kcal) and BMI (left out: worked out by the scale from the app's height).
	 */
	public static class Body {
		final double weight;
		double fat;
		double water;
		double muscle;
		double bone;
		int kcal;
		double bmi = Double.NaN;

		public Body(double weightKg) {
			this.weight = weightKg;
		}

		public Body fat(double percent) {
			this.fat = percent;
			return this;
		}

		public Body water(double percent) {
			this.water = percent;
			return this;
		}

		public Body muscle(double percent) {
			this.muscle = percent;
			return this;
		}

		public Body bone(double value) {
			this.bone = value;
			return this;
		}

		public Body kcal(int kcal) {
			this.kcal = kcal;
			return this;
		}

		public Body bmi(double bmi) {
			this.bmi = bmi;
			return this;
		}
	}
}
