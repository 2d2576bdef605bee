package stub.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Stand-in for the SMS gateway behind sysUserService.getMsgCode / checkMsgCode. A code is made per
 * (mobile, msgType) and "sent" by writing it to the log ("SMS to 138...: code 123456"); that log
 * line is how a user reads it here. Tests may also ask {@link #lastCode}. Settings: seed file
 * sms.json (codeLength 4..6, expireSeconds, resetPasswordTypes).
 */
public class SmsGateway {

	private static final Logger LOG = Logger.getLogger("stub.server.sms");

	/** Outcome of a check. */
	public enum Check {
		OK, WRONG, EXPIRED, NONE
	}

	private static final class Sent {
		final String code;
		final long millis;

		Sent(String code, long millis) {
			this.code = code;
			this.millis = millis;
		}
	}

	private final State state;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Sent> codes = new HashMap<String, Sent>();
	private final Set<String> resetTypes = new HashSet<String>();
	private int codeLength = 6;
	private long expireSeconds = 600;

	SmsGateway(State state) {
		this.state = state;
		resetTypes.add("6");
	}

	void configure(JsonNode seed) {
		if (seed == null) {
			return;
		}
		if (seed.hasNonNull("codeLength")) {
			codeLength = Math.max(4, Math.min(6, seed.get("codeLength").asInt()));
		}
		if (seed.hasNonNull("expireSeconds")) {
			expireSeconds = seed.get("expireSeconds").asLong();
		}
		if (seed.has("resetPasswordTypes")) {
			resetTypes.clear();
			for (JsonNode t : seed.get("resetPasswordTypes")) {
				resetTypes.add(t.asText());
			}
		}
	}

	/**
	 * True for a msgType that needs a registered mobile (password reset, "6"); every other type is
	 * taken as sign-up and needs a mobile not yet registered.
	 */
	public synchronized boolean isResetType(String msgType) {
		return resetTypes.contains(msgType);
	}

	/** Makes, stores and "sends" (logs) a new code; it replaces the earlier one. */
	public synchronized String send(String mobile, String msgType) {
		int bound = (int) Math.pow(10, codeLength);
		String code = String.valueOf(random.nextInt(bound - bound / 10) + bound / 10);
		codes.put(key(mobile, msgType), new Sent(code, state.millis()));
		String line = "SMS to " + mobile + ": code " + code + " (msgType " + msgType + ")";
		LOG.info(line);
		return code;
	}

	public synchronized Check check(String mobile, String msgType, String code) {
		Sent sent = codes.get(key(mobile, msgType));
		if (sent == null) {
			return Check.NONE;
		}
		if (state.millis() - sent.millis > expireSeconds * 1000L) {
			return Check.EXPIRED;
		}
		return sent.code.equals(code == null ? "" : code.trim()) ? Check.OK : Check.WRONG;
	}

	/** The last code sent to (mobile, msgType), or null. */
	public synchronized String lastCode(String mobile, String msgType) {
		Sent sent = codes.get(key(mobile, msgType));
		return sent == null ? null : sent.code;
	}

	private static String key(String mobile, String msgType) {
		return mobile + "|" + msgType;
	}
}
