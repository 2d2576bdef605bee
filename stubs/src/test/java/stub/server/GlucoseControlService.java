package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the sugar conditioning tasks (server.md §1 rows 92-95, §2.1) on
 * {@code /services/GlucoseControlWebService}: queryGlucoseDayOne, queryGlucoseDay,
 * updateGlucose, queryGlucoseScale. A user's tasks of a day are made from the templates of
 * glucose_control.json the first time that day is asked (today at the latest), by the profile of
 * that moment (conditions of a template: the personal / conditioning form complete or not,
 * diabetesType, treat); they are kept in {@link #STORE}. A task of type 0 is marked done by
 * updateGlucose; a task of type 1 (the app opens a screen) counts as done once its doneWhen holds
 * for that day: the form complete ({@link ProfileExtraService}), or a record of that kind on that
 * day (the rows of {@link DailyService}, so sport tasks need a module that keeps sport records).
 * The score is the share of done tasks among the tasks of the last scoreDays days.
 */
public class GlucoseControlService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "GlucoseControlWebService";
	public static final String SEED = "glucose_control.json";
	public static final String STORE = "glucoseTasks";
	private static final String[] METHODS = {"queryGlucoseDayOne", "queryGlucoseDay", "updateGlucose",
			"queryGlucoseScale"};

	/** One task of a day (Glucose keys). */
	public static final class Task {
		public String glucoseId;
		public String userId;
		/** "yyyy-MM-dd". */
		public String day;
		/** Template code. */
		public String code;
		public String content;
		public String dataType;
		public int type;
		public int pages;
		/** "HH:mm". */
		public String time;
		/** 1 done (updateGlucose or doneWhen), 0 open. */
		public int flag;
		public JsonNode doneWhen;

		public String createTime() {
			return day + " " + time + ":00";
		}
	}

	/** By day and time, then id. */
	public static final Comparator<Task> OLDEST_FIRST = new Comparator<Task>() {
		@Override
		public int compare(Task a, Task b) {
			int t = a.createTime().compareTo(b.createTime());
			return t != 0 ? t : Long.compare(RecordKit.idNumber(a.glucoseId), RecordKit.idNumber(b.glucoseId));
		}
	};

	private State state;
	private JsonNode templates = Jsons.arr();
	private int scoreDays = 7;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		JsonNode seed = Seeds.read(SEED);
		if (seed != null) {
			if (seed.has("tasks")) {
				templates = seed.get("tasks");
			}
			if (seed.path("scoreDays").asInt(0) > 0) {
				scoreDays = seed.get("scoreDays").asInt();
			}
		}
		registry.soap(SERVICE, METHODS, this);
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "queryGlucoseDayOne":
			return queryGlucoseDayOne(c);
		case "queryGlucoseDay":
			return queryGlucoseDay(c);
		case "updateGlucose":
			return updateGlucose(c);
		case "queryGlucoseScale":
			return queryGlucoseScale(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	// ---- store (for other modules too; callers hold the State lock) ----------------------

	public static List<Task> tasks(State state) {
		return state.list(STORE);
	}

	/** The user's tasks made so far, oldest first. */
	public static List<Task> tasksOf(State state, String userId) {
		return RecordKit.ofUser(tasks(state), userId, t -> t.userId, OLDEST_FIRST);
	}

	/** The user's tasks of the day, made from the templates when the day has none yet (not for future days). */
	public List<Task> day(String userId, String day) {
		Set<String> days = new LinkedHashSet<String>();
		for (Task t : tasksOf(state, userId)) {
			days.add(t.day);
		}
		if (!days.contains(day) && day.compareTo(today()) <= 0) {
			for (JsonNode n : templates) {
				if (applies(userId, n.path("when"))) {
					Task t = new Task();
					t.glucoseId = String.valueOf(state.nextId(STORE));
					t.userId = userId;
					t.day = day;
					t.code = RecordKit.text(Jsons.text(n.get("code")));
					t.content = RecordKit.text(Jsons.text(n.get("content")));
					t.dataType = RecordKit.text(Jsons.text(n.get("dataType")));
					t.type = n.path("type").asInt();
					t.pages = n.path("pages").asInt();
					t.time = n.has("time") ? n.get("time").asText() : "00:00";
					t.doneWhen = n.get("doneWhen");
					tasks(state).add(t);
				}
			}
		}
		List<Task> out = new ArrayList<Task>();
		for (Task t : tasksOf(state, userId)) {
			if (t.day.equals(day)) {
				out.add(t);
			}
		}
		return out;
	}

	/** True when every condition holds for the user's profile now. */
	private boolean applies(String userId, JsonNode when) {
		State.Profile p = state.profile(userId);
		String diabetes = p == null ? null : p.get("diabetesType");
		String treat = p == null ? null : p.get("treat");
		if (when.has("controlProfile") && when.get("controlProfile").asBoolean() != ProfileExtraService.controlComplete(state, userId)) {
			return false;
		}
		if (when.has("profile") && when.get("profile").asBoolean() != ProfileExtraService.basicComplete(state, userId)) {
			return false;
		}
		if (when.has("diabetesType") && !contains(when.get("diabetesType"), diabetes)) {
			return false;
		}
		if (when.has("notDiabetesType") && contains(when.get("notDiabetesType"), diabetes)) {
			return false;
		}
		return !when.has("treat") || contains(when.get("treat"), treat);
	}

	private static boolean contains(JsonNode list, String value) {
		if (value == null) {
			return false;
		}
		for (JsonNode n : list) {
			if (value.equals(n.asText())) {
				return true;
			}
		}
		return false;
	}

	/** Marks the task done when its doneWhen holds now (a done task stays done). */
	private void check(Task t) {
		if (t.flag == 1 || t.doneWhen == null) {
			return;
		}
		JsonNode w = t.doneWhen;
		boolean done;
		if (w.has("controlProfile")) {
			done = ProfileExtraService.controlComplete(state, t.userId) == w.get("controlProfile").asBoolean();
		} else if (w.has("profile")) {
			done = ProfileExtraService.basicComplete(state, t.userId) == w.get("profile").asBoolean();
		} else if (w.has("record")) {
			done = false;
			for (DailyService.Row r : DailyService.rowsOn(state, t.userId, w.get("record").asInt(), t.day)) {
				if (!w.has("flags") || contains(w.get("flags"), r.flag)) {
					done = true;
				}
			}
		} else {
			done = false;
		}
		if (done) {
			t.flag = 1;
		}
	}

	// ---- calls -------------------------------------------------------------------------------

	/**
	 * The tasks of day createTime (today if absent; flag "0" sent with it is not a filter: the
	 * list shows done tasks too), by time: Glucose array, "[]" when none (also for a future day).
	 * "-501" no userId or an unreadable day; "-503" unknown user.
	 */
	String queryGlucoseDayOne(SoapCall c) {
		String userId = c.userId();
		String day = c.has("createTime") ? RecordKit.day(c.str("createTime")) : today();
		if (userId == null || day == null) {
			return "-501";
		}
		if (state.user(userId) == null) {
			return "-503";
		}
		return Jsons.write(array(day(userId, day)));
	}

	/**
	 * History: a page (page from 1, pageSize, default 30) of all the user's tasks (of day
	 * createTime when sent), newest first (today's are made first): Glucose array, "[]" when
	 * none. "-501" no userId or an unreadable day; "-503" unknown user.
	 */
	String queryGlucoseDay(SoapCall c) {
		String userId = c.userId();
		String day = c.has("createTime") ? RecordKit.day(c.str("createTime")) : null;
		if (userId == null || (c.has("createTime") && day == null)) {
			return "-501";
		}
		if (state.user(userId) == null) {
			return "-503";
		}
		day(userId, today());
		List<Task> rows = new ArrayList<Task>();
		for (Task t : tasksOf(state, userId)) {
			if (day == null || t.day.equals(day)) {
				rows.add(t);
			}
		}
		Collections.reverse(rows);
		return Jsons.write(array(RecordKit.page(rows, c)));
	}

	/** Sets the flag (1 done, 0 open; default 1) of task glucoseId; "-200". "-501" no such task or another flag. */
	String updateGlucose(SoapCall c) {
		String id = c.str("glucoseId");
		String flag = c.str("flag", "1");
		if (!"0".equals(flag) && !"1".equals(flag)) {
			return "-501";
		}
		for (Task t : tasks(state)) {
			if (t.glucoseId.equals(id) && (c.userId() == null || c.userId().equals(t.userId))) {
				t.flag = Integer.parseInt(flag);
				return "-200";
			}
		}
		return "-501";
	}

	/**
	 * GlucoseScalaDto {countSize: 0..100} = done tasks x 100 / tasks of the last scoreDays days
	 * (today's are made first), rounded. "-502" when the user has no tasks in that time (no
	 * templates); "-501" no userId; "-503" unknown user.
	 */
	String queryGlucoseScale(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		if (state.user(userId) == null) {
			return "-503";
		}
		String today = today();
		day(userId, today);
		String first = LocalDate.parse(today).minusDays(scoreDays - 1).toString();
		int all = 0;
		int done = 0;
		for (Task t : tasksOf(state, userId)) {
			if (t.day.compareTo(first) >= 0 && t.day.compareTo(today) <= 0) {
				check(t);
				all++;
				done += t.flag;
			}
		}
		if (all == 0) {
			return "-502";
		}
		ObjectNode o = Jsons.obj();
		o.put("countSize", (int) Math.round(done * 100d / all));
		return Jsons.write(o);
	}

	// ---- replies -------------------------------------------------------------------------------

	private String today() {
		return state.now("yyyy-MM-dd");
	}

	private ArrayNode array(List<Task> rows) {
		ArrayNode arr = Jsons.arr();
		for (Task t : rows) {
			check(t);
			ObjectNode o = Jsons.obj();
			o.put("glucoseId", t.glucoseId);
			o.put("content", t.content);
			o.put("createTime", t.createTime());
			o.put("dataType", t.dataType);
			o.put("flag", t.flag);
			o.put("pages", t.pages);
			o.put("type", t.type);
			arr.add(o);
		}
		return arr;
	}
}
