package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Stand-in for the Taobao sign-in part of {@code /BloodSugarWebService_V4.1/services/sysUserService}
 * (server.md §1-M rows 184, 185, 187, 188): verificationPhone, insertThirdParty, verificationPwd,
 * loginThirdParty. A Taobao account (taobaoId) is linked to at most one user of the user store
 * ({@link State.User#taobaoId}); passwords arrive as md5 hex like loginUser's. Replies are the codes
 * rpc/RPCService tests, or the ThirdPartyDto JSON {userId, loginId, name, headPortrait, flag, status}
 * (flag 1 = profile saved, status 1 = a doctor or nutritionist is bound). Seed: third_party.json,
 * [{taobaoId, userId}] links made before the server starts.
 */
public class ThirdPartyService implements ServiceModule, SoapHandler {

	public static final String SERVICE = SysUserService.SERVICE;
	private static final String[] METHODS = {"verificationPhone", "insertThirdParty", "verificationPwd",
			"loginThirdParty"};

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		registry.soap(SERVICE, METHODS, this);
		JsonNode seed = Seeds.read("third_party.json");
		if (seed != null) {
			for (JsonNode n : seed) {
				State.User u = state.user(Jsons.text(n.get("userId")));
				if (u != null) {
					link(Jsons.text(n.get("taobaoId")), u);
				}
			}
		}
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "verificationPhone":
			return verificationPhone(c);
		case "insertThirdParty":
			return insertThirdParty(c);
		case "verificationPwd":
			return verificationPwd(c);
		case "loginThirdParty":
			return loginThirdParty(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	/** "-302" the mobile is registered (→ enter its password), "-301" it is not (→ set one). */
	String verificationPhone(SoapCall c) {
		String loginId = c.str("loginId");
		if (loginId == null) {
			return "-500";
		}
		return state.userByLogin(loginId, c.str("userType", "1")) != null ? "-302" : "-301";
	}

	/**
	 * New user for the mobile with the md5 password, linked to taobaoId; reply ThirdPartyDto.
	 * "-502" when the mobile is already registered (rpc_register_502).
	 */
	String insertThirdParty(SoapCall c) {
		String taobaoId = c.str("taobaoId");
		String loginId = c.str("loginId");
		String password = c.str("password");
		String userType = c.str("userType", "1");
		if (taobaoId == null || loginId == null || password == null) {
			return "-500";
		}
		if (state.userByLogin(loginId, userType) != null) {
			return "-502";
		}
		State.User u = new State.User();
		u.loginId = loginId;
		u.password = password.toLowerCase();
		u.userType = userType;
		state.addUser(u);
		link(taobaoId, u);
		return Jsons.write(dto(u));
	}

	/**
	 * Mobile + md5 password checked like loginUser ("-502" unknown mobile or wrong password,
	 * rpc_login_502); then taobaoId is linked to that user; reply ThirdPartyDto.
	 */
	String verificationPwd(SoapCall c) {
		String taobaoId = c.str("taobaoId");
		String loginId = c.str("loginId");
		String password = c.str("password");
		if (taobaoId == null || loginId == null || password == null) {
			return "-500";
		}
		State.User u = state.userByLogin(loginId, c.str("userType", "1"));
		if (u == null || u.password == null || !u.password.equalsIgnoreCase(password)) {
			return "-502";
		}
		link(taobaoId, u);
		return Jsons.write(dto(u));
	}

	/** The user linked to taobaoId as ThirdPartyDto; "-301" when no user is linked yet. */
	String loginThirdParty(SoapCall c) {
		String taobaoId = c.str("taobaoId");
		if (taobaoId == null) {
			return "-500";
		}
		for (State.User u : state.users()) {
			if (taobaoId.equals(u.taobaoId)) {
				return Jsons.write(dto(u));
			}
		}
		return "-301";
	}

	/** Links taobaoId to the user only (a Taobao account signs in to one user). */
	private void link(String taobaoId, State.User user) {
		if (taobaoId == null) {
			return;
		}
		for (State.User u : state.users()) {
			if (taobaoId.equals(u.taobaoId)) {
				u.taobaoId = null;
			}
		}
		user.taobaoId = taobaoId;
	}

	private ObjectNode dto(State.User u) {
		State.Profile p = state.profile(u.userId);
		ObjectNode dto = Jsons.obj();
		dto.put("userId", u.userId);
		dto.put("loginId", u.loginId);
		dto.put("name", state.displayName(u.userId));
		dto.put("headPortrait", State.publicUrl(p == null ? null : p.get("headPortrait")));
		dto.put("flag", state.profileFilled(u.userId) ? 1 : 0);
		dto.put("status", state.hasDoctor(u.userId) ? 1 : 0);
		return dto;
	}
}
