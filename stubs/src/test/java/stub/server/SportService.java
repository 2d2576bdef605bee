package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the exercise records and the sport band (server.md §1 rows 66-74, §2.1,
 * food-sport-urine.md §5c) on {@code /services/execRecordsWebService} (every host):
 * <ul>
 * <li>manual exercise: insertMovement, selectMovementList (paged, startTime..endTime),
 * deleteMovement, selectMovement (paged), dailyGoal (SportDayDto of a day);</li>
 * <li>band: insertByList ({erList, msList} of a band sync), insertByBean (one day's totals),
 * selectByBean (paged day totals up to a day), selectMovementSleep (15-minute slots of a day).</li>
 * </ul>
 * Stores: {@link #MOVEMENTS} (one {@link Movement} per exercise entered by hand; mType 1..4 =
 * 低/轻中/中/高强度), {@link #EXEC} (one {@link Exec} per user and day: the band's day totals,
 * replaced by each upload of that day) and {@link #SLOTS} (one {@link Slot} per user, day, msFlag
 * (0 activity, 1 sleep) and dataIndex 0..95, replaced by each upload). Days the band sends as
 * "20yy-M-d" are read as dates, stored "yyyy-MM-dd" and returned as "yyyy-MM-dd 00:00:00".
 * Hooks: the movements are the sport rows (type 4, value2 = kcal) of {@link DailyService}, which
 * the sport task of {@link GlucoseControlService} and the burnt kcal (xiaohao) of
 * {@link DietService} selNengLiang type "1" read; the latest band day with kcal is the band part
 * (calorie, moveTime) of {@link UserNoopsService}. Rules and optional records: sport.json.
 */
public class SportService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "execRecordsWebService";
	public static final String SEED = "sport.json";
	public static final String MOVEMENTS = "movements";
	public static final String EXEC = "execRecords";
	public static final String SLOTS = "movementSlots";
	private static final String[] METHODS = {"insertMovement", "selectMovementList", "deleteMovement", "selectMovement",
			"dailyGoal", "insertByList", "insertByBean", "selectByBean", "selectMovementSleep"};
	/** Slots of a day (15 minutes each). */
	public static final int SLOTS_PER_DAY = 96;
	/** A duration as the app sends it: hours "." minutes (two digits; one digit = tens, as the history reads it). */
	private static final Pattern DURATION = Pattern.compile("^(\\d{1,2})(?:\\.(\\d{1,2}))?$");

	/** An exercise entered by hand (SportDto keys). */
	public static final class Movement {
		public String mId;
		public String userId;
		/** "1".."4". */
		public String mType;
		/** Start, "yyyy-MM-dd HH:mm:ss". */
		public String mTime;
		/** kcal, whole number text. */
		public String calorie;
		/** "h.mm". */
		public String mDuration;
		public String remark;
		public String appAuthId;
		public String createTime;

		public String day() {
			return mTime.substring(0, 10);
		}

		/** The duration in minutes. */
		public int minutes() {
			return durationMinutes(mDuration);
		}
	}

	/** The band's totals of one day (ExecRecords / SportRecordDto keys). */
	public static final class Exec {
		public String id;
		public String userId;
		/** "yyyy-MM-dd". */
		public String day;
		public double steps;
		public double calorie;
		public double distance;
		/** Minutes. */
		public int timeSum;
		public int finish;
		/** When it was last uploaded, "yyyy-MM-dd HH:mm:ss". */
		public String updateTime;
	}

	/** One 15-minute slot of a day (MovementSleep keys). */
	public static final class Slot {
		public String userId;
		/** "yyyy-MM-dd". */
		public String day;
		/** 0 activity, 1 sleep. */
		public int msFlag;
		/** 0..95. */
		public int dataIndex;
		public int sleepQuality;
		public double calorie;
		public int stepNumber;
		public double distance;
		public String updateTime;
	}

	/** Newest first (by time, then id). */
	public static final Comparator<Movement> NEWEST_FIRST = new Comparator<Movement>() {
		@Override
		public int compare(Movement a, Movement b) {
			int t = b.mTime.compareTo(a.mTime);
			return t != 0 ? t : Long.compare(RecordKit.idNumber(b.mId), RecordKit.idNumber(a.mId));
		}
	};

	private State state;
	private JsonNode seed = Jsons.obj();

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		seed = Seeds.readOrEmpty(SEED);
		registry.soap(SERVICE, METHODS, this);
		DailyService.addSource(state, DailyService.SPORT, new SportRows());
		UserNoopsService.addPart(state, new BandPart());
		for (JsonNode n : seed.path("movements")) {
			SoapCall c = new SoapCall(SERVICE, "seed", "", "", n);
			if (!"-200".equals(insertMovement(c))) {
				throw new IllegalStateException("bad movement in " + SEED + ": " + n);
			}
		}
		for (JsonNode n : seed.path("execRecords")) {
			if (!storeExec(new SoapCall(SERVICE, "seed", "", "", n), true)) {
				throw new IllegalStateException("bad exec record in " + SEED + ": " + n);
			}
		}
		for (JsonNode n : seed.path("slots")) {
			if (!storeSlot(new SoapCall(SERVICE, "seed", "", "", n))) {
				throw new IllegalStateException("bad slot in " + SEED + ": " + n);
			}
		}
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "insertMovement":
			return insertMovement(c);
		case "selectMovementList":
			return selectMovementList(c);
		case "deleteMovement":
			return deleteMovement(c);
		case "selectMovement":
			return selectMovement(c);
		case "dailyGoal":
			return dailyGoal(c);
		case "insertByList":
			return insertByList(c);
		case "insertByBean":
			return insertByBean(c);
		case "selectByBean":
			return selectByBean(c);
		case "selectMovementSleep":
			return selectMovementSleep(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	// ---- stores (for other modules too; callers hold the State lock) ---------------------

	public static List<Movement> movements(State state) {
		return state.list(MOVEMENTS);
	}

	public static List<Exec> execRecords(State state) {
		return state.list(EXEC);
	}

	public static List<Slot> slots(State state) {
		return state.list(SLOTS);
	}

	/** The user's movements, newest first. */
	public static List<Movement> movementsOf(State state, String userId) {
		return RecordKit.ofUser(movements(state), userId, m -> m.userId, NEWEST_FIRST);
	}

	/** The user's band days, newest first. */
	public static List<Exec> execOf(State state, String userId) {
		List<Exec> out = new ArrayList<Exec>();
		for (Exec e : execRecords(state)) {
			if (e.userId.equals(userId)) {
				out.add(e);
			}
		}
		Collections.sort(out, new Comparator<Exec>() {
			@Override
			public int compare(Exec a, Exec b) {
				return b.day.compareTo(a.day);
			}
		});
		return out;
	}

	/** kcal of the user's movements on day "yyyy-MM-dd". */
	public static int movementKcal(State state, String userId, String day) {
		double sum = 0;
		for (Movement m : movementsOf(state, userId)) {
			if (m.day().equals(day)) {
				sum += RecordKit.num(m.calorie);
			}
		}
		return (int) Math.round(sum);
	}

	/** Minutes of "h.mm" ("1.05" 65, "1.5" 110 as the history screen reads it); -1 when unreadable. */
	static int durationMinutes(String s) {
		Matcher m = s == null ? null : DURATION.matcher(s.trim());
		if (m == null || !m.find()) {
			return -1;
		}
		int minutes = 0;
		if (m.group(2) != null) {
			minutes = Integer.parseInt(m.group(2).length() == 1 ? m.group(2) + "0" : m.group(2));
		}
		return minutes >= 60 ? -1 : Integer.parseInt(m.group(1)) * 60 + minutes;
	}

	// ---- manual exercise ---------------------------------------------------------------------

	/**
	 * New movement {mType 1..4, mTime (start), calorie (kcal; worked out from kcalPerHour of
	 * sport.json and the duration when absent), mDuration "h.mm", remark?, appAuthId}; "-200".
	 * "-501" unknown user, a type other than 1..4, a duration that is not "h.mm" (minutes below
	 * 60) or is 0, a negative or unreadable calorie; "-503" unreadable mTime.
	 */
	String insertMovement(SoapCall c) {
		String userId = c.userId();
		String type = RecordKit.whole(c.str("mType"));
		int minutes = durationMinutes(c.str("mDuration"));
		if (userId == null || state.user(userId) == null || type == null || Integer.parseInt(type) < 1
				|| Integer.parseInt(type) > 4 || minutes <= 0) {
			return "-501";
		}
		Double kcal;
		if (c.has("calorie")) {
			kcal = RecordKit.number(c.str("calorie"));
		} else {
			JsonNode rate = seed.path("kcalPerHour").get(type);
			kcal = rate == null ? null : rate.asDouble() * minutes / 60d;
		}
		if (kcal == null || kcal < 0) {
			return "-501";
		}
		String time = RecordKit.time(c.str("mTime"));
		if (time == null) {
			return "-503";
		}
		Movement m = new Movement();
		m.mId = String.valueOf(state.nextId(MOVEMENTS));
		m.userId = userId;
		m.mType = type;
		m.mTime = time;
		m.calorie = String.valueOf(Math.round(kcal));
		m.mDuration = (minutes / 60) + "." + (minutes % 60 < 10 ? "0" : "") + (minutes % 60);
		m.remark = c.str("remark");
		m.appAuthId = c.str("appAuthId");
		m.createTime = state.now();
		movements(state).add(m);
		return "-200";
	}

	/**
	 * A page (page from 1, pageSize, default 30) of the user's movements within
	 * startTime..endTime (days), newest first: SportDto array {mId, mType, mTime, mDuration,
	 * calorie, remark}, "[]" when nothing (the history shows "-502" as an error). "-501" no
	 * userId, unreadable dates or start after end.
	 */
	String selectMovementList(SoapCall c) {
		String userId = c.userId();
		RecordKit.Filter f = RecordKit.filter(c, "startTime", "endTime", null);
		if (userId == null || f.bad) {
			return "-501";
		}
		List<Movement> rows = new ArrayList<Movement>();
		for (Movement m : movementsOf(state, userId)) {
			if (f.accepts(m.mTime)) {
				rows.add(m);
			}
		}
		ArrayNode arr = Jsons.arr();
		for (Movement m : RecordKit.page(rows, c)) {
			ObjectNode o = Jsons.obj();
			o.put("mId", m.mId);
			o.put("mType", m.mType);
			o.put("mTime", m.mTime);
			o.put("mDuration", m.mDuration);
			o.put("calorie", m.calorie);
			o.put("remark", RecordKit.text(m.remark));
			arr.add(o);
		}
		return Jsons.write(arr);
	}

	/**
	 * Deletes movement mId of userId (mTime and calorie sent with it are not needed); "-200".
	 * "-501" no mId or userId; "-504" the user has no such movement (rpc_error_delpressuer_504).
	 */
	String deleteMovement(SoapCall c) {
		String userId = c.userId();
		String id = c.str("mId");
		if (userId == null || id == null) {
			return "-501";
		}
		for (Movement m : movementsOf(state, userId)) {
			if (m.mId.equals(id)) {
				movements(state).remove(m);
				return "-200";
			}
		}
		return "-504";
	}

	/**
	 * A page (page from 1, pageSize) of the user's movements, newest first: Movement array {mType
	 * (number), mTime, times ("HH:mm" of mTime), calorie}, "[]" when none. "-501" no userId.
	 */
	String selectMovement(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		ArrayNode arr = Jsons.arr();
		for (Movement m : RecordKit.page(movementsOf(state, userId), c)) {
			ObjectNode o = Jsons.obj();
			o.put("mType", Integer.parseInt(m.mType));
			o.put("mTime", m.mTime);
			o.put("times", m.mTime.substring(11, 16));
			o.put("calorie", m.calorie);
			arr.add(o);
		}
		return Jsons.write(arr);
	}

	/**
	 * SportDayDto of day mTime (today if absent), texts: durationSum = minutes and calorieSum =
	 * kcal of the user's movements that day ("0" for none), calorieRecommend = kcal of the day's
	 * recommended exercise: weight (profile weight, else the ideal weight height -
	 * idealWeightOffset of profile.json) x recommend.kcalPerKgHour of the activity level (sport.json)
	 * x the minutes targets.yundong of profile.json / 60. "-502" when the recommendation cannot
	 * be worked out (no activity level, or neither weight nor height); "-501" no userId or an
	 * unreadable day.
	 */
	String dailyGoal(SoapCall c) {
		String userId = c.userId();
		String day = c.has("mTime") ? RecordKit.day(c.str("mTime")) : state.now("yyyy-MM-dd");
		if (userId == null || day == null) {
			return "-501";
		}
		Long recommend = recommendKcal(userId);
		if (recommend == null) {
			return "-502";
		}
		int minutes = 0;
		for (Movement m : movementsOf(state, userId)) {
			if (m.day().equals(day)) {
				minutes += m.minutes();
			}
		}
		ObjectNode o = Jsons.obj();
		o.put("durationSum", String.valueOf(minutes));
		o.put("calorieSum", String.valueOf(movementKcal(state, userId, day)));
		o.put("calorieRecommend", String.valueOf(recommend));
		return Jsons.write(o);
	}

	/** The day's recommended exercise kcal (see {@link #dailyGoal}), or null. */
	Long recommendKcal(String userId) {
		State.Profile p = state.profile(userId);
		if (p == null) {
			return null;
		}
		JsonNode perKgHour = seed.path("recommend").path("kcalPerKgHour").get(RecordKit.text(RecordKit.whole(p.get("activity"))));
		Double weight = RecordKit.number(p.get("weight"));
		if (weight == null || weight <= 0) {
			Double height = RecordKit.number(p.get("height"));
			double offset = ProfileExtraService.seed(state).path("idealWeightOffset").asDouble(105);
			weight = height == null ? null : height - offset;
		}
		Double minutes = RecordKit.number(Jsons.text(ProfileExtraService.seed(state).path("targets").get("yundong")));
		if (perKgHour == null || weight == null || weight <= 0 || minutes == null || minutes <= 0) {
			return null;
		}
		return Math.round(weight * perKgHour.asDouble() * minutes / 60d);
	}

	// ---- band --------------------------------------------------------------------------------

	/**
	 * A band sync {erList: [ExecRecords {userId, recordsTime "20yy-M-d", steps, calorie,
	 * distance, timeSum, finish}], msList: [MovementSleep {userId, ringTime, msFlag, dataIndex,
	 * sleepQuality, calorie, stepNumber, distance}]} (no top-level userId: each item names its
	 * user). Each day record replaces the user's record of that day; each slot replaces the
	 * user's slot of that day, msFlag and dataIndex. Items of an unknown user, with an
	 * unreadable day, a negative number, msFlag other than 0/1 or dataIndex outside 0..95 are
	 * skipped (the band's "no data" frames come through as such items). "-200"; "-501" when
	 * neither list is a list or nothing could be stored from the items sent. (Never "-502"/"-506":
	 * the app has no text for them.)
	 */
	String insertByList(SoapCall c) {
		JsonNode er = listNode(c.node("erList"));
		JsonNode ms = listNode(c.node("msList"));
		if (er == null && ms == null) {
			return "-501";
		}
		int sent = 0;
		int stored = 0;
		if (er != null) {
			for (JsonNode n : er) {
				sent++;
				if (n.isObject() && storeExec(new SoapCall(c.service(), c.method(), c.namespace(), c.host(), n), true)) {
					stored++;
				}
			}
		}
		if (ms != null) {
			for (JsonNode n : ms) {
				sent++;
				if (n.isObject() && storeSlot(new SoapCall(c.service(), c.method(), c.namespace(), c.host(), n))) {
					stored++;
				}
			}
		}
		return sent > 0 && stored == 0 ? "-501" : "-200";
	}

	/**
	 * One day's band totals {userId, recordsTime, steps, calorie, distance}: replaces those
	 * numbers of the user's record of that day (timeSum and finish stay); "-200". "-501" unknown
	 * user, unreadable day or a missing / negative number.
	 */
	String insertByBean(SoapCall c) {
		return storeExec(c, false) ? "-200" : "-501";
	}

	/**
	 * A page (page from 1, pageSize) of the user's band days up to day recordsTime (today if
	 * absent), newest first: SportRecordDto array {recordsTime "yyyy-MM-dd 00:00:00", steps,
	 * calorie, distance (number texts), timeSum (minutes), finish}, "[]" when none (the screen
	 * shows "-502" as an error). "-501" no userId or an unreadable day.
	 */
	String selectByBean(SoapCall c) {
		String userId = c.userId();
		String day = c.has("recordsTime") ? RecordKit.day(c.str("recordsTime")) : state.now("yyyy-MM-dd");
		if (userId == null || day == null) {
			return "-501";
		}
		List<Exec> rows = new ArrayList<Exec>();
		for (Exec e : execOf(state, userId)) {
			if (e.day.compareTo(day) <= 0) {
				rows.add(e);
			}
		}
		ArrayNode arr = Jsons.arr();
		for (Exec e : RecordKit.page(rows, c)) {
			ObjectNode o = Jsons.obj();
			o.put("recordsTime", e.day + " 00:00:00");
			o.put("steps", numText(e.steps));
			o.put("calorie", numText(e.calorie));
			o.put("distance", numText(e.distance));
			o.put("timeSum", e.timeSum);
			o.put("finish", e.finish);
			arr.add(o);
		}
		return Jsons.write(arr);
	}

	/**
	 * The user's slots of day ringTime ("yyyy-M-d" or any day form; compared as dates) with
	 * msFlag (0 activity, 1 sleep), by dataIndex: MovementSleep array {userId, sleepQuality,
	 * msFlag, dataIndex, ringTime "yyyy-MM-dd 00:00:00", calorie, stepNumber, distance}. "-502"
	 * when there are none (the sleep screen then shows zeros); "-501" no userId, an unreadable
	 * day or an msFlag other than 0/1.
	 */
	String selectMovementSleep(SoapCall c) {
		String userId = c.userId();
		String day = RecordKit.day(c.str("ringTime"));
		Long flag = c.longVal("msFlag");
		if (userId == null || day == null || flag == null || (flag != 0 && flag != 1)) {
			return "-501";
		}
		List<Slot> rows = new ArrayList<Slot>();
		for (Slot s : slots(state)) {
			if (s.userId.equals(userId) && s.day.equals(day) && s.msFlag == flag) {
				rows.add(s);
			}
		}
		if (rows.isEmpty()) {
			return "-502";
		}
		Collections.sort(rows, new Comparator<Slot>() {
			@Override
			public int compare(Slot a, Slot b) {
				return a.dataIndex - b.dataIndex;
			}
		});
		ArrayNode arr = Jsons.arr();
		for (Slot s : rows) {
			ObjectNode o = Jsons.obj();
			o.put("userId", RecordKit.idNumber(s.userId));
			o.put("sleepQuality", s.sleepQuality);
			o.put("msFlag", s.msFlag);
			o.put("dataIndex", s.dataIndex);
			o.put("ringTime", s.day + " 00:00:00");
			o.put("calorie", s.calorie);
			o.put("stepNumber", s.stepNumber);
			o.put("distance", s.distance);
			arr.add(o);
		}
		return Jsons.write(arr);
	}

	/**
	 * Stores one day record (ExecRecords keys, day under recordsTime): a new one, or the
	 * numbers sent replace the user's record of that day (timeSum and finish only when
	 * {@code whole}, i.e. from a band sync); false when it cannot be read.
	 */
	private boolean storeExec(SoapCall item, boolean whole) {
		String userId = item.userId();
		String day = RecordKit.day(item.str("recordsTime"));
		Double steps = RecordKit.number(item.str("steps"));
		Double kcal = RecordKit.number(item.str("calorie"));
		Double distance = RecordKit.number(item.str("distance"));
		Double timeSum = item.has("timeSum") ? RecordKit.number(item.str("timeSum")) : Double.valueOf(0);
		Double finish = item.has("finish") ? RecordKit.number(item.str("finish")) : Double.valueOf(0);
		if (userId == null || state.user(userId) == null || day == null || steps == null || kcal == null
				|| distance == null || steps < 0 || kcal < 0 || distance < 0
				|| (whole && (timeSum == null || finish == null || timeSum < 0))) {
			return false;
		}
		Exec e = null;
		for (Exec x : execRecords(state)) {
			if (x.userId.equals(userId) && x.day.equals(day)) {
				e = x;
			}
		}
		if (e == null) {
			e = new Exec();
			e.id = String.valueOf(state.nextId(EXEC));
			e.userId = userId;
			e.day = day;
			execRecords(state).add(e);
		}
		e.steps = steps;
		e.calorie = kcal;
		e.distance = distance;
		if (whole) {
			e.timeSum = (int) Math.round(timeSum);
			e.finish = (int) Math.round(finish);
		}
		e.updateTime = state.now();
		return true;
	}

	/** Stores one slot (MovementSleep keys), replacing the user's slot of that day, flag and index; false when it cannot be read. */
	private boolean storeSlot(SoapCall item) {
		String userId = item.userId();
		String day = RecordKit.day(item.str("ringTime"));
		Long flag = item.longVal("msFlag");
		Long index = item.longVal("dataIndex");
		double kcal = RecordKit.num(item.str("calorie"));
		double distance = RecordKit.num(item.str("distance"));
		Long steps = item.has("stepNumber") ? item.longVal("stepNumber") : Long.valueOf(0);
		Long quality = item.has("sleepQuality") ? item.longVal("sleepQuality") : Long.valueOf(0);
		if (userId == null || state.user(userId) == null || day == null || flag == null || (flag != 0 && flag != 1)
				|| index == null || index < 0 || index >= SLOTS_PER_DAY || steps == null || steps < 0
				|| quality == null || kcal < 0 || distance < 0) {
			return false;
		}
		Slot s = null;
		for (Slot x : slots(state)) {
			if (x.userId.equals(userId) && x.day.equals(day) && x.msFlag == flag && x.dataIndex == index) {
				s = x;
			}
		}
		if (s == null) {
			s = new Slot();
			s.userId = userId;
			s.day = day;
			s.msFlag = flag.intValue();
			s.dataIndex = index.intValue();
			slots(state).add(s);
		}
		s.sleepQuality = quality.intValue();
		s.calorie = kcal;
		s.stepNumber = steps.intValue();
		s.distance = distance;
		s.updateTime = state.now();
		return true;
	}

	/** The node as a list (a JSON array, or text holding one), or null. */
	private static JsonNode listNode(JsonNode n) {
		if (n != null && n.isTextual()) {
			try {
				n = Jsons.parse(n.asText());
			} catch (java.io.IOException e) {
				return null;
			}
		}
		return n != null && n.isArray() ? n : null;
	}

	/** A number as text: whole numbers without ".0", others as they are ("1.25"). */
	static String numText(double d) {
		if (d == Math.rint(d) && Math.abs(d) < 1e15) {
			return String.valueOf((long) d);
		}
		return new BigDecimal(String.valueOf(d)).stripTrailingZeros().toPlainString();
	}

	// ---- hooks -------------------------------------------------------------------------------

	/**
	 * Sport rows of {@link DailyService}: one per movement, id = mId, time = mTime, value1 =
	 * mDuration ("h.mm"), value2 = kcal, flag = mType, remark. Deleting a row deletes the
	 * movement.
	 */
	private static final class SportRows implements DailyService.Source {
		@Override
		public List<DailyService.Row> rows(State state, String userId) {
			List<DailyService.Row> out = new ArrayList<DailyService.Row>();
			for (Movement m : movementsOf(state, userId)) {
				DailyService.Row row = new DailyService.Row(DailyService.SPORT, m.mId, m.mTime);
				row.value1 = m.mDuration;
				row.value2 = m.calorie;
				row.flag = m.mType;
				row.remark = m.remark;
				out.add(row);
			}
			return out;
		}

		@Override
		public boolean delete(State state, String userId, String id) {
			for (Movement m : movementsOf(state, userId)) {
				if (m.mId.equals(id)) {
					return movements(state).remove(m);
				}
			}
			return false;
		}
	}

	/**
	 * Band part of {@link UserNoopsService} (the sport band tile): calorie = kcal of the user's
	 * latest band day with kcal above 0, moveTime = when that day was uploaded, kept within the
	 * day (a later upload gives the day's end "23:59:59").
	 */
	private static final class BandPart implements UserNoopsService.Part {
		@Override
		public boolean fill(State state, String userId, ObjectNode dto) {
			for (Exec e : execOf(state, userId)) {
				if (e.calorie > 0) {
					String up = e.updateTime == null ? "" : e.updateTime;
					String time = up.startsWith(e.day) ? up
							: up.compareTo(e.day) > 0 ? e.day + " 23:59:59" : e.day + " 00:00:00";
					dto.put("calorie", e.calorie);
					dto.put("moveTime", time);
					return true;
				}
			}
			return false;
		}
	}
}
