package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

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
 * Stand-in for the expert articles of {@code doctBlogWebService} (server.md §1 rows 110, 113-119;
 * doctor.md jobs 17-22): selectDoctBlogOne, queryDocBlogByIdOne, updateDocBlogById, deleteCollect,
 * queryDoctBlogLabel, queryBlogComment, querySecondaryBlogComment, insertBlogComment.
 * The articles and each user's collected ids are the stores of {@link CollectService} (which keeps
 * queryCollectOne); this module adds from {@link #SEED} more articles, each article's category
 * ({@code type} 1-11) and labels ({@link #INFO}), the articles each user has read ({@link #READS})
 * and the comments ({@link #COMMENTS}). An article's {@code number} is its read count; per user
 * the replies carry flag ("1" collected) and status ("1" read by this user, else "0").
 */
public class ExpertService implements ServiceModule, SoapHandler {

	public static final String SERVICE = CollectService.BLOG_SERVICE;
	public static final String SEED = "expert.json";
	public static final String INFO = "expertArticleInfo";
	public static final String READS = "articleReads";
	public static final String COMMENTS = "blogComments";
	static final String[] METHODS = {"selectDoctBlogOne", "queryDocBlogByIdOne", "updateDocBlogById", "deleteCollect",
			"queryDoctBlogLabel", "queryBlogComment", "querySecondaryBlogComment", "insertBlogComment"};

	/** Category and labels of an article. */
	public static final class Info {
		/** Category 1-11 as ExpertForumActivity sends it ("" = none). */
		public String type = "";
		public final List<String> labels = new ArrayList<String>();
	}

	/** A top comment (parentId null) or a reply (parentId = its top comment). */
	public static final class Comment {
		public String id;
		public String parentId;
		public String blogId;
		/** The user who wrote it. */
		public String commentId;
		public String commentType;
		/** "1" comment / reply to the top comment, "2" reply to a reply. */
		public String type;
		/** The user answered (replies only). */
		public String replyId;
		public String replyType;
		public String content;
		/** "yyyy-MM-dd HH:mm:ss". */
		public String createTime;
	}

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
		case "selectDoctBlogOne":
			return selectDoctBlogOne(c);
		case "queryDocBlogByIdOne":
			return queryDocBlogByIdOne(c);
		case "updateDocBlogById":
			return updateDocBlogById(c);
		case "deleteCollect":
			return deleteCollect(c);
		case "queryDoctBlogLabel":
			return queryDoctBlogLabel(c);
		case "queryBlogComment":
			return queryBlogComment(c);
		case "querySecondaryBlogComment":
			return querySecondaryBlogComment(c);
		case "insertBlogComment":
			return insertBlogComment(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	// ---- stores (callers hold the State lock) ---------------------------------------------------

	/** Category and labels by doctBlogId. */
	public static Map<String, Info> info(State state) {
		return state.store(INFO, HashMap::new);
	}

	/** The live set of article ids the user has read. */
	public static Set<String> readArticles(State state, String userId) {
		Map<String, Set<String>> m = state.store(READS, HashMap::new);
		Set<String> s = m.get(userId);
		if (s == null) {
			s = new LinkedHashSet<String>();
			m.put(userId, s);
		}
		return s;
	}

	/** All comments and replies, in the order written. */
	public static List<Comment> comments(State state) {
		return state.list(COMMENTS);
	}

	public static Comment comment(State state, String id) {
		if (id == null) {
			return null;
		}
		for (Comment m : comments(state)) {
			if (id.equals(m.id)) {
				return m;
			}
		}
		return null;
	}

	/** Top comments of the blog, newest first. */
	public static List<Comment> topComments(State state, String blogId) {
		List<Comment> out = new ArrayList<Comment>();
		for (Comment m : comments(state)) {
			if (m.parentId == null && blogId.equals(m.blogId)) {
				out.add(m);
			}
		}
		Collections.sort(out, Collections.reverseOrder(BY_TIME));
		return out;
	}

	/** Replies under the top comment, oldest first. */
	public static List<Comment> replies(State state, String commentId) {
		List<Comment> out = new ArrayList<Comment>();
		for (Comment m : comments(state)) {
			if (commentId.equals(m.parentId)) {
				out.add(m);
			}
		}
		Collections.sort(out, BY_TIME);
		return out;
	}

	private static final Comparator<Comment> BY_TIME = new Comparator<Comment>() {
		@Override
		public int compare(Comment a, Comment b) {
			int t = RecordKit.text(a.createTime).compareTo(RecordKit.text(b.createTime));
			return t != 0 ? t : Long.compare(RecordKit.idNumber(a.id), RecordKit.idNumber(b.id));
		}
	};

	/** The article as this user sees it: flag, status, collectNumber filled in (a copy). */
	public static ObjectNode forUser(State state, String userId, ObjectNode article) {
		String id = article.path("doctBlogId").asText();
		ObjectNode o = article.deepCopy();
		o.put("flag", CollectService.collectedArticles(state, userId).contains(id) ? "1" : "0");
		o.put("status", readArticles(state, userId).contains(id) ? "1" : "0");
		o.put("collectNumber", CollectService.collectNumber(state, id));
		return o;
	}

	/** All articles, the latest blogTime first. */
	private List<ObjectNode> newestFirst() {
		List<ObjectNode> rows = new ArrayList<ObjectNode>(CollectService.articles(state).values());
		Collections.sort(rows, new Comparator<ObjectNode>() {
			@Override
			public int compare(ObjectNode a, ObjectNode b) {
				int t = b.path("blogTime").asText().compareTo(a.path("blogTime").asText());
				return t != 0 ? t : Long.compare(RecordKit.idNumber(b.path("doctBlogId").asText()),
						RecordKit.idNumber(a.path("doctBlogId").asText()));
			}
		});
		return rows;
	}

	// ---- articles ------------------------------------------------------------------------------

	/**
	 * A page (page from 1, pageSize) of the articles, newest first, of category {@code type} when
	 * sent: ExpertForumDto array for the user. "-502" for an empty page, "-501" no userId.
	 */
	String selectDoctBlogOne(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		String type = c.str("type");
		List<ObjectNode> rows = new ArrayList<ObjectNode>();
		for (ObjectNode a : newestFirst()) {
			Info i = info(state).get(a.path("doctBlogId").asText());
			if (type == null || (i != null && type.equals(i.type))) {
				rows.add(a);
			}
		}
		List<ObjectNode> page = RecordKit.page(rows, c);
		if (page.isEmpty()) {
			return "-502";
		}
		ArrayNode arr = Jsons.arr();
		for (ObjectNode a : page) {
			arr.add(forUser(state, userId, a));
		}
		return Jsons.write(arr);
	}

	/** One article for the user (content = HTML). "-502" unknown id, "-501" missing keys. */
	String queryDocBlogByIdOne(SoapCall c) {
		String userId = c.userId();
		String id = c.str("doctBlogId");
		if (userId == null || id == null) {
			return "-501";
		}
		ObjectNode a = CollectService.articles(state).get(id);
		if (a == null) {
			return "-502";
		}
		return Jsons.write(forUser(state, userId, a));
	}

	/**
	 * flag "1": the user collects the article; number "1": one more read, and the article counts
	 * as read by the user (status "1"). "-200"; "-504" unknown article; "-501" missing or other values.
	 */
	String updateDocBlogById(SoapCall c) {
		String userId = c.userId();
		String id = c.str("doctBlogId");
		String flag = c.str("flag");
		String number = c.str("number");
		if (userId == null || id == null || (flag == null && number == null)) {
			return "-501";
		}
		if ((flag != null && !"1".equals(flag)) || (number != null && !"1".equals(number))) {
			return "-501";
		}
		ObjectNode a = CollectService.articles(state).get(id);
		if (a == null) {
			return "-504";
		}
		if (flag != null) {
			CollectService.collectArticle(state, userId, id, true);
		}
		if (number != null) {
			a.put("number", a.path("number").asInt() + 1);
			readArticles(state, userId).add(id);
		}
		return "-200";
	}

	/** Drops the article (type "1") from the user's collection. "-200"; "-504" unknown article. */
	String deleteCollect(SoapCall c) {
		String userId = c.userId();
		String id = c.str("doctBlogId");
		String type = c.str("type");
		if (userId == null || id == null || (type != null && !"1".equals(type))) {
			return "-501";
		}
		if (!CollectService.articles(state).containsKey(id)) {
			return "-504";
		}
		CollectService.collectArticle(state, userId, id, false);
		return "-200";
	}

	/**
	 * Related articles of blogId: the others sharing a label, most shared labels first, then the
	 * newest: [{doctBlogId, title}]. "-502" none (or unknown blog), "-501" no blogId.
	 */
	String queryDoctBlogLabel(SoapCall c) {
		String blogId = c.str("blogId");
		if (blogId == null) {
			return "-501";
		}
		Info own = info(state).get(blogId);
		if (own == null || own.labels.isEmpty() || !CollectService.articles(state).containsKey(blogId)) {
			return "-502";
		}
		final Map<String, Integer> shared = new LinkedHashMap<String, Integer>();
		List<ObjectNode> rows = new ArrayList<ObjectNode>();
		for (ObjectNode a : newestFirst()) {
			String id = a.path("doctBlogId").asText();
			Info i = info(state).get(id);
			if (id.equals(blogId) || i == null) {
				continue;
			}
			int n = 0;
			for (String l : i.labels) {
				if (own.labels.contains(l)) {
					n++;
				}
			}
			if (n > 0) {
				shared.put(id, n);
				rows.add(a);
			}
		}
		if (rows.isEmpty()) {
			return "-502";
		}
		final List<ObjectNode> order = new ArrayList<ObjectNode>(rows);
		Collections.sort(rows, new Comparator<ObjectNode>() {
			@Override
			public int compare(ObjectNode a, ObjectNode b) {
				int s = shared.get(b.path("doctBlogId").asText()) - shared.get(a.path("doctBlogId").asText());
				return s != 0 ? s : order.indexOf(a) - order.indexOf(b);
			}
		});
		ArrayNode arr = Jsons.arr();
		for (ObjectNode a : rows) {
			ObjectNode o = Jsons.obj();
			o.put("doctBlogId", a.path("doctBlogId").asText());
			o.put("title", a.path("title").asText());
			arr.add(o);
		}
		return Jsons.write(arr);
	}

	// ---- comments ------------------------------------------------------------------------------

	/** Top comments of blogId, newest first, with their reply counts. "-502" none, "-501" no blogId. */
	String queryBlogComment(SoapCall c) {
		String blogId = c.str("blogId");
		if (blogId == null) {
			return "-501";
		}
		List<Comment> rows = topComments(state, blogId);
		if (rows.isEmpty()) {
			return "-502";
		}
		ArrayNode arr = Jsons.arr();
		for (Comment m : rows) {
			arr.add(row(m));
		}
		return Jsons.write(arr);
	}

	/** Replies under comment id, oldest first. "-502" none (or unknown id), "-501" no id. */
	String querySecondaryBlogComment(SoapCall c) {
		String id = c.str("id");
		if (id == null) {
			return "-501";
		}
		List<Comment> rows = replies(state, id);
		if (rows.isEmpty()) {
			return "-502";
		}
		ArrayNode arr = Jsons.arr();
		for (Comment m : rows) {
			arr.add(row(m));
		}
		return Jsons.write(arr);
	}

	/**
	 * Stores a top comment (no parentId: blogId required) or a reply (parentId = a comment; the
	 * blog is the parent's; replyId/replyType default to the parent's author). Values "null" count
	 * as absent. Reply: the new count as a JSON string, the blog's top comments for a comment, the
	 * top comment's replies for a reply. "-501" missing commentId/content/blogId; "-504" unknown
	 * user, blog or parent.
	 */
	String insertBlogComment(SoapCall c) {
		String userId = c.str("commentId");
		String content = c.str("content");
		String parentId = c.str("parentId");
		String blogId = c.str("blogId");
		if (userId == null || content == null || (parentId == null && blogId == null)) {
			return "-501";
		}
		if (state.user(userId) == null) {
			return "-504";
		}
		Comment m = new Comment();
		m.commentId = userId;
		m.commentType = c.str("commentType", "1");
		m.content = content;
		String time = RecordKit.time(c.str("createTime"));
		m.createTime = time == null ? state.now() : time;
		Comment root = null;
		if (parentId != null) {
			Comment parent = comment(state, parentId);
			root = parent == null || parent.parentId == null ? parent : comment(state, parent.parentId);
			if (root == null) {
				return "-504";
			}
			m.parentId = root.id;
			m.blogId = root.blogId;
			m.type = "2".equals(c.str("type")) ? "2" : "1";
			m.replyId = c.str("replyId", parent.commentId);
			m.replyType = c.str("replyType", parent.commentType);
		} else {
			if (!CollectService.articles(state).containsKey(blogId)) {
				return "-504";
			}
			m.blogId = blogId;
			m.type = "1";
		}
		m.id = String.valueOf(state.nextId(COMMENTS));
		comments(state).add(m);
		int count = root == null ? topComments(state, m.blogId).size() : replies(state, root.id).size();
		return Jsons.write(String.valueOf(count));
	}

	/** ExpertForumCommentDto of a comment, names and head portraits from the user store. */
	private ObjectNode row(Comment m) {
		ObjectNode o = Jsons.obj();
		o.put("id", m.id);
		o.put("parentId", RecordKit.text(m.parentId));
		o.put("blogId", RecordKit.text(m.blogId));
		o.put("commentId", m.commentId);
		o.put("commentType", RecordKit.text(m.commentType));
		o.put("type", RecordKit.text(m.type));
		o.put("replyId", RecordKit.text(m.replyId));
		o.put("replyType", RecordKit.text(m.replyType));
		o.put("content", m.content);
		o.put("createTime", m.createTime);
		o.put("repyNumber", m.parentId == null ? replies(state, m.id).size() : 0);
		o.put("commentName", state.displayName(m.commentId));
		o.put("commentLoginId", loginOf(m.commentId));
		State.Profile p = state.profile(m.commentId);
		o.put("commentHeadPortrait", State.publicUrl(p == null ? null : p.get("headPortrait")));
		o.put("replyName", m.replyId == null ? "" : state.displayName(m.replyId));
		o.put("replyLoginId", m.replyId == null ? "" : loginOf(m.replyId));
		return o;
	}

	/** The user's login name (mobile); the id itself for a user without one. */
	private String loginOf(String userId) {
		State.User u = state.user(userId);
		return u != null && u.loginId != null ? u.loginId : userId;
	}

	// ---- seeds ---------------------------------------------------------------------------------

	private static void loadSeeds(State state) {
		JsonNode seed = Seeds.read(SEED);
		if (seed == null) {
			return;
		}
		Map<String, ObjectNode> articles = CollectService.articles(state);
		for (JsonNode n : seed.path("articles")) {
			String id = Jsons.text(n.get("doctBlogId"));
			if (id == null) {
				throw new IllegalStateException("article without doctBlogId in " + SEED + ": " + n);
			}
			if (!articles.containsKey(id) && Jsons.text(n.get("title")) != null) {
				ObjectNode o = Jsons.obj();
				for (String k : CollectService.ARTICLE_KEYS) {
					o.put(k, RecordKit.text(Jsons.text(n.get(k))));
				}
				o.put("status", "0");
				o.put("flag", "0");
				o.put("number", n.path("number").asInt());
				o.put("collectNumber", 0);
				articles.put(id, o);
			}
			Info i = new Info();
			i.type = RecordKit.text(Jsons.text(n.get("type")));
			for (JsonNode l : n.path("labels")) {
				i.labels.add(l.asText());
			}
			info(state).put(id, i);
		}
		for (JsonNode n : seed.path("users")) {
			String id = Jsons.text(n.get("userId"));
			if (id != null && state.user(id) == null) {
				State.User u = new State.User();
				u.userId = id;
				u.loginId = Jsons.text(n.get("loginId"));
				u.userName = Jsons.text(n.get("userName"));
				u.createTime = Jsons.text(n.get("createTime"));
				state.addUser(u);
			}
		}
		Iterator<Map.Entry<String, JsonNode>> it = seed.path("reads").fields();
		while (it.hasNext()) {
			Map.Entry<String, JsonNode> e = it.next();
			for (JsonNode id : e.getValue()) {
				readArticles(state, e.getKey()).add(id.asText());
			}
		}
		for (JsonNode n : seed.path("comments")) {
			Comment m = new Comment();
			m.id = Jsons.text(n.get("id"));
			m.parentId = Jsons.text(n.get("parentId"));
			m.blogId = Jsons.text(n.get("blogId"));
			m.commentId = Jsons.text(n.get("commentId"));
			m.commentType = Jsons.text(n.get("commentType"));
			m.type = Jsons.text(n.get("type"));
			m.replyId = Jsons.text(n.get("replyId"));
			m.replyType = Jsons.text(n.get("replyType"));
			m.content = Jsons.text(n.get("content"));
			m.createTime = RecordKit.time(Jsons.text(n.get("createTime")));
			if (m.id == null || m.commentId == null || m.content == null || m.createTime == null
					|| (m.parentId == null && m.blogId == null)) {
				throw new IllegalStateException("bad comment in " + SEED + ": " + n);
			}
			state.atLeast(COMMENTS, RecordKit.idNumber(m.id));
			comments(state).add(m);
		}
		for (Comment m : comments(state)) {
			if (m.parentId != null && m.blogId == null) {
				Comment parent = comment(state, m.parentId);
				if (parent == null) {
					throw new IllegalStateException("reply " + m.id + " without its comment in " + SEED);
				}
				m.blogId = parent.blogId;
			}
		}
	}
}
