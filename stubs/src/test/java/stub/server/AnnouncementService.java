package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the announcements of {@code sidebarWebService} (server.md §1 rows 131-133;
 * doctor.md job 26, AnnouncementActivity): selectAppNews, insertUserNews, updateUserNews. The
 * announcements come from {@link #SEED} ({@link #NEWS}); each user's state of an announcement
 * (newsFlag "2" read, "3" deleted; none = "1" unread) is a user-news record ({@link #USER_NEWS}).
 * The other calls of sidebarWebService belong to {@link DoctorService}.
 */
public class AnnouncementService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "sidebarWebService";
	public static final String SEED = "news.json";
	public static final String NEWS = "appNews";
	public static final String USER_NEWS = "userNews";
	static final String[] METHODS = {"selectAppNews", "insertUserNews", "updateUserNews"};
	private static final List<String> FLAGS = Arrays.asList("1", "2", "3");

	/** An announcement. */
	public static final class News {
		public String appNewsId;
		public String newsContext;
		/** "yyyy-MM-dd HH:mm:ss". */
		public String newsTime;
	}

	/** A user's state of an announcement. */
	public static final class UserNews {
		public String userNewsId;
		public String appNewsId;
		public String userId;
		/** "1" unread, "2" read, "3" deleted. */
		public String newsFlag;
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
		case "selectAppNews":
			return selectAppNews(c);
		case "insertUserNews":
			return insertUserNews(c);
		case "updateUserNews":
			return updateUserNews(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	// ---- stores (callers hold the State lock) ---------------------------------------------------

	/** Announcements by appNewsId. */
	public static Map<String, News> news(State state) {
		return state.store(NEWS, LinkedHashMap::new);
	}

	/** User-news records by userNewsId. */
	public static Map<String, UserNews> userNews(State state) {
		return state.store(USER_NEWS, LinkedHashMap::new);
	}

	/** The user's record of the announcement, or null. */
	public static UserNews userNews(State state, String userId, String appNewsId) {
		for (UserNews u : userNews(state).values()) {
			if (u.userId.equals(userId) && u.appNewsId.equals(appNewsId)) {
				return u;
			}
		}
		return null;
	}

	// ---- calls ---------------------------------------------------------------------------------

	/**
	 * A page (page from 1, pageSize) of the announcements the user has not deleted, newest first:
	 * Messager array {newsId (= appNewsId), newsContext, newsTime, newsFlag "1"/"2", appNewsId,
	 * userNewsId ("" without a record)}. "-502" for an empty page, "-501" no userId.
	 */
	String selectAppNews(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		List<News> all = new ArrayList<News>(news(state).values());
		Collections.sort(all, new Comparator<News>() {
			@Override
			public int compare(News a, News b) {
				int t = b.newsTime.compareTo(a.newsTime);
				return t != 0 ? t : Long.compare(RecordKit.idNumber(b.appNewsId), RecordKit.idNumber(a.appNewsId));
			}
		});
		List<ObjectNode> rows = new ArrayList<ObjectNode>();
		for (News n : all) {
			UserNews u = userNews(state, userId, n.appNewsId);
			String flag = u == null ? "1" : u.newsFlag;
			if ("3".equals(flag)) {
				continue;
			}
			ObjectNode o = Jsons.obj();
			o.put("newsId", n.appNewsId);
			o.put("newsContext", n.newsContext);
			o.put("newsTime", n.newsTime);
			o.put("newsFlag", flag);
			o.put("appNewsId", n.appNewsId);
			o.put("userNewsId", u == null ? "" : u.userNewsId);
			rows.add(o);
		}
		List<ObjectNode> page = RecordKit.page(rows, c);
		if (page.isEmpty()) {
			return "-502";
		}
		ArrayNode arr = Jsons.arr();
		arr.addAll(page);
		return Jsons.write(arr);
	}

	/**
	 * The user's state of announcement appNewsId becomes newsFlag ("2" read, "3" deleted): a new
	 * record, or the user's existing one changed. "-200"; "-504" unknown announcement; "-501"
	 * missing keys or another flag.
	 */
	String insertUserNews(SoapCall c) {
		String appNewsId = c.str("appNewsId");
		String userId = c.userId();
		String flag = c.str("newsFlag");
		if (appNewsId == null || userId == null || !FLAGS.contains(flag)) {
			return "-501";
		}
		if (!news(state).containsKey(appNewsId)) {
			return "-504";
		}
		UserNews u = userNews(state, userId, appNewsId);
		if (u == null) {
			u = new UserNews();
			u.userNewsId = String.valueOf(state.nextId(USER_NEWS));
			u.appNewsId = appNewsId;
			u.userId = userId;
			userNews(state).put(u.userNewsId, u);
		}
		u.newsFlag = flag;
		return "-200";
	}

	/** User-news record userNewsId gets newsFlag. "-200"; "-504" unknown record; "-501" missing keys or another flag. */
	String updateUserNews(SoapCall c) {
		String id = c.str("userNewsId");
		String flag = c.str("newsFlag");
		if (id == null || !FLAGS.contains(flag)) {
			return "-501";
		}
		UserNews u = userNews(state).get(id);
		if (u == null) {
			return "-504";
		}
		u.newsFlag = flag;
		return "-200";
	}

	// ---- seeds ---------------------------------------------------------------------------------

	private static void loadSeeds(State state) {
		JsonNode seed = Seeds.read(SEED);
		if (seed == null) {
			return;
		}
		for (JsonNode n : seed.path("news")) {
			News m = new News();
			m.appNewsId = Jsons.text(n.get("appNewsId"));
			m.newsContext = Jsons.text(n.get("newsContext"));
			m.newsTime = RecordKit.time(Jsons.text(n.get("newsTime")));
			if (m.appNewsId == null || m.newsContext == null || m.newsTime == null) {
				throw new IllegalStateException("bad announcement in " + SEED + ": " + n);
			}
			news(state).put(m.appNewsId, m);
		}
		for (JsonNode n : seed.path("userNews")) {
			UserNews u = new UserNews();
			u.userNewsId = Jsons.text(n.get("userNewsId"));
			u.appNewsId = Jsons.text(n.get("appNewsId"));
			u.userId = Jsons.text(n.get("userId"));
			u.newsFlag = Jsons.text(n.get("newsFlag"));
			if (u.userNewsId == null || u.userId == null || !news(state).containsKey(u.appNewsId)
					|| !FLAGS.contains(u.newsFlag)) {
				throw new IllegalStateException("bad user news in " + SEED + ": " + n);
			}
			state.atLeast(USER_NEWS, RecordKit.idNumber(u.userNewsId));
			userNews(state).put(u.userNewsId, u);
		}
	}
}
