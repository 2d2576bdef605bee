package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the UBOX home box calls (server.md rows 155-162, 164-166 and §2.1;
 * settings-box-web.md §5), all in rpc/SportService:
 * <ul>
 * <li>{@code /services/bloodBoxWebService}: insertUserBoxV1, selectBloodBoxListV2,
 * selectUserBoxList, updateUserBox, deleteUserBox, selectUserRecord, updateBoxHardware,
 * insertBoxHardware, updateBoxUser, deleteBoxHardware (insertGprsHardware of the same service is
 * {@link BloodSugarService}'s);</li>
 * <li>{@code /services/appToggleWebService}: selectToggle.</li>
 * </ul>
 * State: the known box ids and device ids (seed {@value #SEED}), user-box bind records
 * ({@link Binding}: boxUserType 1 admin / 2 ordinary, boxName = remark) and device bind records
 * ({@link Hardware}: one device per box slot, hardwareType 1 sugar, 2 pressure, 3 weight,
 * 4 urine, used by one user). The first user of a box becomes its admin. selectUserRecord reads
 * the user's readings from the blood-sugar, pressure, weight and urine stores.
 */
public class BoxService implements ServiceModule, SoapHandler {

	public static final String SERVICE = BloodSugarService.BOX_SERVICE;
	public static final String TOGGLE_SERVICE = "appToggleWebService";
	public static final String SEED = "box.json";
	/** A user binds at most this many boxes (the app's list has five rows). */
	public static final int MAX_BOXES = 5;
	public static final int ADMIN = 1;
	public static final int ORDINARY = 2;

	static final String BOXES = "boxIds";
	static final String DEVICES = "boxDeviceIds";
	static final String BINDINGS = "boxBindings";
	static final String HARDWARE = "boxHardware";
	static final String TOGGLES = "appToggles";

	private static final String[] METHODS = {"insertUserBoxV1", "selectBloodBoxListV2", "selectUserBoxList",
			"updateUserBox", "deleteUserBox", "selectUserRecord", "updateBoxHardware", "insertBoxHardware",
			"updateBoxUser", "deleteBoxHardware"};

	/** A user's binding to a box (BindBoxInfo {id, boxId, boxName}; BoxBindUser.boxUserType). */
	public static final class Binding {
		public String id;
		public String userId;
		public String boxId;
		/** The remark (updateUserBox), "" for none. */
		public String boxName = "";
		public int boxUserType;
		/** "yyyy-MM-dd HH:mm:ss". */
		public String bindingTime;
	}

	/** A device in a box slot (BoxBindDevice; id = the app's "did"). */
	public static final class Hardware {
		public String id;
		public String boxId;
		public String hardwareId;
		public int hardwareType;
		/** The user who uses the device. */
		public String userId;
		public String bindingTime;
	}

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		loadSeeds();
		registry.soap(SERVICE, METHODS, this);
		registry.soap(TOGGLE_SERVICE, "selectToggle", this);
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "insertUserBoxV1":
			return insertUserBoxV1(c);
		case "selectBloodBoxListV2":
			return selectBloodBoxListV2(c);
		case "selectUserBoxList":
			return selectUserBoxList(c);
		case "updateUserBox":
			return updateUserBox(c);
		case "deleteUserBox":
			return deleteUserBox(c);
		case "selectUserRecord":
			return selectUserRecord(c);
		case "updateBoxHardware":
			return updateBoxHardware(c);
		case "insertBoxHardware":
			return insertBoxHardware(c);
		case "updateBoxUser":
			return updateBoxUser(c);
		case "deleteBoxHardware":
			return deleteBoxHardware(c);
		case "selectToggle":
			return selectToggle(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	// ---- stores (for other modules and tests; callers hold the State lock) -----------------

	/** Ids of the boxes that exist (their QR codes). */
	public static Set<String> boxIds(State state) {
		return state.store(BOXES, LinkedHashSet::new);
	}

	/** Device ids that exist, with their hardwareType. */
	public static Map<String, Integer> deviceIds(State state) {
		return state.store(DEVICES, LinkedHashMap::new);
	}

	/** The live list of user-box bind records. */
	public static List<Binding> bindings(State state) {
		return state.list(BINDINGS);
	}

	/** The live list of device bind records. */
	public static List<Hardware> hardware(State state) {
		return state.list(HARDWARE);
	}

	/** selectToggle answers: type -> status. */
	public static Map<String, String> toggles(State state) {
		return state.store(TOGGLES, LinkedHashMap::new);
	}

	/** The box's users, admin first, then by bind record id. */
	public static List<Binding> usersOf(State state, String boxId) {
		List<Binding> out = new ArrayList<Binding>();
		for (Binding b : bindings(state)) {
			if (b.boxId.equals(boxId)) {
				out.add(b);
			}
		}
		Collections.sort(out, new Comparator<Binding>() {
			@Override
			public int compare(Binding a, Binding b) {
				if (a.boxUserType != b.boxUserType) {
					return a.boxUserType == ADMIN ? -1 : b.boxUserType == ADMIN ? 1 : 0;
				}
				return Long.compare(RecordKit.idNumber(a.id), RecordKit.idNumber(b.id));
			}
		});
		return out;
	}

	/** The user's bind records, by id. */
	public static List<Binding> boxesOf(State state, String userId) {
		List<Binding> out = new ArrayList<Binding>();
		for (Binding b : bindings(state)) {
			if (b.userId.equals(userId)) {
				out.add(b);
			}
		}
		Collections.sort(out, new Comparator<Binding>() {
			@Override
			public int compare(Binding a, Binding b) {
				return Long.compare(RecordKit.idNumber(a.id), RecordKit.idNumber(b.id));
			}
		});
		return out;
	}

	/** The user's bind record of the box, or null. */
	public static Binding binding(State state, String userId, String boxId) {
		for (Binding b : bindings(state)) {
			if (b.userId.equals(userId) && b.boxId.equals(boxId)) {
				return b;
			}
		}
		return null;
	}

	static Binding bindingById(State state, String id) {
		for (Binding b : bindings(state)) {
			if (b.id.equals(id)) {
				return b;
			}
		}
		return null;
	}

	/** The box's devices, by slot (hardwareType). */
	public static List<Hardware> devicesOf(State state, String boxId) {
		List<Hardware> out = new ArrayList<Hardware>();
		for (Hardware h : hardware(state)) {
			if (h.boxId.equals(boxId)) {
				out.add(h);
			}
		}
		Collections.sort(out, new Comparator<Hardware>() {
			@Override
			public int compare(Hardware a, Hardware b) {
				return a.hardwareType != b.hardwareType ? Integer.compare(a.hardwareType, b.hardwareType)
						: Long.compare(RecordKit.idNumber(a.id), RecordKit.idNumber(b.id));
			}
		});
		return out;
	}

	static Hardware hardwareById(State state, String id) {
		for (Hardware h : hardware(state)) {
			if (h.id.equals(id)) {
				return h;
			}
		}
		return null;
	}

	// ---- bloodBoxWebService ------------------------------------------------------------------

	/**
	 * Binds the user to the scanned box. The box's first user becomes its admin and gets
	 * BoxBindreturn {id, boxId}; a box that already has users takes the user as an ordinary user
	 * and answers "-201". "-505" unknown box id (invalid QR), "-502" already bound to it, "-504"
	 * the user has {@link #MAX_BOXES} boxes, "-501" no user / box id.
	 */
	String insertUserBoxV1(SoapCall c) {
		String userId = c.userId();
		String boxId = c.str("boxId");
		if (userId == null || boxId == null || state.user(userId) == null) {
			return "-501";
		}
		if (!boxIds(state).contains(boxId)) {
			return "-505";
		}
		if (binding(state, userId, boxId) != null) {
			return "-502";
		}
		if (boxesOf(state, userId).size() >= MAX_BOXES) {
			return "-504";
		}
		boolean first = usersOf(state, boxId).isEmpty();
		Binding b = new Binding();
		b.id = String.valueOf(state.nextId(BINDINGS));
		b.userId = userId;
		b.boxId = boxId;
		b.boxUserType = first ? ADMIN : ORDINARY;
		b.bindingTime = time(c.str("bindingTime"));
		bindings(state).add(b);
		if (!first) {
			return "-201";
		}
		ObjectNode o = Jsons.obj();
		o.put("id", b.id);
		o.put("boxId", b.boxId);
		return Jsons.write(o);
	}

	/**
	 * The box of the user's bind record id (the user's first one when id is not sent):
	 * BoxConnDto {boxId, hList: [BoxBindDevice by slot], bList: [BoxBindUser, admin first]}.
	 * "-502" no such record of the user, "-501" no user.
	 */
	String selectBloodBoxListV2(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		Binding b;
		if (c.has("id")) {
			b = bindingById(state, c.str("id"));
			if (b != null && !b.userId.equals(userId)) {
				b = null;
			}
		} else {
			List<Binding> mine = boxesOf(state, userId);
			b = mine.isEmpty() ? null : mine.get(0);
		}
		if (b == null) {
			return "-502";
		}
		ObjectNode o = Jsons.obj();
		o.put("boxId", b.boxId);
		ArrayNode hList = o.putArray("hList");
		for (Hardware h : devicesOf(state, b.boxId)) {
			ObjectNode d = hList.addObject();
			d.put("id", h.id);
			d.put("userId", h.userId);
			d.put("hardwareId", h.hardwareId);
			d.put("hardwareType", h.hardwareType);
			putUser(d, h.userId);
		}
		ArrayNode bList = o.putArray("bList");
		for (Binding u : usersOf(state, b.boxId)) {
			ObjectNode d = bList.addObject();
			d.put("userId", u.userId);
			d.put("boxId", u.boxId);
			State.User user = state.user(u.userId);
			d.put("loginId", user == null ? "" : user.loginId);
			putUser(d, u.userId);
			d.put("boxUserType", u.boxUserType);
		}
		return Jsons.write(o);
	}

	/** The user's boxes: BindBoxInfo array {id (bind record), boxId, boxName}; "-502" none, "-501" no user. */
	String selectUserBoxList(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		List<Binding> mine = boxesOf(state, userId);
		if (mine.isEmpty()) {
			return "-502";
		}
		ArrayNode out = Jsons.arr();
		for (Binding b : mine) {
			ObjectNode o = out.addObject();
			o.put("id", b.id);
			o.put("boxId", b.boxId);
			o.put("boxName", b.boxName);
		}
		return Jsons.write(out);
	}

	/** Sets the remark boxName of bind record id; "-200". "-502" no such record, "-501" no id / remark. */
	String updateUserBox(SoapCall c) {
		String id = c.str("id");
		String boxName = c.str("boxName");
		if (id == null || boxName == null) {
			return "-501";
		}
		Binding b = bindingById(state, id);
		if (b == null) {
			return "-502";
		}
		b.boxName = boxName;
		return "-200";
	}

	/**
	 * Unbinds the user from the box, with the devices the user uses there; when the admin leaves
	 * a box that keeps users, the earliest of them becomes admin. "-200"; "-502" not bound,
	 * "-501" no user / box id.
	 */
	String deleteUserBox(SoapCall c) {
		String userId = c.userId();
		String boxId = c.str("boxId");
		if (userId == null || boxId == null) {
			return "-501";
		}
		Binding b = binding(state, userId, boxId);
		if (b == null) {
			return "-502";
		}
		bindings(state).remove(b);
		Iterator<Hardware> it = hardware(state).iterator();
		while (it.hasNext()) {
			Hardware h = it.next();
			if (h.boxId.equals(boxId) && h.userId.equals(userId)) {
				it.remove();
			}
		}
		List<Binding> rest = usersOf(state, boxId);
		if (b.boxUserType == ADMIN && !rest.isEmpty() && rest.get(0).boxUserType != ADMIN) {
			rest.get(0).boxUserType = ADMIN;
		}
		return "-200";
	}

	/**
	 * BoxBindInfoDto of the user on the box: bindingTime and the user's latest readings since
	 * binding (bsValue, higtPressure / lowPressure, weight, urine score; 0 = none). "-502" the
	 * user is not bound to the box, "-501" no user / box id.
	 */
	String selectUserRecord(SoapCall c) {
		String userId = c.userId();
		String boxId = c.str("boxId");
		if (userId == null || boxId == null) {
			return "-501";
		}
		Binding b = binding(state, userId, boxId);
		if (b == null) {
			return "-502";
		}
		String since = b.bindingTime;
		double bsValue = 0;
		for (BloodSugarService.Reading r : BloodSugarService.readingsOf(state, userId)) {
			if (r.bsEntryTime.compareTo(since) >= 0) {
				bsValue = r.value();
			}
		}
		int high = 0;
		int low = 0;
		for (BloodPressureService.Reading r : BloodPressureService.readingsOf(state, userId)) {
			if (r.bpEntryTime.compareTo(since) >= 0) {
				high = r.high();
				low = r.low();
			}
		}
		double weight = 0;
		for (WeightService.Entry e : WeightService.entriesOf(state, userId)) {
			if (e.recordsTime.compareTo(since) >= 0) {
				weight = e.weight;
			}
		}
		int score = 0;
		for (UrineService.Record r : UrineService.recordsOf(state, userId)) {
			if (r.recoredTime.compareTo(since) >= 0) {
				score = r.score;
				break;
			}
		}
		ObjectNode o = Jsons.obj();
		o.put("bindingTime", b.bindingTime);
		o.put("bsValue", bsValue);
		o.put("higtPressure", high);
		o.put("lowPressure", low);
		o.put("weight", weight);
		o.put("score", score);
		return Jsons.write(o);
	}

	/**
	 * The user takes over device record id (BoxDeviceShowActivity "我要使用"); "-200". "-502" the
	 * user uses it already, "-504" no such record or the user is not bound to its box, "-501" no
	 * user / id.
	 */
	String updateBoxHardware(SoapCall c) {
		String userId = c.userId();
		String id = c.str("id");
		if (userId == null || id == null) {
			return "-501";
		}
		Hardware h = hardwareById(state, id);
		if (h == null || binding(state, userId, h.boxId) == null) {
			return "-504";
		}
		if (h.userId.equals(userId)) {
			return "-502";
		}
		h.userId = userId;
		return "-200";
	}

	/**
	 * Puts the scanned device into slot hardwareType of the box, used by the user; "-200".
	 * "-505" unknown device id or not of that type (invalid QR), "-502" the device is in this
	 * box already, "-504" the user is not bound to the box, the device is in another box or the
	 * slot holds another device, "-501" a key missing / unknown user.
	 */
	String insertBoxHardware(SoapCall c) {
		String userId = c.userId();
		String hardwareId = c.str("hardwareId");
		Long type = c.longVal("hardwareType");
		String boxId = c.str("boxId");
		if (userId == null || hardwareId == null || type == null || boxId == null || state.user(userId) == null) {
			return "-501";
		}
		Integer known = deviceIds(state).get(hardwareId);
		if (known == null || known.longValue() != type.longValue()) {
			return "-505";
		}
		for (Hardware h : hardware(state)) {
			if (h.hardwareId.equals(hardwareId)) {
				return h.boxId.equals(boxId) ? "-502" : "-504";
			}
		}
		if (binding(state, userId, boxId) == null) {
			return "-504";
		}
		for (Hardware h : devicesOf(state, boxId)) {
			if (h.hardwareType == type.intValue()) {
				return "-504";
			}
		}
		Hardware h = new Hardware();
		h.id = String.valueOf(state.nextId(HARDWARE));
		h.boxId = boxId;
		h.hardwareId = hardwareId;
		h.hardwareType = type.intValue();
		h.userId = userId;
		h.bindingTime = time(c.str("bindingTime"));
		hardware(state).add(h);
		return "-200";
	}

	/** Makes userId the admin of the box (the old admin becomes ordinary); "-200". "-502" not bound, "-501" keys. */
	String updateBoxUser(SoapCall c) {
		String userId = c.userId();
		String boxId = c.str("boxId");
		if (userId == null || boxId == null) {
			return "-501";
		}
		Binding b = binding(state, userId, boxId);
		if (b == null) {
			return "-502";
		}
		for (Binding u : usersOf(state, boxId)) {
			u.boxUserType = u == b ? ADMIN : ORDINARY;
		}
		return "-200";
	}

	/** Takes device record id out of its box; "-200". "-502" no such record, "-501" no id. */
	String deleteBoxHardware(SoapCall c) {
		String id = c.str("id");
		if (id == null) {
			return "-501";
		}
		Hardware h = hardwareById(state, id);
		if (h == null) {
			return "-502";
		}
		hardware(state).remove(h);
		return "-200";
	}

	// ---- appToggleWebService -----------------------------------------------------------------

	/** BoxShows {type, status} of a seeded switch; "-502" unknown type, "-501" no type. */
	String selectToggle(SoapCall c) {
		String type = c.str("type");
		if (type == null) {
			return "-501";
		}
		String status = toggles(state).get(type);
		if (status == null) {
			return "-502";
		}
		ObjectNode o = Jsons.obj();
		o.put("type", type);
		o.put("status", status);
		return Jsons.write(o);
	}

	// ---- helpers -------------------------------------------------------------------------------

	/** userName (profile or sign-up name; null when none), loginName (the login mobile), headPortrait URL. */
	private void putUser(ObjectNode d, String userId) {
		State.User user = state.user(userId);
		String name = state.displayName(userId);
		if (name == null || name.isEmpty()) {
			d.putNull("userName");
		} else {
			d.put("userName", name);
		}
		d.put("loginName", user == null ? "" : user.loginId);
		State.Profile p = state.profile(userId);
		d.put("headPortrait", State.publicUrl(p == null ? null : p.get("headPortrait")));
	}

	private String time(String raw) {
		String t = BloodSugarService.timeText(raw);
		return t == null ? state.now() : t;
	}

	private void loadSeeds() {
		JsonNode seed = Seeds.read(SEED);
		if (seed == null) {
			return;
		}
		for (JsonNode n : seed.path("boxes")) {
			boxIds(state).add(n.asText());
		}
		for (JsonNode n : seed.path("devices")) {
			deviceIds(state).put(n.path("hardwareId").asText(), n.path("hardwareType").asInt());
		}
		for (JsonNode n : seed.path("bindings")) {
			Binding b = new Binding();
			b.id = n.path("id").asText();
			b.userId = n.path("userId").asText();
			b.boxId = n.path("boxId").asText();
			b.boxName = n.path("boxName").asText("");
			b.boxUserType = n.path("boxUserType").asInt(ORDINARY);
			b.bindingTime = time(Jsons.text(n.get("bindingTime")));
			bindings(state).add(b);
			state.atLeast(BINDINGS, RecordKit.idNumber(b.id));
		}
		for (JsonNode n : seed.path("hardware")) {
			Hardware h = new Hardware();
			h.id = n.path("id").asText();
			h.boxId = n.path("boxId").asText();
			h.hardwareId = n.path("hardwareId").asText();
			h.hardwareType = n.path("hardwareType").asInt();
			h.userId = n.path("userId").asText();
			h.bindingTime = time(Jsons.text(n.get("bindingTime")));
			hardware(state).add(h);
			state.atLeast(HARDWARE, RecordKit.idNumber(h.id));
		}
		for (JsonNode n : seed.path("toggles")) {
			toggles(state).put(n.path("type").asText(), n.path("status").asText());
		}
	}
}
