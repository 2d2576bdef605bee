package stub.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Stand-in for the account part of {@code /BloodSugarWebService_V4.1/services/userProfileWebService}
 * (server.md §1 rows 15-20, §2.1): saveUserProfile, selectHeadPortrait, findUserProfile,
 * updateUserProfile, updateHeadPortrait,
 * getUserCount. Profiles are the UserProfile keys of {@link State#PROFILE_KEYS}.
 */
public class UserProfileService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "userProfileWebService";
	private static final String[] METHODS = {"saveUserProfile", "selectHeadPortrait", "findUserProfile",
			"updateUserProfile", "updateHeadPortrait", "getUserCount"};
	/** Fields of the sign-up profile form (saveUserProfile). */
	private static final String[] SAVE_KEYS = {"sex", "birthDate", "height", "weight", "activity",
			"diabetesType", "name", "area"};
	/** getUserCount keys (DoctorAlertDto), each made by a {@link State.Counter} (0 when none is set). */
	public static final String[] COUNT_KEYS = {"yzCount", "ltCount", "sfCount", "ysMsgCount", "yyMsgCount"};

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		registry.soap(SERVICE, METHODS, this);
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "saveUserProfile":
			return saveUserProfile(c);
		case "selectHeadPortrait":
			return selectHeadPortrait(c);
		case "findUserProfile":
			return findUserProfile(c);
		case "updateUserProfile":
			return updateUserProfile(c);
		case "updateHeadPortrait":
			return updateHeadPortrait(c);
		case "getUserCount":
			return getUserCount(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	/** Stores the sign-up form fields and marks the profile filled; reply the whole profile. */
	String saveUserProfile(SoapCall c) {
		State.User u = state.user(c.userId());
		if (u == null) {
			return "-501";
		}
		State.Profile p = state.profileForWrite(u.userId);
		for (String k : SAVE_KEYS) {
			if (c.has(k)) {
				p.set(k, c.str(k));
			}
		}
		p.filled = true;
		return Jsons.write(profileJson(u.userId));
	}

	/** URL of the stored head portrait; "-502" when there is none. */
	String selectHeadPortrait(SoapCall c) {
		State.Profile p = state.profile(c.userId());
		if (p == null || p.get("headPortrait") == null) {
			return c.userId() == null ? "-501" : "-502";
		}
		return State.publicUrl(p.get("headPortrait"));
	}

	/** The profile of any user (own or followed); "-502" when it was never saved. */
	String findUserProfile(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		if (state.user(userId) == null || !state.profileFilled(userId)) {
			return "-502";
		}
		return Jsons.write(profileJson(userId));
	}

	/** Merges the sent (non-empty) keys into the profile; "-200". Unknown user: "-504". */
	String updateUserProfile(SoapCall c) {
		State.User u = state.user(c.userId());
		if (u == null) {
			return "-504";
		}
		State.Profile p = state.profileForWrite(u.userId);
		for (String k : State.PROFILE_KEYS) {
			if (!"userId".equals(k) && c.has(k)) {
				p.set(k, c.str(k));
			}
		}
		p.filled = true;
		return "-200";
	}

	/** Sets the head portrait (a path returned by an upload, or a URL); "-200". */
	String updateHeadPortrait(SoapCall c) {
		State.User u = state.user(c.userId());
		String head = c.str("headPortrait");
		if (u == null || head == null) {
			return "-501";
		}
		state.profileForWrite(u.userId).set("headPortrait", head);
		return "-200";
	}

	/** Unread counts as strings (DoctorAlertDto); "-501" without a userId. */
	String getUserCount(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		ObjectNode dto = Jsons.obj();
		for (String k : COUNT_KEYS) {
			dto.put(k, String.valueOf(state.count(k, userId)));
		}
		return Jsons.write(dto);
	}

	/** Every UserProfile key as a string ("" when unset); name falls back to the sign-up name. */
	ObjectNode profileJson(String userId) {
		State.Profile p = state.profile(userId);
		ObjectNode o = Jsons.obj();
		for (String k : State.PROFILE_KEYS) {
			String v;
			if ("userId".equals(k)) {
				v = userId;
			} else if ("name".equals(k)) {
				v = state.displayName(userId);
			} else if ("headPortrait".equals(k)) {
				v = State.publicUrl(p == null ? null : p.get(k));
			} else {
				v = p == null ? null : p.get(k);
			}
			o.put(k, v == null ? "" : v);
		}
		return o;
	}
}
