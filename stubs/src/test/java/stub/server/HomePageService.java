package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for {@code /services/homePageWebService} (start-and-shell.md J9, J10, §5 rows
 * selectHealthCardV1, updateHealthCard, selectSolarTerm, insertWeatherDetails, updateFlag):
 * <ul>
 * <li>selectHealthCardV1 {userId}: the user's home cards (MainRDto array, newest createTime first;
 * every card carries cardType, cardId, value1-3, context, dataId, entryTime, createTime
 * "yyyy-MM-dd HH:mm:ss", readCount, unreadCount, userId and a list of MainChildDto objects, []
 * when the card has none), built from what the other modules store (see {@link #cards}); cards
 * the user hid with updateHealthCard are left out; "-502" when no card is left, "-501" no or
 * unknown user.</li>
 * <li>updateHealthCard {userId, cardList: [{cardType, aliveFlag, ...}]}: stores each card's alive
 * flag (0 hidden, 1 shown); "-200". "-501" no user or no readable list.</li>
 * <li>updateFlag {userId, cardType, flag}: stores the card's read flag; "-200".</li>
 * <li>selectSolarTerm {userId}: SolarTermDto {entryTime (the term's day "yyyy-MM-dd"), value1
 * (picture URL or ""), value2 (term name), value3 (page URL, the app appends "?userId="), context
 * (popup text)} of the term that started today or less than popupDays days ago; "-502" when no
 * term does (the app shows the popup once per term name).</li>
 * <li>insertWeatherDetails {userId, temperature, weatherTime, lunarCalendar, weatherStatus,
 * tomorrowTemperature, tomorrowWeatherStatus}: stores the user's weather, which goes into card
 * 65; "-200".</li>
 * </ul>
 * Pages (GET on the report hosts of {@link WebPagesService#HOSTS}, below
 * "BloodSugarWebService_V4.x/wap/jsp/homePage/"): solarTerm/&lt;1..24&gt;.html, webCard/&lt;type&gt;.html
 * (inline page of a web card) and webCard/&lt;type&gt;/page.html (its full page). Seed:
 * {@link #SEED}.
 */
public class HomePageService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "homePageWebService";
	public static final String SEED = "home_page.json";
	/** Host and prefix of the pages this module serves. */
	public static final String PAGE_BASE = "http://api.example/" + WebPagesService.APP;
	static final String PAGES = "wap/jsp/homePage/";
	private static final String STORE = "homePage";
	private static final String[] METHODS = {"selectHealthCardV1", "updateHealthCard", "updateFlag",
			"selectSolarTerm", "insertWeatherDetails"};
	private static final Pattern TERM_PAGE = Pattern.compile("^" + PAGES + "solarTerm/(\\d+)\\.html$");
	private static final Pattern WEB_PAGE = Pattern.compile("^" + PAGES + "webCard/(\\d+)(\\.html|/page\\.html)$");
	/** Slots of the sugar card's week strip (fasting .. bedtime, as the header chart orders them). */
	static final String[] SLOTS = {"1", "2", "3", "4", "5", "6", "0"};
	/** Texts of the sleep grades 1 long / 2 moderate / 3 short (the app's sleep_look_N_title). */
	private static final String[] SLEEP_TEXTS = {"睡眠偏长", "睡眠适度", "睡眠不足"};

	/** One solar term of the seed. */
	static final class Term {
		int index;
		String name, image, tip, intro;
		int month, day;
	}

	/** One web card of the seed. */
	static final class WebCard {
		int cardType;
		String title, createTime, summary, text;
	}

	/** What the module keeps per user. */
	static final class Data {
		/** userId -> cardType -> alive flag (0 hidden, 1 shown). */
		final Map<String, Map<Integer, Integer>> alive = new HashMap<String, Map<Integer, Integer>>();
		/** userId -> cardType -> read flag (updateFlag). */
		final Map<String, Map<String, String>> readFlags = new HashMap<String, Map<String, String>>();
		/** userId -> the latest weather (insertWeatherDetails keys + time of the call). */
		final Map<String, ObjectNode> weather = new HashMap<String, ObjectNode>();
		/** Event id -> when the event card first showed it (its createTime). */
		final Map<String, String> eventSeen = new HashMap<String, String>();
	}

	private State state;
	private Registry registry;
	private final List<Term> terms = new ArrayList<Term>();
	private final Map<Integer, WebCard> webCards = new LinkedHashMap<Integer, WebCard>();
	private int popupDays = 3;
	private long sportTarget = 200;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		this.registry = registry;
		loadSeeds();
		for (String m : METHODS) {
			registry.soap(SERVICE, m, this);
		}
		registry.route(new HttpRoute() {
			@Override
			public Reply handle(Request request) {
				return page(request);
			}
		});
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "selectHealthCardV1":
			return selectHealthCardV1(c);
		case "updateHealthCard":
			return updateHealthCard(c);
		case "updateFlag":
			return updateFlag(c);
		case "selectSolarTerm":
			return selectSolarTerm(c);
		case "insertWeatherDetails":
			return insertWeatherDetails(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	static Data data(State state) {
		return state.store(STORE, new Supplier<Data>() {
			@Override
			public Data get() {
				return new Data();
			}
		});
	}

	private boolean known(String userId) {
		return userId != null && state.user(userId) != null;
	}

	// ---- cards -------------------------------------------------------------------------------

	String selectHealthCardV1(SoapCall c) {
		String userId = c.userId();
		if (!known(userId)) {
			return "-501";
		}
		List<ObjectNode> cards = cards(userId);
		Map<Integer, Integer> alive = data(state).alive.get(userId);
		List<ObjectNode> shown = new ArrayList<ObjectNode>();
		for (ObjectNode o : cards) {
			Integer flag = alive == null ? null : alive.get(o.get("cardType").asInt());
			if (flag == null || flag != 0) {
				shown.add(o);
			}
		}
		if (shown.isEmpty()) {
			return "-502";
		}
		Collections.sort(shown, new Comparator<ObjectNode>() {
			@Override
			public int compare(ObjectNode a, ObjectNode b) {
				int t = b.get("createTime").asText().compareTo(a.get("createTime").asText());
				return t != 0 ? t : Integer.compare(a.get("cardType").asInt(), b.get("cardType").asInt());
			}
		});
		ArrayNode arr = Jsons.arr();
		arr.addAll(shown);
		return Jsons.write(arr);
	}

	/**
	 * Every card the user's stored state gives (before hiding): records 71-81 (latest entry of each
	 * kind), messages 13, 25 (doctor advice / follow-up notice), 20-24, 26 (reports and results),
	 * 27 (announcement), 29 (follows), 31/32 (unread chat messages), 60 (events), 65 (solar term and
	 * weather), 66 (expert articles), 67 (profile not saved yet), 63 (control targets of a saved
	 * profile), 82 (GoHealth order), the web cards.
	 */
	List<ObjectNode> cards(String userId) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		add(out, sugarCard(userId));
		add(out, pressureCard(userId));
		add(out, foodCard(userId));
		add(out, sportCard(userId));
		add(out, sleepCard(userId));
		add(out, weightCard(userId));
		add(out, moodCard(userId));
		add(out, drugCard(userId));
		add(out, otherCard(userId));
		add(out, urineCard(userId));
		add(out, hba1cCard(userId));
		add(out, doctorAdviceCard(userId, false));
		add(out, doctorAdviceCard(userId, true));
		add(out, reportCard(userId, "overall", 20));
		add(out, evaluationCard(userId));
		add(out, reportCard(userId, "bs", 22));
		add(out, reportCard(userId, "bp", 23));
		add(out, urineReportCard(userId));
		add(out, flupCard(userId));
		add(out, announcementCard(userId));
		add(out, followCard(userId));
		add(out, chatCard(userId, DoctorKit.DOCTOR, 31));
		add(out, chatCard(userId, DoctorKit.NUTRITIONIST, 32));
		add(out, eventCard(userId));
		add(out, solarTermCard(userId));
		add(out, expertCard(userId));
		add(out, welcomeCard(userId));
		add(out, targetsCard(userId));
		add(out, goHealthCard(userId));
		for (WebCard w : webCards.values()) {
			ObjectNode o = card(userId, w.cardType, w.createTime, w.createTime);
			o.put("value1", w.title);
			o.put("value2", webPageUrl(w.cardType, false));
			o.put("value3", webPageUrl(w.cardType, true));
			o.put("context", RecordKit.text(w.summary));
			out.add(o);
		}
		return out;
	}

	private static void add(List<ObjectNode> out, ObjectNode card) {
		if (card != null) {
			out.add(card);
		}
	}

	/** A card with every key the app reads: texts "" and an empty list until filled. */
	private ObjectNode card(String userId, int cardType, String createTime, String entryTime) {
		String created = RecordKit.time(createTime);
		String entry = RecordKit.time(entryTime);
		ObjectNode o = Jsons.obj();
		o.put("cardType", cardType);
		o.put("cardId", "");
		o.put("value1", "");
		o.put("value2", "");
		o.put("value3", "");
		o.put("context", "");
		o.put("dataId", "");
		o.put("entryTime", entry == null ? "" : entry);
		o.put("createTime", created != null ? created : entry != null ? entry : state.now());
		o.put("readCount", "");
		o.put("unreadCount", "");
		o.put("userId", userId);
		o.set("list", Jsons.arr());
		return o;
	}

	/**
	 * The two counts of a record card: unreadCount = unread health advices of the left panel's
	 * adviceType ({@link HealthAdviceService#unread}), readCount = expert articles of the right
	 * panel's category ({@link ExpertService#info}).
	 */
	private void counts(ObjectNode o, String userId, int adviceType, int articleType) {
		o.put("unreadCount", String.valueOf(HealthAdviceService.unread(state, userId, adviceType)));
		int n = 0;
		Map<String, ExpertService.Info> info = ExpertService.info(state);
		for (String id : CollectService.articles(state).keySet()) {
			ExpertService.Info i = info.get(id);
			if (i != null && String.valueOf(articleType).equals(i.type)) {
				n++;
			}
		}
		o.put("readCount", String.valueOf(n));
	}

	private static String created(String createTime, String entryTime) {
		return createTime != null ? createTime : entryTime;
	}

	/** "7.0" -> "7", "7.50" -> "7.5". */
	private static String trim(double d) {
		String s = RecordKit.oneDecimal(d);
		return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
	}

	/** A text without ASCII commas (fields the app splits on commas). */
	private static String noComma(String s) {
		return RecordKit.text(s).replace(",", "，");
	}

	// ---- record cards ------------------------------------------------------------------------

	/**
	 * 71: latest blood sugar. value1 = its mmol/L, value3 = bsEntryType ("0" hand, "1" meter),
	 * value2 = for the slots fasting, after breakfast, before lunch, after lunch, before dinner,
	 * after dinner, bedtime the days of the last 7 with a normal reading (exceptionFlag "2"),
	 * list = the latest 7 readings (bsValue, bsEntryFlag, bsEntryTime, high, low).
	 */
	ObjectNode sugarCard(String userId) {
		List<BloodSugarService.Reading> rows = BloodSugarService.readingsOf(state, userId);
		if (rows.isEmpty()) {
			return null;
		}
		BloodSugarService.Reading last = rows.get(rows.size() - 1);
		ObjectNode o = card(userId, 71, created(last.createTime, last.bsEntryTime), last.bsEntryTime);
		o.put("cardId", RecordKit.text(last.bsEntryId));
		o.put("value1", last.bsValue);
		LocalDate today = LocalDate.now(state.clock());
		String from = today.minusDays(6).toString();
		String to = today.toString();
		StringBuilder week = new StringBuilder();
		for (String slot : SLOTS) {
			Set<String> days = new LinkedHashSet<String>();
			for (BloodSugarService.Reading r : rows) {
				String day = r.day();
				if (slot.equals(r.bsEntryFlag) && "2".equals(r.exceptionFlag) && day.compareTo(from) >= 0
						&& day.compareTo(to) <= 0) {
					days.add(day);
				}
			}
			week.append(week.length() == 0 ? "" : ",").append(days.size());
		}
		o.put("value2", week.toString());
		o.put("value3", last.bsEntryType == null ? "0" : last.bsEntryType);
		BloodSugarService.Ideal ideal = BloodSugarService.idealOf(state, userId);
		ArrayNode list = Jsons.arr();
		for (BloodSugarService.Reading r : RecordKit.latest(rows)) {
			ObjectNode x = Jsons.obj();
			x.put("bsValue", RecordKit.num(r.bsValue));
			x.put("bsEntryFlag", (int) RecordKit.num(r.bsEntryFlag));
			x.put("bsEntryTime", r.bsEntryTime);
			String[] b = BloodSugarService.bounds(ideal, r.bsEntryFlag);
			x.put("low", b == null ? 0d : RecordKit.num(b[0]));
			x.put("high", b == null ? 0d : RecordKit.num(b[1]));
			list.add(x);
		}
		o.set("list", list);
		counts(o, userId, 1, 1);
		return o;
	}

	/**
	 * 72: latest blood pressure. value1 / value2 = systolic / diastolic (whole numbers), context =
	 * heart rate, value3 = bpEntryType, list = the latest 7 (highPressure, lowPressure, heartRate,
	 * bpEntryTime).
	 */
	ObjectNode pressureCard(String userId) {
		List<BloodPressureService.Reading> rows = BloodPressureService.readingsOf(state, userId);
		if (rows.isEmpty()) {
			return null;
		}
		BloodPressureService.Reading last = rows.get(rows.size() - 1);
		if (RecordKit.whole(last.highPressure) == null || RecordKit.whole(last.lowPressure) == null) {
			return null;
		}
		ObjectNode o = card(userId, 72, created(last.createTime, last.bpEntryTime), last.bpEntryTime);
		o.put("cardId", RecordKit.text(last.bpEntryId));
		o.put("value1", RecordKit.whole(last.highPressure));
		o.put("value2", RecordKit.whole(last.lowPressure));
		String heart = RecordKit.whole(last.heartRate);
		o.put("context", heart == null ? "" : heart);
		o.put("value3", last.bpEntryType == null ? "0" : last.bpEntryType);
		ArrayNode list = Jsons.arr();
		for (BloodPressureService.Reading r : RecordKit.latest(rows)) {
			ObjectNode x = Jsons.obj();
			x.put("highPressure", RecordKit.num(r.highPressure));
			x.put("lowPressure", RecordKit.num(r.lowPressure));
			x.put("heartRate", RecordKit.num(r.heartRate));
			x.put("bpEntryTime", r.bpEntryTime);
			list.add(x);
		}
		o.set("list", list);
		counts(o, userId, 2, 2);
		return o;
	}

	/**
	 * 73: the meal of the latest diet record. context = its ealsType, value2 / value3 = kcal of the
	 * main meal / the extra meal of that meal group on that day, value1 = the day's need
	 * ({@link ProfileExtraService#shouldIntake}, "" when unknown).
	 */
	ObjectNode foodCard(String userId) {
		List<DietService.Record> rows = DietService.recordsOf(state, userId);
		if (rows.isEmpty()) {
			return null;
		}
		DietService.Record last = rows.get(rows.size() - 1);
		int group = DietService.group(last.ealsType);
		if (group == 0) {
			return null;
		}
		double main = 0;
		double extra = 0;
		for (DietService.Record r : rows) {
			if (r.day().equals(last.day())) {
				if (String.valueOf(group).equals(r.ealsType)) {
					main += RecordKit.num(r.calorie);
				} else if (String.valueOf(group + 3).equals(r.ealsType)) {
					extra += RecordKit.num(r.calorie);
				}
			}
		}
		ObjectNode o = card(userId, 73, created(last.createTime, last.recordsTime), last.recordsTime);
		o.put("cardId", RecordKit.text(last.dietRecordsId));
		Integer need = ProfileExtraService.shouldIntake(state, userId);
		o.put("value1", need == null ? "" : String.valueOf(need));
		o.put("value2", String.valueOf(Math.round(main)));
		o.put("value3", String.valueOf(Math.round(extra)));
		o.put("context", last.ealsType);
		counts(o, userId, 4, 3);
		return o;
	}

	/**
	 * 74: the day of the latest exercise. value2 = kcal of that day's exercises, value1 = the day's
	 * target (execRecordsWebService/dailyGoal calorieRecommend, else sportTargetKcal of the seed),
	 * value3 = the intensity mType of the latest exercise.
	 */
	ObjectNode sportCard(String userId) {
		List<SportService.Movement> rows = SportService.movementsOf(state, userId);
		if (rows.isEmpty()) {
			return null;
		}
		SportService.Movement last = rows.get(0);
		String day = last.day();
		ObjectNode q = Jsons.obj();
		q.put("userId", userId);
		q.put("mTime", day);
		JsonNode goal = ask(SportService.SERVICE, "dailyGoal", q);
		long target = sportTarget;
		long burnt = SportService.movementKcal(state, userId, day);
		if (goal != null) {
			Double t = RecordKit.number(Jsons.text(goal.get("calorieRecommend")));
			Double b = RecordKit.number(Jsons.text(goal.get("calorieSum")));
			if (t != null && t > 0) {
				target = Math.round(t);
			}
			if (b != null) {
				burnt = Math.round(b);
			}
		}
		ObjectNode o = card(userId, 74, created(last.createTime, last.mTime), last.mTime);
		o.put("cardId", RecordKit.text(last.mId));
		o.put("value1", String.valueOf(Math.max(1, target)));
		o.put("value2", String.valueOf(burnt));
		o.put("value3", RecordKit.text(last.mType));
		counts(o, userId, 3, 4);
		return o;
	}

	/**
	 * 75: the latest night. value1 = hours, value2 = the grade text (as
	 * userPredictionWebService/selUserSlepQuy grades it), value3 / context = sleep / wake-up time.
	 */
	ObjectNode sleepCard(String userId) {
		List<DailyRecordsService.Sleep> rows = DailyRecordsService.sleepsOf(state, userId);
		if (rows.isEmpty()) {
			return null;
		}
		DailyRecordsService.Sleep last = rows.get(rows.size() - 1);
		ObjectNode q = Jsons.obj();
		q.put("userId", userId);
		q.put("getupTime", last.getupTime);
		JsonNode grade = ask(DailyRecordsService.SERVICE, "selUserSlepQuy", q);
		int g = grade != null && grade.canConvertToInt() ? grade.asInt() : 0;
		ObjectNode o = card(userId, 75, created(last.createTime, last.getupTime), last.getupTime);
		o.put("cardId", RecordKit.text(last.sleepId));
		o.put("value1", trim(last.hours()));
		o.put("value2", g >= 1 && g <= 3 ? SLEEP_TEXTS[g - 1] : "");
		o.put("value3", last.sleepTime);
		o.put("context", last.getupTime);
		counts(o, userId, 7, 5);
		return o;
	}

	/**
	 * 76: latest weight. value1 = kg, value2 = BMI, value3 = entryType ("1" hand, "2" scale), list
	 * = the latest 7 (weight, bmi, fatRate, muscleRate, waterContent, bone, calorie, recordsTime).
	 */
	ObjectNode weightCard(String userId) {
		List<WeightService.Entry> rows = WeightService.entriesOf(state, userId);
		if (rows.isEmpty()) {
			return null;
		}
		WeightService.Entry last = rows.get(rows.size() - 1);
		ObjectNode o = card(userId, 76, created(last.createTime, last.recordsTime), last.recordsTime);
		o.put("cardId", RecordKit.text(last.weightRecordsId));
		o.put("value1", trim(last.weight));
		o.put("value2", trim(last.bmi));
		o.put("value3", last.entryType == null ? "1" : last.entryType);
		ArrayNode list = Jsons.arr();
		for (WeightService.Entry e : RecordKit.latest(rows)) {
			ObjectNode x = Jsons.obj();
			x.put("weight", e.weight);
			x.put("bmi", e.bmi);
			x.put("fatRate", e.fatRate);
			x.put("muscleRate", e.muscleRate);
			x.put("waterContent", e.waterContent);
			x.put("bone", e.bone);
			x.put("calorie", (double) e.calorie);
			x.put("recordsTime", e.recordsTime);
			list.add(x);
		}
		o.set("list", list);
		counts(o, userId, 6, 6);
		return o;
	}

	/** 77: the latest mood; value1 = emotion "1".."9". */
	ObjectNode moodCard(String userId) {
		DailyRecordsService.Emotion last = null;
		for (DailyRecordsService.Emotion e : DailyRecordsService.emotions(state)) {
			if (e.userId.equals(userId) && e.emotion != null && e.emotion.matches("[1-9]")
					&& (last == null || RecordKit.text(e.emotionTime).compareTo(RecordKit.text(last.emotionTime)) >= 0)) {
				last = e;
			}
		}
		if (last == null) {
			return null;
		}
		ObjectNode o = card(userId, 77, created(last.createTime, last.emotionTime), last.emotionTime);
		o.put("cardId", RecordKit.text(last.id));
		o.put("value1", last.emotion);
		counts(o, userId, 8, 7);
		return o;
	}

	/** 78: the drugs taken on the day of the latest intake; list = drugName, dosage, unit. */
	ObjectNode drugCard(String userId) {
		List<DailyRecordsService.Intake> rows = new ArrayList<DailyRecordsService.Intake>();
		for (DailyRecordsService.Intake i : DailyRecordsService.intakes(state)) {
			if (i.userId.equals(userId) && i.drugTime != null) {
				rows.add(i);
			}
		}
		if (rows.isEmpty()) {
			return null;
		}
		Collections.sort(rows, new Comparator<DailyRecordsService.Intake>() {
			@Override
			public int compare(DailyRecordsService.Intake a, DailyRecordsService.Intake b) {
				int t = a.drugTime.compareTo(b.drugTime);
				return t != 0 ? t : Long.compare(RecordKit.idNumber(a.id), RecordKit.idNumber(b.id));
			}
		});
		DailyRecordsService.Intake last = rows.get(rows.size() - 1);
		String day = last.drugTime.substring(0, 10);
		ArrayNode list = Jsons.arr();
		for (DailyRecordsService.Intake i : rows) {
			if (i.drugTime.startsWith(day)) {
				ObjectNode x = Jsons.obj();
				x.put("drugName", RecordKit.text(i.drugName));
				x.put("dosage", RecordKit.text(i.dosage));
				x.put("unit", RecordKit.text(i.unit));
				list.add(x);
			}
		}
		ObjectNode o = card(userId, 78, created(last.createTime, last.drugTime), last.drugTime);
		o.put("cardId", RecordKit.text(last.id));
		o.set("list", list);
		counts(o, userId, 5, 8);
		return o;
	}

	/**
	 * 79: the latest "other" day. value1 = temperature, value2 / value3 = period start / end
	 * ("yyyy-MM-dd"), context = constipation "1"/"0" ("" for what was not recorded).
	 */
	ObjectNode otherCard(String userId) {
		DailyRecordsService.Other last = null;
		for (DailyRecordsService.Other x : DailyRecordsService.others(state)) {
			if (x.userId.equals(userId) && (last == null || x.day.compareTo(last.day) >= 0)) {
				last = x;
			}
		}
		if (last == null || (last.temperature == null && last.constipation == null
				&& (last.menstrutionStart == null || last.menstrutionEnd == null))) {
			return null;
		}
		String entry = last.entryTime != null ? last.entryTime : last.day + " 00:00:00";
		ObjectNode o = card(userId, 79, created(last.createTime, entry), entry);
		o.put("cardId", RecordKit.text(last.id));
		o.put("value1", RecordKit.text(last.temperature));
		boolean period = last.menstrutionStart != null && last.menstrutionEnd != null;
		o.put("value2", period ? last.menstrutionStart : "");
		o.put("value3", period ? last.menstrutionEnd : "");
		o.put("context", RecordKit.text(last.constipation));
		counts(o, userId, 16, 9);
		return o;
	}

	/**
	 * 80: the latest urine test. value1 = score, value2 = the 11 items in the card's order (ph,
	 * protein, urobilinogen, nitrite, blood, leucocytes, gravity, ketone, bilirubin, glucose,
	 * vitamin C): "1" low, "3" raised (trace / positive / high), "2" normal.
	 */
	ObjectNode urineCard(String userId) {
		List<UrineService.Record> rows = UrineService.recordsOf(state, userId);
		if (rows.isEmpty()) {
			return null;
		}
		UrineService.Record last = rows.get(0);
		String[] order = {"ph", "pro", "ubg", "nit", "bld", "leu", "sg", "ket", "bil", "glu", "vc"};
		List<String> items = Arrays.asList(UrineService.ITEMS);
		StringBuilder codes = new StringBuilder();
		for (String item : order) {
			String f = last.findings[items.indexOf(item)];
			codes.append(codes.length() == 0 ? "" : ",").append(f == null ? "2" : "low".equals(f) ? "1" : "3");
		}
		ObjectNode o = card(userId, 80, created(last.createTime, last.recoredTime), last.recoredTime);
		o.put("cardId", RecordKit.text(last.urineRecordId));
		o.put("value1", String.valueOf(last.score));
		o.put("value2", codes.toString());
		counts(o, userId, 12, 10);
		return o;
	}

	/** 81: latest HbA1c. value1 = %, value2 = bsAvg, list = the latest 7 (hba1cValue, bsAvg, entryTime). */
	ObjectNode hba1cCard(String userId) {
		List<Hba1cService.Entry> rows = Hba1cService.entriesOf(state, userId);
		if (rows.isEmpty()) {
			return null;
		}
		Hba1cService.Entry last = rows.get(rows.size() - 1);
		ObjectNode o = card(userId, 81, created(last.createTime, last.entryTime), last.entryTime);
		o.put("cardId", RecordKit.text(last.id));
		o.put("value1", RecordKit.text(last.hba1cValue));
		o.put("value2", RecordKit.text(last.bsAvg));
		ArrayNode list = Jsons.arr();
		for (Hba1cService.Entry e : RecordKit.latest(rows)) {
			ObjectNode x = Jsons.obj();
			x.put("hba1cValue", RecordKit.num(e.hba1cValue));
			x.put("bsAvg", RecordKit.num(e.bsAvg));
			x.put("entryTime", e.entryTime);
			list.add(x);
		}
		o.set("list", list);
		counts(o, userId, 14, 11);
		return o;
	}

	// ---- message cards -----------------------------------------------------------------------

	/**
	 * 13: the bound doctor's latest advice (dataId = doctAdviceId, context = text); 25 (followUp):
	 * the latest follow-up notice (dataId = id, value1 = doctor, value2 = hospital, value3 = state
	 * "1" open / "2" accepted / "3" declined, entryTime = visit time, context = text).
	 */
	ObjectNode doctorAdviceCard(String userId, boolean followUp) {
		DoctorKit.Advice last = null;
		for (DoctorKit.Advice a : DoctorKit.data(state).advices) {
			if (a.userId.equals(userId) && a.followUp == followUp && !a.deleted) {
				last = a;
			}
		}
		if (last == null) {
			return null;
		}
		ObjectNode o = card(userId, followUp ? 25 : 13, last.adviceTime, followUp ? last.visitTime : last.adviceTime);
		o.put("cardId", last.id);
		o.put("dataId", last.id);
		o.put("value1", RecordKit.text(last.doctName));
		o.put("context", RecordKit.text(last.content));
		if (followUp) {
			o.put("value2", RecordKit.text(last.hosp));
			o.put("value3", RecordKit.text(last.state));
		}
		return o;
	}

	/**
	 * 20 (overall), 22 (sugar), 23 (pressure): the monthly report of the latest month before this
	 * one with records of that kind (the month list of WebPagesService); value2 = the report page.
	 */
	ObjectNode reportCard(String userId, String type, int cardType) {
		List<String> times = new ArrayList<String>();
		if (!"bp".equals(type)) {
			for (BloodSugarService.Reading r : BloodSugarService.readingsOf(state, userId)) {
				times.add(r.bsEntryTime);
			}
		}
		if (!"bs".equals(type)) {
			for (BloodPressureService.Reading r : BloodPressureService.readingsOf(state, userId)) {
				times.add(r.bpEntryTime);
			}
		}
		String thisMonth = YearMonth.now(state.clock()).toString();
		String month = null;
		int n = 0;
		for (String t : times) {
			if (t == null || t.length() < 7 || t.substring(0, 7).compareTo(thisMonth) >= 0) {
				continue;
			}
			String m = t.substring(0, 7);
			if (month == null || m.compareTo(month) > 0) {
				month = m;
				n = 0;
			}
			if (m.equals(month)) {
				n++;
			}
		}
		if (month == null) {
			return null;
		}
		YearMonth m = YearMonth.parse(month);
		String out = m.plusMonths(1).atDay(1) + " 00:00:00";
		String name = "bs".equals(type) ? "血糖" : "bp".equals(type) ? "血压" : "健康";
		ObjectNode o = card(userId, cardType, out, out);
		o.put("cardId", type + month);
		o.put("value1", String.format(Locale.ROOT, "%d年%02d月%s报告", m.getYear(), m.getMonthValue(), name));
		o.put("value2", "http://api.example/" + WebPagesService.reportUrl(userId, type, m.atDay(1), m.atEndOfMonth()));
		o.put("context", "本月共" + n + "条记录，点击查看" + name + "报告");
		return o;
	}

	/** 21: the user's latest risk test result (WebPagesService); value2 = its result page. */
	ObjectNode evaluationCard(String userId) {
		WebPagesService.Data d = WebPagesService.data(state);
		WebPagesService.Evaluation last = null;
		for (WebPagesService.Evaluation e : d.evaluations) {
			if (e.userId.equals(userId)) {
				last = e;
			}
		}
		if (last == null) {
			return null;
		}
		ObjectNode o = card(userId, 21, last.time, last.time);
		o.put("cardId", String.valueOf(last.id));
		o.put("dataId", String.valueOf(last.id));
		o.put("value1", d.evaTitle + "结果");
		o.put("value2", "http://api.example/" + WebPagesService.evaResultUrl(last));
		o.put("context", "得分 " + last.score + (RecordKit.text(last.level).isEmpty() ? "" : "，" + last.level));
		return o;
	}

	/** 24: the user's latest released urine analysis (UrineService). */
	ObjectNode urineReportCard(String userId) {
		UrineService.Analysis last = null;
		for (UrineService.Analysis a : UrineService.analyses(state)) {
			if (a.userId.equals(userId) && a.done(state)
					&& (last == null || a.dueTime.compareTo(last.dueTime) >= 0)) {
				last = a;
			}
		}
		if (last == null) {
			return null;
		}
		ObjectNode o = card(userId, 24, last.dueTime, last.dueTime);
		o.put("cardId", RecordKit.text(last.urineAlysisId));
		o.put("dataId", RecordKit.text(last.urineAlysisId));
		o.put("value1", "尿液分析报告");
		String possible = RecordKit.text(last.possible).replace("\n", "<br>");
		o.put("context", "您的尿液分析结果已出" + (possible.isEmpty() ? "。" : "：<br>" + possible));
		return o;
	}

	/** 26: the user's latest doctor follow-up (WebPagesService); value2 "1" to fill in, "2" filled in. */
	ObjectNode flupCard(String userId) {
		WebPagesService.FollowUp last = null;
		for (WebPagesService.FollowUp f : WebPagesService.data(state).followUps) {
			if (f.userId.equals(userId)) {
				last = f;
			}
		}
		if (last == null) {
			return null;
		}
		ObjectNode o = card(userId, 26, last.createTime, last.createTime);
		o.put("cardId", last.id);
		o.put("dataId", last.id);
		o.put("value1", RecordKit.text(last.doctName));
		o.put("value2", last.answers == null ? "1" : "2");
		o.put("context", RecordKit.text(last.title));
		return o;
	}

	/** 27: the latest announcement the user has not deleted; value1 = its first phrase, context = text. */
	ObjectNode announcementCard(String userId) {
		AnnouncementService.News last = null;
		for (AnnouncementService.News n : AnnouncementService.news(state).values()) {
			AnnouncementService.UserNews u = AnnouncementService.userNews(state, userId, n.appNewsId);
			if ((u == null || !"3".equals(u.newsFlag))
					&& (last == null || RecordKit.text(n.newsTime).compareTo(RecordKit.text(last.newsTime)) > 0)) {
				last = n;
			}
		}
		if (last == null) {
			return null;
		}
		String text = RecordKit.text(last.newsContext);
		Matcher m = Pattern.compile("^[^，。！？：,.!?:]{1,16}").matcher(text);
		ObjectNode o = card(userId, 27, last.newsTime, last.newsTime);
		o.put("cardId", last.appNewsId);
		o.put("dataId", last.appNewsId);
		o.put("value1", m.find() ? m.group() : "公告");
		o.put("context", text);
		return o;
	}

	/**
	 * 29: the latest follow relation that concerns the user: someone asks to follow the user
	 * (value3 "1"), a user the user follows accepted (value3 "2", value2 = that user's id, value1 =
	 * the name the user gave) or refused (value3 "4").
	 */
	ObjectNode followCard(String userId) {
		List<FollowService.Follow> rows = new ArrayList<FollowService.Follow>(FollowService.follows(state));
		Collections.sort(rows, FollowService.NEWEST_FIRST);
		for (FollowService.Follow f : rows) {
			String code;
			String name;
			String other;
			String text;
			if (f.attentionUserId.equals(userId) && FollowService.PENDING.equals(f.flag)) {
				code = "1";
				other = f.userId;
				name = state.displayName(other);
				text = name + "请求关注您，点击查看";
			} else if (f.userId.equals(userId) && FollowService.ACCEPTED.equals(f.flag)) {
				code = "2";
				other = f.attentionUserId;
				name = RecordKit.text(f.attentionName).isEmpty() ? state.displayName(other) : f.attentionName;
				text = name + "已同意您的关注，点击查看TA的健康记录";
			} else if (f.userId.equals(userId) && FollowService.REFUSED.equals(f.flag)) {
				code = "4";
				other = f.attentionUserId;
				name = RecordKit.text(f.attentionName).isEmpty() ? state.displayName(other) : f.attentionName;
				text = name + "拒绝了您的关注请求";
			} else {
				continue;
			}
			ObjectNode o = card(userId, 29, f.time, f.time);
			o.put("cardId", f.id);
			o.put("dataId", f.id);
			o.put("value1", name);
			o.put("value2", other);
			o.put("value3", code);
			o.put("context", text);
			return o;
		}
		return null;
	}

	/**
	 * 31 (doctor) / 32 (nutritionist): the latest unread message of the bound one. value1 = name,
	 * value2 = head portrait, context = text, value3 / dataId = the doctor's / nutritionist's id
	 * (ConsultActivity docId / groomDocId).
	 */
	ObjectNode chatCard(String userId, String type, int cardType) {
		State.Binding b = state.binding(userId, type);
		if (b == null) {
			return null;
		}
		int side = DoctorKit.replySide(type);
		DoctorKit.ChatMessage last = null;
		for (DoctorKit.ChatMessage m : DoctorKit.data(state).messages) {
			if (m.patientId.equals(userId) && m.doctId.equals(b.doctId) && m.type == side && m.readstatus == 0) {
				last = m;
			}
		}
		if (last == null) {
			return null;
		}
		DoctorKit.Doctor d = DoctorKit.doctor(state, b.doctId);
		State.Binding doctor = state.binding(userId, DoctorKit.DOCTOR);
		State.Binding nutritionist = state.binding(userId, DoctorKit.NUTRITIONIST);
		String text = RecordKit.text(last.content);
		if (text.isEmpty()) {
			text = last.transmissionType == 2 ? "[语音]" : "[图片]";
		}
		ObjectNode o = card(userId, cardType, last.createTime, last.createTime);
		o.put("cardId", String.valueOf(last.id));
		o.put("value1", d == null ? "" : d.get("doctName"));
		o.put("value2", d == null ? "" : State.publicUrl(d.get("headPortrait")));
		o.put("value3", doctor == null ? "" : doctor.doctId);
		o.put("dataId", nutritionist == null ? "" : nutritionist.doctId);
		o.put("context", text);
		return o;
	}

	/**
	 * 60: the first ongoing event on the shelf (else the first on the shelf): value1 title, value2
	 * picture, value3 page, context "area#time", dataId flag; list = the next two events (title,
	 * area, flag, url). createTime = when the card first showed that event.
	 */
	ObjectNode eventCard(String userId) {
		List<EventService.Event> shelf = new ArrayList<EventService.Event>();
		for (EventService.Event e : EventService.events(state).values()) {
			if (e.onShelf) {
				shelf.add(e);
			}
		}
		if (shelf.isEmpty()) {
			return null;
		}
		EventService.Event top = shelf.get(0);
		for (EventService.Event e : shelf) {
			if ("2".equals(e.flag)) {
				top = e;
				break;
			}
		}
		Map<String, String> seen = data(state).eventSeen;
		if (!seen.containsKey(top.id)) {
			seen.put(top.id, state.now());
		}
		ObjectNode o = card(userId, 60, seen.get(top.id), seen.get(top.id));
		o.put("cardId", top.id);
		o.put("dataId", top.flag);
		o.put("value1", top.title);
		o.put("value2", RecordKit.text(top.imageUrl));
		o.put("value3", EventService.pageUrl(top.id));
		o.put("context", RecordKit.text(top.area) + "#" + RecordKit.text(top.timeStr));
		ArrayNode list = Jsons.arr();
		for (EventService.Event e : shelf) {
			if (e != top && list.size() < 2) {
				ObjectNode x = Jsons.obj();
				x.put("title", e.title);
				x.put("area", RecordKit.text(e.area));
				x.put("flag", e.flag);
				x.put("url", EventService.pageUrl(e.id));
				list.add(x);
			}
		}
		o.set("list", list);
		return o;
	}

	/** 66: the three latest expert articles (title, content, userName, userType, number, doctBlogId). */
	ObjectNode expertCard(String userId) {
		List<ObjectNode> rows = new ArrayList<ObjectNode>(CollectService.articles(state).values());
		if (rows.isEmpty()) {
			return null;
		}
		Collections.sort(rows, new Comparator<ObjectNode>() {
			@Override
			public int compare(ObjectNode a, ObjectNode b) {
				int t = b.path("blogTime").asText().compareTo(a.path("blogTime").asText());
				return t != 0 ? t : Long.compare(RecordKit.idNumber(b.path("doctBlogId").asText()),
						RecordKit.idNumber(a.path("doctBlogId").asText()));
			}
		});
		String newest = rows.get(0).path("blogTime").asText();
		ObjectNode o = card(userId, 66, newest, newest);
		ArrayNode list = Jsons.arr();
		for (ObjectNode a : rows.subList(0, Math.min(3, rows.size()))) {
			ObjectNode x = Jsons.obj();
			x.put("title", a.path("title").asText());
			x.put("content", a.path("content").asText());
			x.put("userName", a.path("userName").asText());
			x.put("userType", a.path("userType").asInt());
			x.put("number", a.path("number").asText("0"));
			x.put("doctBlogId", a.path("doctBlogId").asText());
			list.add(x);
		}
		o.set("list", list);
		return o;
	}

	/** 67: welcome / complete the profile, while the user has not saved a profile (findUserProfile -502). */
	ObjectNode welcomeCard(String userId) {
		if (state.profileFilled(userId)) {
			return null;
		}
		String t = state.user(userId).createTime;
		return card(userId, 67, t, t);
	}

	/**
	 * 63: the personal control targets, once the user saved a profile (the counterpart of 67), as
	 * selectByinshi works them out: value1 = the sugar ranges before meal, after meal and at bedtime
	 * ("low~high"), value2 = the pressure targets (systolic, diastolic) of profile.json, value3 =
	 * the day's energy need and the exercise minutes a day ("--" when unknown).
	 */
	ObjectNode targetsCard(String userId) {
		ObjectNode q = Jsons.obj();
		q.put("userId", userId);
		JsonNode t = ask(BloodSugarService.SERVICE, "selectByinshi", q); // null ("-502") without a saved profile
		if (t == null) {
			return null;
		}
		JsonNode bp = ProfileExtraService.seed(state).path("targets");
		String time = state.user(userId).createTime;
		ObjectNode o = card(userId, 63, time, time);
		o.put("value1", range(t, "before") + "," + range(t, "after") + "," + range(t, "sleep"));
		o.put("value2", bp.path("highPressure").asText("--") + "," + bp.path("lowPressure").asText("--"));
		o.put("value3", unit(t.path("lenglian").asText(), "千卡") + "," + unit(t.path("yundong").asText(), "分钟"));
		return o;
	}

	/** "low~high" of a SugerIdealDto range ("before", "after", "sleep"). */
	private static String range(JsonNode ideal, String name) {
		return ideal.path(name + "low").asText() + "~" + ideal.path(name + "hight").asText();
	}

	private static String unit(String value, String unit) {
		return value.isEmpty() ? "--" : value + unit;
	}

	/** 82: the user's latest paid, not cancelled GoHealth order: value1 = order number, value2 = statu. */
	ObjectNode goHealthCard(String userId) {
		GoHealthService.Order last = null;
		for (GoHealthService.Order x : GoHealthService.data(state).orders.values()) {
			if (x.userId.equals(userId) && x.paid && x.statu != GoHealthService.CANCELLED && x.statu != 21
					&& (last == null || RecordKit.text(x.paidTime).compareTo(RecordKit.text(last.paidTime)) >= 0)) {
				last = x;
			}
		}
		if (last == null) {
			return null;
		}
		ObjectNode o = card(userId, 82, last.paidTime, last.paidTime);
		o.put("cardId", last.orderNo);
		o.put("value1", last.orderNo);
		o.put("value2", String.valueOf(last.statu));
		o.put("value3", RecordKit.text(last.title));
		o.put("context", RecordKit.text(last.title));
		return o;
	}

	/**
	 * 65: the current solar term (the latest that started on or before today) and the user's stored
	 * weather. The app keeps its own weather in value1-3 and stores these as readCount = context
	 * (term name) and unreadCount = "value1,value2,value3": value1 = the weather ("" without),
	 * value2 = the term's tip, value3 = the term's page; entryTime = the term's day.
	 */
	ObjectNode solarTermCard(String userId) {
		LocalDate today = LocalDate.now(state.clock());
		Term t = currentTerm(today);
		if (t == null) {
			return null;
		}
		String day = termDay(t, today) + " 00:00:00";
		ObjectNode w = data(state).weather.get(userId);
		String weatherTime = w == null ? null : w.path("time").asText();
		String created = weatherTime != null && weatherTime.compareTo(day) > 0 ? weatherTime : day;
		ObjectNode o = card(userId, 65, created, day);
		o.put("cardId", String.valueOf(t.index));
		if (w != null) {
			String weather = (RecordKit.text(Jsons.text(w.get("weatherStatus"))) + " "
					+ RecordKit.text(Jsons.text(w.get("temperature")))).trim();
			o.put("value1", noComma(weather));
		}
		o.put("value2", noComma(t.tip));
		o.put("value3", termPageUrl(t));
		o.put("context", t.name);
		return o;
	}

	// ---- updateHealthCard / updateFlag ---------------------------------------------------------

	String updateHealthCard(SoapCall c) {
		String userId = c.userId();
		JsonNode list = c.node("cardList");
		if (list != null && list.isTextual()) {
			try {
				list = Jsons.parse(list.asText());
			} catch (IOException e) {
				list = null;
			}
		}
		if (!known(userId) || list == null || !list.isArray()) {
			return "-501";
		}
		Map<Integer, Integer> alive = data(state).alive.get(userId);
		if (alive == null) {
			alive = new HashMap<Integer, Integer>();
			data(state).alive.put(userId, alive);
		}
		for (JsonNode n : list) {
			Double type = RecordKit.number(Jsons.text(n.get("cardType")));
			Double flag = RecordKit.number(Jsons.text(n.get("aliveFlag")));
			if (type != null && flag != null) {
				alive.put(type.intValue(), flag.intValue() == 0 ? 0 : 1);
			}
		}
		return "-200";
	}

	String updateFlag(SoapCall c) {
		String userId = c.userId();
		String cardType = c.str("cardType");
		if (!known(userId) || cardType == null) {
			return "-501";
		}
		Map<String, String> m = data(state).readFlags.get(userId);
		if (m == null) {
			m = new HashMap<String, String>();
			data(state).readFlags.put(userId, m);
		}
		m.put(cardType, c.str("flag", ""));
		return "-200";
	}

	// ---- solar terms / weather -----------------------------------------------------------------

	/** The day of term t in the year that makes it the latest start on or before today. */
	private static LocalDate termDay(Term t, LocalDate today) {
		LocalDate d = LocalDate.of(today.getYear(), t.month, t.day);
		return d.isAfter(today) ? LocalDate.of(today.getYear() - 1, t.month, t.day) : d;
	}

	/** The term that started most recently on or before today, or null without seeds. */
	Term currentTerm(LocalDate today) {
		Term best = null;
		LocalDate bestDay = null;
		for (Term t : terms) {
			LocalDate d = termDay(t, today);
			if (bestDay == null || d.isAfter(bestDay)) {
				best = t;
				bestDay = d;
			}
		}
		return best;
	}

	String selectSolarTerm(SoapCall c) {
		if (!known(c.userId())) {
			return "-501";
		}
		LocalDate today = LocalDate.now(state.clock());
		Term t = currentTerm(today);
		if (t == null) {
			return "-502";
		}
		LocalDate day = termDay(t, today);
		if (!today.isBefore(day.plusDays(popupDays))) {
			return "-502";
		}
		ObjectNode o = Jsons.obj();
		o.put("entryTime", day.toString());
		o.put("value1", RecordKit.text(t.image));
		o.put("value2", t.name);
		o.put("value3", termPageUrl(t));
		o.put("context", RecordKit.text(t.intro));
		return Jsons.write(o);
	}

	String insertWeatherDetails(SoapCall c) {
		String userId = c.userId();
		if (!known(userId)) {
			return "-501";
		}
		ObjectNode w = Jsons.obj();
		for (String k : new String[] {"temperature", "weatherTime", "lunarCalendar", "weatherStatus",
				"tomorrowTemperature", "tomorrowWeatherStatus"}) {
			w.put(k, c.str(k, ""));
		}
		w.put("time", state.now());
		data(state).weather.put(userId, w);
		return "-200";
	}

	// ---- pages -----------------------------------------------------------------------------------

	static String termPageUrl(Term t) {
		return PAGE_BASE + PAGES + "solarTerm/" + t.index + ".html";
	}

	static String webPageUrl(int cardType, boolean full) {
		return PAGE_BASE + PAGES + "webCard/" + cardType + (full ? "/page.html" : ".html");
	}

	/** GET of a solar-term or web-card page on the report hosts; null for other requests. */
	HttpRoute.Reply page(HttpRoute.Request r) {
		if (r.host == null || !WebPagesService.HOSTS.contains(r.host.toLowerCase(Locale.ROOT)) || !PageKit.isGet(r)) {
			return null;
		}
		String path = PageKit.appPath(r);
		if (!path.startsWith(PAGES)) {
			return null;
		}
		Map<String, String> p = PageKit.params(r);
		synchronized (state) {
			State.User u = state.user(PageKit.param(p, "userId"));
			String hello = u == null ? "" : "<p>" + PageKit.html(state.displayName(u.userId)) + "，您好：</p>";
			Matcher m = TERM_PAGE.matcher(path);
			if (m.find()) {
				int i = Integer.parseInt(m.group(1));
				if (i < 1 || i > terms.size()) {
					return PageKit.notFound("节气不存在");
				}
				Term t = terms.get(i - 1);
				String day = termDay(t, LocalDate.now(state.clock())).toString();
				return PageKit.page(200, t.name + "养生", "<h1>" + PageKit.html(t.name) + "养生</h1>" + hello
						+ "<p class=\"hint\">" + day + "</p><p class=\"num\">" + PageKit.html(t.tip) + "</p><p>"
						+ PageKit.html(t.intro) + "</p>", null);
			}
			m = WEB_PAGE.matcher(path);
			if (m.find()) {
				WebCard w = webCards.get(Integer.valueOf(m.group(1)));
				if (w == null) {
					return PageKit.notFound("页面不存在");
				}
				if (".html".equals(m.group(2))) {
					return PageKit.page(200, w.title, "<h2>" + PageKit.html(w.title) + "</h2><p>"
							+ PageKit.html(w.summary) + "</p>", null);
				}
				StringBuilder b = new StringBuilder("<h1>").append(PageKit.html(w.title)).append("</h1>").append(hello)
						.append("<p>").append(PageKit.html(w.text)).append("</p>");
				if (u != null) {
					String from = LocalDate.now(state.clock()).minusDays(6).toString();
					int n = 0;
					for (BloodSugarService.Reading x : BloodSugarService.readingsOf(state, u.userId)) {
						if (x.day().compareTo(from) >= 0) {
							n++;
						}
					}
					b.append("<p>最近7天您记录了<span class=\"num\" id=\"count\">").append(n).append("</span>次血糖。</p>");
				}
				return PageKit.page(200, w.title, b.toString(), null);
			}
		}
		return PageKit.notFound(path);
	}

	// ---- helpers -------------------------------------------------------------------------------

	/** The JSON reply of another module's operation, or null for a code or a missing module. */
	private JsonNode ask(String service, String method, ObjectNode params) {
		SoapHandler h = registry.find(service, method);
		if (h == null) {
			return null;
		}
		try {
			String reply = h.handle(new SoapCall(service, method, "", "", params));
			if (reply == null || reply.startsWith("-")) {
				return null;
			}
			JsonNode n = Jsons.parse(reply);
			return n.isTextual() ? Jsons.parse(n.asText()) : n;
		} catch (Exception e) {
			throw new IllegalStateException(service + "/" + method + " failed", e);
		}
	}

	private void loadSeeds() {
		JsonNode seed = Seeds.read(SEED);
		if (seed == null) {
			return;
		}
		popupDays = Math.max(1, seed.path("popupDays").asInt(popupDays));
		sportTarget = Math.max(1, seed.path("sportTargetKcal").asLong(sportTarget));
		for (JsonNode n : seed.path("solarTerms")) {
			Term t = new Term();
			t.index = terms.size() + 1;
			t.name = Jsons.text(n.get("name"));
			t.image = RecordKit.text(Jsons.text(n.get("image")));
			t.tip = RecordKit.text(Jsons.text(n.get("tip")));
			t.intro = RecordKit.text(Jsons.text(n.get("intro")));
			String date = RecordKit.text(Jsons.text(n.get("date")));
			if (t.name == null || !date.matches("\\d{2}-\\d{2}")) {
				throw new IllegalStateException("bad solar term in " + SEED + ": " + n);
			}
			t.month = Integer.parseInt(date.substring(0, 2));
			t.day = Integer.parseInt(date.substring(3));
			terms.add(t);
		}
		for (JsonNode n : seed.path("webCards")) {
			WebCard w = new WebCard();
			w.cardType = n.path("cardType").asInt();
			w.title = Jsons.text(n.get("title"));
			w.createTime = RecordKit.time(Jsons.text(n.get("createTime")));
			w.summary = RecordKit.text(Jsons.text(n.get("summary")));
			w.text = RecordKit.text(Jsons.text(n.get("text")));
			if (w.cardType < 101 || w.cardType > 116 || w.title == null || w.createTime == null) {
				throw new IllegalStateException("bad web card in " + SEED + ": " + n);
			}
			webCards.put(w.cardType, w);
		}
	}
}
