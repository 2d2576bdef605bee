package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server part: what the doctor modules share (DoctorService,
 * DoctorAdviceService, ConsultService): the seeded doctors and nutritionists, tags, ratings,
 * replace requests, doctor advices and follow-up notices, chat messages, recharge cards and
 * recharges, push tokens; seed file {@link #SEED}. Doctor bindings live in {@link State} (type "5"
 * doctor, "8" nutritionist). Callers hold the State lock. Ids of doctors are below the user ids
 * (5001.., 8001..), so a chat pair (patient, doctor) can be told apart in either order.
 */
final class DoctorKit {

	static final String SEED = "doctor.json";
	static final String STORE = "doctorData";
	static final String DOCTOR = "5";
	static final String NUTRITIONIST = "8";
	/** MessagesRecords.type of the patient's own messages. */
	static final int PATIENT_SIDE = 2;

	/** Doctor text keys (§3-K Doctor) sent in every Doctor object. */
	static final String[] DOCTOR_KEYS = {"doctId", "userId", "doctCode", "doctName", "realName", "userType", "sex",
			"headPortrait", "position", "department", "doctArea", "areaId", "doctAddr", "profile", "userBest", "online",
			"contactMobile", "createTime", "auditStatus", "appAuthId", "shopImage", "idcardImage", "idcardImageBack"};

	/** A doctor or nutritionist (seed). */
	static final class Doctor {
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		int seedScore;
		int seedPatients;
		final List<String> tags = new ArrayList<String>();

		String get(String key) {
			String v = fields.get(key);
			return v == null ? "" : v;
		}

		String id() {
			return get("doctId");
		}

		String type() {
			return get("userType");
		}
	}

	static final class Appraise {
		String userId, doctId, service, reply, attitude, remark, time;
	}

	static final class ReplaceRequest {
		String userId, oldDoctId, type, remark, time;
	}

	/** A doctor advice, or (followUp) a follow-up / consultation notice answered with a flag. */
	static final class Advice {
		String id, userId, doctId, doctName, doctCode, content, image, adviceTime;
		boolean read, deleted, followUp;
		/** Follow-up notices: "1" open, "2" accepted, "3" declined. */
		String state = "1";
		String visitTime, hosp;
	}

	/** A chat message between a patient and a doctor. */
	static final class ChatMessage {
		long id;
		String patientId, doctId, userType;
		/** 2 = patient, 1 = doctor's reply, 3 = nutritionist's reply. */
		int type;
		int transmissionType;
		String content, voiceUrl, imgUrl, createTime;
		Integer scrollTime;
		int readstatus;
		int recharge;
	}

	static final class Card {
		String account, passwordMd5, userType, dayNumber, money;
		boolean used, expired;
		/** The only account (mobile) the card is issued to, or null for any. */
		String loginId;
	}

	static final class Recharge {
		String userId, loginId, userType, dayNumber, money, orderNo, createTime;
	}

	/** Everything of this area, one per State. */
	static final class Data {
		final List<Doctor> doctors = new ArrayList<Doctor>();
		final List<ObjectNode> tags = new ArrayList<ObjectNode>();
		final List<Appraise> appraises = new ArrayList<Appraise>();
		final List<ReplaceRequest> replaces = new ArrayList<ReplaceRequest>();
		final List<Advice> advices = new ArrayList<Advice>();
		final List<ChatMessage> messages = new ArrayList<ChatMessage>();
		final List<Card> cards = new ArrayList<Card>();
		final List<Recharge> recharges = new ArrayList<Recharge>();
		final Map<String, String[]> pushTokens = new LinkedHashMap<String, String[]>();
		int freeConsultDays = 7;
		int fullPatients = 500;
		long replaceApproveSeconds = 60;
		JsonNode seed;
	}

	private DoctorKit() {
	}

	static Data data(State state) {
		return state.store(STORE, DoctorKit::load);
	}

	private static Data load() {
		Data d = new Data();
		JsonNode seed = Seeds.read(SEED);
		d.seed = seed == null ? Jsons.obj() : seed;
		if (seed == null) {
			return d;
		}
		d.freeConsultDays = seed.path("freeConsultDays").asInt(d.freeConsultDays);
		d.fullPatients = seed.path("fullPatients").asInt(d.fullPatients);
		d.replaceApproveSeconds = seed.path("replaceApproveSeconds").asLong(d.replaceApproveSeconds);
		for (JsonNode n : seed.path("doctors")) {
			Doctor doc = new Doctor();
			Iterator<Map.Entry<String, JsonNode>> it = n.fields();
			while (it.hasNext()) {
				Map.Entry<String, JsonNode> e = it.next();
				if (e.getValue().isValueNode()) {
					doc.fields.put(e.getKey(), e.getValue().asText());
				}
			}
			if (!doc.fields.containsKey("userId")) {
				doc.fields.put("userId", doc.id());
			}
			doc.seedScore = n.path("totalScore").asInt(0);
			doc.seedPatients = n.path("patients").asInt(0);
			doc.fields.remove("totalScore");
			doc.fields.remove("patients");
			for (JsonNode t : n.path("tags")) {
				doc.tags.add(t.asText());
			}
			d.doctors.add(doc);
		}
		for (JsonNode n : seed.path("tags")) {
			ObjectNode o = Jsons.obj();
			o.put("tagId", n.path("tagId").asText());
			o.put("tagName", n.path("tagName").asText());
			d.tags.add(o);
		}
		for (JsonNode n : seed.path("rechargeCards")) {
			Card c = new Card();
			c.account = n.path("account").asText();
			c.passwordMd5 = n.path("passwordMd5").asText();
			c.userType = n.path("userType").asText();
			c.dayNumber = n.path("dayNumber").asText();
			c.money = n.path("money").asText();
			c.used = n.path("used").asBoolean(false);
			c.expired = n.path("expired").asBoolean(false);
			c.loginId = n.hasNonNull("loginId") ? n.path("loginId").asText() : null;
			d.cards.add(c);
		}
		return d;
	}

	// ---- doctors -----------------------------------------------------------------------------

	static Doctor doctor(State state, String doctId) {
		if (doctId == null) {
			return null;
		}
		for (Doctor d : data(state).doctors) {
			if (doctId.equals(d.id())) {
				return d;
			}
		}
		return null;
	}

	static boolean isDoctorId(State state, String id) {
		return doctor(state, id) != null;
	}

	/** Users bound to the doctor (all users' bindings). */
	static int boundUsers(State state, Doctor d) {
		int n = 0;
		for (State.User u : state.users()) {
			State.Binding b = state.binding(u.userId, d.type());
			if (b != null && d.id().equals(b.doctId)) {
				n++;
			}
		}
		return n;
	}

	static int patients(State state, Doctor d) {
		return d.seedPatients + boundUsers(state, d);
	}

	static boolean full(State state, Doctor d) {
		return patients(state, d) >= data(state).fullPatients;
	}

	/** 0..4: the seed level, or the level the users' ratings give ("-2".."2" each, 2 = neutral). */
	static int totalScore(State state, Doctor d) {
		double sum = 0;
		int n = 0;
		for (Appraise a : data(state).appraises) {
			if (d.id().equals(a.doctId)) {
				sum += (RecordKit.num(a.service) + RecordKit.num(a.reply) + RecordKit.num(a.attitude)) / 3d;
				n++;
			}
		}
		if (n == 0) {
			return d.seedScore;
		}
		double level = (d.seedScore + (2 + sum / n)) / 2d;
		return (int) Math.max(0, Math.min(4, Math.round(level)));
	}

	/** The binding of the user for the type, with a pending replace request approved after the seed delay. */
	static State.Binding binding(State state, String userId, String type) {
		State.Binding b = state.binding(userId, type);
		if (b != null && "1".equals(b.rcStatus)) {
			ReplaceRequest r = lastReplace(state, userId, type);
			LocalDateTime asked = r == null ? null : BloodSugarService.parse(r.time);
			if (asked == null || !LocalDateTime.now(state.clock())
					.isBefore(asked.plusSeconds(data(state).replaceApproveSeconds))) {
				b.rcStatus = "2";
			}
		}
		return b;
	}

	static ReplaceRequest lastReplace(State state, String userId, String type) {
		ReplaceRequest last = null;
		for (ReplaceRequest r : data(state).replaces) {
			if (r.userId.equals(userId) && type.equals(r.type)) {
				last = r;
			}
		}
		return last;
	}

	/** Doctor object (§3-K) as the user sees it. */
	static ObjectNode doctorJson(State state, Doctor d, String userId) {
		ObjectNode o = Jsons.obj();
		for (String k : DOCTOR_KEYS) {
			String v = d.get(k);
			if ("headPortrait".equals(k)) {
				v = State.publicUrl(v);
			}
			o.put(k, v);
		}
		State.Binding b = userId == null ? null : binding(state, userId, d.type());
		o.put("rcStatus", b != null && d.id().equals(b.doctId) && b.rcStatus != null ? b.rcStatus : "");
		o.put("userHzcount", String.valueOf(patients(state, d)));
		o.put("totalScore", totalScore(state, d));
		o.put("dayNumber", userId == null ? 0 : paidDays(state, userId, d.type()));
		return o;
	}

	// ---- binding side effects ----------------------------------------------------------------

	/** A new doctor for the user: the doctor's advices, a follow-up notice (doctor) and a welcome message. */
	static void onBind(State state, String userId, Doctor d) {
		Data data = data(state);
		String now = state.now();
		for (JsonNode n : data.seed.path("doctorAdvices").path(d.type())) {
			Advice a = newAdvice(state, userId, d);
			a.content = n.path("content").asText();
			a.image = n.path("image").asText("");
			a.adviceTime = now;
			data.advices.add(a);
		}
		if (DOCTOR.equals(d.type())) {
			JsonNode fu = data.seed.path("followUp");
			Advice a = newAdvice(state, userId, d);
			a.followUp = true;
			a.hosp = d.get("realName");
			a.visitTime = LocalDate.now(state.clock()).plusDays(fu.path("afterDays").asInt(14)) + " "
					+ fu.path("hour").asText("09:00:00");
			a.content = "请于" + a.visitTime + "到" + a.hosp + "复诊。";
			a.image = "";
			a.adviceTime = now;
			data.advices.add(a);
		}
		String welcome = data.seed.path("welcome").path(d.type()).asText("");
		if (!welcome.isEmpty()) {
			ChatMessage m = new ChatMessage();
			m.patientId = userId;
			m.doctId = d.id();
			m.userType = d.type();
			m.type = replySide(d.type());
			m.transmissionType = 1;
			m.content = welcome;
			m.createTime = now;
			addMessage(state, m);
		}
	}

	private static Advice newAdvice(State state, String userId, Doctor d) {
		Advice a = new Advice();
		a.id = String.valueOf(state.nextId("doctAdvice"));
		a.userId = userId;
		a.doctId = d.id();
		a.doctName = d.get("doctName");
		a.doctCode = d.get("doctCode");
		return a;
	}

	// ---- chat --------------------------------------------------------------------------------

	/** MessagesRecords.type of the doctor side: 1 doctor, 3 nutritionist. */
	static int replySide(String userType) {
		return NUTRITIONIST.equals(userType) ? 3 : 1;
	}

	static ChatMessage addMessage(State state, ChatMessage m) {
		m.id = state.nextId("chatMessage");
		data(state).messages.add(m);
		return m;
	}

	/** Unread doctor-side messages of the given side (1 / 3) for the patient. */
	static int unread(State state, String userId, int side) {
		int n = 0;
		for (ChatMessage m : data(state).messages) {
			if (m.patientId.equals(userId) && m.type == side && m.readstatus == 0) {
				n++;
			}
		}
		return n;
	}

	/** Free consult days left: the seed number minus the days on which the patient wrote to that kind of doctor. */
	static int freeDays(State state, String userId, String userType) {
		Set<String> days = new HashSet<String>();
		for (ChatMessage m : data(state).messages) {
			if (m.patientId.equals(userId) && m.type == PATIENT_SIDE && userType.equals(m.userType)
					&& m.createTime != null && m.createTime.length() >= 10) {
				days.add(m.createTime.substring(0, 10));
			}
		}
		return Math.max(0, data(state).freeConsultDays - days.size());
	}

	// ---- recharges ---------------------------------------------------------------------------

	/** The user's recharges, oldest first. */
	static List<Recharge> recharges(State state, String userId) {
		State.User u = state.user(userId);
		List<Recharge> out = new ArrayList<Recharge>();
		for (Recharge r : data(state).recharges) {
			if (userId.equals(r.userId) || (u != null && u.loginId != null && u.loginId.equals(r.loginId))) {
				out.add(r);
			}
		}
		return out;
	}

	/** Days left of one recharge (0 once over). */
	static long daysLeft(State state, Recharge r) {
		LocalDateTime start = BloodSugarService.parse(r.createTime);
		if (start == null) {
			return 0;
		}
		LocalDate end = start.toLocalDate().plusDays((long) RecordKit.num(r.dayNumber));
		return Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(state.clock()), end));
	}

	/** Paid service days left for a doctor (5) or nutritionist (8); cards of type 9 count for both. */
	static int paidDays(State state, String userId, String userType) {
		long n = 0;
		for (Recharge r : recharges(state, userId)) {
			if (userType.equals(r.userType) || "9".equals(r.userType)) {
				n += daysLeft(state, r);
			}
		}
		return (int) n;
	}

	/**
	 * Redeems a seeded card for loginId (rechargeWebService.insertRecharge, kept for the module that
	 * answers that call), with the codes the app's texts give them: "-502" unknown card or wrong
	 * password (recharge_502), "-505" used (recharge_505), "-506" expired (recharge_506), "-507"
	 * issued to another account (recharge_507), "-504" unknown user; else the stored {@link Recharge}.
	 */
	static Object redeem(State state, String loginId, String account, String passwordMd5) {
		State.User u = state.userByLogin(loginId, "1");
		if (u == null) {
			return "-504";
		}
		for (Card c : data(state).cards) {
			if (c.account.equals(account)) {
				if (passwordMd5 == null || !c.passwordMd5.equalsIgnoreCase(passwordMd5)) {
					return "-502";
				}
				if (c.used) {
					return "-505";
				}
				if (c.expired) {
					return "-506";
				}
				if (c.loginId != null && !c.loginId.equals(loginId)) {
					return "-507";
				}
				c.used = true;
				Recharge r = new Recharge();
				r.userId = u.userId;
				r.loginId = loginId;
				r.userType = c.userType;
				r.dayNumber = c.dayNumber;
				r.money = c.money;
				r.orderNo = "CZ" + state.now("yyyyMMddHHmmss") + state.nextId("recharge");
				r.createTime = state.now();
				data(state).recharges.add(r);
				return r;
			}
		}
		return "-502";
	}

	/** LastRechargeUser object; flag "0" valid, "1" used up. */
	static ObjectNode rechargeJson(State state, Recharge r) {
		ObjectNode o = Jsons.obj();
		o.put("createTime", RecordKit.text(r.createTime));
		o.put("dayNumber", RecordKit.text(r.dayNumber));
		o.put("flag", daysLeft(state, r) > 0 ? "0" : "1");
		o.put("loginId", RecordKit.text(r.loginId));
		o.put("money", RecordKit.text(r.money));
		o.put("orderNo", RecordKit.text(r.orderNo));
		o.put("userType", RecordKit.text(r.userType));
		return o;
	}

	static String format(LocalDateTime t) {
		return t.format(DateTimeFormatter.ofPattern(State.TIME_FORMAT));
	}
}
