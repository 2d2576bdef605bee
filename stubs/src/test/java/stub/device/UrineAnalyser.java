package stub.device;

import android.app.Application;

import com.jalvovo.bloodsugar.ui.input.urine.service.HealthBluetoothLeService;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the urine analyser that {@code ui.input.urine.activity.HealthConnOrGetNewActivity}
 * reads through {@code ui.input.urine.service.HealthBluetoothLeService} (food-sport-urine.md §2c,
 * job U1). Built on Robolectric's Bluetooth shadows, the same way as {@link SportBand}: the
 * analyser is the default adapter's remote device at {@link #address()}; it answers the screen's
 * LE scan ({@link #advertise()}), takes the GATT connection the service opens (through
 * {@link ShadowBluetoothDevice#setGattConnectionInterceptor}) and offers one GATT service with a
 * notify characteristic (with its 0x2902 descriptor) and a write characteristic. It sits between
 * the shadow GATT and the service's callback, so it sees every write of the app.
 *
 * <p>The name: the screen connects only to a device whose name equals the literal in its scan
 * callback, which is blank in the code; it stays blank, so the analyser advertises the name
 * {@value #NAME} (empty, not null: the screen passes a device with no name over). The app names no
 * UUIDs, so the UUIDs here are the stand-in's own.
 *
 * <p>The result frame (19 bytes): [0..4] the stand-in's own header {@code AA 55 13 00 00};
 * [5] = 0x04 (result); [6..17] = payload sy[0..11]: sy[0..3] 0, then three big-endian 16-bit
 * words whose bits are counted from the most significant (bit 0):
 * <ul>
 * <li>sy[4..5]: bits 0-4 day, 5-8 month, 9-15 year − 2000;</li>
 * <li>sy[6..7]: bits 2-4 LEU, 5-10 minute, 11-15 hour;</li>
 * <li>sy[8..9]: bits 2-3 BLD, 4-6 pH, 7-9 PRO, 10-12 UBG, 13-15 NIT;</li>
 * <li>sy[10..11]: bits 1-3 VC, 4-6 GLU, 7-9 BIL, 10-12 KET, 13-15 SG;</li>
 * </ul>
 * [18] = (sum of bytes 0..17) &amp; 0xFF (the app ignores it). The values are the analyser's
 * codes: LEU, PRO, BLD, KET, GLU, VC 0 negative, 1 trace ("+-"), n ≥ 2 grade n − 1; NIT, UBG, BIL
 * 0 negative, n grade n; pH 0..6 = 5.0, 6.0, 6.5, 7.0, 7.5, 8.0, 8.5; SG = 1 + code × 0.005.
 * BLD has two bits (0..3), every other value three (0..7).
 *
 * <p>The analyser answers every write of the app (the screen's "start" writes an empty command)
 * with the frame of the latest result the test gave ({@link #result}); with no result given it
 * answers nothing. Answers are posted on the main looper, and notifications go out only while the
 * app is connected and has switched them on.
 *
 * <p>In a test (main looper paused, the default):
 * <pre>
 * UrineAnalyser analyser = new UrineAnalyser();             // Bluetooth on, analyser switched on
 * UrineAnalyser.installService(RuntimeEnvironment.getApplication()); // bindService reaches the real HealthBluetoothLeService
 * ActivityController&lt;HealthConnOrGetNewActivity&gt; c = Robolectric.buildActivity(HealthConnOrGetNewActivity.class).setup();
 * analyser.advertise();                                     // the screen connects
 * assertTrue(analyser.awaitLink(2000));                     // notifications on: "start" can be pressed
 * analyser.time(2026, 3, 5, 8, 30)
 *     .result(2, 1, 0, 3, 2, 1, 4, 0, 0, 5, 0);             // LEU NIT UBG PRO pH BLD SG KET BIL GLU VC
 * c.get().findViewById(R.id.start).performClick();          // empty write, answered with the frame
 * assertTrue(analyser.awaitWrites(1, 2000));                // the frame has been shown when it returns
 * ... "保存" (mBtnSave, insertUrineRecordAndroid to the stand-in server) ...
 * </pre>
 * {@link #appTime()} and {@link #appValues()} tell what the app shows and saves for the result.
 */
public class UrineAnalyser extends LeDevice {

	/** The name the analyser advertises: the app's filter literal, which is blank. */
	public static final String NAME = "";
	public static final String DEFAULT_ADDRESS = "00:11:22:33:44:99";

	/** The stand-in's own GATT layout (no UUID in the app names it). */
	public static final UUID SERVICE = uuid(UrineAnalyser.class, "service");
	public static final UUID NOTIFY = uuid(UrineAnalyser.class, "notify");
	public static final UUID WRITE = uuid(UrineAnalyser.class, "write");

	public static final int FRAME_LENGTH = 19;
	/** Byte 5 of a result frame. */
	public static final int RESULT = 0x04;

	/** Positions of the 11 values, in the app's row order (also the "index" of the explanation screen). */
	public static final int LEU = 0, NIT = 1, UBG = 2, PRO = 3, PH = 4, BLD = 5, SG = 6, KET = 7, BIL = 8, GLU = 9,
			VC = 10;

	// guarded by this
	private int[] values;
	private int[] time;

	/** An analyser at {@link #DEFAULT_ADDRESS}. */
	public UrineAnalyser() {
		this(DEFAULT_ADDRESS);
	}

	/** An analyser at the given address ("XX:XX:XX:XX:XX:XX"); Bluetooth is switched on. */
	public UrineAnalyser(String address) {
		super(address, NAME, "analyser", true);
	}

	/**
	 * Lets HealthConnOrGetNewActivity's {@code bindService} reach the real HealthBluetoothLeService
	 * (Robolectric binds nothing on its own). Call before the activity is created.
	 */
	public static HealthBluetoothLeService installService(Application app) {
		return install(app, HealthBluetoothLeService.class);
	}

	// ---- data the test gives ----

	/**
	 * The result the analyser sends, as its codes, in the app's row order: LEU, NIT, UBG, PRO,
	 * pH, BLD, SG, KET, BIL, GLU, VC (BLD 0..3, the others 0..7).
	 */
	public synchronized UrineAnalyser result(int leu, int nit, int ubg, int pro, int ph, int bld, int sg, int ket,
			int bil, int glu, int vc) {
		int[] v = new int[] { leu, nit, ubg, pro, ph, bld, sg, ket, bil, glu, vc };
		for (int i = 0; i < v.length; i++) {
			check(v[i], i == BLD ? 3 : 7, "value " + i);
		}
		values = v;
		return this;
	}

	/** The time of the measurement in the frame (year 2010..2099); the current minute by default. */
	public synchronized UrineAnalyser time(int year, int month, int day, int hour, int minute) {
		check(year, 2099, "year");
		if (year < 2010) {
			// the app prints "20" + (year − 2000)
			throw new IllegalArgumentException("year out of the app's range: " + year);
		}
		check(month, 12, "month");
		check(day, 31, "day");
		check(hour, 23, "hour");
		check(minute, 59, "minute");
		time = new int[] { year, month, day, hour, minute };
		return this;
	}

	// ---- what the app gets ----

	/** The record time the app shows and saves: "20yy-M-d H:m:00" (no padding). */
	public synchronized String appTime() {
		int[] t = currentTime();
		return t[0] + "-" + t[1] + "-" + t[2] + " " + t[3] + ":" + t[4] + ":00";
	}

	/**
	 * The 11 values as the app keeps them in its UrineRecord (row order): LEU, PRO, BLD, KET, GLU,
	 * VC code 1 → 0.5, n ≥ 2 → n − 1; NIT, UBG, pH, SG, BIL the codes themselves.
	 */
	public synchronized double[] appValues() {
		if (values == null) {
			return null;
		}
		double[] d = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			int v = values[i];
			if (i == NIT || i == UBG || i == PH || i == SG || i == BIL) {
				d[i] = v;
			} else {
				d[i] = v == 1 ? 0.5 : (v > 1 ? v - 1 : 0);
			}
		}
		return d;
	}

	// ---- the link ----

	/**
	 * The analyser shows up in the app's LE scan: the main looper runs first (the screen's service
	 * connection arrives), then every running scan gets the analyser with its advertising record,
	 * then the main looper runs again.
	 *
	 * @return how many scans saw it (0 if the app is not scanning)
	 */
	@Override
	public int advertise() {
		ShadowLooper.idleMainLooper();
		return super.advertise();
	}

	/**
	 * Runs the main looper until the app has written at least {@code times} frames (the analyser
	 * has answered them when it returns).
	 */
	public boolean awaitWrites(final int times, long timeoutMs) {
		if (!await(timeoutMs, new Condition() {
			@Override
			public boolean met() {
				return writes().size() >= times;
			}
		})) {
			return false;
		}
		ShadowLooper.idleMainLooper();
		return true;
	}

	/**
	 * Sends the latest result without being asked and runs the main looper.
	 *
	 * @throws IllegalStateException if no result was given
	 */
	public void sendResult() {
		byte[] frame;
		synchronized (this) {
			if (values == null) {
				throw new IllegalStateException("no result given");
			}
			frame = frame();
		}
		notifyApp(frame);
	}

	/** The frame of the latest result answers every write of the app (none without a result). Holds this. */
	@Override
	protected List<byte[]> answer(byte[] frame) {
		List<byte[]> out = new ArrayList<byte[]>();
		if (values != null) {
			out.add(frame());
		}
		return out;
	}

	// ---- frames ----

	/** The frame of the latest result. Holds this. */
	private byte[] frame() {
		int[] t = currentTime();
		return resultFrame(values, t[0], t[1], t[2], t[3], t[4]);
	}

	/** The given time or the current minute. Holds this. */
	private int[] currentTime() {
		if (time != null) {
			return time.clone();
		}
		Calendar c = Calendar.getInstance();
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE) };
	}

	/**
	 * A result frame: the 11 codes in the app's row order (LEU NIT UBG PRO pH BLD SG KET BIL GLU
	 * VC) and the time of the measurement.
	 */
	public static byte[] resultFrame(int[] v, int year, int month, int day, int hour, int minute) {
		int date = (day << 11) | (month << 7) | (year - 2000);
		int first = (v[LEU] << 11) | (minute << 5) | hour;
		int second = (v[BLD] << 12) | (v[PH] << 9) | (v[PRO] << 6) | (v[UBG] << 3) | v[NIT];
		int third = (v[VC] << 12) | (v[GLU] << 9) | (v[BIL] << 6) | (v[KET] << 3) | v[SG];
		byte[] f = new byte[FRAME_LENGTH];
		f[0] = (byte) 0xAA;
		f[1] = 0x55;
		f[2] = (byte) FRAME_LENGTH;
		f[5] = RESULT;
		// sy[0..3] (bytes 6..9) stay 0
		putWord(f, 10, date);
		putWord(f, 12, first);
		putWord(f, 14, second);
		putWord(f, 16, third);
		int sum = 0;
		for (int i = 0; i < FRAME_LENGTH - 1; i++) {
			sum += f[i] & 0xFF;
		}
		f[FRAME_LENGTH - 1] = (byte) sum;
		return f;
	}

	private static void putWord(byte[] f, int at, int word) {
		f[at] = (byte) (word >> 8);
		f[at + 1] = (byte) word;
	}

	private static int check(int value, int max, String what) {
		if (value < 0 || value > max) {
			throw new IllegalArgumentException(what + " out of the frame's range: " + value);
		}
		return value;
	}
}
