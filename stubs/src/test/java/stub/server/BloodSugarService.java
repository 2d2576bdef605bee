package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the blood-sugar records (server.md §1 rows 23-25, 40-48, 163 and §2.1):
 * <ul>
 * <li>{@code /services/bloodSugarEntryService}: insertByBean, updateByBean, deleteByBean,
 * selectByBean, selectByList, selectLatestChart, monthBloodsugar, selectIdeal, selectByinshi;</li>
 * <li>{@code /services/userProfileWebService} (the sugar rows only): selBloodSugarEnt,
 * insBloodSugarEnt, selBloodSugSta;</li>
 * <li>{@code /services/bloodBoxWebService}: insertGprsHardware (GPRS glucose meter binding).</li>
 * </ul>
 * Every host (api.example, api.health.example, ws.example) reaches the same handlers and the one
 * store {@link #STORE} of {@link Reading}s in {@link State}. Times are kept as text
 * "yyyy-MM-dd HH:mm:ss". Slots (bsEntryFlag) as the app uses them: 1 fasting, 3 before lunch,
 * 5 before dinner (before-meal range), 2/4/6 after breakfast/lunch/dinner (after-meal range),
 * 0 bedtime (bedtime range), 7 random (not graded, like the app). exceptionFlag: 1 low,
 * 2 normal, 3 high, worked out here from the user's ideal ranges ({@link #ideal}); one reading
 * per user, day and slot (insertByBean answers "-502" for a second one, which the app offers to
 * overwrite). Seeds: blood_sugar.json (ideal-range table, GPRS meter ids, optional readings).
 */
public class BloodSugarService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "bloodSugarEntryService";
	public static final String PROFILE_SERVICE = "userProfileWebService";
	public static final String BOX_SERVICE = "bloodBoxWebService";
	/** Name of the reading store in {@link State#store}. */
	public static final String STORE = "bloodSugar";
	/** Name of the GPRS meter binding store in {@link State#store}. */
	public static final String GPRS_STORE = "gprsSugarMeters";
	public static final String SEED = "blood_sugar.json";
	/** Store name under which the registered module is kept (for {@link #idealOf}). */
	private static final String INSTANCE = "bloodSugarService";

	private static final String[] SUGAR_METHODS = {"insertByBean", "updateByBean", "deleteByBean", "selectByBean",
			"selectByList", "selectLatestChart", "monthBloodsugar", "selectIdeal", "selectByinshi"};
	private static final String[] PROFILE_METHODS = {"selBloodSugarEnt", "insBloodSugarEnt", "selBloodSugSta"};
	private static final String[] BOX_METHODS = {"insertGprsHardware"};

	/** Points selectLatestChart returns (the card chart has room for 7). */
	public static final int CHART_POINTS = 7;
	/** Page size when selectByList gets none (the history screens ask for 30). */
	public static final int DEFAULT_PAGE_SIZE = 30;
	/** SugerDto.state texts for exceptionFlag 3 / 2 / 1 (R.string.suger_look_1/2/3_title). */
	public static final String STATE_HIGH = "偏高";
	public static final String STATE_NORMAL = "正常";
	public static final String STATE_LOW = "偏低";

	/** One blood-sugar reading (SugerDto keys; SugerBatchDto adds editType). */
	public static final class Reading {
		public String bsEntryId;
		public String userId;
		public String bsEntryFlag;
		/** mmol/L as sent (numeric text). */
		public String bsValue;
		/** "0" by hand, "1" Bluetooth meter, others as sent. */
		public String bsEntryType;
		/** "yyyy-MM-dd HH:mm:ss". */
		public String bsEntryTime;
		/** "1" low, "2" normal, "3" high, "" not graded. */
		public String exceptionFlag;
		public String afterDinnerFlag;
		public String remark;
		public String appAuthId;
		/** As the month batch screen sent it (insBloodSugarEnt), else null. */
		public String editType;
		public String createTime;

		public double value() {
			return Double.parseDouble(bsValue);
		}

		/** "yyyy-MM-dd". */
		public String day() {
			return bsEntryTime.substring(0, 10);
		}

		/** "yyyy-MM". */
		public String month() {
			return bsEntryTime.substring(0, 7);
		}
	}

	/** Target ranges of a user (SugerIdealDto keys), as one-decimal texts. */
	public static final class Ideal {
		public String beforelow;
		public String beforehight;
		public String afterlow;
		public String afterhight;
		public String sleeplow;
		public String sleephight;
		public String hba1c;
		/** Which row of the table was used (default, noDiabetes, pregnancy, elderly). */
		public String rule;
	}

	/** A GPRS glucose meter bound to a user (insertGprsHardware). */
	public static final class GprsBinding {
		public String userId;
		public String hardwareId;
		public String hardwareType;
		public String bindingTime;
	}

	private static final Pattern TIME = Pattern.compile(
			"^(\\d{4})[-/.](\\d{1,2})(?:[-/.](\\d{1,2})(?:[ T]+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?)?");
	private static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern(State.TIME_FORMAT);

	private State state;
	private final Map<String, Ideal> ranges = new LinkedHashMap<String, Ideal>();
	private int elderlyAge = 65;
	private final Set<String> gprsMeters = new LinkedHashSet<String>();

	@Override
	public void register(Registry registry, final State state) {
		this.state = state;
		loadSeeds();
		state.store(INSTANCE, () -> this);
		registry.soap(SERVICE, SUGAR_METHODS, this);
		registry.soap(PROFILE_SERVICE, PROFILE_METHODS, this);
		registry.soap(BOX_SERVICE, BOX_METHODS, this);
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "insertByBean":
			return insertByBean(c);
		case "updateByBean":
			return updateByBean(c);
		case "deleteByBean":
			return deleteByBean(c);
		case "selectByBean":
			return selectByBean(c);
		case "selectByList":
			return selectByList(c);
		case "selectLatestChart":
			return selectLatestChart(c);
		case "monthBloodsugar":
			return monthBloodsugar(c);
		case "selectIdeal":
			return selectIdeal(c);
		case "selectByinshi":
			return selectByinshi(c);
		case "selBloodSugarEnt":
			return selBloodSugarEnt(c);
		case "insBloodSugarEnt":
			return insBloodSugarEnt(c);
		case "selBloodSugSta":
			return selBloodSugSta(c);
		case "insertGprsHardware":
			return insertGprsHardware(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	// ---- stores (for other modules too; callers hold the State lock) ---------------------

	/** The live list of all readings of all users. */
	public static List<Reading> readings(final State state) {
		return state.list(STORE);
	}

	/** The user's readings, oldest first. */
	public static List<Reading> readingsOf(State state, String userId) {
		return RecordKit.ofUser(readings(state), userId, r -> r.userId, OLDEST_FIRST);
	}

	/** The live list of GPRS meter bindings. */
	public static List<GprsBinding> gprsBindings(State state) {
		return state.list(GPRS_STORE);
	}

	/** By time, then by id. */
	public static final Comparator<Reading> OLDEST_FIRST = new Comparator<Reading>() {
		@Override
		public int compare(Reading a, Reading b) {
			int t = a.bsEntryTime.compareTo(b.bsEntryTime);
			if (t != 0) {
				return t;
			}
			return Long.compare(idOf(a), idOf(b));
		}
	};

	private static long idOf(Reading r) {
		try {
			return Long.parseLong(r.bsEntryId);
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	// ---- ideal ranges --------------------------------------------------------------------

	/**
	 * Target ranges for the user from the profile: diabetesType "5" (no diabetes) -> noDiabetes,
	 * "3" (gestational) -> pregnancy, age from birthDate >= elderlyAge -> elderly, else default
	 * (also without a profile). Table from blood_sugar.json, built-in values when it is missing.
	 */
	public Ideal ideal(String userId) {
		State.Profile p = state.profile(userId);
		String type = p == null ? null : p.get("diabetesType");
		String rule = "default";
		if ("5".equals(type)) {
			rule = "noDiabetes";
		} else if ("3".equals(type)) {
			rule = "pregnancy";
		} else {
			Integer age = age(p == null ? null : p.get("birthDate"));
			if (age != null && age >= elderlyAge) {
				rule = "elderly";
			}
		}
		Ideal row = ranges.get(rule);
		if (row == null) {
			row = ranges.get("default");
		}
		return row;
	}

	private Integer age(String birthDate) {
		LocalDateTime b = parse(birthDate);
		if (b == null) {
			return null;
		}
		return Period.between(b.toLocalDate(), LocalDate.now(state.clock())).getYears();
	}

	/** Ideal ranges of the user as the registered module works them out (for other modules). */
	public static Ideal idealOf(State state, String userId) {
		BloodSugarService m = state.store(INSTANCE, () -> null);
		if (m == null) {
			throw new IllegalStateException("BloodSugarService is not registered");
		}
		return m.ideal(userId);
	}

	/** [low, high] of the slot, or null for a slot that is not graded (7 random, unknown). */
	static String[] bounds(Ideal ideal, String flag) {
		if ("1".equals(flag) || "3".equals(flag) || "5".equals(flag)) {
			return new String[] {ideal.beforelow, ideal.beforehight};
		}
		if ("2".equals(flag) || "4".equals(flag) || "6".equals(flag)) {
			return new String[] {ideal.afterlow, ideal.afterhight};
		}
		if ("0".equals(flag)) {
			return new String[] {ideal.sleeplow, ideal.sleephight};
		}
		return null;
	}

	/** "1" below the low bound, "3" above the high bound, "2" within (bounds count as normal). */
	private String grade(String userId, String flag, double value, String sentFlag) {
		String[] b = bounds(ideal(userId), flag);
		if (b == null) {
			return "1".equals(sentFlag) || "2".equals(sentFlag) || "3".equals(sentFlag) ? sentFlag : "";
		}
		if (value < Double.parseDouble(b[0])) {
			return "1";
		}
		if (value > Double.parseDouble(b[1])) {
			return "3";
		}
		return "2";
	}

	// ---- bloodSugarEntryService ----------------------------------------------------------

	/**
	 * New reading {bsEntryFlag, bsValue, bsEntryType, bsEntryTime, remark?, afterDinnerFlag?};
	 * "-200". "-502" when the user already has one in that slot that day; "-501" missing or bad
	 * value/slot/time; "-503" unknown user.
	 */
	String insertByBean(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		if (state.user(userId) == null) {
			return "-503";
		}
		String flag = flag(c.str("bsEntryFlag"));
		Double value = number(c.str("bsValue"));
		String time = timeText(c.str("bsEntryTime"));
		if (flag == null || value == null || time == null) {
			return "-501";
		}
		if (inSlot(userId, time.substring(0, 10), flag, null) != null) {
			return "-502";
		}
		Reading r = new Reading();
		r.bsEntryId = String.valueOf(state.nextId(STORE));
		r.userId = userId;
		r.bsEntryFlag = flag;
		r.bsValue = c.str("bsValue");
		r.bsEntryType = c.str("bsEntryType", "0");
		r.bsEntryTime = time;
		r.exceptionFlag = grade(userId, flag, value, c.str("exceptionFlag"));
		r.afterDinnerFlag = c.str("afterDinnerFlag");
		r.remark = c.str("remark");
		r.appAuthId = c.str("appAuthId", "100000");
		r.createTime = state.now();
		readings(state).add(r);
		return "-200";
	}

	/**
	 * Replaces reading bsEntryId with the sent fields (remark and afterDinnerFlag as sent, absent =
	 * none; slot/time/type kept when absent) and grades it again; "-200". "-501" no such reading or
	 * bad value; "-503" it is another user's; "-504" another reading already holds the new slot.
	 */
	String updateByBean(SoapCall c) {
		Reading r = byId(c.str("bsEntryId"));
		if (r == null) {
			return "-501";
		}
		if (c.userId() == null || !c.userId().equals(r.userId)) {
			return "-503";
		}
		String flag = c.has("bsEntryFlag") ? flag(c.str("bsEntryFlag")) : r.bsEntryFlag;
		Double value = number(c.str("bsValue"));
		String time = c.has("bsEntryTime") ? timeText(c.str("bsEntryTime")) : r.bsEntryTime;
		if (flag == null || value == null || time == null) {
			return "-501";
		}
		if (inSlot(r.userId, time.substring(0, 10), flag, r) != null) {
			return "-504";
		}
		r.bsEntryFlag = flag;
		r.bsValue = c.str("bsValue");
		r.bsEntryTime = time;
		r.bsEntryType = c.str("bsEntryType", r.bsEntryType);
		r.remark = c.str("remark");
		r.afterDinnerFlag = c.str("afterDinnerFlag");
		r.appAuthId = c.str("appAuthId", r.appAuthId);
		r.exceptionFlag = grade(r.userId, flag, value, c.str("exceptionFlag"));
		return "-200";
	}

	/** Deletes reading bsEntryId of userId; "-200". "-501" no such reading; "-503" not the user's. */
	String deleteByBean(SoapCall c) {
		Reading r = byId(c.str("bsEntryId"));
		if (r == null) {
			return "-501";
		}
		if (c.userId() == null || !c.userId().equals(r.userId)) {
			return "-503";
		}
		readings(state).remove(r);
		return "-200";
	}

	/** Readings of userId on day bsEntryTime in slot bsEntryFlag: SugerDto array; "-502" none. */
	String selectByBean(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		LocalDateTime day = parse(c.str("bsEntryTime"));
		String flag = flag(c.str("bsEntryFlag"));
		if (day == null || flag == null) {
			return "-502";
		}
		String d = day.format(OUT).substring(0, 10);
		ArrayNode arr = Jsons.arr();
		for (Reading r : readingsOf(state, userId)) {
			if (d.equals(r.day()) && flag.equals(r.bsEntryFlag)) {
				arr.add(sugerDto(r));
			}
		}
		return arr.size() == 0 ? "-502" : Jsons.write(arr);
	}

	/**
	 * A page (page from 1, pageSize) of the user's readings, newest first, filtered by
	 * startTime..endTime (days, inclusive), bsEntryTime (a month "yyyy-MM" or a day) and
	 * exceptionFlag (1 low, 2 normal, 3 high). "[]" when nothing (the history
	 * screens cannot take "-502"); "-505" unreadable dates or start after end; "-501" no user.
	 */
	String selectByList(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		String from = null;
		String to = null;
		if (c.has("startTime")) {
			LocalDateTime t = parse(c.str("startTime"));
			if (t == null) {
				return "-505";
			}
			from = precision(c.str("startTime")) >= 3 ? t.format(OUT) : t.format(OUT).substring(0, 10) + " 00:00:00";
		}
		if (c.has("endTime")) {
			LocalDateTime t = parse(c.str("endTime"));
			if (t == null) {
				return "-505";
			}
			to = precision(c.str("endTime")) >= 3 ? t.format(OUT) : t.format(OUT).substring(0, 10) + " 23:59:59";
		}
		if (from != null && to != null && from.compareTo(to) > 0) {
			return "-505";
		}
		String period = null;
		if (c.has("bsEntryTime")) {
			LocalDateTime t = parse(c.str("bsEntryTime"));
			if (t == null) {
				return "-505";
			}
			period = t.format(OUT).substring(0, precision(c.str("bsEntryTime")) >= 2 ? 10 : 7);
		}
		String wanted = c.str("exceptionFlag");
		List<Reading> rows = new ArrayList<Reading>();
		for (Reading r : readingsOf(state, userId)) {
			if (from != null && r.bsEntryTime.compareTo(from) < 0) {
				continue;
			}
			if (to != null && r.bsEntryTime.compareTo(to) > 0) {
				continue;
			}
			if (period != null && !r.bsEntryTime.startsWith(period)) {
				continue;
			}
			if (wanted != null && !wanted.equals(r.exceptionFlag)) {
				continue;
			}
			rows.add(r);
		}
		Collections.reverse(rows);
		ArrayNode arr = Jsons.arr();
		for (Reading r : RecordKit.page(rows, c, DEFAULT_PAGE_SIZE)) {
			arr.add(sugerDto(r));
		}
		return Jsons.write(arr);
	}

	/**
	 * The user's latest {@link #CHART_POINTS} readings (of slot bsEntryFlag when sent), oldest
	 * first: SugerDto array; "-502" none (the app shows an empty chart).
	 */
	String selectLatestChart(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		String flag = c.has("bsEntryFlag") ? flag(c.str("bsEntryFlag")) : null;
		List<Reading> rows = new ArrayList<Reading>();
		for (Reading r : readingsOf(state, userId)) {
			if (flag == null || flag.equals(r.bsEntryFlag)) {
				rows.add(r);
			}
		}
		if (rows.isEmpty()) {
			return "-502";
		}
		ArrayNode arr = Jsons.arr();
		for (Reading r : rows.subList(Math.max(0, rows.size() - CHART_POINTS), rows.size())) {
			arr.add(sugerDto(r));
		}
		return Jsons.write(arr);
	}

	/** MonthDto {high, low, normal} (numbers): the user's readings of month bsEntryTime. */
	String monthBloodsugar(SoapCall c) {
		if (c.userId() == null) {
			return "-501";
		}
		int[] n = count(c.userId(), c.str("bsEntryTime"));
		ObjectNode o = Jsons.obj();
		o.put("high", n[2]);
		o.put("low", n[0]);
		o.put("normal", n[1]);
		return Jsons.write(o);
	}

	/** SugerIdealDto of userId: sex, hba1c and the three ranges. */
	String selectIdeal(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		return Jsons.write(idealDto(userId));
	}

	/**
	 * selectIdeal plus the personal targets of {@link ProfileExtraService#personalTargets}
	 * (RPCService.setInfoSuccess); "-502" before the user saved a profile (set_info_success_502).
	 */
	String selectByinshi(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		if (!state.profileFilled(userId)) {
			return "-502";
		}
		ObjectNode o = idealDto(userId);
		ProfileExtraService.personalTargets(state, userId, o);
		return Jsons.write(o);
	}

	private ObjectNode idealDto(String userId) {
		Ideal i = ideal(userId);
		State.Profile p = state.profile(userId);
		ObjectNode o = Jsons.obj();
		o.put("sex", p == null || p.get("sex") == null ? "" : p.get("sex"));
		o.put("hba1c", i.hba1c);
		o.put("beforelow", i.beforelow);
		o.put("beforehight", i.beforehight);
		o.put("afterlow", i.afterlow);
		o.put("afterhight", i.afterhight);
		o.put("sleeplow", i.sleeplow);
		o.put("sleephight", i.sleephight);
		return o;
	}

	// ---- userProfileWebService (month batch screen) ---------------------------------------

	/** The user's readings of month (or day) bloodTime, oldest first: SugerBatchDto array, "[]" none. */
	String selBloodSugarEnt(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-503";
		}
		String raw = c.str("bloodTime");
		LocalDateTime t = parse(raw);
		String period = t == null ? state.now("yyyy-MM") : t.format(OUT).substring(0, precision(raw) >= 2 ? 10 : 7);
		ArrayNode arr = Jsons.arr();
		for (Reading r : readingsOf(state, userId)) {
			if (r.bsEntryTime.startsWith(period)) {
				ObjectNode o = Jsons.obj();
				o.put("userId", r.userId);
				o.put("bsEntryFlag", r.bsEntryFlag);
				o.put("bsValue", r.bsValue);
				o.put("bsEntryTime", r.bsEntryTime);
				o.put("bsEntryType", text(r.bsEntryType));
				o.put("editType", text(r.editType));
				o.put("appAuthId", text(r.appAuthId));
				arr.add(o);
			}
		}
		return Jsons.write(arr);
	}

	/**
	 * Upserts every element of data [SugerBatchDto] by (user, day, bsEntryFlag): an existing
	 * reading takes the new value, time and type (remark kept), else a new one is stored; "-200".
	 * "-503" unknown user, data not a list, or an element without a usable slot/value/time
	 * (nothing is stored then).
	 */
	String insBloodSugarEnt(SoapCall c) {
		String userId = c.userId();
		if (userId == null || state.user(userId) == null) {
			return "-503";
		}
		JsonNode data = c.node("data");
		if (data != null && data.isTextual()) {
			try {
				data = Jsons.parse(data.asText());
			} catch (java.io.IOException e) {
				return "-503";
			}
		}
		if (data == null || !data.isArray()) {
			return "-503";
		}
		List<SoapCall> items = new ArrayList<SoapCall>();
		for (JsonNode n : data) {
			SoapCall item = new SoapCall(c.service(), c.method(), c.namespace(), c.host(), n);
			String owner = item.str("userId", userId);
			if (!n.isObject() || !userId.equals(owner) || flag(item.str("bsEntryFlag")) == null
					|| number(item.str("bsValue")) == null || timeText(item.str("bsEntryTime")) == null) {
				return "-503";
			}
			items.add(item);
		}
		for (SoapCall item : items) {
			String flag = flag(item.str("bsEntryFlag"));
			String time = timeText(item.str("bsEntryTime"));
			double value = number(item.str("bsValue"));
			Reading r = inSlot(userId, time.substring(0, 10), flag, null);
			if (r == null) {
				r = new Reading();
				r.bsEntryId = String.valueOf(state.nextId(STORE));
				r.userId = userId;
				r.bsEntryFlag = flag;
				r.createTime = state.now();
				readings(state).add(r);
			}
			r.bsValue = item.str("bsValue");
			r.bsEntryTime = time;
			r.bsEntryType = item.str("bsEntryType", r.bsEntryType == null ? "0" : r.bsEntryType);
			r.appAuthId = item.str("appAuthId", r.appAuthId == null ? "100000" : r.appAuthId);
			r.editType = item.str("editType", r.editType);
			r.exceptionFlag = grade(userId, flag, value, r.exceptionFlag);
		}
		return "-200";
	}

	/** SugerStatisticsDto {lowCont, reaCont, heigCont} (integer texts) of month time. */
	String selBloodSugSta(SoapCall c) {
		if (c.userId() == null) {
			return "-501";
		}
		int[] n = count(c.userId(), c.str("time"));
		ObjectNode o = Jsons.obj();
		o.put("lowCont", String.valueOf(n[0]));
		o.put("reaCont", String.valueOf(n[1]));
		o.put("heigCont", String.valueOf(n[2]));
		return Jsons.write(o);
	}

	// ---- bloodBoxWebService (GPRS meter) ---------------------------------------------------

	/**
	 * Binds GPRS meter hardwareId to userId; "-200". "-505" not a seeded meter id (invalid QR),
	 * "-502" the user already has it, "-504" another user has it, "-501" no user / id.
	 */
	String insertGprsHardware(SoapCall c) {
		String userId = c.userId();
		String hardwareId = c.str("hardwareId");
		if (userId == null || hardwareId == null || state.user(userId) == null) {
			return "-501";
		}
		if (!gprsMeters.contains(hardwareId)) {
			return "-505";
		}
		for (GprsBinding b : gprsBindings(state)) {
			if (hardwareId.equals(b.hardwareId)) {
				return userId.equals(b.userId) ? "-502" : "-504";
			}
		}
		GprsBinding b = new GprsBinding();
		b.userId = userId;
		b.hardwareId = hardwareId;
		b.hardwareType = c.str("hardwareType");
		String t = timeText(c.str("bindingTime"));
		b.bindingTime = t == null ? state.now() : t;
		gprsBindings(state).add(b);
		return "-200";
	}

	// ---- helpers ---------------------------------------------------------------------------

	/** SugerDto keys, all texts; state = label of exceptionFlag; low/high = the slot's bounds. */
	ObjectNode sugerDto(Reading r) {
		ObjectNode o = Jsons.obj();
		o.put("bsEntryId", r.bsEntryId);
		o.put("userId", r.userId);
		o.put("bsEntryFlag", r.bsEntryFlag);
		o.put("bsValue", r.bsValue);
		o.put("bsEntryType", text(r.bsEntryType));
		o.put("bsEntryTime", r.bsEntryTime);
		o.put("exceptionFlag", text(r.exceptionFlag));
		o.put("afterDinnerFlag", text(r.afterDinnerFlag));
		o.put("remark", text(r.remark));
		o.put("appAuthId", text(r.appAuthId));
		o.put("state", stateText(r.exceptionFlag));
		String[] b = bounds(ideal(r.userId), r.bsEntryFlag);
		o.put("low", b == null ? "" : b[0]);
		o.put("high", b == null ? "" : b[1]);
		o.put("normal", b == null ? "" : b[0] + "-" + b[1]);
		return o;
	}

	static String stateText(String exceptionFlag) {
		if ("3".equals(exceptionFlag)) {
			return STATE_HIGH;
		}
		if ("2".equals(exceptionFlag)) {
			return STATE_NORMAL;
		}
		if ("1".equals(exceptionFlag)) {
			return STATE_LOW;
		}
		return "";
	}


	/** {low, normal, high} counts of the user's readings in the month of {@code when} (now if none). */
	private int[] count(String userId, String when) {
		LocalDateTime t = parse(when);
		String month = t == null ? state.now("yyyy-MM") : t.format(OUT).substring(0, 7);
		int[] n = new int[3];
		for (Reading r : readingsOf(state, userId)) {
			if (r.bsEntryTime.startsWith(month)) {
				if ("1".equals(r.exceptionFlag)) {
					n[0]++;
				} else if ("2".equals(r.exceptionFlag)) {
					n[1]++;
				} else if ("3".equals(r.exceptionFlag)) {
					n[2]++;
				}
			}
		}
		return n;
	}

	private Reading byId(String id) {
		if (id == null) {
			return null;
		}
		for (Reading r : readings(state)) {
			if (id.equals(r.bsEntryId)) {
				return r;
			}
		}
		return null;
	}

	/** The user's reading on that day in that slot, other than {@code except}, or null. */
	private Reading inSlot(String userId, String day, String flag, Reading except) {
		for (Reading r : readings(state)) {
			if (r != except && userId.equals(r.userId) && flag.equals(r.bsEntryFlag) && day.equals(r.day())) {
				return r;
			}
		}
		return null;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	/** A slot number as text ("07" -> "7"), or null. */
	static String flag(String s) {
		if (s == null) {
			return null;
		}
		try {
			int f = Integer.parseInt(s.trim());
			return f < 0 ? null : String.valueOf(f);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A positive finite number, or null. */
	static Double number(String s) {
		if (s == null) {
			return null;
		}
		try {
			double d = Double.parseDouble(s.trim());
			return Double.isNaN(d) || Double.isInfinite(d) || d <= 0 ? null : d;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Reads "yyyy-MM[-dd[ HH:mm[:ss]]]" (also with '/' or '.', one-digit parts); a month gives its
	 * first day, a day its midnight. Null when unreadable.
	 */
	static LocalDateTime parse(String s) {
		if (s == null) {
			return null;
		}
		Matcher m = TIME.matcher(s.trim());
		if (!m.find()) {
			return null;
		}
		try {
			return LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
					m.group(3) == null ? 1 : Integer.parseInt(m.group(3)),
					m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
					m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
					m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
		} catch (java.time.DateTimeException e) {
			return null;
		}
	}

	/** 1 month, 2 day, 3 time of day; 0 unreadable. */
	static int precision(String s) {
		if (s == null) {
			return 0;
		}
		Matcher m = TIME.matcher(s.trim());
		if (!m.find()) {
			return 0;
		}
		return m.group(4) != null ? 3 : m.group(3) != null ? 2 : 1;
	}

	/** A reading time as "yyyy-MM-dd HH:mm:ss" (a bare day = midnight); null for a month or junk. */
	static String timeText(String s) {
		LocalDateTime t = parse(s);
		return t == null || precision(s) < 2 ? null : t.format(OUT);
	}

	// ---- seeds -------------------------------------------------------------------------------

	private void loadSeeds() {
		ranges.put("default", row("4.4", "7.0", "4.4", "10.0", "6.0", "8.0", "7.0", "default"));
		ranges.put("noDiabetes", row("3.9", "6.1", "3.9", "7.8", "3.9", "7.8", "6.0", "noDiabetes"));
		ranges.put("pregnancy", row("3.3", "5.3", "4.4", "6.7", "4.4", "6.7", "6.0", "pregnancy"));
		ranges.put("elderly", row("4.4", "8.0", "4.4", "11.1", "6.0", "10.0", "7.5", "elderly"));
		JsonNode seed = Seeds.read(SEED);
		if (seed == null) {
			return;
		}
		JsonNode table = seed.get("idealRanges");
		if (table != null && table.isObject()) {
			Iterator<Map.Entry<String, JsonNode>> it = table.fields();
			while (it.hasNext()) {
				Map.Entry<String, JsonNode> e = it.next();
				JsonNode n = e.getValue();
				Ideal base = ranges.get(e.getKey()) != null ? ranges.get(e.getKey()) : ranges.get("default");
				ranges.put(e.getKey(), row(val(n, "beforelow", base.beforelow), val(n, "beforehight", base.beforehight),
						val(n, "afterlow", base.afterlow), val(n, "afterhight", base.afterhight),
						val(n, "sleeplow", base.sleeplow), val(n, "sleephight", base.sleephight),
						val(n, "hba1c", base.hba1c), e.getKey()));
			}
		}
		if (seed.get("elderlyAge") != null && seed.get("elderlyAge").canConvertToInt()) {
			elderlyAge = seed.get("elderlyAge").asInt();
		}
		JsonNode meters = seed.get("gprsMeters");
		if (meters != null) {
			for (JsonNode m : meters) {
				String id = Jsons.text(m);
				if (id != null) {
					gprsMeters.add(id.trim());
				}
			}
		}
		JsonNode rows = seed.get("readings");
		if (rows != null) {
			for (JsonNode n : rows) {
				SoapCall item = new SoapCall(SERVICE, "seed", "", "", n);
				String userId = item.userId();
				String flag = flag(item.str("bsEntryFlag"));
				Double value = number(item.str("bsValue"));
				String time = timeText(item.str("bsEntryTime"));
				if (userId == null || flag == null || value == null || time == null) {
					throw new IllegalStateException("bad reading in " + SEED + ": " + n);
				}
				Reading r = new Reading();
				r.bsEntryId = String.valueOf(state.nextId(STORE));
				r.userId = userId;
				r.bsEntryFlag = flag;
				r.bsValue = item.str("bsValue");
				r.bsEntryType = item.str("bsEntryType", "0");
				r.bsEntryTime = time;
				r.exceptionFlag = grade(userId, flag, value, item.str("exceptionFlag"));
				r.afterDinnerFlag = item.str("afterDinnerFlag");
				r.remark = item.str("remark");
				r.appAuthId = item.str("appAuthId", "100000");
				r.createTime = time;
				readings(state).add(r);
			}
		}
	}

	private static String val(JsonNode n, String key, String def) {
		String s = n == null ? null : Jsons.text(n.get(key));
		if (s == null) {
			return def;
		}
		try {
			return String.format(Locale.ROOT, "%.1f", Double.parseDouble(s.trim()));
		} catch (NumberFormatException e) {
			throw new IllegalStateException("bad number " + key + "=" + s + " in " + SEED);
		}
	}

	private static Ideal row(String bl, String bh, String al, String ah, String sl, String sh, String hba1c, String rule) {
		Ideal i = new Ideal();
		i.beforelow = bl;
		i.beforehight = bh;
		i.afterlow = al;
		i.afterhight = ah;
		i.sleeplow = sl;
		i.sleephight = sh;
		i.hba1c = hba1c;
		i.rule = rule;
		return i;
	}
}
