package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the reminder questionnaire and plans (server.md §1 rows 26-27, §2.1, §2.2
 * "Reminder subjects"), on {@code /services/userProfileWebService} (host ws.example):
 * <ul>
 * <li>{@code getRemindSubject} ({}): the questionnaire of reminders.json as AnswerDto
 * [{key = question, value = options joined with ",", flag = 1 multi-select / 0 single}] (the app
 * builds one page per question, 8 pages, and splits value on ","); "-502" when the seed has none.</li>
 * <li>{@code getRemind} {userId, type, remindBean}: the reminder plan of type 1 (worked out from the
 * questionnaire answers remindBean = [{key = question number "1".., value = 1-based option number,
 * or numbers joined by "," for a multi-select question}]) or the fixed plan of the population
 * 2 (chronic disease), 3 (sub-healthy), 4 (healthy) from the seed (remindBean null). Reply:
 * ServiceTimeDto [{id = alert type 1..10, key = weekday 1..7 (1 = Monday), value "HH:mm",
 * bloodType = sugar slot 0..7 (0 for other types)}], one row per reminder and weekday, by id, day,
 * time. The set is stored per user and type ({@link #STORE}, {@link #reminderSet}). Codes: "-501"
 * no userId or a type other than 1..4; "-503" unknown user; "-504" type 1 with missing or unusable
 * answers (not a list, a question without an answer, an option number out of range, several
 * options for a single-choice question); "-500" a plan missing from the seed.</li>
 * </ul>
 * Sugar slots (bloodType; the app stores drug_id = bloodType + 1, the 8 columns of its sugar grid):
 * 0 night 03:00, 1 before breakfast, 2 after breakfast, 3 before lunch, 4 after lunch, 5 before
 * dinner, 6 after dinner, 7 bedtime.
 *
 * <p>Rules of type 1 (answers are read by the question's code and the option's value, see
 * reminders.json). Only the alert types the reminder screens show are planned: 1 blood sugar,
 * 2 blood pressure, 4 sleep, 9 sport (the app enables plan 1's types and deletes its earlier
 * alarms; a drug reminder needs a drug the questionnaire does not ask for).
 * <ol>
 * <li>Times. Meal times = the chosen meal options (breakfast, lunch, dinner). Bedtime = the seed
 * "bedtime", but not before dinner + 3 h. Before-meal test = meal - 15 min; after-meal test =
 * meal + 2 h; bedtime test = bedtime - 30 min; night test 03:00.</li>
 * <li>Sugar plan, first match:
 * gestational diabetes: every day before breakfast and after each meal (slots 1, 2, 4, 6), on
 * insulin (treatment insulin / oral + insulin) also before lunch and dinner (3, 5);
 * type 1 or treatment insulin / oral + insulin: every day before each meal and at bedtime
 * (1, 3, 5, 7), Monday and Thursday also after each meal (2, 4, 6);
 * treatment oral drugs: paired tests, Monday 1 + 2, Wednesday 3 + 4, Friday 5 + 6, Sunday 1;
 * pre-diabetes: Monday 1 + 2, Thursday 1;
 * no diabetes: Monday 1;
 * otherwise (type 2 / special on diet and exercise): Wednesday 1 and a Saturday profile 1..7.</li>
 * <li>Control: "unstable" adds slot 1 every day and the night test (0) on Saturday; "high" adds
 * slots 1 and 6 every day; "hypo" adds the night test (0) and the bedtime test (7) on Wednesday
 * and Saturday; "stable" adds nothing.</li>
 * <li>Blood pressure, morning = breakfast - 30 min, evening = bedtime - 60 min: hypertension ->
 * every day morning and evening; heart disease / stroke or kidney disease -> every day morning;
 * gestational diabetes -> Monday, Wednesday, Friday morning; else Monday morning.</li>
 * <li>Sleep: every day at bedtime.</li>
 * <li>Sport, dinner + 1 h: as many days as the exercise option's value (3..6), one more when
 * overweight (at most 7), taken in the order Mon, Wed, Fri, Sun, Tue, Thu, Sat.</li>
 * </ol>
 * Seeds: reminders.json (questions, bedtime, plans 2-4).
 */
public class RemindService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "userProfileWebService";
	/** Name of the store of reminder sets in {@link State#store} (key "userId/type"). */
	public static final String STORE = "reminders";
	public static final String SEED = "reminders.json";

	/** Alert types (SQLutil.ALERT_TYPE_DATA index + 1) the rules plan. */
	public static final int SUGAR = 1;
	public static final int PRESSURE = 2;
	public static final int SLEEP = 4;
	public static final int SPORT = 9;

	/** Question codes the rules read, each must be in the seed once. */
	static final List<String> CODES = Collections.unmodifiableList(Arrays.asList("diabetes", "treatment", "control",
			"breakfast", "lunch", "dinner", "conditions", "exercise"));
	/** Order in which sport days are picked (weekday 1 = Monday). */
	private static final int[] SPORT_DAY_ORDER = {1, 3, 5, 7, 2, 4, 6};
	private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

	/** One question of the questionnaire. */
	public static final class Question {
		public String code;
		public String key;
		/** 1 multi-select, 0 single choice. */
		public int flag;
		public final List<String> texts = new ArrayList<String>();
		public final List<String> values = new ArrayList<String>();
	}

	/** One reminder (ServiceTimeDto keys). */
	public static final class Time {
		public int id;
		/** Weekday 1..7, 1 = Monday. */
		public int key;
		/** "HH:mm". */
		public String value;
		public int bloodType;

		Time(int id, int key, String value, int bloodType) {
			this.id = id;
			this.key = key;
			this.value = value;
			this.bloodType = bloodType;
		}
	}

	/** The last plan a user got for a type. */
	public static final class ReminderSet {
		public String userId;
		public int type;
		/** Question number -> answer as sent (type 1), empty otherwise. */
		public final Map<String, String> answers = new LinkedHashMap<String, String>();
		public final List<Time> times = new ArrayList<Time>();
		public String createTime;
	}

	private static final Comparator<Time> ORDER = new Comparator<Time>() {
		@Override
		public int compare(Time a, Time b) {
			if (a.id != b.id) {
				return a.id - b.id;
			}
			if (a.key != b.key) {
				return a.key - b.key;
			}
			int t = a.value.compareTo(b.value);
			return t != 0 ? t : a.bloodType - b.bloodType;
		}
	};

	private State state;
	private final List<Question> questions = new ArrayList<Question>();
	private LocalTime bedtime = LocalTime.of(22, 30);
	private final Map<Integer, List<Time>> plans = new HashMap<Integer, List<Time>>();

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		loadSeeds();
		registry.soap(SERVICE, "getRemindSubject", this);
		registry.soap(SERVICE, "getRemind", this);
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "getRemindSubject":
			return getRemindSubject();
		case "getRemind":
			return getRemind(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	// ---- store (for other modules too; callers hold the State lock) ----------------------

	private static Map<String, ReminderSet> sets(State state) {
		return state.store(STORE, LinkedHashMap::new);
	}

	/** The plan the user last got for type 1..4, or null. */
	public static ReminderSet reminderSet(State state, String userId, int type) {
		return sets(state).get(userId + "/" + type);
	}

	// ---- calls -------------------------------------------------------------------------

	String getRemindSubject() {
		if (questions.isEmpty()) {
			return "-502";
		}
		ArrayNode arr = Jsons.arr();
		for (Question q : questions) {
			ObjectNode o = Jsons.obj();
			o.put("key", q.key);
			StringBuilder b = new StringBuilder();
			for (String t : q.texts) {
				if (b.length() > 0) {
					b.append(',');
				}
				b.append(t);
			}
			o.put("value", b.toString());
			o.put("flag", q.flag);
			arr.add(o);
		}
		return Jsons.write(arr);
	}

	String getRemind(SoapCall c) {
		String userId = c.userId();
		Long type = c.longVal("type");
		if (userId == null || type == null || type < 1 || type > 4) {
			return "-501";
		}
		if (state.user(userId) == null) {
			return "-503";
		}
		ReminderSet set = new ReminderSet();
		set.userId = userId;
		set.type = type.intValue();
		if (type == 1) {
			Map<String, List<String>> answers = answers(c.node("remindBean"), set.answers);
			if (answers == null) {
				return "-504";
			}
			set.times.addAll(recommend(answers));
		} else {
			List<Time> plan = plans.get(type.intValue());
			if (plan == null) {
				return "-500";
			}
			set.times.addAll(plan);
		}
		Collections.sort(set.times, ORDER);
		set.createTime = state.now();
		sets(state).put(userId + "/" + type, set);
		ArrayNode arr = Jsons.arr();
		for (Time t : set.times) {
			ObjectNode o = Jsons.obj();
			o.put("id", t.id);
			o.put("key", t.key);
			o.put("value", t.value);
			o.put("bloodType", t.bloodType);
			arr.add(o);
		}
		return Jsons.write(arr);
	}

	/**
	 * Question code -> chosen option values (the exclusive last option of a multi-select question
	 * is dropped when others are chosen), or null when the answers are unusable. Fills {@code sent}
	 * with question number -> answer as sent.
	 */
	Map<String, List<String>> answers(JsonNode bean, Map<String, String> sent) {
		if (bean != null && bean.isTextual()) {
			try {
				bean = Jsons.parse(bean.asText());
			} catch (IOException e) {
				return null;
			}
		}
		if (bean == null || !bean.isArray()) {
			return null;
		}
		for (JsonNode n : bean) {
			String key = n == null ? null : Jsons.text(n.get("key"));
			String value = n == null ? null : Jsons.text(n.get("value"));
			if (key != null && value != null) {
				sent.put(key.trim(), value.trim());
			}
		}
		Map<String, List<String>> out = new HashMap<String, List<String>>();
		for (int i = 0; i < questions.size(); i++) {
			Question q = questions.get(i);
			String value = sent.get(String.valueOf(i + 1));
			if (value == null) {
				return null;
			}
			Set<Integer> picked = new LinkedHashSet<Integer>();
			for (String part : value.split(",")) {
				try {
					int n = Integer.parseInt(part.trim());
					if (n < 1 || n > q.values.size()) {
						return null;
					}
					picked.add(n);
				} catch (NumberFormatException e) {
					return null;
				}
			}
			if (picked.isEmpty() || (q.flag != 1 && picked.size() > 1)) {
				return null;
			}
			if (q.flag == 1 && picked.size() > 1) {
				picked.remove(q.values.size());
			}
			List<String> values = new ArrayList<String>();
			for (int n : picked) {
				values.add(q.values.get(n - 1));
			}
			out.put(q.code, values);
		}
		return out;
	}

	// ---- rules of type 1 (see the class comment) --------------------------------------------

	List<Time> recommend(Map<String, List<String>> a) {
		String diabetes = a.get("diabetes").get(0);
		String treatment = a.get("treatment").get(0);
		String control = a.get("control").get(0);
		Set<String> conditions = new LinkedHashSet<String>(a.get("conditions"));
		LocalTime breakfast = parseHm(a.get("breakfast").get(0));
		LocalTime lunch = parseHm(a.get("lunch").get(0));
		LocalTime dinner = parseHm(a.get("dinner").get(0));
		int sportDays = Integer.parseInt(a.get("exercise").get(0));
		boolean insulin = "insulin".equals(treatment) || "oralInsulin".equals(treatment);
		boolean gestational = "gestational".equals(diabetes);

		LocalTime bed = bedtime;
		LocalTime latest = dinner.plusHours(3);
		if (latest.isAfter(bed) && latest.isAfter(dinner)) {
			bed = latest;
		}
		String[] slotTime = {"03:00", hm(breakfast.minusMinutes(15)), hm(breakfast.plusHours(2)),
				hm(lunch.minusMinutes(15)), hm(lunch.plusHours(2)), hm(dinner.minusMinutes(15)), hm(dinner.plusHours(2)),
				hm(bed.minusMinutes(30))};

		// sugar[day][slot], day 1..7
		boolean[][] sugar = new boolean[8][8];
		if (gestational) {
			every(sugar, 1, 2, 4, 6);
			if (insulin) {
				every(sugar, 3, 5);
			}
		} else if ("type1".equals(diabetes) || insulin) {
			every(sugar, 1, 3, 5, 7);
			on(sugar, 1, 2, 4, 6);
			on(sugar, 4, 2, 4, 6);
		} else if ("oral".equals(treatment)) {
			on(sugar, 1, 1, 2);
			on(sugar, 3, 3, 4);
			on(sugar, 5, 5, 6);
			on(sugar, 7, 1);
		} else if ("prediabetes".equals(diabetes)) {
			on(sugar, 1, 1, 2);
			on(sugar, 4, 1);
		} else if ("none".equals(diabetes)) {
			on(sugar, 1, 1);
		} else {
			on(sugar, 3, 1);
			on(sugar, 6, 1, 2, 3, 4, 5, 6, 7);
		}
		if ("unstable".equals(control)) {
			every(sugar, 1);
			on(sugar, 6, 0);
		} else if ("high".equals(control)) {
			every(sugar, 1, 6);
		} else if ("hypo".equals(control)) {
			on(sugar, 3, 0, 7);
			on(sugar, 6, 0, 7);
		}

		List<Time> out = new ArrayList<Time>();
		for (int day = 1; day <= 7; day++) {
			for (int slot = 0; slot < 8; slot++) {
				if (sugar[day][slot]) {
					out.add(new Time(SUGAR, day, slotTime[slot], slot));
				}
			}
		}

		String morning = hm(breakfast.minusMinutes(30));
		String evening = hm(bed.minusMinutes(60));
		for (int day = 1; day <= 7; day++) {
			if (conditions.contains("hypertension")) {
				out.add(new Time(PRESSURE, day, morning, 0));
				out.add(new Time(PRESSURE, day, evening, 0));
			} else if (conditions.contains("heart") || conditions.contains("kidney")
					|| (gestational && day % 2 == 1 && day < 7) || day == 1) {
				out.add(new Time(PRESSURE, day, morning, 0));
			}
			out.add(new Time(SLEEP, day, hm(bed), 0));
		}

		int n = Math.min(7, sportDays + (conditions.contains("overweight") ? 1 : 0));
		for (int i = 0; i < n; i++) {
			out.add(new Time(SPORT, SPORT_DAY_ORDER[i], hm(dinner.plusHours(1)), 0));
		}
		return out;
	}

	private static void every(boolean[][] sugar, int... slots) {
		for (int day = 1; day <= 7; day++) {
			on(sugar, day, slots);
		}
	}

	private static void on(boolean[][] sugar, int day, int... slots) {
		for (int s : slots) {
			sugar[day][s] = true;
		}
	}

	private static String hm(LocalTime t) {
		return t.format(HM);
	}

	// ---- seeds -------------------------------------------------------------------------

	private void loadSeeds() {
		JsonNode seed = Seeds.read(SEED);
		if (seed == null) {
			return;
		}
		if (seed.has("bedtime")) {
			bedtime = time(seed.get("bedtime"), "bedtime");
		}
		JsonNode qs = seed.get("questions");
		Set<String> codes = new LinkedHashSet<String>();
		if (qs != null) {
			for (JsonNode n : qs) {
				Question q = new Question();
				q.code = Jsons.text(n.get("code"));
				q.key = Jsons.text(n.get("key"));
				q.flag = n.has("flag") ? n.get("flag").asInt() : 0;
				if (q.key == null || q.code == null || !codes.add(q.code)) {
					throw bad("question without key/code or a code twice: " + n);
				}
				JsonNode opts = n.get("options");
				if (opts == null || !opts.isArray() || opts.size() == 0) {
					throw bad("question without options: " + n);
				}
				for (JsonNode o : opts) {
					String text = Jsons.text(o.get("text"));
					String value = Jsons.text(o.get("value"));
					if (text == null || value == null || text.contains(",")) {
						throw bad("option needs text (no ',') and value: " + o);
					}
					q.texts.add(text);
					q.values.add(value);
				}
				check(q);
				questions.add(q);
			}
		}
		if (!questions.isEmpty() && !codes.containsAll(CODES)) {
			throw bad("questions must have the codes " + CODES + ", found " + codes);
		}
		JsonNode ps = seed.get("plans");
		if (ps != null) {
			for (int type = 2; type <= 4; type++) {
				JsonNode rows = ps.get(String.valueOf(type));
				if (rows == null) {
					continue;
				}
				List<Time> plan = new ArrayList<Time>();
				for (JsonNode r : rows) {
					int id = r.path("id").asInt();
					int slot = r.path("bloodType").asInt();
					String t = hm(time(r.get("time"), "plan " + type));
					if (id < 1 || id > 10 || slot < 0 || slot > 7 || !r.path("days").isArray()) {
						throw bad("plan row needs id 1..10, bloodType 0..7 and days: " + r);
					}
					for (JsonNode d : r.get("days")) {
						if (d.asInt() < 1 || d.asInt() > 7) {
							throw bad("weekday out of 1..7: " + r);
						}
						plan.add(new Time(id, d.asInt(), t, slot));
					}
				}
				plans.put(type, plan);
			}
		}
	}

	/** The values the rules read must be usable. */
	private static void check(Question q) {
		for (String v : q.values) {
			if ("breakfast".equals(q.code) || "lunch".equals(q.code) || "dinner".equals(q.code)) {
				time(Jsons.MAPPER.getNodeFactory().textNode(v), q.code + " option");
			} else if ("exercise".equals(q.code)) {
				try {
					int n = Integer.parseInt(v);
					if (n < 0 || n > 7) {
						throw bad("exercise value must be 0..7 days: " + v);
					}
				} catch (NumberFormatException e) {
					throw bad("exercise value must be a number of days: " + v);
				}
			}
		}
		if ("conditions".equals(q.code) && q.flag != 1) {
			throw bad("conditions must be multi-select (flag 1)");
		}
		if (!"conditions".equals(q.code) && q.flag == 1) {
			throw bad("only conditions may be multi-select: " + q.code);
		}
	}

	private static LocalTime time(JsonNode n, String what) {
		String s = Jsons.text(n);
		try {
			return parseHm(s);
		} catch (DateTimeParseException e) {
			throw bad("bad time HH:mm for " + what + ": " + s);
		}
	}

	/** "H:mm" or "HH:mm". */
	private static LocalTime parseHm(String s) {
		String t = s == null ? "" : s.trim();
		return LocalTime.parse(t.indexOf(':') == 1 ? "0" + t : t);
	}

	private static IllegalStateException bad(String what) {
		return new IllegalStateException("bad seed " + SEED + ": " + what);
	}
}
