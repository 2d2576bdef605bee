package stub.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the read marks of {@code sidebarWebService} (start-and-shell.md §5 rows J8/J18; the
 * red dots of MainActivity's "mine" tab and of MainMineFragment): selectNotReadV2 and insertReadV2.
 * <p>AlertRedDto flags, "0" = something unread, "1" = all seen (MainActivity's rule):
 * activityFlag = the shop ({@link ShopService} items), newsFlag = the events on the shelf
 * ({@link EventService}), uepFlag = follows (requests to follow the user, and answers to the user's
 * own requests, {@link FollowService}), auReadFlag = announcements ({@link AnnouncementService}: an
 * announcement the user has no read/deleted record of). insertReadV2 type 1 shop, 2 events, 3 follow
 * (AlertRedDto.SHOPPING/EVENTS/FOLLOW) marks everything of that kind the user can see now as seen;
 * anything added later is unread again. Announcements are read in AnnouncementActivity
 * (insertUserNews), so they have no type here.
 */
public class SidebarReadService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "sidebarWebService";
	/** Store of the seen marks: userId -> type -> the items seen at the last insertReadV2. */
	public static final String STORE = "sidebarRead";
	public static final int SHOPPING = 1;
	public static final int EVENTS = 2;
	public static final int FOLLOW = 3;
	static final String[] METHODS = {"selectNotReadV2", "insertReadV2"};

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		registry.soap(SERVICE, METHODS, this);
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "selectNotReadV2":
			return selectNotRead(c);
		case "insertReadV2":
			return insertRead(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	// ---- store (callers hold the State lock) ---------------------------------------------------

	public static Map<String, Map<Integer, Set<String>>> seen(State state) {
		return state.store(STORE, HashMap::new);
	}

	/** What the user can see now of that kind (item ids; for follows id:flag, so an answer is new). */
	static Set<String> current(State state, String userId, int type) {
		Set<String> items = new LinkedHashSet<String>();
		if (type == SHOPPING) {
			items.addAll(ShopService.items(state).keySet());
		} else if (type == EVENTS) {
			for (EventService.Event e : EventService.events(state).values()) {
				if (e.onShelf) {
					items.add(e.id);
				}
			}
		} else if (type == FOLLOW) {
			for (FollowService.Follow f : FollowService.follows(state)) {
				boolean toMe = userId.equals(f.attentionUserId);
				boolean myAnswered = userId.equals(f.userId) && !FollowService.PENDING.equals(f.flag);
				if (toMe || myAnswered) {
					items.add(f.id + ":" + f.flag);
				}
			}
		}
		return items;
	}

	/** "0" when something of that kind is not among the user's seen marks, else "1". */
	static String flag(State state, String userId, int type) {
		Map<Integer, Set<String>> mine = seen(state).get(userId);
		Set<String> marks = mine == null ? null : mine.get(type);
		for (String item : current(state, userId, type)) {
			if (marks == null || !marks.contains(item)) {
				return "0";
			}
		}
		return "1";
	}

	/** "0" when an announcement has no read ("2") or deleted ("3") record of the user, else "1". */
	static String announcementFlag(State state, String userId) {
		for (AnnouncementService.News n : AnnouncementService.news(state).values()) {
			AnnouncementService.UserNews u = AnnouncementService.userNews(state, userId, n.appNewsId);
			if (u == null || "1".equals(u.newsFlag)) {
				return "0";
			}
		}
		return "1";
	}

	// ---- calls ---------------------------------------------------------------------------------

	/** AlertRedDto {auReadFlag, activityFlag, newsFlag, uepFlag}; "-501" no or unknown userId. */
	String selectNotRead(SoapCall c) {
		String userId = c.userId();
		if (userId == null || state.user(userId) == null) {
			return "-501";
		}
		ObjectNode o = Jsons.obj();
		o.put("auReadFlag", announcementFlag(state, userId));
		o.put("activityFlag", flag(state, userId, SHOPPING));
		o.put("newsFlag", flag(state, userId, EVENTS));
		o.put("uepFlag", flag(state, userId, FOLLOW));
		return Jsons.write(o);
	}

	/** Marks what the user sees now of type 1/2/3 as seen: "-200"; "-501" no/unknown userId or another type. */
	String insertRead(SoapCall c) {
		String userId = c.userId();
		Long type = c.longVal("type");
		if (userId == null || state.user(userId) == null || type == null
				|| type < SHOPPING || type > FOLLOW) {
			return "-501";
		}
		Map<Integer, Set<String>> mine = seen(state).get(userId);
		if (mine == null) {
			mine = new HashMap<Integer, Set<String>>();
			seen(state).put(userId, mine);
		}
		mine.put(type.intValue(), current(state, userId, type.intValue()));
		return "-200";
	}
}
