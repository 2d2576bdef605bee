package stub.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Stand-in server part: everything the server knows, in memory for the life of the server
 * (server.md §2.0): users, SMS codes, profiles, doctor bindings, uploaded files, id sequences,
 * unread counters, and named stores that later services add. Handlers run one at a time while
 * holding this object's lock.
 */
public class State {

	/** A registered account (sysUserService). */
	public static final class User {
		public String userId;
		public String loginId;
		/** md5 hex as the app sends it. */
		public String password;
		public String userType;
		public String userName;
		public String utUdid;
		public String channel;
		public String source;
		public String taobaoId;
		public String createTime;
	}

	/** A user's profile (userProfileWebService); keys are the UserProfile bean properties. */
	public static final class Profile {
		public final String userId;
		public final Map<String, String> fields = new LinkedHashMap<String, String>();
		/** True once the user saved the profile form (loginUser.status2 "2", findUserProfile). */
		public boolean filled;

		Profile(String userId) {
			this.userId = userId;
		}

		public String get(String key) {
			String v = fields.get(key);
			return v == null || v.isEmpty() ? null : v;
		}

		public void set(String key, String value) {
			if (value == null || value.isEmpty()) {
				fields.remove(key);
			} else {
				fields.put(key, value);
			}
		}
	}

	/** A user's binding to a doctor (type "5") or nutritionist (type "8"). */
	public static final class Binding {
		public String userId;
		public String type;
		public String doctId;
		public String rcStatus;
		public String time;
	}

	/** An uploaded file (ImgWebService), served back on the image hosts. */
	public static final class StoredFile {
		/** Relative path, as the upload returned it. */
		public final String path;
		public final String contentType;
		public final byte[] bytes;
		public final String userId;
		public final String type;
		public final String time;

		StoredFile(String path, String contentType, byte[] bytes, String userId, String type, String time) {
			this.path = path;
			this.contentType = contentType;
			this.bytes = bytes;
			this.userId = userId;
			this.type = type;
			this.time = time;
		}
	}

	/** Unread items of one kind for a user (getUserCount). */
	public interface Counter {
		int count(String userId);
	}

	/** Keys of the UserProfile bean (server.md §3), in reply order. */
	public static final List<String> PROFILE_KEYS = Collections.unmodifiableList(Arrays.asList(
			"userId", "name", "sex", "birthDate", "height", "weight", "activity", "diabetesType", "area",
			"confirmedDate", "treat", "hypoglycaemia", "asymptomatic", "otherDisease", "gestation", "surgery",
			"breakfastTime", "lunchTime", "dinnerTime", "headPortrait", "symptom", "relation", "doctor",
			"hemoglobin", "sportsNew", "smokingNew", "drinkNew"));

	/** Where uploaded files are served; relative paths in replies are prefixed with it. */
	public static final String IMAGE_BASE = "http://image.example/";

	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, Profile> profiles = new HashMap<String, Profile>();
	private final Map<String, Map<String, Binding>> bindings = new HashMap<String, Map<String, Binding>>();
	private final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
	private final Map<String, Long> sequences = new HashMap<String, Long>();
	private final Map<String, Counter> counters = new HashMap<String, Counter>();
	private final Map<String, Object> stores = new HashMap<String, Object>();
	private final SmsGateway sms = new SmsGateway(this);
	private Clock clock = Clock.systemDefaultZone();

	public State() {
		sequences.put("user", 10000L);
	}

	// ---- time -------------------------------------------------------------

	public synchronized void setClock(Clock clock) {
		this.clock = clock;
	}

	public synchronized Clock clock() {
		return clock;
	}

	public synchronized long millis() {
		return clock.millis();
	}

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public synchronized String now() {
		return LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern(TIME_FORMAT));
	}

	public synchronized String now(String pattern) {
		return LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern(pattern));
	}

	// ---- ids ---------------------------------------------------------------

	/** Next number of the named sequence (starts at 1 unless raised by {@link #atLeast}). */
	public synchronized long nextId(String sequence) {
		Long last = sequences.get(sequence);
		long next = (last == null ? 0L : last) + 1;
		sequences.put(sequence, next);
		return next;
	}

	/** Makes sure the sequence will not hand out a number up to {@code used}. */
	public synchronized void atLeast(String sequence, long used) {
		Long last = sequences.get(sequence);
		if (last == null || last < used) {
			sequences.put(sequence, used);
		}
	}

	// ---- users -------------------------------------------------------------

	public synchronized User user(String userId) {
		return userId == null ? null : users.get(userId);
	}

	/** User by mobile and user type ("1" = patient; null = any type). */
	public synchronized User userByLogin(String loginId, String userType) {
		if (loginId == null) {
			return null;
		}
		for (User u : users.values()) {
			if (loginId.equals(u.loginId) && (userType == null || userType.equals(u.userType))) {
				return u;
			}
		}
		return null;
	}

	public synchronized List<User> users() {
		return new ArrayList<User>(users.values());
	}

	/** Adds the user, giving it a new id when it has none. */
	public synchronized User addUser(User u) {
		if (u.userId == null) {
			u.userId = String.valueOf(nextId("user"));
		} else {
			try {
				atLeast("user", Long.parseLong(u.userId));
			} catch (NumberFormatException ignored) {
				// a non-numeric seed id does not move the sequence
			}
		}
		if (u.userType == null) {
			u.userType = "1";
		}
		if (u.createTime == null) {
			u.createTime = now();
		}
		users.put(u.userId, u);
		return u;
	}

	/** Name shown for the user: profile name, else the name given at sign-up. */
	public synchronized String displayName(String userId) {
		Profile p = profiles.get(userId);
		if (p != null && p.get("name") != null) {
			return p.get("name");
		}
		User u = users.get(userId);
		return u == null || u.userName == null ? "" : u.userName;
	}

	// ---- profiles ----------------------------------------------------------

	public synchronized Profile profile(String userId) {
		return userId == null ? null : profiles.get(userId);
	}

	public synchronized Profile profileForWrite(String userId) {
		Profile p = profiles.get(userId);
		if (p == null) {
			p = new Profile(userId);
			profiles.put(userId, p);
		}
		return p;
	}

	public synchronized boolean profileFilled(String userId) {
		Profile p = profile(userId);
		return p != null && p.filled;
	}

	// ---- doctor bindings ---------------------------------------------------

	/** Binding of the user for type "5" (doctor) or "8" (nutritionist), or null. */
	public synchronized Binding binding(String userId, String type) {
		Map<String, Binding> m = bindings.get(userId);
		return m == null ? null : m.get(type);
	}

	public synchronized List<Binding> bindings(String userId) {
		Map<String, Binding> m = bindings.get(userId);
		return m == null ? new ArrayList<Binding>() : new ArrayList<Binding>(m.values());
	}

	public synchronized void bind(Binding b) {
		Map<String, Binding> m = bindings.get(b.userId);
		if (m == null) {
			m = new LinkedHashMap<String, Binding>();
			bindings.put(b.userId, m);
		}
		if (b.time == null) {
			b.time = now();
		}
		m.put(b.type, b);
	}

	public synchronized void unbind(String userId, String type) {
		Map<String, Binding> m = bindings.get(userId);
		if (m != null) {
			m.remove(type);
		}
	}

	/** True when the user has a doctor or nutritionist (loginUser.status "2"). */
	public synchronized boolean hasDoctor(String userId) {
		Map<String, Binding> m = bindings.get(userId);
		return m != null && !m.isEmpty();
	}

	// ---- uploaded files ----------------------------------------------------

	public synchronized StoredFile putFile(String path, String contentType, byte[] bytes, String userId, String type) {
		StoredFile f = new StoredFile(path, contentType, bytes, userId, type, now());
		files.put(path, f);
		return f;
	}

	/** Stored file by relative path (leading slashes and doubled slashes ignored), or null. */
	public synchronized StoredFile file(String path) {
		return files.get(HttpRoute.Request.normalize(path));
	}

	public synchronized List<StoredFile> files() {
		return new ArrayList<StoredFile>(files.values());
	}

	/** Absolute URL for a stored path ("" for none; absolute values stay as they are). */
	public static String publicUrl(String path) {
		if (path == null || path.isEmpty()) {
			return "";
		}
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return IMAGE_BASE + HttpRoute.Request.normalize(path);
	}

	// ---- SMS ---------------------------------------------------------------

	public SmsGateway sms() {
		return sms;
	}

	// ---- unread counters (getUserCount) -------------------------------------

	/** Sets how the named count (yzCount, ltCount, sfCount, ysMsgCount, yyMsgCount) is made. */
	public synchronized void counter(String name, Counter counter) {
		counters.put(name, counter);
	}

	public synchronized int count(String name, String userId) {
		Counter c = counters.get(name);
		return c == null ? 0 : c.count(userId);
	}

	// ---- stores of later services -----------------------------------------

	/** The named store, made by {@code init} on first use (e.g. a list of blood-sugar records). */
	@SuppressWarnings("unchecked")
	public synchronized <T> T store(String name, Supplier<T> init) {
		Object s = stores.get(name);
		if (s == null) {
			s = init.get();
			stores.put(name, s);
		}
		return (T) s;
	}

	/** The named list store (an ArrayList made on first use). */
	public synchronized <T> List<T> list(String name) {
		return store(name, ArrayList::new);
	}

	// ---- seeds -------------------------------------------------------------

	/** Loads the seed files the core and the account services need. */
	public synchronized void loadSeeds() {
		sms.configure(Seeds.read("sms.json"));
		JsonNode users = Seeds.read("users.json");
		if (users != null) {
			for (JsonNode n : users) {
				User u = new User();
				u.userId = Jsons.text(n.get("userId"));
				u.loginId = Jsons.text(n.get("loginId"));
				u.password = Jsons.text(n.get("passwordMd5"));
				u.userType = Jsons.text(n.get("userType"));
				u.userName = Jsons.text(n.get("userName"));
				u.createTime = Jsons.text(n.get("createTime"));
				addUser(u);
				JsonNode prof = n.get("profile");
				if (prof != null && prof.isObject()) {
					Profile p = profileForWrite(u.userId);
					Iterator<Map.Entry<String, JsonNode>> it = prof.fields();
					while (it.hasNext()) {
						Map.Entry<String, JsonNode> e = it.next();
						if (PROFILE_KEYS.contains(e.getKey()) && !"userId".equals(e.getKey())) {
							p.set(e.getKey(), Jsons.text(e.getValue()));
						}
					}
					p.filled = true;
				}
			}
		}
	}
}
