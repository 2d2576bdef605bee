package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for {@code doctormessagesRecordsService} (server.md §1 rows 146-150: messRechargeUser,
 * selectMessagesRecords, insertMessagesRecords, updateMessages, becomedueRechargeUser) and
 * {@code sysUserService.Registration} (push token, row 13). Chat messages are kept per (patient,
 * doctor) pair, whichever order the ids come in. No doctor client exists: when the patient writes,
 * the doctor answers at once with a seed text chosen by keywords ({@link DoctorKit#SEED}
 * chatReplies). Counters ysMsgCount / yyMsgCount = unread doctor / nutritionist messages.
 * Uploads of chat pictures and voices are {@link ImgWebService}.
 */
public class ConsultService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "doctormessagesRecordsService";
	public static final String USER_SERVICE = "sysUserService";
	private static final String[] METHODS = {"messRechargeUser", "selectMessagesRecords", "insertMessagesRecords",
			"updateMessages", "becomedueRechargeUser"};
	private static final int DEFAULT_PAGE_SIZE = 30;
	/** Messages a patient may send a day before the row carries the recharge reminder. */
	private static final int RECHARGE_MARK = 5;

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		DoctorKit.data(state);
		registry.soap(SERVICE, METHODS, this);
		registry.soap(USER_SERVICE, "Registration", this);
		state.counter("ysMsgCount", userId -> DoctorKit.unread(state, userId, DoctorKit.replySide(DoctorKit.DOCTOR)));
		state.counter("yyMsgCount", userId -> DoctorKit.unread(state, userId, DoctorKit.replySide(DoctorKit.NUTRITIONIST)));
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "messRechargeUser":
			return messRechargeUser(c);
		case "selectMessagesRecords":
			return selectMessagesRecords(c);
		case "insertMessagesRecords":
			return insertMessagesRecords(c);
		case "updateMessages":
			return updateMessages(c);
		case "becomedueRechargeUser":
			return becomedueRechargeUser(c);
		case "Registration":
			return registration(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	/**
	 * Header of the chat with the user's doctor (5) / nutritionist (8): name, head portrait,
	 * online, free days left (daysNumber) and paid days left (expirationDate), as integer text.
	 * Never "-502" (server.md §6 slip 3): without a doctor the fields are empty and the days 0.
	 */
	String messRechargeUser(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		String type = DoctorKit.NUTRITIONIST.equals(c.str("userType")) ? DoctorKit.NUTRITIONIST : DoctorKit.DOCTOR;
		State.Binding b = state.binding(userId, type);
		DoctorKit.Doctor d = b == null ? null : DoctorKit.doctor(state, b.doctId);
		ObjectNode o = Jsons.obj();
		o.put("headPortrait", d == null ? "" : State.publicUrl(d.get("headPortrait")));
		o.put("userName", d == null ? "" : d.get("doctName"));
		o.put("daysNumber", String.valueOf(d == null ? 0 : DoctorKit.freeDays(state, userId, type)));
		o.put("expirationDate", String.valueOf(d == null ? 0 : DoctorKit.paidDays(state, userId, type)));
		o.put("online", d == null ? "0" : d.get("online"));
		return Jsons.write(o);
	}

	/** The chat of the pair (userId, dispatcherId), newest first, paged; "-502" for an empty page. */
	String selectMessagesRecords(SoapCall c) {
		String[] pair = pair(c.userId(), c.str("dispatcherId"));
		if (pair == null) {
			return "-501";
		}
		List<DoctorKit.ChatMessage> rows = new ArrayList<DoctorKit.ChatMessage>();
		List<DoctorKit.ChatMessage> all = DoctorKit.data(state).messages;
		for (int i = all.size() - 1; i >= 0; i--) {
			DoctorKit.ChatMessage m = all.get(i);
			if (m.patientId.equals(pair[0]) && m.doctId.equals(pair[1])) {
				rows.add(m);
			}
		}
		ArrayNode out = Jsons.arr();
		for (DoctorKit.ChatMessage m : RecordKit.page(rows, c, DEFAULT_PAGE_SIZE)) {
			out.add(json(m));
		}
		return out.size() == 0 ? "-502" : Jsons.write(out);
	}

	/**
	 * Stores the patient's message (type 2) to the doctor dispatcherId; the doctor answers with a
	 * seed text. Reply {count} = messages the patient sent to that doctor today. "-501" unknown
	 * pair or nothing to send; "-503" no consult days left.
	 */
	String insertMessagesRecords(SoapCall c) {
		String[] pair = pair(c.userId(), c.str("dispatcherId"));
		String content = c.str("content");
		String voiceUrl = c.str("voiceUrl");
		String imgUrl = c.str("imgUrl");
		if (pair == null || state.user(pair[0]) == null || (content == null && voiceUrl == null && imgUrl == null)) {
			return "-501";
		}
		DoctorKit.Doctor d = DoctorKit.doctor(state, pair[1]);
		String type = d.type();
		String today = state.now("yyyy-MM-dd");
		int sentToday = 0;
		boolean wroteToday = false;
		for (DoctorKit.ChatMessage m : DoctorKit.data(state).messages) {
			if (m.patientId.equals(pair[0]) && m.type == DoctorKit.PATIENT_SIDE && m.createTime != null
					&& m.createTime.startsWith(today)) {
				if (type.equals(m.userType)) {
					wroteToday = true;
				}
				if (m.doctId.equals(pair[1])) {
					sentToday++;
				}
			}
		}
		if (!wroteToday && DoctorKit.freeDays(state, pair[0], type) <= 0
				&& DoctorKit.paidDays(state, pair[0], type) <= 0) {
			return "-503";
		}
		DoctorKit.ChatMessage m = new DoctorKit.ChatMessage();
		m.patientId = pair[0];
		m.doctId = pair[1];
		m.userType = type;
		m.type = DoctorKit.PATIENT_SIDE;
		m.transmissionType = voiceUrl != null ? 2 : 1;
		m.content = content == null ? "" : content;
		m.voiceUrl = voiceUrl == null ? "" : voiceUrl;
		m.imgUrl = imgUrl == null ? "" : imgUrl;
		Long secs = c.longVal("scrollTime");
		m.scrollTime = voiceUrl == null ? 0 : (int) Math.max(1L, secs == null ? 1L : secs);
		m.createTime = state.now();
		m.readstatus = 1;
		sentToday++;
		m.recharge = sentToday >= RECHARGE_MARK ? 1 : 0;
		DoctorKit.addMessage(state, m);
		DoctorKit.ChatMessage r = new DoctorKit.ChatMessage();
		r.patientId = m.patientId;
		r.doctId = m.doctId;
		r.userType = type;
		r.type = DoctorKit.replySide(type);
		r.transmissionType = 1;
		r.content = replyText(type, m, sentToday);
		r.voiceUrl = "";
		r.imgUrl = "";
		r.scrollTime = 0;
		r.createTime = state.now();
		DoctorKit.addMessage(state, r);
		ObjectNode o = Jsons.obj();
		o.put("count", String.valueOf(sentToday));
		return Jsons.write(o);
	}

	/** First seed reply whose keyword is in the message (&lt;voice&gt; / &lt;image&gt; for those), else the plain ones in turn. */
	private String replyText(String type, DoctorKit.ChatMessage m, int n) {
		JsonNode replies = DoctorKit.data(state).seed.path("chatReplies").path(type);
		String probe = m.transmissionType == 2 ? "<voice>" : !m.imgUrl.isEmpty() && m.content.isEmpty() ? "<image>"
				: m.content;
		List<String> plain = new ArrayList<String>();
		for (JsonNode r : replies) {
			JsonNode keys = r.get("keywords");
			if (keys == null || keys.size() == 0) {
				plain.add(r.path("text").asText());
				continue;
			}
			for (JsonNode k : keys) {
				String kw = k.asText();
				if (!kw.isEmpty() && probe.contains(kw)) {
					return r.path("text").asText();
				}
			}
		}
		return plain.isEmpty() ? "收到。" : plain.get((n - 1) % plain.size());
	}

	/** Marks the user's doctor-side messages of type ("1" doctor, "3" nutritionist) read; "-200". */
	String updateMessages(SoapCall c) {
		String userId = c.userId();
		Long type = c.longVal("type");
		if (userId == null || type == null) {
			return "-501";
		}
		for (DoctorKit.ChatMessage m : DoctorKit.data(state).messages) {
			if (m.patientId.equals(userId) && m.type == type.intValue()) {
				m.readstatus = 1;
			}
		}
		return "-200";
	}

	/** The user's recharges (LastRechargeUser), newest first, paged; "-502" for an empty page. */
	String becomedueRechargeUser(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		List<DoctorKit.Recharge> rows = DoctorKit.recharges(state, userId);
		Collections.reverse(rows);
		ArrayNode out = Jsons.arr();
		for (DoctorKit.Recharge r : RecordKit.page(rows, c, DEFAULT_PAGE_SIZE)) {
			out.add(DoctorKit.rechargeJson(state, r));
		}
		return out.size() == 0 ? "-502" : Jsons.write(out);
	}

	/** Stores the push token of the user; "-200" ("-501" without userId). */
	String registration(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		DoctorKit.data(state).pushTokens.put(userId, new String[] {c.str("utUdid"), c.str("utUserToken")});
		return "-200";
	}

	/** {utUdid, utUserToken} the user's device bound last (Registration), or null. */
	public static String[] pushToken(State state, String userId) {
		synchronized (state) {
			return DoctorKit.data(state).pushTokens.get(userId);
		}
	}

	/** {patientId, doctId} of two ids in either order, or null when not one user and one doctor. */
	private String[] pair(String a, String b) {
		if (a == null || b == null) {
			return null;
		}
		if (DoctorKit.isDoctorId(state, a) && !DoctorKit.isDoctorId(state, b)) {
			return new String[] {b, a};
		}
		if (DoctorKit.isDoctorId(state, b) && !DoctorKit.isDoctorId(state, a)) {
			return new String[] {a, b};
		}
		return null;
	}

	/** MessagesRecords keys (Integer ones as numbers). */
	private ObjectNode json(DoctorKit.ChatMessage m) {
		DoctorKit.Doctor d = DoctorKit.doctor(state, m.doctId);
		ObjectNode o = Jsons.obj();
		o.put("messagesRecordsId", m.id);
		o.put("userId", Long.parseLong(m.patientId));
		o.put("dispatcherId", Long.parseLong(m.doctId));
		o.put("transmissionType", m.transmissionType);
		o.put("content", RecordKit.text(m.content));
		o.put("voiceUrl", RecordKit.text(m.voiceUrl));
		o.put("scrollTime", m.scrollTime == null ? 0 : m.scrollTime);
		o.put("imgUrl", RecordKit.text(m.imgUrl));
		o.put("createTime", m.createTime);
		o.put("type", m.type);
		String name = state.displayName(m.patientId);
		if (name.isEmpty()) {
			State.User u = state.user(m.patientId);
			name = u == null || u.loginId == null ? "" : u.loginId;
		}
		o.put("userName", name);
		o.put("readstatus", m.readstatus);
		o.put("recharge", m.recharge);
		o.put("doctName", d == null ? "" : d.get("doctName"));
		return o;
	}
}
