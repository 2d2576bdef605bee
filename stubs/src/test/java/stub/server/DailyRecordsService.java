package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the "other" daily records (server.md §1 rows 30-39, 89 and §2.1):
 * <ul>
 * <li>{@code /services/userPredictionWebService}: sleep (insUserSlep, updUserSlep, selUserSlep,
 * selUserSlepQuy), mood (insUserEmot), temperature/constipation/period (insUserOths, selUserOths),
 * drugs (selPrediDrug, insPrediDrug, insUserDrug);</li>
 * <li>{@code /services/dailyWebService}: selectConstipation (reads the "other" records).</li>
 * </ul>
 * Stores: {@link #SLEEP}, {@link #EMOTION}, {@link #OTHER}, {@link #USER_DRUGS} (drugs users added
 * to the catalogue), {@link #INTAKES}; the system catalogue is the "drugs" part of records.json.
 * Sleep: one record per user and wake-up day (the night ending that day); quality from its
 * length: 1 long (more than "longHours"), 3 short (less than "shortHours"), else 2 moderate.
 * Other: one record per user and day (the day of entryTime, else today), replaced by each save.
 */
public class DailyRecordsService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "userPredictionWebService";
	public static final String DAILY_SERVICE = "dailyWebService";
	public static final String SLEEP = "sleep";
	public static final String EMOTION = "emotion";
	public static final String OTHER = "other";
	public static final String USER_DRUGS = "userDrugs";
	public static final String INTAKES = "drugIntakes";
	private static final String[] METHODS = {"insUserSlep", "updUserSlep", "selUserSlep", "selUserSlepQuy",
			"insUserEmot", "insUserOths", "selUserOths", "selPrediDrug", "insPrediDrug", "insUserDrug"};
	private static final String[] DAILY_METHODS = {"selectConstipation"};
	/** Catalogue keys (PreditionDrugs) besides the id, name, isSystem and userId. */
	static final String[] DRUG_KEYS = {"effect", "duration", "peakStart", "peakEnd", "unit", "reduce", "ageCondition",
			"ageReduce", "maxspeed"};

	/** A night's sleep (SleepDto keys). */
	public static final class Sleep {
		public String sleepId;
		public String userId;
		/** "yyyy-MM-dd HH:mm:ss". */
		public String sleepTime;
		public String getupTime;
		public String remark;
		/** As the app sent it with an update, else the time of the insert. */
		public String createTime;

		/** The day the record belongs to ("yyyy-MM-dd" of getupTime). */
		public String day() {
			return getupTime.substring(0, 10);
		}

		public double hours() {
			LocalDateTime a = BloodSugarService.parse(sleepTime);
			LocalDateTime b = BloodSugarService.parse(getupTime);
			return Duration.between(a, b).toMinutes() / 60d;
		}
	}

	/** A mood entry: emotion "1".."9". */
	public static final class Emotion {
		public String id;
		public String userId;
		public String emotion;
		public String emotionTime;
		public String remark;
		public String createTime;
	}

	/** Temperature / constipation / period of a day (OtherDto keys). */
	public static final class Other {
		public String id;
		public String userId;
		/** "yyyy-MM-dd". */
		public String day;
		/** °C as sent, or null. */
		public String temperature;
		/** "1" constipation, "0" none, or null. */
		public String constipation;
		/** "yyyy-MM-dd HH:mm:ss" of the temperature, or null. */
		public String entryTime;
		public String type;
		/** "yyyy-MM-dd" or null. */
		public String menstrutionStart;
		public String menstrutionEnd;
		public String remark;
		public String createTime;
	}

	/** A catalogue drug (system seed or added by a user). */
	public static final class Drug {
		public String preditionDrugsId;
		public String name;
		/** "1" system, "0" added by userId. */
		public String isSystem;
		public String userId;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
	}

	/** A drug taken (insUserDrug item). */
	public static final class Intake {
		public String id;
		public String userId;
		public String preditionDrugsId;
		public String drugName;
		public String dosage;
		public String unit;
		/** "yyyy-MM-dd HH:mm:ss". */
		public String drugTime;
		public String createTime;
		public String remark;
	}

	private State state;
	private double longHours = 9;
	private double shortHours = 7;
	private int constipationDays = 7;
	private final List<Drug> systemDrugs = new ArrayList<Drug>();

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		loadSeeds();
		registry.soap(SERVICE, METHODS, this);
		registry.soap(DAILY_SERVICE, DAILY_METHODS, this);
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "insUserSlep":
			return insUserSlep(c);
		case "updUserSlep":
			return updUserSlep(c);
		case "selUserSlep":
			return selUserSlep(c);
		case "selUserSlepQuy":
			return selUserSlepQuy(c);
		case "insUserEmot":
			return insUserEmot(c);
		case "insUserOths":
			return insUserOths(c);
		case "selUserOths":
			return selUserOths(c);
		case "selPrediDrug":
			return selPrediDrug(c);
		case "insPrediDrug":
			return insPrediDrug(c);
		case "insUserDrug":
			return insUserDrug(c);
		case "selectConstipation":
			return selectConstipation(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	// ---- stores (for other modules too; callers hold the State lock) ---------------------

	public static List<Sleep> sleeps(State state) {
		return state.list(SLEEP);
	}

	public static List<Emotion> emotions(State state) {
		return state.list(EMOTION);
	}

	public static List<Other> others(State state) {
		return state.list(OTHER);
	}

	public static List<Drug> userDrugs(State state) {
		return state.list(USER_DRUGS);
	}

	public static List<Intake> intakes(State state) {
		return state.list(INTAKES);
	}

	/** The user's sleep records by wake-up time, oldest first. */
	public static List<Sleep> sleepsOf(State state, String userId) {
		List<Sleep> out = new ArrayList<Sleep>();
		for (Sleep s : sleeps(state)) {
			if (s.userId.equals(userId)) {
				out.add(s);
			}
		}
		Collections.sort(out, new Comparator<Sleep>() {
			@Override
			public int compare(Sleep a, Sleep b) {
				return a.getupTime.compareTo(b.getupTime);
			}
		});
		return out;
	}

	/** The user's "other" record of that day, or null. */
	public static Other otherOf(State state, String userId, String day) {
		for (Other o : others(state)) {
			if (o.userId.equals(userId) && o.day.equals(day)) {
				return o;
			}
		}
		return null;
	}

	/** "1" long, "2" moderate, "3" short, by this module's thresholds. */
	public String quality(Sleep s) {
		double h = s.hours();
		return h > longHours ? "1" : h < shortHours ? "3" : "2";
	}

	// ---- sleep -------------------------------------------------------------------------------

	private Sleep sleepOn(String userId, String day) {
		for (Sleep s : sleeps(state)) {
			if (s.userId.equals(userId) && s.day().equals(day)) {
				return s;
			}
		}
		return null;
	}

	/**
	 * Stores {sleepTime, getupTime, remark?} of the user (replacing the record of the same wake-up
	 * day, if any); "-200". "-501" unknown user, unreadable times or wake-up before sleep.
	 */
	String insUserSlep(SoapCall c) {
		String userId = c.userId();
		String sleep = RecordKit.time(c.str("sleepTime"));
		String getup = RecordKit.time(c.str("getupTime"));
		if (userId == null || state.user(userId) == null || sleep == null || getup == null || getup.compareTo(sleep) < 0) {
			return "-501";
		}
		Sleep s = sleepOn(userId, getup.substring(0, 10));
		if (s == null) {
			s = new Sleep();
			s.sleepId = String.valueOf(state.nextId(SLEEP));
			s.userId = userId;
			sleeps(state).add(s);
		}
		s.sleepTime = sleep;
		s.getupTime = getup;
		s.remark = c.str("remark");
		s.createTime = state.now();
		return "-200";
	}

	/**
	 * Replaces record sleepId with {sleepTime, getupTime, remark?, createTime}; "-200" (another
	 * record of the user on the new wake-up day is dropped: one per day). "-501" no such record,
	 * unreadable times or wake-up before sleep; "-503" another user's record.
	 */
	String updUserSlep(SoapCall c) {
		Sleep s = null;
		String id = c.str("sleepId");
		for (Sleep x : sleeps(state)) {
			if (x.sleepId.equals(id)) {
				s = x;
			}
		}
		if (s == null) {
			return "-501";
		}
		if (!s.userId.equals(c.userId())) {
			return "-503";
		}
		String sleep = RecordKit.time(c.str("sleepTime"));
		String getup = RecordKit.time(c.str("getupTime"));
		if (sleep == null || getup == null || getup.compareTo(sleep) < 0) {
			return "-501";
		}
		Sleep other = sleepOn(s.userId, getup.substring(0, 10));
		if (other != null && other != s) {
			sleeps(state).remove(other);
		}
		s.sleepTime = sleep;
		s.getupTime = getup;
		s.remark = c.str("remark");
		String created = RecordKit.time(c.str("createTime"));
		s.createTime = created != null ? created : state.now();
		return "-200";
	}

	/** SleepDto of the user's night ending on day dayTime (today if absent); "-502" none. */
	String selUserSlep(SoapCall c) {
		Sleep s = sleepOfDay(c, "dayTime");
		if (s == null) {
			return c.userId() == null ? "-503" : "-502";
		}
		ObjectNode o = Jsons.obj();
		o.put("sleepId", s.sleepId);
		o.put("userId", s.userId);
		o.put("sleepTime", s.sleepTime);
		o.put("getupTime", s.getupTime);
		o.put("remark", RecordKit.text(s.remark));
		o.put("createTime", RecordKit.text(s.createTime));
		return Jsons.write(o);
	}

	/** Quality of that night as a JSON string literal ("\"1\"" long, "\"2\"" moderate, "\"3\"" short); "-502" none. */
	String selUserSlepQuy(SoapCall c) {
		Sleep s = sleepOfDay(c, "getupTime");
		if (s == null) {
			return c.userId() == null ? "-503" : "-502";
		}
		return Jsons.write(quality(s));
	}

	private Sleep sleepOfDay(SoapCall c, String key) {
		String userId = c.userId();
		if (userId == null) {
			return null;
		}
		String day = c.has(key) ? RecordKit.day(c.str(key)) : state.now("yyyy-MM-dd");
		return day == null ? null : sleepOn(userId, day);
	}

	// ---- mood ----------------------------------------------------------------------------------

	/** Stores {emotion "1".."9", emotionTime (now if absent), remark?}; "-200". "-501" unknown user, bad emotion or time. */
	String insUserEmot(SoapCall c) {
		String userId = c.userId();
		Long e = c.longVal("emotion");
		String time = c.has("emotionTime") ? RecordKit.time(c.str("emotionTime")) : state.now();
		if (userId == null || state.user(userId) == null || e == null || e < 1 || e > 9 || time == null) {
			return "-501";
		}
		Emotion m = new Emotion();
		m.id = String.valueOf(state.nextId(EMOTION));
		m.userId = userId;
		m.emotion = String.valueOf(e);
		m.emotionTime = time;
		m.remark = c.str("remark");
		m.createTime = state.now();
		emotions(state).add(m);
		return "-200";
	}

	// ---- other (temperature, constipation, period) ---------------------------------------

	/**
	 * Replaces the user's record of the day of entryTime (today without one) with the sent
	 * {temperature?, constipation?, entryTime?, type?, menstrutionStart?, menstrutionEnd?,
	 * remark?}; "-200". "-501" unknown user, a temperature that is not a number, constipation
	 * other than 0/1, or unreadable times/dates.
	 */
	String insUserOths(SoapCall c) {
		String userId = c.userId();
		if (userId == null || state.user(userId) == null) {
			return "-501";
		}
		String entry = null;
		if (c.has("entryTime")) {
			entry = RecordKit.time(c.str("entryTime"));
			if (entry == null) {
				return "-501";
			}
		}
		String temp = c.str("temperature");
		String cons = c.str("constipation");
		String start = c.has("menstrutionStart") ? RecordKit.day(c.str("menstrutionStart")) : null;
		String end = c.has("menstrutionEnd") ? RecordKit.day(c.str("menstrutionEnd")) : null;
		if ((temp != null && RecordKit.number(temp) == null) || (cons != null && !"0".equals(cons) && !"1".equals(cons))
				|| (c.has("menstrutionStart") && start == null) || (c.has("menstrutionEnd") && end == null)) {
			return "-501";
		}
		String day = entry != null ? entry.substring(0, 10) : state.now("yyyy-MM-dd");
		Other o = otherOf(state, userId, day);
		if (o == null) {
			o = new Other();
			o.id = String.valueOf(state.nextId(OTHER));
			o.userId = userId;
			o.day = day;
			others(state).add(o);
		}
		o.temperature = temp;
		o.constipation = cons;
		o.entryTime = entry;
		o.type = c.str("type");
		o.menstrutionStart = start;
		o.menstrutionEnd = end;
		o.remark = c.str("remark");
		o.createTime = state.now();
		return "-200";
	}

	/** OtherDto of the user's record of day createTime (today if absent); "{}" when none (never a code). */
	String selUserOths(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		String day = c.has("createTime") ? RecordKit.day(c.str("createTime")) : state.now("yyyy-MM-dd");
		Other o = day == null ? null : otherOf(state, userId, day);
		ObjectNode n = Jsons.obj();
		if (o != null) {
			n.put("temperature", RecordKit.text(o.temperature));
			n.put("constipation", RecordKit.text(o.constipation));
			n.put("entryTime", RecordKit.text(o.entryTime));
			n.put("menstrutionStart", RecordKit.text(o.menstrutionStart));
			n.put("menstrutionEnd", RecordKit.text(o.menstrutionEnd));
			n.put("remark", RecordKit.text(o.remark));
		}
		return Jsons.write(n);
	}

	/**
	 * Days with constipation "1" among the {@code constipationDays} days ending on the day of time
	 * (today if absent): a whole number as text ("0" for none). "-501" no user or unreadable time.
	 */
	String selectConstipation(SoapCall c) {
		String userId = c.userId();
		String day = c.has("time") ? RecordKit.day(c.str("time")) : state.now("yyyy-MM-dd");
		if (userId == null || day == null) {
			return "-501";
		}
		String first = LocalDate.parse(day).minusDays(constipationDays - 1).format(DateTimeFormatter.ISO_LOCAL_DATE);
		int n = 0;
		for (Other o : others(state)) {
			if (o.userId.equals(userId) && "1".equals(o.constipation) && o.day.compareTo(first) >= 0
					&& o.day.compareTo(day) <= 0) {
				n++;
			}
		}
		return String.valueOf(n);
	}

	// ---- drugs ---------------------------------------------------------------------------------

	/** The system catalogue then the drugs the user added, as PreditionDrugs with the caller's userId; "-501" no user. */
	String selPrediDrug(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		ArrayNode arr = Jsons.arr();
		for (Drug d : catalogue(userId)) {
			ObjectNode o = Jsons.obj();
			o.put("preditionDrugsId", d.preditionDrugsId);
			o.put("name", d.name);
			for (String k : DRUG_KEYS) {
				o.put(k, RecordKit.text(d.params.get(k)));
			}
			o.put("isSystem", d.isSystem);
			o.put("userId", userId);
			arr.add(o);
		}
		return Jsons.write(arr);
	}

	private List<Drug> catalogue(String userId) {
		List<Drug> out = new ArrayList<Drug>(systemDrugs);
		for (Drug d : userDrugs(state)) {
			if (d.userId.equals(userId)) {
				out.add(d);
			}
		}
		return out;
	}

	/**
	 * Adds {name, effect, duration, peakStart, peakEnd, unit, reduce, ageCondition, ageReduce,
	 * maxspeed, isSystem "0", userId} to the user's catalogue; "-200". "-501" unknown user or no
	 * name, "-504" the user's catalogue already has that name.
	 */
	String insPrediDrug(SoapCall c) {
		String userId = c.userId();
		String name = c.str("name");
		if (userId == null || state.user(userId) == null || name == null) {
			return "-501";
		}
		for (Drug d : catalogue(userId)) {
			if (d.name.equals(name)) {
				return "-504";
			}
		}
		Drug d = new Drug();
		d.preditionDrugsId = String.valueOf(state.nextId("drug"));
		d.name = name;
		d.isSystem = "0";
		d.userId = userId;
		for (String k : DRUG_KEYS) {
			d.params.put(k, c.str(k));
		}
		userDrugs(state).add(d);
		return "-200";
	}

	/**
	 * Stores every item of data [PreditionDrugs {preditionDrugsId, name/drugName, dosage, unit,
	 * drugTime, createTime, remark, userId}] (the call has no top-level userId: each item carries
	 * the caller's, as selPrediDrug gave it); "-200". "-501" data empty / not a list, an item
	 * without a known user, a usable dosage, a drug name or a readable drugTime (nothing is
	 * stored then); "-503" items of different users.
	 */
	String insUserDrug(SoapCall c) {
		JsonNode data = c.node("data");
		if (data != null && data.isTextual()) {
			try {
				data = Jsons.parse(data.asText());
			} catch (java.io.IOException e) {
				return "-501";
			}
		}
		if (data == null || !data.isArray() || data.size() == 0) {
			return "-501";
		}
		Set<String> users = new LinkedHashSet<String>();
		List<Intake> items = new ArrayList<Intake>();
		for (JsonNode n : data) {
			SoapCall item = new SoapCall(c.service(), c.method(), c.namespace(), c.host(), n);
			String userId = item.str("userId", c.userId());
			String name = item.str("drugName", item.str("name"));
			String time = item.has("drugTime") ? RecordKit.time(item.str("drugTime")) : state.now();
			Double dosage = RecordKit.number(item.str("dosage"));
			if (!n.isObject() || userId == null || state.user(userId) == null || name == null || time == null
					|| dosage == null || dosage <= 0) {
				return "-501";
			}
			users.add(userId);
			Intake in = new Intake();
			in.userId = userId;
			in.preditionDrugsId = item.str("preditionDrugsId");
			in.drugName = name;
			in.dosage = item.str("dosage");
			in.unit = item.str("unit", "其他");
			in.drugTime = time;
			String created = RecordKit.time(item.str("createTime"));
			in.createTime = created != null ? created : state.now();
			in.remark = item.str("remark");
			items.add(in);
		}
		if (users.size() > 1) {
			return "-503";
		}
		for (Intake in : items) {
			in.id = String.valueOf(state.nextId(INTAKES));
			intakes(state).add(in);
		}
		return "-200";
	}

	// ---- seeds -------------------------------------------------------------------------------

	private void loadSeeds() {
		JsonNode sleep = RecordKit.seed("sleep");
		if (sleep != null) {
			if (sleep.has("longHours")) {
				longHours = sleep.get("longHours").asDouble();
			}
			if (sleep.has("shortHours")) {
				shortHours = sleep.get("shortHours").asDouble();
			}
		}
		JsonNode days = RecordKit.seed("constipationDays");
		if (days != null && days.canConvertToInt() && days.asInt() > 0) {
			constipationDays = days.asInt();
		}
		JsonNode drugs = RecordKit.seed("drugs");
		if (drugs != null) {
			for (JsonNode n : drugs) {
				SoapCall item = new SoapCall(SERVICE, "seed", "", "", n);
				Drug d = new Drug();
				d.name = item.str("name");
				if (d.name == null) {
					throw new IllegalStateException("drug without a name in " + RecordKit.SEED + ": " + n);
				}
				d.preditionDrugsId = item.str("preditionDrugsId", String.valueOf(state.nextId("drug")));
				state.atLeast("drug", RecordKit.idNumber(d.preditionDrugsId));
				d.isSystem = "1";
				d.userId = "";
				for (String k : DRUG_KEYS) {
					d.params.put(k, item.str(k));
				}
				systemDrugs.add(d);
			}
		}
	}
}
