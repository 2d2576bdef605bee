package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the urine analyser results (server.md §1 rows 168-178, §2.1,
 * food-sport-urine.md §5e) on {@code /services/urineRecordWebService} (every host):
 * <ul>
 * <li>records: insertUrineRecordAndroid ({urineRecord: [UrineRecord]}), queryUrineRecordfirst,
 * queryUrineRecord (paged), queryUrineRecordById, queryUrineRecordTime (startDate..endDate,
 * paged, page size 10 unless sent), TjUrineRecordTime (per item "abnormal/all,percent%");</li>
 * <li>analyses: insertUrineAlysis, insertUrineAlysisDoct (-505 without a doctor binding of type
 * "5" in {@link State}), queryUrineAlysis (paged), queryUrineAlysisById, deleteUrineAlysisById.</li>
 * </ul>
 * Stores: {@link #RECORDS} (one {@link Record} per saved measurement; values are the analyser's
 * codes of the 11 items {@link #ITEMS}: graded items 0 negative, 0.5 trace, 1.. grades; ph and sg
 * codes 0..7) and {@link #ANALYSES} (one {@link Analysis} per request, alysisType 1 = one record,
 * 2 = a date range). Rules (urine.json): each item's finding (normal, trace/positive, low/high)
 * and the score = 100 - penalties of the abnormal items (at least minScore), both fixed when the
 * record is saved; an analysis is worked out when it is submitted (possible diseases and
 * complications from the abnormal items of the record, or from the items abnormal in at least
 * rangeMinShare of the range's records, plus the questionnaire answers) and is released
 * (status 3, alysisTime) delayMinutes after submission on the server clock; before that it
 * reads status 1 with empty texts. Times are kept as "yyyy-MM-dd HH:mm:ss"; an analysis range
 * is kept as whole days and returned as "yyyy-MM-dd 00:00" / "yyyy-MM-dd 23:59" (the app
 * appends ":00"). Hooks: the records are the urine rows (type 10) of {@link DailyService}
 * (value1 = score, state = dailyState text) and the latest record is the urine part
 * (urineScore, urineTime) of {@link UserNoopsService}.
 */
public class UrineService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "urineRecordWebService";
	public static final String SEED = "urine.json";
	public static final String RECORDS = "urineRecords";
	public static final String ANALYSES = "urineAnalyses";
	private static final String[] METHODS = {"insertUrineRecordAndroid", "queryUrineRecordfirst", "queryUrineRecord",
			"queryUrineRecordById", "queryUrineRecordTime", "TjUrineRecordTime", "insertUrineAlysis",
			"insertUrineAlysisDoct", "queryUrineAlysis", "queryUrineAlysisById", "deleteUrineAlysisById"};
	/** The 11 items in the order of the app's screens (and of {@link Record#values}). */
	public static final String[] ITEMS = {"leu", "nit", "ubg", "pro", "ph", "bld", "sg", "ket", "bil", "glu", "vc"};
	static final int PH = 4;
	static final int SG = 6;
	static final int PRO = 3;
	/** Page size of queryUrineRecordTime when none is sent (the range table shows 10 columns). */
	public static final int RANGE_PAGE_SIZE = 10;
	/** Highest code the analyser sends for an item (3 bits). */
	private static final double MAX_CODE = 7;
	/** Doctor binding type of {@link State#binding}. */
	private static final String DOCTOR = "5";
	private static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern(State.TIME_FORMAT);

	/** One measurement (UrineRecord keys). */
	public static final class Record {
		public String urineRecordId;
		public String userId;
		/** Codes of {@link #ITEMS}, in that order. */
		public final double[] values = new double[ITEMS.length];
		/** Finding of each item: null normal, "trace", "pos", "low", "high". */
		public final String[] findings = new String[ITEMS.length];
		public int score;
		/** "yyyy-MM-dd HH:mm:ss". */
		public String recoredTime;
		public String appAuthId;
		public String createTime;

		public int abnormalCount() {
			int n = 0;
			for (String f : findings) {
				if (f != null) {
					n++;
				}
			}
			return n;
		}
	}

	/** One analysis request (UrineAlysis keys). */
	public static final class Analysis {
		public String urineAlysisId;
		public String userId;
		/** 1 one record, 2 a date range. */
		public int alysisType;
		/** Sent with insertUrineAlysisDoct. */
		public boolean doctor;
		public String doctId;
		/** alysisType 1. */
		public String urineRecordId;
		/** The record's time (1) or the latest record time of the range (2), "yyyy-MM-dd HH:mm:ss". */
		public String recoredTime;
		/** alysisType 2: "yyyy-MM-dd". */
		public String startDay;
		public String endDay;
		public int edema;
		public int urgency;
		public int foam;
		public int urineSource1;
		public int urineSource2;
		public int pissNumbe;
		public int urineColor;
		public int age;
		public String name;
		public String sex;
		public String diabetesType;
		public String confirmedDate;
		public String otherDisease;
		public String appAuthId;
		public String applyTime;
		/** Server time of the request. */
		public String createTime;
		/** When the result is released, "yyyy-MM-dd HH:mm:ss". */
		public String dueTime;
		/** Worked out at submission, shown once released. */
		public String possible;
		public String complication;

		/** True once the result is released (status 3). */
		public boolean done(State state) {
			return state.now().compareTo(dueTime) >= 0;
		}
	}

	/** Newest first (by recoredTime, then id). */
	public static final Comparator<Record> NEWEST_FIRST = new Comparator<Record>() {
		@Override
		public int compare(Record a, Record b) {
			int t = b.recoredTime.compareTo(a.recoredTime);
			return t != 0 ? t : Long.compare(RecordKit.idNumber(b.urineRecordId), RecordKit.idNumber(a.urineRecordId));
		}
	};

	private State state;
	private JsonNode seed = Jsons.obj();

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		seed = Seeds.readOrEmpty(SEED);
		registry.soap(SERVICE, METHODS, this);
		DailyService.addSource(state, DailyService.URINE, new UrineRows());
		UserNoopsService.addPart(state, new UrinePart());
		for (JsonNode n : seed.path("records")) {
			String[] code = new String[1];
			Record r = readRecord(new SoapCall(SERVICE, "seed", "", "", n), null, code);
			if (r == null) {
				throw new IllegalStateException("bad urine record in " + SEED + " (" + code[0] + "): " + n);
			}
			storeRecord(r, Jsons.text(n.get("urineRecordId")));
		}
		for (JsonNode n : seed.path("analyses")) {
			String code = insertAlysis(new SoapCall(SERVICE, "seed", "", "", n), n.path("doctor").asBoolean(false));
			if (!"-200".equals(code)) {
				throw new IllegalStateException("bad urine analysis in " + SEED + " (" + code + "): " + n);
			}
		}
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "insertUrineRecordAndroid":
			return insertUrineRecordAndroid(c);
		case "queryUrineRecordfirst":
			return queryUrineRecordfirst(c);
		case "queryUrineRecord":
			return queryUrineRecord(c);
		case "queryUrineRecordById":
			return queryUrineRecordById(c);
		case "queryUrineRecordTime":
			return queryUrineRecordTime(c);
		case "TjUrineRecordTime":
			return tjUrineRecordTime(c);
		case "insertUrineAlysis":
			return insertAlysis(c, false);
		case "insertUrineAlysisDoct":
			return insertAlysis(c, true);
		case "queryUrineAlysis":
			return queryUrineAlysis(c);
		case "queryUrineAlysisById":
			return queryUrineAlysisById(c);
		case "deleteUrineAlysisById":
			return deleteUrineAlysisById(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	// ---- stores (for other modules too; callers hold the State lock) ---------------------

	public static List<Record> records(State state) {
		return state.list(RECORDS);
	}

	public static List<Analysis> analyses(State state) {
		return state.list(ANALYSES);
	}

	/** The user's records, newest first. */
	public static List<Record> recordsOf(State state, String userId) {
		return RecordKit.ofUser(records(state), userId, r -> r.userId, NEWEST_FIRST);
	}

	/** The user's records within from..to (either null = open), newest first. */
	public static List<Record> recordsIn(State state, String userId, String from, String to) {
		List<Record> out = new ArrayList<Record>();
		for (Record r : recordsOf(state, userId)) {
			if ((from == null || r.recoredTime.compareTo(from) >= 0) && (to == null || r.recoredTime.compareTo(to) <= 0)) {
				out.add(r);
			}
		}
		return out;
	}

	static Record recordById(State state, String id) {
		for (Record r : records(state)) {
			if (r.urineRecordId.equals(id)) {
				return r;
			}
		}
		return null;
	}

	static Analysis analysisById(State state, String id) {
		for (Analysis a : analyses(state)) {
			if (a.urineAlysisId.equals(id)) {
				return a;
			}
		}
		return null;
	}

	// ---- records ---------------------------------------------------------------------------

	/**
	 * Saves the measurements of {urineRecord: [UrineRecord {userId, leu..vc, recoredTime "20yy-M-d
	 * H:m:00", appAuthId, ...}]} (a JSON array, or text holding one; the sent urineRecordId and
	 * score are not used: the id is new and the score is worked out). A measurement that the user
	 * already has (same time and values) is not saved twice. Reply: the UrineRecord of the last
	 * item. "-501" no list, an empty list, an unknown user or a value that is not an analyser
	 * code (graded items 0, 0.5 or a whole number up to 7; ph and sg whole numbers 0..7); "-503"
	 * an unreadable recoredTime (an absent one = now). Nothing is saved when an item is bad.
	 */
	String insertUrineRecordAndroid(SoapCall c) {
		JsonNode list = listNode(c.node("urineRecord"));
		if (list == null || list.size() == 0) {
			return "-501";
		}
		List<Record> read = new ArrayList<Record>();
		for (JsonNode n : list) {
			String[] code = new String[1];
			Record r = n.isObject() ? readRecord(new SoapCall(c.service(), c.method(), c.namespace(), c.host(), n), c.userId(), code)
					: null;
			if (r == null) {
				return code[0] == null ? "-501" : code[0];
			}
			read.add(r);
		}
		Record last = null;
		for (Record r : read) {
			last = storeRecord(r, null);
		}
		return Jsons.write(recordJson(last));
	}

	/** A record from UrineRecord keys (userId of the item, else {@code userId}); null with code[0] set when bad. */
	private Record readRecord(SoapCall item, String userId, String[] code) {
		String user = item.userId() != null ? item.userId() : userId;
		if (user == null || state.user(user) == null) {
			code[0] = "-501";
			return null;
		}
		Record r = new Record();
		r.userId = user;
		for (int i = 0; i < ITEMS.length; i++) {
			Double v = item.has(ITEMS[i]) ? RecordKit.number(item.str(ITEMS[i])) : Double.valueOf(0);
			boolean whole = v != null && v == Math.rint(v);
			boolean graded = i != PH && i != SG;
			if (v == null || v < 0 || v > MAX_CODE || !(whole || (graded && v == 0.5))) {
				code[0] = "-501";
				return null;
			}
			r.values[i] = v;
		}
		if (item.has("recoredTime")) {
			r.recoredTime = RecordKit.time(item.str("recoredTime"));
			if (r.recoredTime == null) {
				code[0] = "-503";
				return null;
			}
		} else {
			r.recoredTime = state.now();
		}
		r.appAuthId = item.str("appAuthId");
		Integer age = ageAt(user, r.recoredTime);
		int penalties = 0;
		for (int i = 0; i < ITEMS.length; i++) {
			r.findings[i] = finding(i, r.values[i], age);
			penalties += penalty(i, r.values[i], r.findings[i]);
		}
		r.score = Math.max(seed.path("score").path("minScore").asInt(1), 100 - penalties);
		return r;
	}

	/** Adds the record (or returns the user's same measurement); a free {@code wantedId} is kept (seeds). */
	private Record storeRecord(Record r, String wantedId) {
		for (Record x : recordsOf(state, r.userId)) {
			if (x.recoredTime.equals(r.recoredTime) && Arrays.equals(x.values, r.values)) {
				return x;
			}
		}
		if (wantedId != null && RecordKit.idNumber(wantedId) > 0 && recordById(state, wantedId) == null) {
			r.urineRecordId = String.valueOf(RecordKit.idNumber(wantedId));
			state.atLeast(RECORDS, RecordKit.idNumber(wantedId));
		} else {
			r.urineRecordId = String.valueOf(state.nextId(RECORDS));
		}
		r.createTime = state.now();
		records(state).add(r);
		return r;
	}

	/** The user's latest record (UrineRecord); "-502" none; "-501" no userId. */
	String queryUrineRecordfirst(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		List<Record> rows = recordsOf(state, userId);
		return rows.isEmpty() ? "-502" : Jsons.write(recordJson(rows.get(0)));
	}

	/** A page (page from 1, pageSize, default 30) of the user's records, newest first; "[]" none; "-501" no userId. */
	String queryUrineRecord(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		return Jsons.write(recordArray(RecordKit.page(recordsOf(state, userId), c)));
	}

	/** Record urineRecordId (UrineRecord; any user, the app sends no userId); "-502" none; "-501" no id. */
	String queryUrineRecordById(SoapCall c) {
		String id = whole(c, "urineRecordId");
		if (id == null) {
			return "-501";
		}
		Record r = recordById(state, id);
		return r == null ? "-502" : Jsons.write(recordJson(r));
	}

	/**
	 * A page (page from 1, pageSize, default {@link #RANGE_PAGE_SIZE}) of the user's records within
	 * startDate..endDate (whole days, inclusive; "yyyy-MM-dd", "yyyy-MM-dd HH:mm[:ss]"; an absent
	 * bound is open), newest first; "[]" none. "-501" no userId, an unreadable date or start
	 * after end.
	 */
	String queryUrineRecordTime(SoapCall c) {
		String userId = c.userId();
		String[] range = range(c);
		if (userId == null || range == null) {
			return "-501";
		}
		return Jsons.write(recordArray(RecordKit.page(recordsIn(state, userId, range[0], range[1]), c, RANGE_PAGE_SIZE)));
	}

	/**
	 * HealthUrinAllAnalysis of the user's records within startDate..endDate (as
	 * queryUrineRecordTime): each of the 11 keys "abnormal/all,percent%" (e.g. "2/5,40%", percent
	 * rounded to a whole number). "-502" no record in the range; "-501" no userId, an unreadable
	 * date or start after end.
	 */
	String tjUrineRecordTime(SoapCall c) {
		String userId = c.userId();
		String[] range = range(c);
		if (userId == null || range == null) {
			return "-501";
		}
		List<Record> rows = recordsIn(state, userId, range[0], range[1]);
		if (rows.isEmpty()) {
			return "-502";
		}
		ObjectNode o = Jsons.obj();
		for (int i = 0; i < ITEMS.length; i++) {
			int abnormal = 0;
			for (Record r : rows) {
				if (r.findings[i] != null) {
					abnormal++;
				}
			}
			o.put(ITEMS[i], abnormal + "/" + rows.size() + "," + Math.round(abnormal * 100d / rows.size()) + "%");
		}
		return Jsons.write(o);
	}

	// ---- analyses --------------------------------------------------------------------------

	/**
	 * New analysis request {userId, alysisType 1 (urineRecordId, urineSource1/2 1..3) or 2
	 * (startDate, endDate), edema, urgency, foam (0/1), pissNumbe, urineColor 1..10, applyTime,
	 * name, sex, age, diabetesType, confirmedDate, otherDisease (the profile fills those not sent),
	 * appAuthId; status, createTime and recoredTime sent are not used}; "-200". Checks in this
	 * order: "-501" unknown user, another alysisType, a missing or unreadable value, a range
	 * with start after end; "-505" (doctor request) the user has no doctor; "-504" (what 9) the
	 * user has no such record / no record in the range; "-506" the record or the same range (same
	 * days) was already submitted (by either request).
	 */
	String insertAlysis(SoapCall c, boolean doctor) {
		String userId = c.userId();
		Long type = c.longVal("alysisType");
		Long color = c.longVal("urineColor");
		Long piss = c.has("pissNumbe") ? c.longVal("pissNumbe") : Long.valueOf(0);
		Long edema = flag(c, "edema");
		Long urgency = flag(c, "urgency");
		Long foam = flag(c, "foam");
		if (userId == null || state.user(userId) == null || type == null || (type != 1 && type != 2) || color == null
				|| color < 1 || color > 10 || piss == null || piss < 0 || edema == null || urgency == null || foam == null) {
			return "-501";
		}
		Analysis a = new Analysis();
		a.userId = userId;
		a.alysisType = type.intValue();
		a.edema = edema.intValue();
		a.urgency = urgency.intValue();
		a.foam = foam.intValue();
		a.pissNumbe = piss.intValue();
		a.urineColor = color.intValue();
		String[] range = null;
		if (type == 1) {
			a.urineRecordId = whole(c, "urineRecordId");
			Long s1 = c.longVal("urineSource1");
			Long s2 = c.longVal("urineSource2");
			if (a.urineRecordId == null || s1 == null || s2 == null || s1 < 1 || s1 > 3 || s2 < 1 || s2 > 3) {
				return "-501";
			}
			a.urineSource1 = s1.intValue();
			a.urineSource2 = s2.intValue();
		} else {
			a.startDay = c.has("startDate") ? RecordKit.day(c.str("startDate")) : null;
			a.endDay = c.has("endDate") ? RecordKit.day(c.str("endDate")) : null;
			if (a.startDay == null || a.endDay == null || a.startDay.compareTo(a.endDay) > 0) {
				return "-501";
			}
			range = new String[] {a.startDay + " 00:00:00", a.endDay + " 23:59:59"};
		}
		State.Binding binding = state.binding(userId, DOCTOR);
		if (doctor && binding == null) {
			return "-505";
		}
		Record record = null;
		List<Record> rows = null;
		if (type == 1) {
			record = recordById(state, a.urineRecordId);
			if (record == null || !record.userId.equals(userId)) {
				return "-504";
			}
			a.recoredTime = record.recoredTime;
		} else {
			rows = recordsIn(state, userId, range[0], range[1]);
			if (rows.isEmpty()) {
				return "-504";
			}
			a.recoredTime = rows.get(0).recoredTime;
		}
		for (Analysis x : analyses(state)) {
			if (x.userId.equals(userId) && x.alysisType == a.alysisType
					&& (type == 1 ? x.urineRecordId.equals(a.urineRecordId)
							: x.startDay.equals(a.startDay) && x.endDay.equals(a.endDay))) {
				return "-506";
			}
		}
		State.Profile p = state.profile(userId);
		a.name = c.str("name", p == null || p.get("name") == null ? state.displayName(userId) : p.get("name"));
		a.sex = c.str("sex", p == null ? null : p.get("sex"));
		a.diabetesType = c.str("diabetesType", p == null ? null : p.get("diabetesType"));
		a.confirmedDate = c.str("confirmedDate", p == null ? null : p.get("confirmedDate"));
		a.otherDisease = c.str("otherDisease", p == null ? null : p.get("otherDisease"));
		Long age = c.longVal("age");
		Integer profileAge = ageAt(userId, state.now());
		a.age = age != null && age >= 0 ? age.intValue() : profileAge == null ? 0 : profileAge;
		a.appAuthId = c.str("appAuthId");
		String apply = c.has("applyTime") ? RecordKit.time(c.str("applyTime")) : null;
		a.createTime = state.now();
		a.applyTime = apply != null ? apply : a.createTime;
		a.doctor = doctor;
		a.doctId = doctor ? binding.doctId : null;
		int delay = seed.path("analysis").path("delayMinutes").path(doctor ? "doctor" : "self").asInt(0);
		a.dueTime = LocalDateTime.parse(a.createTime, OUT).plusMinutes(Math.max(0, delay)).format(OUT);
		if (type == 1) {
			work(a, findingsOf(record), null, 1);
		} else {
			String[] findings = new String[ITEMS.length];
			int[] counts = new int[ITEMS.length];
			double minShare = seed.path("analysis").path("rangeMinShare").asDouble(0.3);
			for (int i = 0; i < ITEMS.length; i++) {
				Map<String, Integer> kinds = new LinkedHashMap<String, Integer>();
				for (Record r : rows) {
					if (r.findings[i] != null) {
						counts[i]++;
						Integer k = kinds.get(r.findings[i]);
						kinds.put(r.findings[i], k == null ? 1 : k + 1);
					}
				}
				if (counts[i] > 0 && counts[i] >= minShare * rows.size()) {
					String most = null;
					for (Map.Entry<String, Integer> e : kinds.entrySet()) {
						if (most == null || e.getValue() > kinds.get(most)) {
							most = e.getKey();
						}
					}
					findings[i] = most;
				}
			}
			work(a, findings, counts, rows.size());
		}
		a.urineAlysisId = String.valueOf(state.nextId(ANALYSES));
		analyses(state).add(a);
		return "-200";
	}

	/**
	 * The possible diseases and complications of the findings: one line per abnormal item
	 * ("<name><label>：<possible>", a range "<name>异常（n/all）：<possible>"), the distinct
	 * complications, then the questionnaire texts; the normal texts when no item is abnormal.
	 */
	private void work(Analysis a, String[] findings, int[] counts, int total) {
		JsonNode an = seed.path("analysis");
		List<String> possible = new ArrayList<String>();
		Set<String> complication = new LinkedHashSet<String>();
		for (int i = 0; i < ITEMS.length; i++) {
			if (findings[i] == null) {
				continue;
			}
			JsonNode t = an.path("texts").path(i == PH || i == SG ? ITEMS[i] + "." + findings[i] : ITEMS[i]);
			String label = counts == null ? seedText(seed.path("labels"), findings[i])
					: seedText(seed.path("labels"), "range") + "（" + counts[i] + "/" + total + "）";
			String text = seedText(t, "possible");
			possible.add(name(i) + label + (text.isEmpty() ? "" : "：" + text));
			if (!seedText(t, "complication").isEmpty()) {
				complication.add(seedText(t, "complication"));
			}
		}
		if (possible.isEmpty()) {
			possible.add(seedText(an.path("normal"), "possible"));
		}
		JsonNode answers = an.path("answers");
		List<JsonNode> extra = new ArrayList<JsonNode>();
		if (a.edema == 1) {
			extra.add(answers.path("edema"));
		}
		if (a.urgency == 1) {
			extra.add(answers.path("urgency"));
		}
		if (a.foam == 1 && findings[PRO] != null) {
			extra.add(answers.path("foamWithPro"));
		}
		for (JsonNode n : extra) {
			if (!seedText(n, "possible").isEmpty()) {
				possible.add(seedText(n, "possible"));
			}
			if (!seedText(n, "complication").isEmpty()) {
				complication.add(seedText(n, "complication"));
			}
		}
		if (complication.isEmpty()) {
			complication.add(seedText(an.path("normal"), "complication"));
		}
		a.possible = join(possible);
		a.complication = join(new ArrayList<String>(complication));
	}

	/**
	 * A page (page from 1, pageSize, default 30) of the user's analyses, newest request first:
	 * HealthUrineAnalysisRecordDto array {urineAlysisId, alysisType, status (3 released, else 1),
	 * recoredTime, startDate, endDate}; "[]" none; "-501" no userId.
	 */
	String queryUrineAlysis(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		List<Analysis> rows = new ArrayList<Analysis>();
		for (Analysis a : analyses(state)) {
			if (a.userId.equals(userId)) {
				rows.add(a);
			}
		}
		Collections.sort(rows, new Comparator<Analysis>() {
			@Override
			public int compare(Analysis a, Analysis b) {
				int t = b.createTime.compareTo(a.createTime);
				return t != 0 ? t : Long.compare(RecordKit.idNumber(b.urineAlysisId), RecordKit.idNumber(a.urineAlysisId));
			}
		});
		ArrayNode arr = Jsons.arr();
		for (Analysis a : RecordKit.page(rows, c)) {
			ObjectNode o = Jsons.obj();
			o.put("urineAlysisId", (int) RecordKit.idNumber(a.urineAlysisId));
			o.put("alysisType", a.alysisType);
			o.put("status", a.done(state) ? 3 : 1);
			o.put("recoredTime", a.recoredTime);
			o.put("startDate", startDate(a));
			o.put("endDate", endDate(a));
			arr.add(o);
		}
		return Jsons.write(arr);
	}

	/**
	 * Analysis urineAlysisId (any user): UrineAlysis with every key; status 3 with alysisTime,
	 * possible and complication once released, else status 1 and "" for those. "-502" none;
	 * "-501" no id.
	 */
	String queryUrineAlysisById(SoapCall c) {
		String id = whole(c, "urineAlysisId");
		if (id == null) {
			return "-501";
		}
		Analysis a = analysisById(state, id);
		if (a == null) {
			return "-502";
		}
		boolean done = a.done(state);
		State.User u = state.user(a.userId);
		State.Profile p = state.profile(a.userId);
		ObjectNode o = Jsons.obj();
		o.put("urineAlysisId", (int) RecordKit.idNumber(a.urineAlysisId));
		o.put("userId", (int) RecordKit.idNumber(a.userId));
		o.put("loginId", u == null ? "" : RecordKit.text(u.loginId));
		o.put("headPortrait", State.publicUrl(p == null ? null : p.get("headPortrait")));
		o.put("name", RecordKit.text(a.name));
		o.put("sex", RecordKit.text(a.sex));
		o.put("age", a.age);
		o.put("confirmedDate", RecordKit.text(a.confirmedDate));
		o.put("diabetesType", RecordKit.text(a.diabetesType));
		o.put("otherDisease", RecordKit.text(a.otherDisease));
		o.put("edema", a.edema);
		o.put("urgency", a.urgency);
		o.put("foam", a.foam);
		o.put("urineSource1", a.urineSource1);
		o.put("urineSource2", a.urineSource2);
		o.put("pissNumbe", a.pissNumbe);
		o.put("urineColor", a.urineColor);
		o.put("applyTime", a.applyTime);
		o.put("alysisType", a.alysisType);
		o.put("urineRecordId", a.urineRecordId == null ? 0 : (int) RecordKit.idNumber(a.urineRecordId));
		o.put("recoredTime", a.recoredTime);
		o.put("startDate", startDate(a));
		o.put("endDate", endDate(a));
		o.put("status", done ? 3 : 1);
		o.put("doctId", a.doctId == null ? 0 : (int) RecordKit.idNumber(a.doctId));
		o.put("alysisTime", done ? a.dueTime : "");
		o.put("possible", done ? a.possible : "");
		o.put("complication", done ? a.complication : "");
		o.put("createTime", a.createTime);
		o.put("appAuthId", (int) RecordKit.idNumber(a.appAuthId));
		return Jsons.write(o);
	}

	/** Deletes analysis urineAlysisId (the app sends no userId); "-200"; "-504" none; "-501" no id. */
	String deleteUrineAlysisById(SoapCall c) {
		String id = whole(c, "urineAlysisId");
		if (id == null) {
			return "-501";
		}
		Analysis a = analysisById(state, id);
		if (a == null) {
			return "-504";
		}
		analyses(state).remove(a);
		return "-200";
	}

	// ---- rules -------------------------------------------------------------------------------

	/** Finding of item i with code v: null normal, "trace" / "pos" (graded items), "low" / "high" (ph, sg). */
	String finding(int i, double v, Integer age) {
		if (i == PH) {
			JsonNode codes = seed.path("score").path("ph").path("normalCodes");
			int lowest = Integer.MAX_VALUE;
			for (JsonNode n : codes) {
				if (n.asInt() == (int) v) {
					return null;
				}
				lowest = Math.min(lowest, n.asInt());
			}
			return v < lowest ? "low" : "high";
		}
		if (i == SG) {
			double g = 1 + v * 0.005;
			JsonNode band = null;
			for (JsonNode b : seed.path("score").path("sg").path("ranges")) {
				if (!b.has("below") || (age != null && age < b.get("below").asInt())) {
					band = b;
					break;
				}
			}
			if (band == null) {
				return null;
			}
			if (g < band.path("low").asDouble() - 1e-9) {
				return "low";
			}
			return g > band.path("high").asDouble() + 1e-9 ? "high" : null;
		}
		return v <= 0 ? null : v < 1 ? "trace" : "pos";
	}

	/** Score points item i loses for its finding. */
	int penalty(int i, double v, String finding) {
		JsonNode score = seed.path("score");
		if (finding == null) {
			return 0;
		}
		if (i == PH || i == SG) {
			return score.path(ITEMS[i]).path("penalty").asInt(5);
		}
		JsonNode item = score.path("items").path(ITEMS[i]);
		if ("trace".equals(finding)) {
			return item.path("trace").asInt(2);
		}
		return (int) Math.round(item.path("perGrade").asInt(4) * Math.min(v, score.path("maxGrades").asDouble(4)));
	}

	private static String[] findingsOf(Record r) {
		return r.findings.clone();
	}

	/** Whole years of the user at that time (profile birth date), or null. */
	private Integer ageAt(String userId, String time) {
		State.Profile p = state.profile(userId);
		String birth = p == null ? null : p.get("birthDate");
		LocalDateTime b = BloodSugarService.parse(birth);
		LocalDateTime t = BloodSugarService.parse(time);
		if (b == null || t == null || BloodSugarService.precision(birth) < 2 || b.isAfter(t)) {
			return null;
		}
		return Period.between(b.toLocalDate(), t.toLocalDate()).getYears();
	}

	private String name(int i) {
		String n = seedText(seed.path("names"), ITEMS[i]);
		return n.isEmpty() ? ITEMS[i] : n;
	}

	// ---- replies and helpers ---------------------------------------------------------------

	static ObjectNode recordJson(Record r) {
		ObjectNode o = Jsons.obj();
		o.put("urineRecordId", (int) RecordKit.idNumber(r.urineRecordId));
		o.put("userId", (int) RecordKit.idNumber(r.userId));
		for (int i = 0; i < ITEMS.length; i++) {
			o.put(ITEMS[i], r.values[i]);
		}
		o.put("score", r.score);
		o.put("recoredTime", r.recoredTime);
		o.put("appAuthId", (int) RecordKit.idNumber(r.appAuthId));
		return o;
	}

	private static ArrayNode recordArray(List<Record> rows) {
		ArrayNode arr = Jsons.arr();
		for (Record r : rows) {
			arr.add(recordJson(r));
		}
		return arr;
	}

	private static String startDate(Analysis a) {
		return a.startDay == null ? "" : a.startDay + " 00:00";
	}

	private static String endDate(Analysis a) {
		return a.endDay == null ? "" : a.endDay + " 23:59";
	}

	/** {from, to} of startDate..endDate as whole days (null = open), or null when unreadable or start after end. */
	private static String[] range(SoapCall c) {
		String from = null;
		String to = null;
		if (c.has("startDate")) {
			String d = RecordKit.day(c.str("startDate"));
			if (d == null) {
				return null;
			}
			from = d + " 00:00:00";
		}
		if (c.has("endDate")) {
			String d = RecordKit.day(c.str("endDate"));
			if (d == null) {
				return null;
			}
			to = d + " 23:59:59";
		}
		return from != null && to != null && from.compareTo(to) > 0 ? null : new String[] {from, to};
	}

	/** A positive whole-number id of the key as text, or null. */
	private static String whole(SoapCall c, String key) {
		Long v = c.longVal(key);
		return v == null || v < 1 ? null : String.valueOf(v);
	}

	/** A 0/1 answer (absent = 0), or null for anything else. */
	private static Long flag(SoapCall c, String key) {
		Long v = c.has(key) ? c.longVal(key) : Long.valueOf(0);
		return v == null || (v != 0 && v != 1) ? null : v;
	}

	private static String seedText(JsonNode n, String key) {
		return RecordKit.text(Jsons.text(n.get(key)));
	}

	private static String join(List<String> parts) {
		StringBuilder sb = new StringBuilder();
		for (String s : parts) {
			if (s != null && !s.isEmpty()) {
				sb.append(sb.length() == 0 ? "" : "\n").append(s);
			}
		}
		return sb.toString();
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

	// ---- hooks -------------------------------------------------------------------------------

	/**
	 * Urine rows of {@link DailyService}: one per record, id = urineRecordId, time = recoredTime,
	 * value1 = score ("100" = nothing abnormal), state = dailyState.normal, or dailyState.abnormal
	 * with {n} = the number of abnormal items. Deleting a row deletes the record (analyses keep
	 * their texts).
	 */
	private final class UrineRows implements DailyService.Source {
		@Override
		public List<DailyService.Row> rows(State state, String userId) {
			List<DailyService.Row> out = new ArrayList<DailyService.Row>();
			JsonNode texts = seed.path("dailyState");
			for (Record r : recordsOf(state, userId)) {
				DailyService.Row row = new DailyService.Row(DailyService.URINE, r.urineRecordId, r.recoredTime);
				int n = r.abnormalCount();
				row.value1 = String.valueOf(r.score);
				row.state = n == 0 ? seedText(texts, "normal") : seedText(texts, "abnormal").replace("{n}", String.valueOf(n));
				out.add(row);
			}
			return out;
		}

		@Override
		public boolean delete(State state, String userId, String id) {
			for (Record r : recordsOf(state, userId)) {
				if (r.urineRecordId.equals(id)) {
					return records(state).remove(r);
				}
			}
			return false;
		}
	}

	/** Urine part of {@link UserNoopsService}: urineScore and urineTime of the user's latest record. */
	private static final class UrinePart implements UserNoopsService.Part {
		@Override
		public boolean fill(State state, String userId, ObjectNode dto) {
			List<Record> rows = recordsOf(state, userId);
			if (rows.isEmpty()) {
				return false;
			}
			dto.put("urineScore", rows.get(0).score);
			dto.put("urineTime", rows.get(0).recoredTime);
			return rows.get(0).score > 0;
		}
	}
}
