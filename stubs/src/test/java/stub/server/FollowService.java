package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for {@code /services/attentionUserService} (follows; server.md §1 rows
 * 138-142): getAttentionUser (the people userId follows, each with the followed user's readings),
 * getMyAttentionUser (the people who follow attentionUserId), insertAttentionUser,
 * deleteAttentionUser and confirmAttentionUser. Relations live in the store {@link #STORE}
 * (seed follows.json); users and their mobiles come from the user store of {@link State}.
 *
 * <p>flag as the app reads it (FollowMyAdapter, FollowOtherAdapter, DeleteFollowPop): "1" asked
 * (pending), "2" accepted, "3" refused. A new request is "1"; the followed user accepts ("2") or
 * refuses ("3") it with confirmAttentionUser. Only an accepted relation carries the followed
 * user's readings: dailyList = the {@link DailyService} rows of the latest day with records
 * (newest first), the same rows dailyList gives.
 */
public class FollowService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "attentionUserService";
	public static final String SEED = "follows.json";
	public static final String STORE = "follows";
	private static final String[] METHODS = {"getAttentionUser", "getMyAttentionUser", "insertAttentionUser",
			"deleteAttentionUser", "confirmAttentionUser"};

	public static final String PENDING = "1";
	public static final String ACCEPTED = "2";
	public static final String REFUSED = "3";

	/** userId follows attentionUserId. */
	public static final class Follow {
		public String id;
		public String userId;
		public String attentionUserId;
		/** What the follower calls the followed user (父亲, 母亲, 爱人, free text). */
		public String attentionName;
		public String flag;
		/** "yyyy-MM-dd HH:mm:ss" of the request. */
		public String time;
	}

	/** Latest request first (then the higher id). */
	static final Comparator<Follow> NEWEST_FIRST = new Comparator<Follow>() {
		@Override
		public int compare(Follow a, Follow b) {
			int t = RecordKit.text(b.time).compareTo(RecordKit.text(a.time));
			return t != 0 ? t : Long.compare(RecordKit.idNumber(b.id), RecordKit.idNumber(a.id));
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
		case "getAttentionUser":
			return getAttentionUser(c);
		case "getMyAttentionUser":
			return getMyAttentionUser(c);
		case "insertAttentionUser":
			return insertAttentionUser(c);
		case "deleteAttentionUser":
			return deleteAttentionUser(c);
		case "confirmAttentionUser":
			return confirmAttentionUser(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	// ---- store (for other modules too; callers hold the State lock) ----------------------

	/** The live list of all relations. */
	public static List<Follow> follows(State state) {
		return state.list(STORE);
	}

	/** Relation by id, or null. */
	public static Follow follow(State state, String id) {
		if (id == null) {
			return null;
		}
		for (Follow f : follows(state)) {
			if (f.id.equals(id)) {
				return f;
			}
		}
		return null;
	}

	/** The relation from userId to attentionUserId, or null. */
	public static Follow between(State state, String userId, String attentionUserId) {
		for (Follow f : follows(state)) {
			if (f.userId.equals(userId) && f.attentionUserId.equals(attentionUserId)) {
				return f;
			}
		}
		return null;
	}

	/** True when userId follows attentionUserId and the latter accepted. */
	public static boolean accepted(State state, String userId, String attentionUserId) {
		Follow f = between(state, userId, attentionUserId);
		return f != null && ACCEPTED.equals(f.flag);
	}

	/** Adds a relation, giving it a new id when it has none. */
	public static Follow add(State state, Follow f) {
		if (f.id == null) {
			f.id = String.valueOf(state.nextId(STORE));
		} else {
			state.atLeast(STORE, RecordKit.idNumber(f.id));
		}
		if (f.time == null) {
			f.time = state.now();
		}
		follows(state).add(f);
		return f;
	}

	// ---- calls -------------------------------------------------------------------------------

	/**
	 * A page (page from 1, pageSize, default 30) of the relations userId asked for, newest
	 * first: FollowParentDto array {attentionUser: FollowDto of the followed user, dailyList:
	 * NormalDataDto rows of that user's latest day with records when the relation is accepted,
	 * else []}. "-502" for an empty page (FollowActivity then shows btn_add); "-501" no userId.
	 */
	String getAttentionUser(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		List<Follow> mine = new ArrayList<Follow>();
		for (Follow f : follows(state)) {
			if (f.userId.equals(userId)) {
				mine.add(f);
			}
		}
		Collections.sort(mine, NEWEST_FIRST);
		List<Follow> page = RecordKit.page(mine, c);
		if (page.isEmpty()) {
			return "-502";
		}
		ArrayNode arr = Jsons.arr();
		for (Follow f : page) {
			ObjectNode o = Jsons.obj();
			ObjectNode dto = dto(f, f.attentionUserId);
			dto.put("attFlag", accepted(state, f.attentionUserId, userId) ? "1" : "0");
			o.set("attentionUser", dto);
			ArrayNode daily = Jsons.arr();
			if (ACCEPTED.equals(f.flag)) {
				for (DailyService.Row r : latestDay(state, f.attentionUserId)) {
					daily.add(r.json());
				}
			}
			o.set("dailyList", daily);
			arr.add(o);
		}
		return Jsons.write(arr);
	}

	/**
	 * A page (page from 1, pageSize, default 30) of the relations that ask to follow
	 * attentionUserId (the current user), newest first: FollowDto array of the followers (userName,
	 * contactMobile, headPortrait, age of the follower; attFlag "1" when the current user follows
	 * that follower and was accepted). "-502" for an empty page; "-501" no attentionUserId.
	 */
	String getMyAttentionUser(SoapCall c) {
		String me = c.str("attentionUserId");
		if (me == null) {
			return "-501";
		}
		List<Follow> theirs = new ArrayList<Follow>();
		for (Follow f : follows(state)) {
			if (f.attentionUserId.equals(me)) {
				theirs.add(f);
			}
		}
		Collections.sort(theirs, NEWEST_FIRST);
		List<Follow> page = RecordKit.page(theirs, c);
		if (page.isEmpty()) {
			return "-502";
		}
		ArrayNode arr = Jsons.arr();
		for (Follow f : page) {
			ObjectNode dto = dto(f, f.userId);
			dto.put("attFlag", accepted(state, me, f.userId) ? "1" : "0");
			arr.add(dto);
		}
		return Jsons.write(arr);
	}

	/**
	 * userId asks to follow the patient whose mobile is contactMobile, calling them
	 * attentionName: a new pending relation ("1"); "-200" (follow_200). A request refused
	 * before is asked again. "-500" no or unknown userId, no mobile or no name (follow_500);
	 * "-505" no user has that mobile (follow_alert_505); "-504" the mobile is the user's own
	 * (follow_504); "-503" already asked or following (follow_503).
	 */
	String insertAttentionUser(SoapCall c) {
		String userId = c.userId();
		String mobile = c.str("contactMobile");
		String name = c.str("attentionName");
		if (userId == null || state.user(userId) == null || mobile == null || name == null) {
			return "-500";
		}
		State.User target = state.userByLogin(mobile, "1");
		if (target == null) {
			return "-505";
		}
		if (target.userId.equals(userId)) {
			return "-504";
		}
		Follow f = between(state, userId, target.userId);
		if (f != null) {
			if (!REFUSED.equals(f.flag)) {
				return "-503";
			}
			f.flag = PENDING;
			f.attentionName = name;
			f.time = state.now();
			return "-200";
		}
		f = new Follow();
		f.userId = userId;
		f.attentionUserId = target.userId;
		f.attentionName = name;
		f.flag = PENDING;
		add(state, f);
		return "-200";
	}

	/**
	 * Ends relation id when userId is one of its two sides (the follower drops it, or the
	 * followed user removes a follower); "-200". "-500" (the only code the app reads as a
	 * failure, follow_confirm_no) for no id / userId or a relation that is not the user's.
	 */
	String deleteAttentionUser(SoapCall c) {
		String userId = c.userId();
		Follow f = follow(state, c.str("id"));
		if (userId == null || f == null || !(f.userId.equals(userId) || f.attentionUserId.equals(userId))) {
			return "-500";
		}
		follows(state).remove(f);
		return "-200";
	}

	/**
	 * The followed user answers request id: flag "2" accept, "3" refuse; "-200"
	 * (follow_confirm_ok). Only a pending request can be answered (the same answer again is
	 * "-200" too). "-501" no id or a flag other than "2"/"3"; "-504" unknown id; "-503" already
	 * answered the other way (all follow_confirm_no).
	 */
	String confirmAttentionUser(SoapCall c) {
		String id = c.str("id");
		String flag = c.str("flag");
		if (id == null || !(ACCEPTED.equals(flag) || REFUSED.equals(flag))) {
			return "-501";
		}
		Follow f = follow(state, id);
		if (f == null) {
			return "-504";
		}
		if (!PENDING.equals(f.flag) && !flag.equals(f.flag)) {
			return "-503";
		}
		f.flag = flag;
		return "-200";
	}

	// ---- rows --------------------------------------------------------------------------------

	/**
	 * FollowDto of relation f shown with the user {@code who} (the followed user in
	 * getAttentionUser, the follower in getMyAttentionUser): id, flag, attentionName,
	 * attentionUserId, userName, contactMobile, headPortrait (absolute URL or ""), age (whole
	 * years, "" without a birth date). attFlag is set by the caller.
	 */
	private ObjectNode dto(Follow f, String who) {
		State.User u = state.user(who);
		State.Profile p = state.profile(who);
		ObjectNode o = Jsons.obj();
		o.put("id", f.id);
		o.put("flag", f.flag);
		o.put("attentionName", RecordKit.text(f.attentionName));
		o.put("attentionUserId", f.attentionUserId);
		o.put("userName", state.displayName(who));
		o.put("contactMobile", u == null ? "" : RecordKit.text(u.loginId));
		o.put("headPortrait", State.publicUrl(p == null ? null : p.get("headPortrait")));
		String age = "";
		if (p != null && p.get("birthDate") != null) {
			age = DailyService.age(state, who, state.now("yyyy-MM-dd"));
		}
		o.put("age", age);
		return o;
	}

	/** The user's daily rows of the latest day that has any, newest first ([] when none). */
	static List<DailyService.Row> latestDay(State state, String userId) {
		List<DailyService.Row> all = DailyService.rows(state, userId, 0);
		if (all.isEmpty()) {
			return all;
		}
		return DailyService.rowsOn(state, userId, 0, all.get(0).day());
	}

	// ---- seeds -------------------------------------------------------------------------------

	private static void loadSeeds(State state) {
		JsonNode seed = Seeds.read(SEED);
		if (seed == null) {
			return;
		}
		for (JsonNode n : seed.path("follows")) {
			Follow f = new Follow();
			f.id = Jsons.text(n.get("id"));
			f.userId = Jsons.text(n.get("userId"));
			f.attentionUserId = Jsons.text(n.get("attentionUserId"));
			f.attentionName = Jsons.text(n.get("attentionName"));
			f.flag = Jsons.text(n.get("flag"));
			f.time = Jsons.text(n.get("time"));
			if (f.id == null || state.user(f.userId) == null || state.user(f.attentionUserId) == null
					|| !(PENDING.equals(f.flag) || ACCEPTED.equals(f.flag) || REFUSED.equals(f.flag))) {
				throw new IllegalStateException("bad follow in " + SEED + ": " + n);
			}
			add(state, f);
		}
	}
}
