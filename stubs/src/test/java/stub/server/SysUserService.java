package stub.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Stand-in for the account part of {@code /BloodSugarWebService_V4.1/services/sysUserService}
 * (server.md §1 rows 1-5, §2.1): loginUser, getMsgCode, checkMsgCode, insertSysUser, forgetPwd.
 * Passwords arrive as md5 hex; the hash is stored and compared. Replies are only the codes
 * rpc/RPCService tests, or the JSON it parses. The doctor rows of this service are in
 * DoctorService (they register on the same service name).
 */
public class SysUserService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "sysUserService";
	private static final String[] METHODS = {"loginUser", "getMsgCode", "checkMsgCode", "insertSysUser", "forgetPwd"};

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		registry.soap(SERVICE, METHODS, this);
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "loginUser":
			return loginUser(c);
		case "getMsgCode":
			return getMsgCode(c);
		case "checkMsgCode":
			return checkMsgCode(c);
		case "insertSysUser":
			return insertSysUser(c);
		case "forgetPwd":
			return forgetPwd(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	/**
	 * loginId + md5 password (userType "1"). Unknown mobile or wrong password: "-502"
	 * (rpc_login_502). OK: LoginDto {userId, name, headPortrait, status, status2}; status "2" when a
	 * doctor/nutritionist is bound, status2 "2" when the profile was saved; else "1".
	 */
	String loginUser(SoapCall c) {
		String loginId = c.str("loginId");
		String password = c.str("password");
		State.User u = state.userByLogin(loginId, c.str("userType", "1"));
		if (u == null || password == null || u.password == null || !u.password.equalsIgnoreCase(password)) {
			return "-502";
		}
		String udid = c.str("utUdid");
		if (udid != null) {
			u.utUdid = udid;
		}
		State.Profile p = state.profile(u.userId);
		ObjectNode dto = Jsons.obj();
		dto.put("userId", u.userId);
		dto.put("name", state.displayName(u.userId));
		dto.put("headPortrait", State.publicUrl(p == null ? null : p.get("headPortrait")));
		dto.put("status", state.hasDoctor(u.userId) ? "2" : "1");
		dto.put("status2", state.profileFilled(u.userId) ? "2" : "1");
		return Jsons.write(dto);
	}

	/**
	 * Makes a code for (mobile, msgType) and "sends" it (log). Reset type ("6") needs a registered
	 * mobile ("-202"), any other type is sign-up and needs a new one ("-201"). "-200" = sent.
	 */
	String getMsgCode(SoapCall c) {
		String mobile = c.str("mobile");
		String msgType = c.str("msgType");
		if (mobile == null || msgType == null) {
			return "-500";
		}
		boolean registered = state.userByLogin(mobile, c.str("userType", "1")) != null;
		if (state.sms().isResetType(msgType)) {
			if (!registered) {
				return "-202";
			}
		} else if (registered) {
			return "-201";
		}
		state.sms().send(mobile, msgType);
		return "-200";
	}

	/** "-200" right code; "-501" wrong; "-505" expired; "-502" none was sent. */
	String checkMsgCode(SoapCall c) {
		String mobile = c.str("mobile");
		String msgType = c.str("msgType");
		String code = c.str("code");
		if (mobile == null || msgType == null) {
			return "-500";
		}
		if (code == null) {
			return "-501";
		}
		switch (state.sms().check(mobile, msgType, code)) {
		case OK:
			return "-200";
		case EXPIRED:
			return "-505";
		case NONE:
			return "-502";
		default:
			return "-501";
		}
	}

	/** New user; reply its numeric userId. "-502" when the mobile is already registered. */
	String insertSysUser(SoapCall c) {
		String loginId = c.str("loginId");
		String password = c.str("password");
		String userType = c.str("userType", "1");
		if (loginId == null || password == null) {
			return "-500";
		}
		if (state.userByLogin(loginId, userType) != null) {
			return "-502";
		}
		State.User u = new State.User();
		u.loginId = loginId;
		u.password = password.toLowerCase();
		u.userType = userType;
		u.userName = c.str("userName");
		u.utUdid = c.str("utUdid");
		u.channel = c.str("channel");
		u.source = c.str("source");
		state.addUser(u);
		return u.userId;
	}

	/** Replaces the password of contactMobile; reply the userId. "-504" unknown mobile. */
	String forgetPwd(SoapCall c) {
		String mobile = c.str("contactMobile");
		String password = c.str("password");
		if (mobile == null || password == null) {
			return "-500";
		}
		State.User u = state.userByLogin(mobile, c.str("userType", "1"));
		if (u == null) {
			return "-504";
		}
		u.password = password.toLowerCase();
		return u.userId;
	}
}
