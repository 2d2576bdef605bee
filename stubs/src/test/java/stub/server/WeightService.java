package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the weight records (server.md §1 rows 60-65, 99, 101 and §2.1):
 * <ul>
 * <li>{@code /services/weightRecordsWebService} on every host: insertWeightRecords (both key sets:
 * the manual entry {recordsTime, weight, bmi, entryType "1", remark?, appAuthId} and the scale
 * entry {entryType "2", recordsTime, weight, bmi, fatRate, muscleRate, waterContent, bone,
 * calorie}), selectWeightRecords (both key sets: date filter + paging, or entryType "2" + paging),
 * deleteWeightRecords, selectLatestChart;</li>
 * <li>{@code /services/healthAdviceWebService} (the weight rows only): selHealthAdvAbtWeight (advice
 * text) and selHealthAdvAbtWeightNew (WeightFatDetailDto {type, context, scope}).</li>
 * </ul>
 * One store {@link #STORE} of {@link Entry}s. A missing or zero bmi is worked out from the profile
 * height. Advice: indicator type 1 weight (graded by BMI), 2 fat rate, 3 water, 4 muscle rate,
 * 5 bone, 6 basal kcal; bands, ranges per sex and texts from the "weightAdvice" part of
 * records.json.
 */
public class WeightService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "weightRecordsWebService";
	public static final String ADVICE_SERVICE = "healthAdviceWebService";
	public static final String STORE = "weight";
	private static final String[] METHODS = {"insertWeightRecords", "selectWeightRecords", "deleteWeightRecords",
			"selectLatestChart"};
	private static final String[] ADVICE_METHODS = {"selHealthAdvAbtWeight", "selHealthAdvAbtWeightNew"};
	/** Value keys of the advice calls, by indicator type 1..6. */
	static final String[] ADVICE_KEYS = {"weight", "fatRate", "waterContent", "muscleRate", "bone", "calorie"};

	/** One weight record (WeightDto keys plus entryType/remark/appAuthId). */
	public static final class Entry {
		public String weightRecordsId;
		public String userId;
		/** "yyyy-MM-dd HH:mm:ss". */
		public String recordsTime;
		public double weight;
		public double bmi;
		public double fatRate;
		public double muscleRate;
		public double waterContent;
		public double bone;
		public int calorie;
		/** "1" by hand, "2" Bluetooth scale. */
		public String entryType;
		public String remark;
		public String appAuthId;
		public String createTime;
	}

	private State state;
	private JsonNode advice;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		advice = RecordKit.seed("weightAdvice");
		registry.soap(SERVICE, METHODS, this);
		registry.soap(ADVICE_SERVICE, ADVICE_METHODS, this);
		RecordKit.insertSeeds("weight", SERVICE, this::insertWeightRecords);
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "insertWeightRecords":
			return insertWeightRecords(c);
		case "selectWeightRecords":
			return selectWeightRecords(c);
		case "deleteWeightRecords":
			return deleteWeightRecords(c);
		case "selectLatestChart":
			return selectLatestChart(c);
		case "selHealthAdvAbtWeight":
			return selHealthAdvAbtWeight(c);
		case "selHealthAdvAbtWeightNew":
			return selHealthAdvAbtWeightNew(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	// ---- store (for other modules too; callers hold the State lock) ----------------------

	public static List<Entry> entries(State state) {
		return state.list(STORE);
	}

	/** The user's records, oldest first. */
	public static List<Entry> entriesOf(State state, String userId) {
		return RecordKit.ofUser(entries(state), userId, e -> e.userId, OLDEST_FIRST);
	}

	public static final Comparator<Entry> OLDEST_FIRST = new Comparator<Entry>() {
		@Override
		public int compare(Entry a, Entry b) {
			int t = a.recordsTime.compareTo(b.recordsTime);
			return t != 0 ? t : Long.compare(RecordKit.idNumber(a.weightRecordsId), RecordKit.idNumber(b.weightRecordsId));
		}
	};

	/** BMI from the profile height (cm), one decimal; 0 when the height is unknown. */
	public static double bmiFromProfile(State state, String userId, double weight) {
		State.Profile p = state.profile(userId);
		Double h = p == null ? null : RecordKit.number(p.get("height"));
		if (h == null || h <= 0 || weight <= 0) {
			return 0d;
		}
		double m = h / 100d;
		return Math.round(weight / (m * m) * 10d) / 10d;
	}

	/**
	 * BMI band as the weight card shows it (CarWeightActivity, weight_look_N_title): 1 from 40,
	 * 2 30-39.9, 3 28-29.9, 4 24-27.9, 5 18.5-23.9, 6 below 18.5 (also for an unknown 0).
	 */
	public static int bmiBand(double bmi) {
		if (bmi >= 40) {
			return 1;
		} else if (bmi >= 30) {
			return 2;
		} else if (bmi >= 28) {
			return 3;
		} else if (bmi >= 24) {
			return 4;
		} else if (bmi >= 18.5) {
			return 5;
		}
		return 6;
	}

	// ---- weightRecordsWebService -------------------------------------------------------------

	/**
	 * New record (either key set); "-200". "-501" unknown user or weight missing / not positive /
	 * over 500, "-503" unreadable recordsTime. (Never "-502"/"-506": the scale screen crashes on
	 * them.)
	 */
	String insertWeightRecords(SoapCall c) {
		String userId = c.userId();
		if (userId == null || state.user(userId) == null) {
			return "-501";
		}
		Double weight = RecordKit.number(c.str("weight"));
		if (weight == null || weight <= 0 || weight > 500) {
			return "-501";
		}
		String time = RecordKit.time(c.str("recordsTime"));
		if (time == null) {
			return "-503";
		}
		Entry e = new Entry();
		e.weightRecordsId = String.valueOf(state.nextId(STORE));
		e.userId = userId;
		e.recordsTime = time;
		e.weight = weight;
		double bmi = RecordKit.num(c.str("bmi"));
		e.bmi = bmi > 0 ? bmi : bmiFromProfile(state, userId, weight);
		e.fatRate = RecordKit.num(c.str("fatRate"));
		e.muscleRate = RecordKit.num(c.str("muscleRate"));
		e.waterContent = RecordKit.num(c.str("waterContent"));
		e.bone = RecordKit.num(c.str("bone"));
		e.calorie = (int) Math.round(RecordKit.num(c.str("calorie")));
		e.entryType = c.str("entryType", "1");
		e.remark = c.str("remark");
		e.appAuthId = c.str("appAuthId");
		e.createTime = state.now();
		entries(state).add(e);
		return "-200";
	}

	/**
	 * A page of the user's records, newest first, of entryType when sent (the scale screen asks
	 * "2"), within startTime..endTime (days): WeightDto array, "[]" when nothing. "-501" no user,
	 * "-502" unreadable dates or start after end.
	 */
	String selectWeightRecords(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		RecordKit.Filter f = RecordKit.filter(c, "startTime", "endTime", null);
		if (f.bad) {
			return "-502";
		}
		String type = c.str("entryType");
		List<Entry> rows = new ArrayList<Entry>();
		for (Entry e : entriesOf(state, userId)) {
			if (f.accepts(e.recordsTime) && (type == null || type.equals(e.entryType))) {
				rows.add(e);
			}
		}
		Collections.reverse(rows);
		return Jsons.write(array(RecordKit.page(rows, c)));
	}

	/** Deletes record weightRecordsId; "-200". "-501" no such record, "-502" not the user's. */
	String deleteWeightRecords(SoapCall c) {
		return RecordKit.delete(entries(state), c.str("weightRecordsId"), c.userId(), e -> e.weightRecordsId, e -> e.userId, "-502");
	}

	/** The user's latest records (up to 7), oldest first; "-502" when none (the app shows an empty card). */
	String selectLatestChart(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		List<Entry> rows = entriesOf(state, userId);
		if (rows.isEmpty()) {
			return "-502";
		}
		return Jsons.write(array(RecordKit.latest(rows)));
	}

	// ---- healthAdviceWebService (weight advice) ------------------------------------------

	/** Advice text (HTML) for the indicator: "<b>name value unit label</b><br/>text". "-502" no value / no BMI. */
	String selHealthAdvAbtWeight(SoapCall c) {
		Advice a = advice(c);
		if (a == null) {
			return "-502";
		}
		return "<b>" + a.name + " " + a.value + a.unit + " " + a.label + "</b><br/>" + a.context;
	}

	/** WeightFatDetailDto {type (band label), context (HTML advice), scope (normal range)}; "-502" as above. */
	String selHealthAdvAbtWeightNew(SoapCall c) {
		Advice a = advice(c);
		if (a == null) {
			return "-502";
		}
		ObjectNode o = Jsons.obj();
		o.put("type", a.label);
		o.put("context", a.context);
		o.put("scope", a.scope);
		return Jsons.write(o);
	}

	/** A graded indicator. */
	static final class Advice {
		String name;
		String value;
		String unit;
		String label;
		String context;
		String scope;
	}

	/**
	 * Grades the indicator of the call: type (1..6; else the last value key sent), its value
	 * (type 1: the BMI of the user's record at recordsTime, else from the profile height), the
	 * band row of the user's sex ("1"/"2", else "default"). Null when there is nothing to grade.
	 */
	private Advice advice(SoapCall c) {
		String userId = c.userId();
		if (userId == null || advice == null) {
			return null;
		}
		int type = 0;
		Long t = c.longVal("type");
		if (t != null && t >= 1 && t <= ADVICE_KEYS.length) {
			type = t.intValue();
		} else {
			for (int i = 0; i < ADVICE_KEYS.length; i++) {
				if (c.has(ADVICE_KEYS[i])) {
					type = i + 1;
				}
			}
		}
		if (type == 0) {
			return null;
		}
		Double value = RecordKit.number(c.str(ADVICE_KEYS[type - 1]));
		if (value == null) {
			return null;
		}
		if (type == 1) {
			value = bmiAt(userId, c.str("recordsTime"), value);
			if (value <= 0) {
				return null;
			}
		}
		JsonNode kind = advice.get(String.valueOf(type));
		if (kind == null) {
			return null;
		}
		State.Profile p = state.profile(userId);
		String sex = p == null ? null : p.get("sex");
		JsonNode row = sex == null ? null : kind.get(sex);
		if (row == null) {
			row = kind.get("default");
		}
		if (row == null || row.get("bands") == null) {
			return null;
		}
		JsonNode band = null;
		for (JsonNode b : row.get("bands")) {
			if (b.has("below") ? value < b.get("below").asDouble()
					: !b.has("atMost") || value <= b.get("atMost").asDouble()) {
				band = b;
				break;
			}
		}
		if (band == null) {
			return null;
		}
		Advice a = new Advice();
		a.name = Jsons.text(kind.get("name"));
		a.unit = kind.has("unit") ? kind.get("unit").asText() : "";
		a.value = type == 6 ? String.valueOf(Math.round(value)) : RecordKit.oneDecimal(value);
		a.scope = RecordKit.text(Jsons.text(row.get("scope")));
		a.label = RecordKit.text(Jsons.text(band.get("type")));
		a.context = RecordKit.text(Jsons.text(band.get("context"))).replace("{value}", a.value).replace("{scope}", a.scope);
		return a;
	}

	/** BMI of the user's record at that time (to the minute), else from the profile height; 0 when unknown. */
	private double bmiAt(String userId, String recordsTime, double weight) {
		String time = RecordKit.time(recordsTime);
		if (time != null) {
			for (Entry e : entriesOf(state, userId)) {
				if (e.recordsTime.substring(0, 16).equals(time.substring(0, 16)) && e.bmi > 0) {
					return e.bmi;
				}
			}
		}
		return bmiFromProfile(state, userId, weight);
	}

	// ---- replies -------------------------------------------------------------------------------

	private static ArrayNode array(List<Entry> rows) {
		ArrayNode arr = Jsons.arr();
		for (Entry e : rows) {
			arr.add(dto(e));
		}
		return arr;
	}

	/** WeightDto keys (userId and calorie as whole numbers, measures as numbers) plus entryType, remark, appAuthId. */
	static ObjectNode dto(Entry e) {
		ObjectNode o = Jsons.obj();
		o.put("weightRecordsId", e.weightRecordsId);
		o.put("userId", RecordKit.idNumber(e.userId));
		o.put("recordsTime", e.recordsTime);
		o.put("weight", e.weight);
		o.put("bmi", e.bmi);
		o.put("fatRate", e.fatRate);
		o.put("muscleRate", e.muscleRate);
		o.put("waterContent", e.waterContent);
		o.put("bone", e.bone);
		o.put("calorie", e.calorie);
		o.put("entryType", RecordKit.text(e.entryType));
		o.put("remark", RecordKit.text(e.remark));
		o.put("appAuthId", RecordKit.text(e.appAuthId));
		return o;
	}
}
