package stub.server;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the forum dot of the doctor tab (start-and-shell.md §5 row J15): the getUserCount
 * count {@code ltCount} and {@code sidebarWebService/insertDoctBlogRead}. ltCount = the expert
 * articles ({@link CollectService#articles}) the user has neither opened
 * ({@link ExpertService#readArticles}) nor seen in the list: insertDoctBlogRead {userId}, sent
 * when the user opens the forum with the dot showing, marks every article there now as seen
 * ("-200"); articles added later count again. "-501" no or unknown userId.
 */
public class ForumReadService implements ServiceModule, SoapHandler {

	public static final String SERVICE = SidebarReadService.SERVICE;
	/** Store of the marks: userId -> the article ids there at the user's last insertDoctBlogRead. */
	static final String STORE = "forumSeen";

	private State state;

	@Override
	public void register(Registry registry, final State state) {
		this.state = state;
		registry.soap(SERVICE, "insertDoctBlogRead", this);
		state.counter("ltCount", new State.Counter() {
			@Override
			public int count(String userId) {
				synchronized (state) {
					Set<String> seen = seen(state).get(userId);
					Set<String> read = ExpertService.readArticles(state, userId);
					int n = 0;
					for (String id : CollectService.articles(state).keySet()) {
						if ((seen == null || !seen.contains(id)) && !read.contains(id)) {
							n++;
						}
					}
					return n;
				}
			}
		});
	}

	static Map<String, Set<String>> seen(State state) {
		return state.store(STORE, HashMap::new);
	}

	@Override
	public String handle(SoapCall c) {
		String userId = c.userId();
		if (userId == null || state.user(userId) == null) {
			return "-501";
		}
		seen(state).put(userId, new LinkedHashSet<String>(CollectService.articles(state).keySet()));
		return "-200";
	}
}
