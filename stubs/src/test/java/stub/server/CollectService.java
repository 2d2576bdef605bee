package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the two lists of "my collections" (CollectActivity; server.md §1 row
 * 104, reminders-profile.md §5 P5):
 * <ul>
 * <li>{@code /services/doctBlogWebService} queryCollectOne: the expert articles the user
 * collected;</li>
 * <li>{@code /services/healthAdviceWebService} selHealthAdviceListXmas: the health advices the
 * user collected.</li>
 * </ul>
 * Articles, advices and each user's collected ids come from collections.json and live in the
 * stores {@link #ARTICLES}, {@link #ADVICES}, {@link #ARTICLE_COLLECTS}, {@link #ADVICE_COLLECTS}.
 * The calls that collect, read and make them (updateDocBlogById, deleteCollect,
 * insHealthAdviceAbtColl, the advice lists ...) belong to the expert and health-advice modules:
 * they should work on these stores through the accessors below, and may take over the two list
 * calls by moving them out of {@link #METHODS} (one handler per call).
 */
public class CollectService implements ServiceModule, SoapHandler {

	public static final String BLOG_SERVICE = "doctBlogWebService";
	public static final String ADVICE_SERVICE = "healthAdviceWebService";
	public static final String SEED = "collections.json";
	public static final String ARTICLES = "expertArticles";
	public static final String ADVICES = "healthAdvices";
	public static final String ARTICLE_COLLECTS = "articleCollects";
	public static final String ADVICE_COLLECTS = "adviceCollects";
	/** service/method pairs this module answers. */
	static final String[][] METHODS = {{BLOG_SERVICE, "queryCollectOne"}, {ADVICE_SERVICE, "selHealthAdviceListXmas"}};
	/** ExpertForumDto text keys of an article. */
	static final String[] ARTICLE_KEYS = {"doctBlogId", "title", "content", "blogTime", "userName", "userType",
			"position", "status"};
	/** HealthAdviceDto text keys of an advice. */
	static final String[] ADVICE_KEYS = {"healthAdviceId", "adviceFrom", "adviceFromId", "dataId", "joke", "userId",
			"category", "scope", "advice", "nextTodo", "createTime", "adviceImg", "doct", "diet"};

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		loadSeeds(state);
		for (String[] m : METHODS) {
			registry.soap(m[0], m[1], this);
		}
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "queryCollectOne":
			return queryCollectOne(c);
		case "selHealthAdviceListXmas":
			return selHealthAdviceListXmas(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	// ---- stores (for other modules too; callers hold the State lock) ---------------------

	private static Map<String, ObjectNode> byId(State state, String name) {
		return state.store(name, LinkedHashMap::new);
	}

	/** Expert articles by doctBlogId (ExpertForumDto keys; number = read count). */
	public static Map<String, ObjectNode> articles(State state) {
		return byId(state, ARTICLES);
	}

	/** Health advices by healthAdviceId (HealthAdviceDto keys). */
	public static Map<String, ObjectNode> advices(State state) {
		return byId(state, ADVICES);
	}

	private static Set<String> ids(State state, String name, String userId) {
		Map<String, Set<String>> m = state.store(name, HashMap::new);
		Set<String> s = m.get(userId);
		if (s == null) {
			s = new LinkedHashSet<String>();
			m.put(userId, s);
		}
		return s;
	}

	/** The live set of article ids the user collected, in the order collected. */
	public static Set<String> collectedArticles(State state, String userId) {
		return ids(state, ARTICLE_COLLECTS, userId);
	}

	/** The live set of advice ids the user collected, in the order collected. */
	public static Set<String> collectedAdvices(State state, String userId) {
		return ids(state, ADVICE_COLLECTS, userId);
	}

	/** Collects (true) or drops (false) an article for the user; a new collect goes last. */
	public static void collectArticle(State state, String userId, String doctBlogId, boolean collect) {
		Set<String> s = collectedArticles(state, userId);
		s.remove(doctBlogId);
		if (collect) {
			s.add(doctBlogId);
		}
	}

	/** Collects (true) or drops (false) an advice for the user; a new collect goes last. */
	public static void collectAdvice(State state, String userId, String healthAdviceId, boolean collect) {
		Set<String> s = collectedAdvices(state, userId);
		s.remove(healthAdviceId);
		if (collect) {
			s.add(healthAdviceId);
		}
	}

	/** How many users collected the article. */
	public static int collectNumber(State state, String doctBlogId) {
		Map<String, Set<String>> m = state.store(ARTICLE_COLLECTS, HashMap::new);
		int n = 0;
		for (Set<String> s : m.values()) {
			if (s.contains(doctBlogId)) {
				n++;
			}
		}
		return n;
	}

	// ---- calls -------------------------------------------------------------------------------

	/**
	 * A page (page from 1, pageSize, default 30) of the articles the user collected, the latest
	 * collected first: ExpertForumDto array (flag "1", collectNumber = users who collected it),
	 * "[]" when none. "-501" no userId.
	 */
	String queryCollectOne(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		List<ObjectNode> rows = new ArrayList<ObjectNode>();
		for (String id : latestFirst(collectedArticles(state, userId))) {
			ObjectNode a = articles(state).get(id);
			if (a != null) {
				ObjectNode o = a.deepCopy();
				o.put("flag", "1");
				o.put("collectNumber", collectNumber(state, id));
				rows.add(o);
			}
		}
		ArrayNode arr = Jsons.arr();
		arr.addAll(RecordKit.page(rows, c));
		return Jsons.write(arr);
	}

	/**
	 * A page (page from 1, pageSize, default 30) of the advices the user collected, the latest
	 * collected first: HealthAdviceDto array (isCollect 1), "[]" when none. "-501" no userId.
	 */
	String selHealthAdviceListXmas(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		List<ObjectNode> rows = new ArrayList<ObjectNode>();
		for (String id : latestFirst(collectedAdvices(state, userId))) {
			ObjectNode a = advices(state).get(id);
			if (a != null) {
				ObjectNode o = a.deepCopy();
				o.put("isCollect", 1);
				rows.add(o);
			}
		}
		ArrayNode arr = Jsons.arr();
		arr.addAll(RecordKit.page(rows, c));
		return Jsons.write(arr);
	}

	private static List<String> latestFirst(Set<String> ids) {
		List<String> out = new ArrayList<String>(ids);
		Collections.reverse(out);
		return out;
	}

	// ---- seeds -------------------------------------------------------------------------------

	private static void loadSeeds(State state) {
		JsonNode seed = Seeds.read(SEED);
		if (seed == null) {
			return;
		}
		for (JsonNode n : seed.path("articles")) {
			ObjectNode o = Jsons.obj();
			for (String k : ARTICLE_KEYS) {
				o.put(k, RecordKit.text(Jsons.text(n.get(k))));
			}
			o.put("flag", "0");
			o.put("number", n.path("number").asInt());
			o.put("collectNumber", 0);
			if (o.get("doctBlogId").asText().isEmpty() || o.get("title").asText().isEmpty()) {
				throw new IllegalStateException("article without doctBlogId or title in " + SEED + ": " + n);
			}
			articles(state).put(o.get("doctBlogId").asText(), o);
		}
		for (JsonNode n : seed.path("advices")) {
			ObjectNode o = Jsons.obj();
			for (String k : ADVICE_KEYS) {
				o.put(k, RecordKit.text(Jsons.text(n.get(k))));
			}
			o.put("adviceType", n.path("adviceType").asInt());
			o.put("score", n.path("score").asInt());
			o.put("isCollect", 0);
			o.set("heaReasonList", Jsons.arr());
			o.set("heaArticleList", Jsons.arr());
			if (o.get("healthAdviceId").asText().isEmpty()) {
				throw new IllegalStateException("advice without healthAdviceId in " + SEED + ": " + n);
			}
			advices(state).put(o.get("healthAdviceId").asText(), o);
		}
		Iterator<Map.Entry<String, JsonNode>> it = seed.path("collected").fields();
		while (it.hasNext()) {
			Map.Entry<String, JsonNode> e = it.next();
			for (JsonNode id : e.getValue().path("articles")) {
				collectArticle(state, e.getKey(), id.asText(), true);
			}
			for (JsonNode id : e.getValue().path("advices")) {
				collectAdvice(state, e.getKey(), id.asText(), true);
			}
		}
	}
}
