package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the health-advice feed on {@code /services/healthAdviceWebService}
 * (server.md §1 rows 96-100, 183, §2.1): selHealthAdviceXmas, updHealthAdvJoke,
 * insHealthAdviceAbtRea, insHealthAdviceAbtColl, updHealthAdvChgToRead, insHealthAdviceAbtSco.
 * The advices live in the store of {@link CollectService#advices} (with the seeds of
 * collections.json, whose selHealthAdviceListXmas lists the collected ones); this module adds
 * the seeds of health_advice.json (advices with reasons, related articles, action codes, jokes)
 * and makes an advice for each abnormal sugar or pressure reading of a user the first time that
 * user's advices are read. Per user it keeps the ticked reasons, the advices read and (through
 * {@link CollectService#collectAdvice}) the collected ones; joke and score are stored on the
 * advice itself.
 *
 * <p>A user sees the advices for everyone (scope "2") and their own (scope "1", userId).
 */
public class HealthAdviceService implements ServiceModule, SoapHandler {

	public static final String SERVICE = CollectService.ADVICE_SERVICE;
	public static final String SEED = "health_advice.json";
	/** Name of the {@link Data} store. */
	private static final String STORE = "healthAdviceData";
	/** Sequence of generated advice ids (kept above every id in the advice store). */
	private static final String SEQUENCE = "healthAdvice";
	private static final String[] METHODS = {"selHealthAdviceXmas", "updHealthAdvJoke", "insHealthAdviceAbtRea",
			"insHealthAdviceAbtColl", "updHealthAdvChgToRead", "insHealthAdviceAbtSco"};
	/** Page size of the feed when none is sent (the app sends 15). */
	static final int PAGE_SIZE = 15;
	/** Highest action code the app draws a button for (HealthAdviceAdapter.btnClick). */
	static final int MAX_TODO = 24;

	/** What the module keeps besides the advices. */
	static final class Data {
		final List<String> jokes = new ArrayList<String>();
		/** Reason catalogue: reasonId -> note. */
		final Map<String, String> reasons = new LinkedHashMap<String, String>();
		/** Templates of generated advices: sugarHigh, sugarLow, pressureHigh, pressureLow. */
		final Map<String, JsonNode> templates = new HashMap<String, JsonNode>();
		/** userId -> adviceId -> ticked reason ids. */
		final Map<String, Map<String, Set<String>>> chosen = new HashMap<String, Map<String, Set<String>>>();
		/** userId -> ids of the advices read. */
		final Map<String, Set<String>> read = new HashMap<String, Set<String>>();
		/** "s:bsEntryId" / "p:bpEntryId" -> id of the advice made for that reading. */
		final Map<String, String> generated = new HashMap<String, String>();
	}

	/** Latest createTime first; same time: the higher id first. */
	static final Comparator<ObjectNode> NEWEST_FIRST = new Comparator<ObjectNode>() {
		@Override
		public int compare(ObjectNode a, ObjectNode b) {
			int t = b.path("createTime").asText().compareTo(a.path("createTime").asText());
			return t != 0 ? t : Long.compare(RecordKit.idNumber(b.path("healthAdviceId").asText()),
					RecordKit.idNumber(a.path("healthAdviceId").asText()));
		}
	};

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		loadSeeds(state);
		registry.soap(SERVICE, METHODS, this);
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "selHealthAdviceXmas":
			return selHealthAdviceXmas(c);
		case "updHealthAdvJoke":
			return updHealthAdvJoke(c);
		case "insHealthAdviceAbtRea":
			return insHealthAdviceAbtRea(c);
		case "insHealthAdviceAbtColl":
			return insHealthAdviceAbtColl(c);
		case "updHealthAdvChgToRead":
			return updHealthAdvChgToRead(c);
		case "insHealthAdviceAbtSco":
			return insHealthAdviceAbtSco(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	// ---- stores (for other modules too; callers hold the State lock) ---------------------

	static Data data(State state) {
		return state.store(STORE, Data::new);
	}

	private static <T> Set<T> setOf(Map<String, Set<T>> m, String key) {
		Set<T> s = m.get(key);
		if (s == null) {
			s = new LinkedHashSet<T>();
			m.put(key, s);
		}
		return s;
	}

	/** The live set of reason ids the user ticked for the advice. */
	public static Set<String> chosenReasons(State state, String userId, String adviceId) {
		Map<String, Set<String>> m = data(state).chosen.get(userId);
		if (m == null) {
			m = new HashMap<String, Set<String>>();
			data(state).chosen.put(userId, m);
		}
		return setOf(m, adviceId);
	}

	/** The live set of advice ids the user has read. */
	public static Set<String> readAdvices(State state, String userId) {
		return setOf(data(state).read, userId);
	}

	/** True when the user may see the advice (scope "2", or the user's own). */
	public static boolean visibleTo(ObjectNode advice, String userId) {
		return "2".equals(advice.path("scope").asText()) || advice.path("userId").asText().equals(userId);
	}

	/** The advice by id when the user may see it, else null. */
	public static ObjectNode adviceFor(State state, String userId, String id) {
		ObjectNode a = id == null ? null : CollectService.advices(state).get(id);
		return a != null && visibleTo(a, userId) ? a : null;
	}

	/**
	 * Every advice the user sees (after making those due for the user's abnormal readings), of
	 * adviceType (0 = all), newest first.
	 */
	public static List<ObjectNode> advicesOf(State state, String userId, int adviceType) {
		generate(state, userId);
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode a : CollectService.advices(state).values()) {
			if (visibleTo(a, userId) && (adviceType == 0 || a.path("adviceType").asInt() == adviceType)) {
				out.add(a);
			}
		}
		Collections.sort(out, NEWEST_FIRST);
		return out;
	}

	/** How many advices of adviceType (0 = all) the user has not read (updHealthAdvChgToRead). */
	public static int unread(State state, String userId, int adviceType) {
		Set<String> read = readAdvices(state, userId);
		int n = 0;
		for (ObjectNode a : advicesOf(state, userId, adviceType)) {
			if (!read.contains(a.path("healthAdviceId").asText())) {
				n++;
			}
		}
		return n;
	}

	/**
	 * The advice as the user sees it (HealthAdviceDto keys): isCollect of the user (1/0), the
	 * reasons with status 1 for those the user ticked, the related articles with their current
	 * titles, doct / diet = ids of the user's doctor / nutritionist ("" without one).
	 */
	public static ObjectNode view(State state, ObjectNode advice, String userId) {
		ObjectNode o = advice.deepCopy();
		String id = advice.path("healthAdviceId").asText();
		o.put("isCollect", CollectService.collectedAdvices(state, userId).contains(id) ? 1 : 0);
		Set<String> chosen = chosenReasons(state, userId, id);
		ArrayNode reasons = Jsons.arr();
		for (JsonNode r : advice.path("heaReasonList")) {
			ObjectNode x = ((ObjectNode) r).deepCopy();
			x.put("status", chosen.contains(r.path("reasonId").asText()) ? 1 : 0);
			reasons.add(x);
		}
		o.set("heaReasonList", reasons);
		ArrayNode articles = Jsons.arr();
		for (JsonNode r : advice.path("heaArticleList")) {
			ObjectNode x = ((ObjectNode) r).deepCopy();
			ObjectNode art = CollectService.articles(state).get(r.path("healthArticleId").asText());
			if (art != null) {
				x.put("title", art.path("title").asText());
			}
			articles.add(x);
		}
		o.set("heaArticleList", articles);
		State.Binding doct = state.binding(userId, "5");
		State.Binding diet = state.binding(userId, "8");
		o.put("doct", doct == null ? "" : RecordKit.text(doct.doctId));
		o.put("diet", diet == null ? "" : RecordKit.text(diet.doctId));
		return o;
	}

	// ---- calls -------------------------------------------------------------------------------

	/**
	 * A page (page from 1, pageSize, default 15) of the user's advices ({@link #view}), newest
	 * first, of adviceType when sent (a number; 0 = all) and created at or after createTime when
	 * sent. "-502" for an empty page (the app shows an empty list); "-501" no or unknown userId,
	 * unreadable adviceType or createTime.
	 */
	String selHealthAdviceXmas(SoapCall c) {
		String userId = c.userId();
		if (userId == null || state.user(userId) == null) {
			return "-501";
		}
		Long type = c.has("adviceType") ? c.longVal("adviceType") : Long.valueOf(0);
		String from = null;
		if (c.has("createTime")) {
			from = RecordKit.time(c.str("createTime"));
			if (from == null) {
				return "-501";
			}
		}
		if (type == null || type < 0) {
			return "-501";
		}
		List<ObjectNode> rows = new ArrayList<ObjectNode>();
		for (ObjectNode a : advicesOf(state, userId, type.intValue())) {
			if (from == null || a.path("createTime").asText().compareTo(from) >= 0) {
				rows.add(a);
			}
		}
		ArrayNode arr = Jsons.arr();
		for (ObjectNode a : RecordKit.page(rows, c, PAGE_SIZE)) {
			arr.add(view(state, a, userId));
		}
		return arr.size() == 0 ? "-502" : Jsons.write(arr);
	}

	/**
	 * Puts another seed joke (the one after the advice's current joke, round the list) on
	 * advice healthAdviceId and returns it as plain text. "-501" no userId; "-502" an advice the
	 * user cannot see; "-503" no jokes in the seed.
	 */
	String updHealthAdvJoke(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		ObjectNode a = adviceFor(state, userId, c.str("healthAdviceId"));
		if (a == null) {
			return "-502";
		}
		List<String> jokes = data(state).jokes;
		if (jokes.isEmpty()) {
			return "-503";
		}
		int i = jokes.indexOf(a.path("joke").asText());
		String joke = jokes.get((i + 1) % jokes.size());
		a.put("joke", joke);
		return joke;
	}

	/**
	 * Stores the reasons (reasonIdList, JSON array of ids) the user ticked for advice adviceId,
	 * replacing those ticked before; selHealthAdviceXmas then gives them status 1. "-200".
	 * "-501" no or unknown userId or no list; "-502" an advice the user cannot see; "-503" a
	 * reason that is not one of the advice's (all doctor_update_error).
	 */
	String insHealthAdviceAbtRea(SoapCall c) {
		String userId = c.userId();
		List<String> ids = ids(c.node("reasonIdList"));
		if (userId == null || state.user(userId) == null || ids == null) {
			return "-501";
		}
		ObjectNode a = adviceFor(state, userId, c.str("adviceId"));
		if (a == null) {
			return "-502";
		}
		Set<String> allowed = new LinkedHashSet<String>();
		for (JsonNode r : a.path("heaReasonList")) {
			allowed.add(r.path("reasonId").asText());
		}
		if (!allowed.containsAll(ids)) {
			return "-503";
		}
		Set<String> chosen = chosenReasons(state, userId, a.path("healthAdviceId").asText());
		chosen.clear();
		chosen.addAll(ids);
		return "-200";
	}

	/**
	 * Collects (collectSta "1") or drops ("0") advice userCollectId for the user (type "2" =
	 * health advice, the only type here), through {@link CollectService#collectAdvice}, so
	 * isCollect and "my collections" follow. "-200". "-501" no or unknown userId, another type
	 * or collectSta; "-502" an advice the user cannot see (health_advice_sc_no).
	 */
	String insHealthAdviceAbtColl(SoapCall c) {
		String userId = c.userId();
		String sta = c.str("collectSta");
		if (userId == null || state.user(userId) == null || !"2".equals(c.str("type", "2"))
				|| !("1".equals(sta) || "0".equals(sta))) {
			return "-501";
		}
		ObjectNode a = adviceFor(state, userId, c.str("userCollectId"));
		if (a == null) {
			return "-502";
		}
		CollectService.collectAdvice(state, userId, a.path("healthAdviceId").asText(), "1".equals(sta));
		return "-200";
	}

	/**
	 * Marks every advice of adviceType the user sees as read ({@link #unread}); "-200". "-501"
	 * no userId or no readable adviceType.
	 */
	String updHealthAdvChgToRead(SoapCall c) {
		String userId = c.userId();
		Long type = c.longVal("adviceType");
		if (userId == null || type == null || type < 0) {
			return "-501";
		}
		Set<String> read = readAdvices(state, userId);
		for (ObjectNode a : advicesOf(state, userId, type.intValue())) {
			read.add(a.path("healthAdviceId").asText());
		}
		return "-200";
	}

	/**
	 * Stores score (0..5 stars) on advice healthAdviceId (HealthAdviceDto.score); "-200".
	 * "-501" no or unknown userId or a score outside 0..5; "-502" an advice the user cannot see
	 * (health_advice_score_no).
	 */
	String insHealthAdviceAbtSco(SoapCall c) {
		String userId = c.userId();
		Long score = c.longVal("score");
		if (userId == null || state.user(userId) == null || score == null || score < 0 || score > 5) {
			return "-501";
		}
		ObjectNode a = adviceFor(state, userId, c.str("healthAdviceId"));
		if (a == null) {
			return "-502";
		}
		a.put("score", score.intValue());
		return "-200";
	}

	/** Ids of a JSON array (numbers or texts; also an array sent as JSON text), or null. */
	private static List<String> ids(JsonNode n) {
		if (n != null && n.isTextual()) {
			try {
				n = Jsons.parse(n.asText());
			} catch (IOException e) {
				return null;
			}
		}
		if (n == null || !n.isArray()) {
			return null;
		}
		List<String> out = new ArrayList<String>();
		for (JsonNode x : n) {
			String s = Jsons.text(x);
			if (s == null) {
				return null;
			}
			out.add(s.trim());
		}
		return out;
	}

	// ---- advices made from readings ----------------------------------------------------------

	/**
	 * Makes the advice of each abnormal sugar reading (exceptionFlag "3" high, "1" low) and
	 * pressure reading (group high / low of {@link BloodPressureService#group}) of the user that
	 * has none yet, from the templates of the seed: a personal advice (scope "1") created at the
	 * reading time, dataId = the reading id, dataIdMap = value, time and grade of the reading.
	 */
	static void generate(State state, String userId) {
		Data d = data(state);
		if (d.templates.isEmpty() || userId == null) {
			return;
		}
		for (BloodSugarService.Reading r : new ArrayList<BloodSugarService.Reading>(
				BloodSugarService.readingsOf(state, userId))) {
			String kind = "3".equals(r.exceptionFlag) ? "sugarHigh" : "1".equals(r.exceptionFlag) ? "sugarLow" : null;
			String key = "s:" + r.bsEntryId;
			if (kind != null && !d.generated.containsKey(key) && d.templates.containsKey(kind)) {
				ObjectNode map = Jsons.obj();
				map.put("conText", number(r.bsValue) + "mmol/L");
				map.put("entryTime", minutes(r.bsEntryTime));
				map.put("lv", BloodSugarService.stateText(r.exceptionFlag));
				d.generated.put(key, make(state, userId, d.templates.get(kind), r.bsEntryId, r.bsEntryTime, map));
			}
		}
		for (BloodPressureService.Reading r : new ArrayList<BloodPressureService.Reading>(
				BloodPressureService.readingsOf(state, userId))) {
			String group = BloodPressureService.group(r.exceptionFlag);
			String kind = "1".equals(group) ? "pressureHigh" : "3".equals(group) ? "pressureLow" : null;
			String key = "p:" + r.bpEntryId;
			if (kind != null && !d.generated.containsKey(key) && d.templates.containsKey(kind)) {
				ObjectNode map = Jsons.obj();
				map.put("conText", r.highPressure + "/" + r.lowPressure + "mmHg<br>心率 " + r.heartRate + "次/分");
				map.put("entryTime", minutes(r.bpEntryTime));
				map.put("lv", DailyService.stateText(state, "pressure", r.exceptionFlag));
				d.generated.put(key, make(state, userId, d.templates.get(kind), r.bpEntryId, r.bpEntryTime, map));
			}
		}
	}

	/** Number text without trailing zeros ("9.60" -> "9.6", "7.0" -> "7"). */
	private static String number(String s) {
		Double d = RecordKit.number(s);
		if (d == null) {
			return RecordKit.text(s);
		}
		return d == Math.rint(d) ? String.valueOf(d.longValue()) : String.valueOf(d);
	}

	private static String minutes(String time) {
		String t = RecordKit.text(time);
		return t.length() >= 16 ? t.substring(0, 16) : t;
	}

	/** A new personal advice of the user from a template; its id. */
	private static String make(State state, String userId, JsonNode template, String dataId, String time,
			ObjectNode dataIdMap) {
		long max = 0;
		for (String id : CollectService.advices(state).keySet()) {
			max = Math.max(max, RecordKit.idNumber(id));
		}
		state.atLeast(SEQUENCE, max);
		ObjectNode n = Jsons.obj();
		n.put("healthAdviceId", String.valueOf(state.nextId(SEQUENCE)));
		n.put("userId", userId);
		n.put("scope", "1");
		n.put("createTime", time);
		n.put("dataId", dataId);
		n.set("dataIdMap", dataIdMap);
		ObjectNode a = advice(state, template, n);
		CollectService.advices(state).put(a.path("healthAdviceId").asText(), a);
		return a.path("healthAdviceId").asText();
	}

	/**
	 * An advice node (the text keys of {@link CollectService#ADVICE_KEYS}, adviceType, score,
	 * isCollect 0, dataIdMap when given, heaReasonList of the template's reason ids,
	 * heaArticleList of its article ids) from the seed or template {@code src}, the keys of
	 * {@code fixed} winning.
	 */
	private static ObjectNode advice(State state, JsonNode src, ObjectNode fixed) {
		Data d = data(state);
		ObjectNode o = Jsons.obj();
		for (String k : CollectService.ADVICE_KEYS) {
			JsonNode v = fixed.has(k) ? fixed.get(k) : src.get(k);
			o.put(k, RecordKit.text(Jsons.text(v)));
		}
		o.put("adviceType", src.path("adviceType").asInt());
		o.put("score", src.path("score").asInt());
		o.put("isCollect", 0);
		JsonNode map = fixed.has("dataIdMap") ? fixed.get("dataIdMap") : src.get("dataIdMap");
		if (map != null && map.isObject()) {
			ObjectNode m = Jsons.obj();
			for (String k : new String[] {"conText", "entryTime", "lv"}) {
				m.put(k, RecordKit.text(Jsons.text(map.get(k))));
			}
			o.set("dataIdMap", m);
		}
		ArrayNode reasons = Jsons.arr();
		for (JsonNode r : src.path("reasons")) {
			String note = d.reasons.get(r.asText());
			if (note == null) {
				throw new IllegalStateException("unknown reason " + r + " in " + SEED + ": " + src);
			}
			ObjectNode x = Jsons.obj();
			x.put("reasonId", r.asText());
			x.put("note", note);
			x.put("status", 0);
			reasons.add(x);
		}
		o.set("heaReasonList", reasons);
		ArrayNode articles = Jsons.arr();
		for (JsonNode r : src.path("articles")) {
			ObjectNode art = CollectService.articles(state).get(r.asText());
			ObjectNode x = Jsons.obj();
			x.put("healthArticleId", r.asText());
			x.put("title", art == null ? "" : art.path("title").asText());
			articles.add(x);
		}
		o.set("heaArticleList", articles);
		String todo = o.path("nextTodo").asText();
		if (!todo.isEmpty()) {
			for (String code : todo.split(",", -1)) {
				int v;
				try {
					v = Integer.parseInt(code);
				} catch (NumberFormatException e) {
					v = -1;
				}
				if (v < 1 || v > MAX_TODO || !code.equals(String.valueOf(v))) {
					throw new IllegalStateException("bad nextTodo in " + SEED + ": " + src);
				}
			}
		}
		if (o.path("joke").asText().isEmpty() && ("," + todo + ",").contains(",4,") && !d.jokes.isEmpty()) {
			o.put("joke", d.jokes.get(0));
		}
		return o;
	}

	// ---- seeds -------------------------------------------------------------------------------

	private static void loadSeeds(State state) {
		JsonNode seed = Seeds.read(SEED);
		if (seed == null) {
			return;
		}
		Data d = data(state);
		for (JsonNode j : seed.path("jokes")) {
			d.jokes.add(j.asText());
		}
		Iterator<Map.Entry<String, JsonNode>> it = seed.path("reasons").fields();
		while (it.hasNext()) {
			Map.Entry<String, JsonNode> e = it.next();
			d.reasons.put(e.getKey(), e.getValue().asText());
		}
		it = seed.path("generated").fields();
		while (it.hasNext()) {
			Map.Entry<String, JsonNode> e = it.next();
			advice(state, e.getValue(), Jsons.obj());
			d.templates.put(e.getKey(), e.getValue());
		}
		for (JsonNode n : seed.path("advices")) {
			ObjectNode a = advice(state, n, Jsons.obj());
			String id = a.path("healthAdviceId").asText();
			if (id.isEmpty() || CollectService.advices(state).containsKey(id)) {
				throw new IllegalStateException("advice without id or with a used id in " + SEED + ": " + n);
			}
			CollectService.advices(state).put(id, a);
		}
		it = seed.path("chosen").fields();
		while (it.hasNext()) {
			Map.Entry<String, JsonNode> e = it.next();
			Iterator<Map.Entry<String, JsonNode>> per = e.getValue().fields();
			while (per.hasNext()) {
				Map.Entry<String, JsonNode> x = per.next();
				for (JsonNode r : x.getValue()) {
					chosenReasons(state, e.getKey(), x.getKey()).add(r.asText());
				}
			}
		}
	}
}
