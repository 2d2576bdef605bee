package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDateTime;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the daily records timeline (server.md §1 rows 90-91, §2.1) on
 * {@code /services/dailyWebService}: dailyList and deleteDaily. The timeline holds no records of
 * its own: each record kind (NormalDataDto type 1 sugar, 2 pressure, 3 diet, 4 sport, 5 sleep,
 * 6 weight, 7 mood, 8 drug, 9 other, 10 urine, 11 HbA1c) is a {@link Source} that reads (and
 * deletes from) the store of the module owning those records. This module adds the sources of
 * the record modules that exist (sugar, pressure, sleep, weight, mood, drug, other, HbA1c); the
 * diet module adds type 3, and the modules of sport (4) and urine (10) add theirs with
 * {@link #addSource} from their register(). State texts come from daily.json.
 *
 * <p>Rows (all keys are texts, "" when a value does not apply; type is a number): 1 value1 =
 * mmol/L, flag = slot (bsEntryFlag), state = 偏高/正常/偏低; 2 value1/value2/value3 = systolic,
 * diastolic, heart rate, flag = exceptionFlag, state = its pressure text; 3 (diet module) one row
 * per meal; 5 time = wake-up, value1 = sleep time, value2 = hours (one decimal), value3 = age in
 * years (unknownAge without a birth date), flag = quality 1/2/3, state = its text; 6 value1 = kg,
 * value2 = BMI, flag = entryType, state = the BMI band text ("" without a BMI); 7 flag = emotion
 * 1..9; 8 value1 = drug name, value2 = dosage, value3 = unit; 9 (one row per user and day) time
 * = the temperature time, else the period start, else the day, value1 = °C, value2 =
 * constipation 0/1, value3 = period end, flag = period start, state = the temperature band
 * text; 11 value1 = HbA1c %, value2 = estimated average glucose, state = 偏高/正常/偏低 against
 * hba1cLow of records.json and the user's HbA1c target.
 */
public class DailyService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "dailyWebService";
	public static final String SEED = "daily.json";
	/** Name of the source map in {@link State#store}. */
	private static final String SOURCES = "dailySources";
	private static final String[] METHODS = {"dailyList", "deleteDaily"};

	public static final int SUGAR = 1;
	public static final int PRESSURE = 2;
	public static final int DIET = 3;
	public static final int SPORT = 4;
	public static final int SLEEP = 5;
	public static final int WEIGHT = 6;
	public static final int MOOD = 7;
	public static final int DRUG = 8;
	public static final int OTHER = 9;
	public static final int URINE = 10;
	public static final int HBA1C = 11;

	/** One timeline row (NormalDataDto keys). */
	public static final class Row {
		public String id = "";
		public int type;
		/** "yyyy-MM-dd HH:mm:ss". */
		public String time = "";
		public String value1 = "";
		public String value2 = "";
		public String value3 = "";
		public String flag = "";
		public String state = "";
		public String remark = "";

		public Row(int type, String id, String time) {
			this.type = type;
			this.id = RecordKit.text(id);
			this.time = RecordKit.text(time);
		}

		public String day() {
			return time.length() >= 10 ? time.substring(0, 10) : time;
		}

		public ObjectNode json() {
			ObjectNode o = Jsons.obj();
			o.put("id", id);
			o.put("type", type);
			o.put("time", time);
			o.put("value1", RecordKit.text(value1));
			o.put("value2", RecordKit.text(value2));
			o.put("value3", RecordKit.text(value3));
			o.put("flag", RecordKit.text(flag));
			o.put("state", RecordKit.text(state));
			o.put("remark", RecordKit.text(remark));
			return o;
		}
	}

	/** One record kind of the timeline, backed by the store of the module that owns it. */
	public interface Source {
		/** Every record of the user as rows (any order; callers hold the State lock). */
		List<Row> rows(State state, String userId);

		/** Removes record id of the user from its store; false when the user has no such record. */
		boolean delete(State state, String userId, String id);
	}

	/** Newest first; same time: by type, then by id (numbers) descending. */
	public static final Comparator<Row> NEWEST_FIRST = new Comparator<Row>() {
		@Override
		public int compare(Row a, Row b) {
			int t = b.time.compareTo(a.time);
			if (t != 0) {
				return t;
			}
			if (a.type != b.type) {
				return a.type - b.type;
			}
			return Long.compare(RecordKit.idNumber(b.id), RecordKit.idNumber(a.id));
		}
	};

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		addDefaultSources(state);
		registry.soap(SERVICE, METHODS, this);
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "dailyList":
			return dailyList(c);
		case "deleteDaily":
			return deleteDaily(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	// ---- sources (for other modules too; callers hold the State lock) --------------------

	private static Map<Integer, Source> sources(State state) {
		return state.store(SOURCES, TreeMap::new);
	}

	/** Sets the source of a row type (1..11), replacing one set before. */
	public static void addSource(State state, int type, Source source) {
		sources(state).put(type, source);
	}

	private static void addDefault(State state, int type, Source source) {
		if (!sources(state).containsKey(type)) {
			sources(state).put(type, source);
		}
	}

	/** The source of a row type, or null. */
	public static Source source(State state, int type) {
		return sources(state).get(type);
	}

	/** All rows of the user of the given type (0 = every type), newest first. */
	public static List<Row> rows(State state, String userId, int type) {
		List<Row> out = new ArrayList<Row>();
		for (Map.Entry<Integer, Source> e : new ArrayList<Map.Entry<Integer, Source>>(sources(state).entrySet())) {
			if (type == 0 || type == e.getKey()) {
				out.addAll(e.getValue().rows(state, userId));
			}
		}
		Collections.sort(out, NEWEST_FIRST);
		return out;
	}

	/** The user's rows of that type on day "yyyy-MM-dd", newest first. */
	public static List<Row> rowsOn(State state, String userId, int type, String day) {
		List<Row> out = new ArrayList<Row>();
		for (Row r : rows(state, userId, type)) {
			if (r.time.startsWith(day)) {
				out.add(r);
			}
		}
		return out;
	}

	// ---- calls -------------------------------------------------------------------------------

	/**
	 * A page (page from 1, pageSize, default 30) of the user's rows of type (absent = all),
	 * within startTime..endTime (days, inclusive), newest first: NormalDataDto array, "[]" when
	 * nothing. "-501" no userId; "-505" unreadable dates, start after end or a type outside 1..11
	 * (normal_fragment_list_error).
	 */
	String dailyList(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		RecordKit.Filter f = RecordKit.filter(c, "startTime", "endTime", null);
		Long type = c.has("type") ? c.longVal("type") : Long.valueOf(0);
		if (f.bad || type == null || type < 0 || type > HBA1C) {
			return "-505";
		}
		List<Row> rows = new ArrayList<Row>();
		for (Row r : rows(state, userId, type.intValue())) {
			if (f.accepts(r.time)) {
				rows.add(r);
			}
		}
		ArrayNode arr = Jsons.arr();
		for (Row r : RecordKit.page(rows, c)) {
			arr.add(r.json());
		}
		return Jsons.write(arr);
	}

	/**
	 * Deletes record id of type from its own store (the other keys the app sends are not
	 * needed); "-200". "-501" no userId / id / type; "-504" the user has no such record or no
	 * module keeps that type (food_list_pop_del_error).
	 */
	String deleteDaily(SoapCall c) {
		String userId = c.userId();
		String id = c.str("id");
		Long type = c.longVal("type");
		if (userId == null || id == null || type == null) {
			return "-501";
		}
		Source s = source(state, type.intValue());
		if (s == null || !s.delete(state, userId, id)) {
			return "-504";
		}
		return "-200";
	}

	// ---- texts -------------------------------------------------------------------------------

	/** daily.json, read once per server ({} when missing). */
	static JsonNode seed(State state) {
		return state.store("dailySeed", () -> Seeds.readOrEmpty(SEED));
	}

	/** The state text of daily.json part (pressure, weight, sleep) for a code, or "". */
	static String stateText(State state, String part, String code) {
		JsonNode n = code == null ? null : seed(state).get(part);
		return n == null || n.get(code) == null ? "" : RecordKit.text(Jsons.text(n.get(code)));
	}

	/** The temperature band text of a °C value, or "". */
	static String temperatureText(State state, String celsius) {
		Double t = RecordKit.number(celsius);
		JsonNode bands = seed(state).get("temperature");
		if (t == null || bands == null) {
			return "";
		}
		for (JsonNode b : bands) {
			if (t >= b.path("atLeast").asDouble()) {
				return RecordKit.text(Jsons.text(b.get("state")));
			}
		}
		return "";
	}

	/** Whole years from the profile birth date to the day, or the unknownAge text. */
	static String age(State state, String userId, String day) {
		State.Profile p = state.profile(userId);
		LocalDateTime b = BloodSugarService.parse(p == null ? null : p.get("birthDate"));
		LocalDateTime d = BloodSugarService.parse(day);
		if (b == null || d == null) {
			String unknown = Jsons.text(seed(state).get("unknownAge"));
			return unknown == null ? "-1" : unknown;
		}
		return String.valueOf(Period.between(b.toLocalDate(), d.toLocalDate()).getYears());
	}

	/**
	 * {shortHours, longHours, hba1cLow} of records.json (the sleep thresholds of
	 * DailyRecordsService and the HbA1c low bound of Hba1cService), defaults 7, 9 and 4.0.
	 */
	static double[] recordLimits(State state) {
		return state.store("dailyRecordLimits", () -> {
			double[] l = {7, 9, 4.0};
			JsonNode sleep = RecordKit.seed("sleep");
			if (sleep != null) {
				if (sleep.has("shortHours")) {
					l[0] = sleep.get("shortHours").asDouble();
				}
				if (sleep.has("longHours")) {
					l[1] = sleep.get("longHours").asDouble();
				}
			}
			JsonNode low = RecordKit.seed("hba1cLow");
			Double d = low == null ? null : RecordKit.number(Jsons.text(low));
			if (d != null) {
				l[2] = d;
			}
			return l;
		});
	}

	// ---- the sources of the existing record modules ------------------------------------------

	private static void addDefaultSources(State state) {
		addDefault(state, SUGAR, new Source() {
			@Override
			public List<Row> rows(State state, String userId) {
				List<Row> out = new ArrayList<Row>();
				for (BloodSugarService.Reading r : BloodSugarService.readingsOf(state, userId)) {
					Row row = new Row(SUGAR, r.bsEntryId, r.bsEntryTime);
					row.value1 = r.bsValue;
					row.flag = r.bsEntryFlag;
					row.state = BloodSugarService.stateText(r.exceptionFlag);
					row.remark = r.remark;
					out.add(row);
				}
				return out;
			}

			@Override
			public boolean delete(State state, String userId, String id) {
				return RecordKit.removeOwn(BloodSugarService.readings(state), userId, id, r -> r.userId, r -> r.bsEntryId);
			}
		});
		addDefault(state, PRESSURE, new Source() {
			@Override
			public List<Row> rows(State state, String userId) {
				List<Row> out = new ArrayList<Row>();
				for (BloodPressureService.Reading r : BloodPressureService.readingsOf(state, userId)) {
					Row row = new Row(PRESSURE, r.bpEntryId, r.bpEntryTime);
					row.value1 = r.highPressure;
					row.value2 = r.lowPressure;
					row.value3 = r.heartRate;
					row.flag = r.exceptionFlag;
					row.state = stateText(state, "pressure", r.exceptionFlag);
					row.remark = r.remark;
					out.add(row);
				}
				return out;
			}

			@Override
			public boolean delete(State state, String userId, String id) {
				return RecordKit.removeOwn(BloodPressureService.readings(state), userId, id, r -> r.userId, r -> r.bpEntryId);
			}
		});
		addDefault(state, SLEEP, new Source() {
			@Override
			public List<Row> rows(State state, String userId) {
				double[] limits = recordLimits(state);
				List<Row> out = new ArrayList<Row>();
				for (DailyRecordsService.Sleep s : DailyRecordsService.sleepsOf(state, userId)) {
					Row row = new Row(SLEEP, s.sleepId, s.getupTime);
					double h = s.hours();
					String quality = h > limits[1] ? "1" : h < limits[0] ? "3" : "2";
					row.value1 = s.sleepTime;
					row.value2 = RecordKit.oneDecimal(h);
					row.value3 = age(state, userId, s.day());
					row.flag = quality;
					row.state = stateText(state, "sleep", quality);
					row.remark = s.remark;
					out.add(row);
				}
				return out;
			}

			@Override
			public boolean delete(State state, String userId, String id) {
				return RecordKit.removeOwn(DailyRecordsService.sleeps(state), userId, id, s -> s.userId, s -> s.sleepId);
			}
		});
		addDefault(state, WEIGHT, new Source() {
			@Override
			public List<Row> rows(State state, String userId) {
				List<Row> out = new ArrayList<Row>();
				for (WeightService.Entry e : WeightService.entriesOf(state, userId)) {
					Row row = new Row(WEIGHT, e.weightRecordsId, e.recordsTime);
					row.value1 = String.valueOf(e.weight);
					row.value2 = String.valueOf(e.bmi);
					row.flag = e.entryType;
					row.state = e.bmi > 0 ? stateText(state, "weight", String.valueOf(WeightService.bmiBand(e.bmi))) : "";
					row.remark = e.remark;
					out.add(row);
				}
				return out;
			}

			@Override
			public boolean delete(State state, String userId, String id) {
				return RecordKit.removeOwn(WeightService.entries(state), userId, id, e -> e.userId, e -> e.weightRecordsId);
			}
		});
		addDefault(state, MOOD, new Source() {
			@Override
			public List<Row> rows(State state, String userId) {
				List<Row> out = new ArrayList<Row>();
				for (DailyRecordsService.Emotion m : DailyRecordsService.emotions(state)) {
					if (m.userId.equals(userId)) {
						Row row = new Row(MOOD, m.id, m.emotionTime);
						row.flag = m.emotion;
						row.remark = m.remark;
						out.add(row);
					}
				}
				return out;
			}

			@Override
			public boolean delete(State state, String userId, String id) {
				return RecordKit.removeOwn(DailyRecordsService.emotions(state), userId, id, m -> m.userId, m -> m.id);
			}
		});
		addDefault(state, DRUG, new Source() {
			@Override
			public List<Row> rows(State state, String userId) {
				List<Row> out = new ArrayList<Row>();
				for (DailyRecordsService.Intake in : DailyRecordsService.intakes(state)) {
					if (in.userId.equals(userId)) {
						Row row = new Row(DRUG, in.id, in.drugTime);
						row.value1 = in.drugName;
						row.value2 = in.dosage;
						row.value3 = in.unit;
						row.remark = in.remark;
						out.add(row);
					}
				}
				return out;
			}

			@Override
			public boolean delete(State state, String userId, String id) {
				return RecordKit.removeOwn(DailyRecordsService.intakes(state), userId, id, in -> in.userId, in -> in.id);
			}
		});
		addDefault(state, OTHER, new Source() {
			@Override
			public List<Row> rows(State state, String userId) {
				List<Row> out = new ArrayList<Row>();
				for (DailyRecordsService.Other o : DailyRecordsService.others(state)) {
					if (o.userId.equals(userId)) {
						String time = o.entryTime != null ? o.entryTime
								: o.menstrutionStart != null ? o.menstrutionStart + " 00:00:00" : o.day + " 00:00:00";
						Row row = new Row(OTHER, o.id, time);
						row.value1 = o.temperature;
						row.value2 = o.constipation;
						row.value3 = o.menstrutionEnd;
						row.flag = o.menstrutionStart;
						row.state = temperatureText(state, o.temperature);
						row.remark = o.remark;
						out.add(row);
					}
				}
				return out;
			}

			@Override
			public boolean delete(State state, String userId, String id) {
				return RecordKit.removeOwn(DailyRecordsService.others(state), userId, id, o -> o.userId, o -> o.id);
			}
		});
		addDefault(state, HBA1C, new Source() {
			@Override
			public List<Row> rows(State state, String userId) {
				List<Row> out = new ArrayList<Row>();
				List<Hba1cService.Entry> entries = Hba1cService.entriesOf(state, userId);
				if (entries.isEmpty()) {
					return out;
				}
				double high = RecordKit.num(BloodSugarService.idealOf(state, userId).hba1c);
				double low = recordLimits(state)[2];
				for (Hba1cService.Entry e : entries) {
					Row row = new Row(HBA1C, e.id, e.entryTime);
					double v = RecordKit.num(e.hba1cValue);
					row.value1 = e.hba1cValue;
					row.value2 = e.bsAvg;
					row.state = v > high ? BloodSugarService.STATE_HIGH
							: v < low ? BloodSugarService.STATE_LOW : BloodSugarService.STATE_NORMAL;
					row.remark = e.remark;
					out.add(row);
				}
				return out;
			}

			@Override
			public boolean delete(State state, String userId, String id) {
				return RecordKit.removeOwn(Hba1cService.entries(state), userId, id, e -> e.userId, e -> e.id);
			}
		});
	}
}
