package stub.device;

import android.app.Application;
import android.bluetooth.BluetoothGatt;

import com.jalvovo.bloodsugar.ui.input.sport.service.BluetoothLeService;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the step-counting wristband that {@code ui.input.sport.activity.BleSportMainActivity}
 * and its settings and alarm screens drive through {@code ui.input.sport.service.BluetoothLeService}
 * (food-sport-urine.md §2c, jobs S3-S9). Built on Robolectric's Bluetooth shadows, the same way
 * as {@link WeightScale}: the band is the default adapter's remote device at {@link #address()},
 * named {@value #NAME}; it answers the LE scan of {@code SportDeviceScanActivity}
 * ({@link #advertise()}), takes the GATT connection the service opens (through
 * {@link ShadowBluetoothDevice#setGattConnectionInterceptor}) and offers one GATT service with a
 * notify characteristic (with its 0x2902 descriptor) and a write characteristic. It sits between
 * the shadow GATT and the service's callback, so it sees every frame the app writes and answers
 * it with notifications built from the data the test gave it.
 *
 * <p>The app names no UUIDs (the service takes the first service that has a notify and a write
 * characteristic) and no band name (the scan screen lists every device), so the UUIDs and the
 * name here are the stand-in's own.
 *
 * <p>Frames are 16 bytes, byte 15 = (sum of bytes 0..14) &amp; 0xFF. The band answers a frame of
 * another length with 0x87; a frame whose checksum is wrong is answered like any other and kept
 * in {@link #badChecksums()} (the alarm switches of SportSettingAlertActivity flip byte 2 of a
 * stored frame without working the checksum out again). Dates are BCD (2026-12-15 → 0x26 0x12
 * 0x15).
 * <ul>
 * <li>0x01 clock (yy MM dd hh mm, BCD) – kept ({@link #clock()}), no answer;</li>
 * <li>0x02 user (sex age height weight stride) – kept ({@link #user()}), answered 0x02;</li>
 * <li>0x3D '=' name (bytes 1..14) – kept ({@link #deviceName()}), answered 0x3D (the app then
 * writes 0x2E '.');</li>
 * <li>0x4B read target – answered 0x4B with the target steps in bytes 1..3 (big-endian);</li>
 * <li>0x0B set target – kept ({@link #target()}), no answer;</li>
 * <li>0x09 start live – answered with one live frame: steps 1..3, kcal×100 7..9, distance in
 * 0.01 km 10..12, active minutes 13..14 (big-endian); {@link #sendLive} sends more;</li>
 * <li>0x43 day d (0 today … 6) – one frame per 15-minute slot the test gave for that day, in slot
 * order: [1] d, [2..4] date, [5] slot, [6] 0 and kcal 7..8, steps 9..10, distance 11..12
 * (little-endian) for an activity slot, [6] 1 and eight sleep values 7..14 for a sleep slot; a day
 * with no slot gets one frame with [1] = 0xFF (no data);</li>
 * <li>0x07 day d – two frames: A [1] 0, [3..5] date, kcal 6..8, steps 12..14; B [1] 1,
 * distance 6..8, minutes 9..10 (big-endian); zeros for a day the test gave no record;</li>
 * <li>0x08 day d – one frame, finish in 11..12 (big-endian);</li>
 * <li>0x24 read alarm s – [1] s, [2] on, [3] hour, [4] minute, [5..11] the day flags as the app
 * last wrote them (Sunday..Saturday);</li>
 * <li>0x23 write alarm s – kept ({@link #alarm(int)}), answered 0x23 with [1] s;</li>
 * <li>0x2E and anything else – kept, no answer (unknown commands: 0x87).</li>
 * </ul>
 * The band answers on the main looper (answers are posted, as a real band's notifications come
 * later), and notifies only while the app is connected and has switched on the notifications.
 *
 * <p>In a test (main looper paused, the default):
 * <pre>
 * SportBand band = new SportBand();                          // Bluetooth on, band switched on
 * SportBand.installService(RuntimeEnvironment.getApplication()); // bindService reaches the real BluetoothLeService
 * ... open BleSportMainActivity; "绑定" starts SportDeviceScanActivity: build it ...
 * band.advertise();                                          // listed; click its row: bound, the app connects
 * band.awaitLink(2000);                                      // notifications on: BluetoothLeService.isConn
 * band.slot(0, 40, 12, 300, 210).sleep(1, 8, 1, 1, 2, 2, 3, 3, 4, 4)
 *     .record(0, 150, 4200, 310, 55, 80);                    // data for the sync
 * ... "同步" (mBtnBind) ...
 * assertTrue(band.awaitCommand(SportBand.FINISH, 7, 45000)); // 7×0x43 (4 s apart), 7×0x07, 7×0x08
 * </pre>
 * Each await* runs the main looper while it waits.
 */
public class SportBand extends LeDevice {

	/** The name the band advertises (the stand-in's own; the app filters on no name). */
	public static final String NAME = "SportBand";
	public static final String DEFAULT_ADDRESS = "00:11:22:33:44:88";

	/** The stand-in's own GATT layout (no UUID in the app names it). */
	public static final UUID SERVICE = uuid(SportBand.class, "service");
	public static final UUID NOTIFY = uuid(SportBand.class, "notify");
	public static final UUID WRITE = uuid(SportBand.class, "write");

	/** Commands (byte 0). */
	public static final int CLOCK = 0x01;
	public static final int USER = 0x02;
	public static final int RECORD = 0x07;
	public static final int FINISH = 0x08;
	public static final int LIVE = 0x09;
	public static final int SET_TARGET = 0x0B;
	public static final int ALARM_WRITE = 0x23;
	public static final int ALARM_READ = 0x24;
	public static final int RESET = 0x2E;
	public static final int NAME_WRITE = 0x3D;
	public static final int DAY_SLOTS = 0x43;
	public static final int READ_TARGET = 0x4B;
	public static final int ERROR = 0x87;

	public static final int FRAME_LENGTH = 16;

	// guarded by this
	private final List<byte[]> badChecksums = new ArrayList<byte[]>();

	// the band's data, guarded by this
	private Calendar today = Calendar.getInstance();
	private final TreeMap<Integer, TreeMap<Integer, byte[]>> slots = new TreeMap<Integer, TreeMap<Integer, byte[]>>();
	private final Record[] records = new Record[7];
	private int target = 10000;
	private int liveSteps, liveKcal100, liveDistance100, liveMinutes;
	private final byte[][] alarms = new byte[4][];
	private byte[] user;
	private byte[] clock;
	private String name;

	/** A band at {@link #DEFAULT_ADDRESS}. */
	public SportBand() {
		this(DEFAULT_ADDRESS);
	}

	/** A band at the given address ("XX:XX:XX:XX:XX:XX"); Bluetooth is switched on. */
	public SportBand(String address) {
		super(address, NAME, "band", true);
	}

	/**
	 * Lets BleSportMainActivity's {@code bindService} reach the real BluetoothLeService
	 * (Robolectric binds nothing on its own); the service is created here, so its static
	 * {@code setAlert} works for the alarm screens. Call before the activity is created.
	 */
	public static BluetoothLeService installService(Application app) {
		return install(app, BluetoothLeService.class);
	}

	// ---- data the test gives ----

	/** The band's "today" (day 0 of the 0x43/0x07/0x08 answers); the real date by default. */
	public synchronized SportBand today(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		today = c;
		return this;
	}

	/** An activity slot: day 0..6 (0 = today), slot 0..95 (15 minutes each); little-endian 16-bit values. */
	public synchronized SportBand slot(int day, int slot, int kcal, int steps, int distance) {
		byte[] f = dayFrame(day, slot);
		f[6] = 0;
		putLe(f, 7, check(kcal, 0x7FFF, "kcal"));
		putLe(f, 9, check(steps, 0x7FFF, "steps"));
		putLe(f, 11, check(distance, 0x7FFF, "distance"));
		daySlots(day).put(slot, f);
		return this;
	}

	/** A sleep slot: day 0..6, slot 0..95, eight sleep values (the app counts ≤ 3 as deep sleep). */
	public synchronized SportBand sleep(int day, int slot, int... quality) {
		if (quality.length != 8) {
			throw new IllegalArgumentException("a sleep slot has eight values");
		}
		byte[] f = dayFrame(day, slot);
		f[6] = 1;
		for (int i = 0; i < 8; i++) {
			f[7 + i] = (byte) check(quality[i], 0x7F, "sleep value");
		}
		daySlots(day).put(slot, f);
		return this;
	}

	/** The day's record (0x07/0x08): kcal, steps, distance, active minutes, finish. */
	public synchronized SportBand record(int day, int kcal, int steps, int distance, int minutes, int finish) {
		checkDay(day);
		records[day] = new Record(check(kcal, 0x7FFFFF, "kcal"), check(steps, 0x7FFFFF, "steps"),
				check(distance, 0x7FFFFF, "distance"), check(minutes, 0x7FFF, "minutes"), check(finish, 0x7FFF,
						"finish"));
		return this;
	}

	/** The target steps the band reports (0x4B). */
	public synchronized SportBand target(int steps) {
		target = check(steps, 0x7FFFFF, "target");
		return this;
	}

	/** The live values the band sends after 0x09: steps, kcal (two decimals kept), km (two decimals), minutes. */
	public synchronized SportBand live(int steps, double kcal, double km, int minutes) {
		liveSteps = check(steps, 0x7FFFFF, "steps");
		liveKcal100 = check((int) Math.round(kcal * 100), 0x7FFFFF, "kcal");
		liveDistance100 = check((int) Math.round(km * 100), 0x7FFFFF, "distance");
		liveMinutes = check(minutes, 0x7FFF, "minutes");
		return this;
	}

	/** An alarm already on the band: slot 0/1 wake-up, 2/3 exercise; days Sunday..Saturday. */
	public synchronized SportBand alarm(int slot, boolean on, int hour, int minute, boolean... sundayToSaturday) {
		byte[] f = new byte[FRAME_LENGTH];
		f[0] = ALARM_WRITE;
		f[1] = (byte) slot;
		f[2] = (byte) (on ? 1 : 0);
		f[3] = (byte) hour;
		f[4] = (byte) minute;
		for (int i = 0; i < 7 && i < sundayToSaturday.length; i++) {
			f[5 + i] = (byte) (sundayToSaturday[i] ? 1 : 0);
		}
		f[15] = checksum(f);
		alarms[checkSlot(slot)] = f;
		return this;
	}

	// ---- what the app gave the band ----

	/** The last user frame (0x02), or null. */
	public synchronized User user() {
		return user == null ? null : new User(user);
	}

	/** The last clock frame (0x01) as {year, month, day, hour, minute}, or null. */
	public synchronized int[] clock() {
		if (clock == null) {
			return null;
		}
		return new int[] { 2000 + unbcd(clock[1]), unbcd(clock[2]), unbcd(clock[3]), unbcd(clock[4]),
				unbcd(clock[5]) };
	}

	/** The name the app last wrote (0x3D), or null. */
	public synchronized String deviceName() {
		return name;
	}

	/** The target steps (the one given or the last the app wrote with 0x0B). */
	public synchronized int target() {
		return target;
	}

	/** The alarm in a slot as the app last wrote it (0x23), or null. */
	public synchronized Alarm alarm(int slot) {
		byte[] f = alarms[checkSlot(slot)];
		return f == null ? null : new Alarm(f);
	}

	/** The frames the app wrote with this command, in order. */
	public synchronized List<byte[]> writes(int command) {
		List<byte[]> copy = new ArrayList<byte[]>();
		for (byte[] f : written) {
			if (f.length > 0 && (f[0] & 0xFF) == command) {
				copy.add(f.clone());
			}
		}
		return copy;
	}

	/** How many frames with this command the app wrote. */
	public synchronized int count(int command) {
		return writes(command).size();
	}

	/** The frames the app wrote with a wrong checksum (byte 15), in order. */
	public synchronized List<byte[]> badChecksums() {
		return copies(badChecksums);
	}

	// ---- the link ----

	/**
	 * Runs the main looper until the app has written at least {@code times} frames with this
	 * command (the band has answered them when it returns). The sync's 0x43 requests for days 1..6
	 * come from the app's timer thread 4 s apart, so a whole sync takes about 30 s.
	 */
	public boolean awaitCommand(final int command, final int times, long timeoutMs) {
		if (!await(timeoutMs, new Condition() {
			@Override
			public boolean met() {
				return count(command) >= times;
			}
		})) {
			return false;
		}
		ShadowLooper.idleMainLooper();
		return true;
	}

	/** Sends live frames (as after 0x09) with new values and runs the main looper. */
	public void sendLive(int steps, double kcal, double km, int minutes) {
		live(steps, kcal, km, minutes);
		notifyApp(liveFrame());
	}

	/**
	 * The band goes away: the app's GATT client is told the connection is lost; the app's
	 * reconnection attempts get no answer until {@link #comeBack()}.
	 */
	public void goAway() {
		synchronized (this) {
			reachable = false;
		}
		disconnect();
	}

	/** The band is back in reach: a pending reconnection of the app is answered. */
	public void comeBack() {
		BluetoothGatt g;
		boolean answer;
		synchronized (this) {
			reachable = true;
			g = gatt;
			answer = g != null && !linked;
		}
		if (answer) {
			shadowOf(g).notifyConnection(address());
		}
		ShadowLooper.idleMainLooper();
	}

	/** The band's answer to one frame. Holds this. */
	@Override
	protected List<byte[]> answer(byte[] f) {
		List<byte[]> out = new ArrayList<byte[]>();
		if (f.length != FRAME_LENGTH) {
			out.add(frame(ERROR));
			return out;
		}
		if (checksum(f) != f[15]) {
			badChecksums.add(f.clone());
		}
		int day = f[1] & 0xFF;
		switch (f[0] & 0xFF) {
		case CLOCK:
			clock = f.clone();
			break;
		case USER:
			user = f.clone();
			out.add(frame(USER));
			break;
		case NAME_WRITE: {
			int end = 1;
			while (end < 15 && f[end] != 0) {
				end++;
			}
			name = new String(f, 1, end - 1, Charset.defaultCharset());
			out.add(frame(NAME_WRITE));
			break;
		}
		case RESET:
			break;
		case READ_TARGET: {
			byte[] r = frame(READ_TARGET);
			putBe(r, 1, 3, target);
			r[15] = checksum(r);
			out.add(r);
			break;
		}
		case SET_TARGET:
			target = (f[1] & 0xFF) * 65536 + (f[2] & 0xFF) * 256 + (f[3] & 0xFF);
			break;
		case LIVE:
			out.add(liveFrame());
			break;
		case DAY_SLOTS: {
			if (day > 6) {
				out.add(frame(ERROR));
				break;
			}
			TreeMap<Integer, byte[]> s = slots.get(day);
			if (s == null || s.isEmpty()) {
				byte[] r = dayFrame(day, 0);
				r[1] = (byte) 0xFF;
				r[15] = checksum(r);
				out.add(r);
			} else {
				int[] date = date(day);
				for (byte[] r : s.values()) {
					byte[] c = r.clone();
					c[2] = (byte) bcd(date[0] % 100);
					c[3] = (byte) bcd(date[1]);
					c[4] = (byte) bcd(date[2]);
					c[15] = checksum(c);
					out.add(c);
				}
			}
			break;
		}
		case RECORD: {
			Record r = day <= 6 && records[day] != null ? records[day] : new Record(0, 0, 0, 0, 0);
			int[] date = date(Math.min(day, 6));
			byte[] a = frame(RECORD);
			a[1] = 0;
			a[3] = (byte) bcd(date[0] % 100);
			a[4] = (byte) bcd(date[1]);
			a[5] = (byte) bcd(date[2]);
			putBe(a, 6, 3, r.kcal);
			putBe(a, 12, 3, r.steps);
			a[15] = checksum(a);
			byte[] b = frame(RECORD);
			b[1] = 1;
			putBe(b, 6, 3, r.distance);
			putBe(b, 9, 2, r.minutes);
			b[15] = checksum(b);
			out.add(a);
			out.add(b);
			break;
		}
		case FINISH: {
			Record r = day <= 6 && records[day] != null ? records[day] : new Record(0, 0, 0, 0, 0);
			byte[] a = frame(FINISH);
			a[1] = (byte) day;
			putBe(a, 11, 2, r.finish);
			a[15] = checksum(a);
			out.add(a);
			break;
		}
		case ALARM_READ: {
			if (day > 3) {
				out.add(frame(ERROR));
				break;
			}
			byte[] a = frame(ALARM_READ);
			a[1] = (byte) day;
			byte[] stored = alarms[day];
			if (stored != null) {
				System.arraycopy(stored, 2, a, 2, 10);
			}
			a[15] = checksum(a);
			out.add(a);
			break;
		}
		case ALARM_WRITE: {
			if (day > 3) {
				out.add(frame(ERROR));
				break;
			}
			alarms[day] = f.clone();
			byte[] a = frame(ALARM_WRITE);
			a[1] = (byte) day;
			a[15] = checksum(a);
			out.add(a);
			break;
		}
		default:
			out.add(frame(ERROR));
			break;
		}
		return out;
	}

	/** Holds this. */
	private byte[] liveFrame() {
		byte[] r = frame(LIVE);
		putBe(r, 1, 3, liveSteps);
		putBe(r, 7, 3, liveKcal100);
		putBe(r, 10, 3, liveDistance100);
		putBe(r, 13, 2, liveMinutes);
		r[15] = checksum(r);
		return r;
	}

	/** A 0x43 frame of a day and slot with the day's date (BCD). Holds this. */
	private byte[] dayFrame(int day, int slot) {
		checkDay(day);
		check(slot, 95, "slot");
		int[] date = date(day);
		byte[] f = frame(DAY_SLOTS);
		f[1] = (byte) day;
		f[2] = (byte) bcd(date[0] % 100);
		f[3] = (byte) bcd(date[1]);
		f[4] = (byte) bcd(date[2]);
		f[5] = (byte) slot;
		return f;
	}

	private TreeMap<Integer, byte[]> daySlots(int day) {
		TreeMap<Integer, byte[]> s = slots.get(day);
		if (s == null) {
			s = new TreeMap<Integer, byte[]>();
			slots.put(day, s);
		}
		return s;
	}

	/** {year, month, day} of "today − day". Holds this. */
	private int[] date(int day) {
		Calendar c = (Calendar) today.clone();
		c.add(Calendar.DAY_OF_MONTH, -day);
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH) };
	}

	/**
	 * What the app stores as the date of a day's slots and record: "20yy-M-d" (no padding), e.g.
	 * "2026-3-5".
	 */
	public synchronized String appDate(int day) {
		int[] d = date(day);
		return d[0] + "-" + d[1] + "-" + d[2];
	}

	// ---- frames ----

	/** A 16-byte frame: the command, the given payload bytes from byte 1, checksum in byte 15. */
	public static byte[] frame(int command, int... payload) {
		byte[] f = new byte[FRAME_LENGTH];
		f[0] = (byte) command;
		for (int i = 0; i < payload.length && i < 14; i++) {
			f[1 + i] = (byte) payload[i];
		}
		f[15] = checksum(f);
		return f;
	}

	/** (sum of bytes 0..14) &amp; 0xFF. */
	public static byte checksum(byte[] f) {
		int sum = 0;
		for (int i = 0; i < 15 && i < f.length; i++) {
			sum += f[i] & 0xFF;
		}
		return (byte) sum;
	}

	/** 26 → 0x26. */
	public static int bcd(int value) {
		return (value / 10) * 16 + value % 10;
	}

	/** 0x26 → 26. */
	public static int unbcd(byte value) {
		int v = value & 0xFF;
		return (v >> 4) * 10 + (v & 0x0F);
	}

	private static void putBe(byte[] f, int at, int length, int value) {
		for (int i = length - 1; i >= 0; i--) {
			f[at + i] = (byte) value;
			value >>= 8;
		}
	}

	private static void putLe(byte[] f, int at, int value) {
		f[at] = (byte) value;
		f[at + 1] = (byte) (value >> 8);
	}

	/**
	 * The app reads the high bytes of big-endian values signed, so values are kept below the
	 * sign bit of their top byte.
	 */
	private static int check(int value, int max, String what) {
		if (value < 0 || value > max) {
			throw new IllegalArgumentException(what + " out of a frame's range: " + value);
		}
		return value;
	}

	private static void checkDay(int day) {
		check(day, 6, "day");
	}

	private static int checkSlot(int slot) {
		return check(slot, 3, "alarm slot");
	}

	/** A day's record as the band keeps it. */
	private static class Record {
		final int kcal, steps, distance, minutes, finish;

		Record(int kcal, int steps, int distance, int minutes, int finish) {
			this.kcal = kcal;
			this.steps = steps;
			this.distance = distance;
			this.minutes = minutes;
			this.finish = finish;
		}
	}

	/** The user frame (0x02) the app wrote. */
	public static class User {
		public final int sex, age, height, weight, stride;

		User(byte[] f) {
			sex = f[1] & 0xFF;
			age = f[2] & 0xFF;
			height = f[3] & 0xFF;
			weight = f[4] & 0xFF;
			stride = f[5] & 0xFF;
		}
	}

	/** An alarm frame (0x23) the app wrote: slot, on, hour, minute, days Sunday..Saturday. */
	public static class Alarm {
		public final int slot;
		public final boolean on;
		public final int hour, minute;
		public final boolean[] sundayToSaturday = new boolean[7];

		Alarm(byte[] f) {
			slot = f[1] & 0xFF;
			on = f[2] != 0;
			hour = f[3] & 0xFF;
			minute = f[4] & 0xFF;
			for (int i = 0; i < 7; i++) {
				sundayToSaturday[i] = f[5 + i] == 1;
			}
		}
	}
}
