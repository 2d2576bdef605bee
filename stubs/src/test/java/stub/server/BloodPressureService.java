package stub.server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for {@code /services/bloodPressureEntryWebService} (server.md §1 rows 49-53,
 * §2.1): insertByBean, deleteByBean, selectByList, selectLatestChart, monthBloodPressureEntry.
 * All hosts share the one store {@link #STORE} of {@link Reading}s. exceptionFlag as the app
 * grades it (PressuerInputActivity.judgePressuerColor): 1 low, 2 isolated systolic hypertension,
 * 3/4/5 grade 1/2/3 hypertension, 6 high-normal, 7 normal; the sent flag is kept, a missing or
 * unknown one is worked out here with the app's rule. Groups of the card and its lists: "1" high
 * = flags 2-5, "2" normal = 6/7, "3" low = 1. Pressures and heart rate are kept as whole-number
 * texts (the history adapter parses them with Integer.parseInt).
 */
public class BloodPressureService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "bloodPressureEntryWebService";
	public static final String STORE = "bloodPressure";
	private static final String[] METHODS = {"insertByBean", "deleteByBean", "selectByList", "selectLatestChart",
			"monthBloodPressureEntry"};

	/** One blood-pressure reading (PressuerDto keys). */
	public static final class Reading {
		public String bpEntryId;
		public String userId;
		public String highPressure;
		public String lowPressure;
		public String heartRate;
		/** "0" by hand, "1" Bluetooth meter. */
		public String bpEntryType;
		/** "yyyy-MM-dd HH:mm:ss". */
		public String bpEntryTime;
		/** "1".."7". */
		public String exceptionFlag;
		public String remark;
		public String appAuthId;
		public String createTime;

		public int high() {
			return Integer.parseInt(highPressure);
		}

		public int low() {
			return Integer.parseInt(lowPressure);
		}
	}

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		registry.soap(SERVICE, METHODS, this);
		RecordKit.insertSeeds("pressure", SERVICE, this::insertByBean);
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "insertByBean":
			return insertByBean(c);
		case "deleteByBean":
			return deleteByBean(c);
		case "selectByList":
			return selectByList(c);
		case "selectLatestChart":
			return selectLatestChart(c);
		case "monthBloodPressureEntry":
			return monthBloodPressureEntry(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	// ---- store (for other modules too; callers hold the State lock) ----------------------

	public static List<Reading> readings(State state) {
		return state.list(STORE);
	}

	/** The user's readings, oldest first. */
	public static List<Reading> readingsOf(State state, String userId) {
		return RecordKit.ofUser(readings(state), userId, r -> r.userId, OLDEST_FIRST);
	}

	public static final Comparator<Reading> OLDEST_FIRST = new Comparator<Reading>() {
		@Override
		public int compare(Reading a, Reading b) {
			int t = a.bpEntryTime.compareTo(b.bpEntryTime);
			return t != 0 ? t : Long.compare(RecordKit.idNumber(a.bpEntryId), RecordKit.idNumber(b.bpEntryId));
		}
	};

	/** "1" high (flags 2-5), "2" normal (6, 7), "3" low (1); null for an unknown flag. */
	public static String group(String exceptionFlag) {
		if ("1".equals(exceptionFlag)) {
			return "3";
		}
		if ("6".equals(exceptionFlag) || "7".equals(exceptionFlag)) {
			return "2";
		}
		if ("2".equals(exceptionFlag) || "3".equals(exceptionFlag) || "4".equals(exceptionFlag)
				|| "5".equals(exceptionFlag)) {
			return "1";
		}
		return null;
	}

	/**
	 * The app's grading (PressuerInputActivity.judgePressuerColor), first match wins; readings it
	 * leaves ungraded (e.g. systolic 80-89 with diastolic 90+) get null.
	 */
	public static String grade(int high, int low) {
		if (high >= 140 && low <= 89) {
			return "2";
		} else if (high >= 90 && high <= 139 && low <= 59) {
			return "1";
		} else if (high <= 89 && low <= 89) {
			return "1";
		} else if (high <= 179 && low >= 110) {
			return "5";
		} else if (high <= 159 && low >= 100 && low <= 109) {
			return "4";
		} else if (high <= 139 && low >= 90 && low <= 99) {
			return "3";
		} else if (high >= 90 && high <= 119 && low >= 60 && low <= 79) {
			return "7";
		} else if (high >= 90 && high <= 119 && low >= 80 && low <= 89) {
			return "6";
		} else if (high >= 120 && high <= 139 && low >= 60 && low <= 89) {
			return "6";
		} else if (high >= 180 && low >= 90) {
			return "5";
		} else if (high >= 160 && high <= 179 && low >= 90 && low <= 109) {
			return "4";
		} else if (high >= 140 && high <= 159 && low >= 90 && low <= 99) {
			return "3";
		}
		return null;
	}

	// ---- calls -------------------------------------------------------------------------------

	/**
	 * New reading {highPressure, lowPressure, heartRate, bpEntryType, bpEntryTime, exceptionFlag?,
	 * remark?, appAuthId}; "-200". "-501" unknown user or missing/bad numbers (pressures must be
	 * positive, systolic above diastolic), "-503" unreadable time.
	 */
	String insertByBean(SoapCall c) {
		String userId = c.userId();
		if (userId == null || state.user(userId) == null) {
			return "-501";
		}
		String high = RecordKit.whole(c.str("highPressure"));
		String low = RecordKit.whole(c.str("lowPressure"));
		String heart = RecordKit.whole(c.str("heartRate"));
		if (high == null || low == null || heart == null || Integer.parseInt(low) <= 0
				|| Integer.parseInt(high) <= Integer.parseInt(low) || Integer.parseInt(heart) < 0) {
			return "-501";
		}
		String time = RecordKit.time(c.str("bpEntryTime"));
		if (time == null) {
			return "-503";
		}
		Reading r = new Reading();
		r.bpEntryId = String.valueOf(state.nextId(STORE));
		r.userId = userId;
		r.highPressure = high;
		r.lowPressure = low;
		r.heartRate = heart;
		r.bpEntryType = c.str("bpEntryType", "0");
		r.bpEntryTime = time;
		String sent = c.str("exceptionFlag");
		r.exceptionFlag = group(sent) != null ? sent : grade(r.high(), r.low());
		r.remark = c.str("remark");
		r.appAuthId = c.str("appAuthId");
		r.createTime = state.now();
		readings(state).add(r);
		return "-200";
	}

	/** Deletes reading bpEntryId; "-200". "-501" no such reading, "-503" not the user's. */
	String deleteByBean(SoapCall c) {
		return RecordKit.delete(readings(state), c.str("bpEntryId"), c.userId(), r -> r.bpEntryId, r -> r.userId, "-503");
	}

	/**
	 * A page of the user's readings, newest first, filtered by startTime..endTime (days),
	 * bpEntryTime (month or day) and flag (group "1" high / "2" normal / "3" low): PressuerDto
	 * array, "[]" when nothing (PressuerHistoryActivity cannot take "-502"). "-501" no user or an
	 * unreadable date.
	 */
	String selectByList(SoapCall c) {
		String userId = c.userId();
		RecordKit.Filter f = RecordKit.filter(c, "startTime", "endTime", "bpEntryTime");
		if (userId == null || f.bad) {
			return "-501";
		}
		String wanted = c.str("flag");
		List<Reading> rows = new ArrayList<Reading>();
		for (Reading r : readingsOf(state, userId)) {
			if (f.accepts(r.bpEntryTime) && (wanted == null || wanted.equals(group(r.exceptionFlag)))) {
				rows.add(r);
			}
		}
		Collections.reverse(rows);
		return Jsons.write(array(RecordKit.page(rows, c)));
	}

	/** The user's latest readings (up to 7), oldest first; "[]" when none (the card alerts on "-502"). */
	String selectLatestChart(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		return Jsons.write(array(RecordKit.latest(readingsOf(state, userId))));
	}

	/** MonthDto {high, low, normal} (numbers): the user's readings of month bpEntryTime (now if absent) by group. */
	String monthBloodPressureEntry(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		String month = c.has("bpEntryTime") ? RecordKit.month(c.str("bpEntryTime")) : state.now("yyyy-MM");
		if (month == null) {
			return "-503";
		}
		int high = 0;
		int normal = 0;
		int low = 0;
		for (Reading r : readingsOf(state, userId)) {
			if (r.bpEntryTime.startsWith(month)) {
				String g = group(r.exceptionFlag);
				if ("1".equals(g)) {
					high++;
				} else if ("2".equals(g)) {
					normal++;
				} else if ("3".equals(g)) {
					low++;
				}
			}
		}
		ObjectNode o = Jsons.obj();
		o.put("high", high);
		o.put("low", low);
		o.put("normal", normal);
		return Jsons.write(o);
	}

	// ---- replies -------------------------------------------------------------------------------

	private static ArrayNode array(List<Reading> rows) {
		ArrayNode arr = Jsons.arr();
		for (Reading r : rows) {
			arr.add(dto(r));
		}
		return arr;
	}

	/** PressuerDto keys, all texts. */
	static ObjectNode dto(Reading r) {
		ObjectNode o = Jsons.obj();
		o.put("bpEntryId", r.bpEntryId);
		o.put("userId", r.userId);
		o.put("highPressure", r.highPressure);
		o.put("lowPressure", r.lowPressure);
		o.put("heartRate", r.heartRate);
		o.put("bpEntryType", RecordKit.text(r.bpEntryType));
		o.put("bpEntryTime", r.bpEntryTime);
		o.put("bpEntryFlag", "");
		o.put("exceptionFlag", RecordKit.text(r.exceptionFlag));
		o.put("remark", RecordKit.text(r.remark));
		o.put("appAuthId", RecordKit.text(r.appAuthId));
		return o;
	}
}
