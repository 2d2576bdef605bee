package stub.server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the doctor rows of {@code sysUserService} (server.md §1 rows 6-12: selectDoctByList,
 * selectGroomDoct, insertUserDoct, updateDoctById, selectDoctArea, selectDoctById,
 * selectDoctByIdOne), {@code doctTagWebService.selectDoctTags} and the doctor rows of
 * {@code sidebarWebService} (insertDoctAppraise, selectDoctAppraise, insertReplaceDoc). Doctors,
 * nutritionists and tags come from {@link DoctorKit#SEED}; bindings are the {@link State} doctor
 * bindings (type "5" doctor, "8" nutritionist), so loginUser.status and the urine doctor request
 * see them. A new binding brings the doctor's advices, a follow-up notice and a welcome message
 * ({@link DoctorKit#onBind}).
 */
public class DoctorService implements ServiceModule, SoapHandler {

	public static final String USER_SERVICE = "sysUserService";
	public static final String TAG_SERVICE = "doctTagWebService";
	public static final String SIDEBAR_SERVICE = "sidebarWebService";
	static final String[][] METHODS = {{USER_SERVICE, "selectDoctByList"}, {USER_SERVICE, "selectGroomDoct"},
			{USER_SERVICE, "insertUserDoct"}, {USER_SERVICE, "updateDoctById"}, {USER_SERVICE, "selectDoctArea"},
			{USER_SERVICE, "selectDoctById"}, {USER_SERVICE, "selectDoctByIdOne"}, {TAG_SERVICE, "selectDoctTags"},
			{SIDEBAR_SERVICE, "insertDoctAppraise"}, {SIDEBAR_SERVICE, "selectDoctAppraise"},
			{SIDEBAR_SERVICE, "insertReplaceDoc"}};
	private static final int DEFAULT_PAGE_SIZE = 20;

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		DoctorKit.data(state);
		for (String[] m : METHODS) {
			registry.soap(m[0], m[1], this);
		}
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "selectDoctByList":
			return list(c, DoctorKit.DOCTOR);
		case "selectGroomDoct":
			return list(c, DoctorKit.NUTRITIONIST);
		case "insertUserDoct":
			return insertUserDoct(c);
		case "updateDoctById":
			return updateDoctById(c);
		case "selectDoctArea":
			return selectDoctArea();
		case "selectDoctById":
		case "selectDoctByIdOne":
			return selectDoctById(c);
		case "selectDoctTags":
			return selectDoctTags();
		case "insertDoctAppraise":
			return insertDoctAppraise(c);
		case "selectDoctAppraise":
			return selectDoctAppraise(c);
		case "insertReplaceDoc":
			return insertReplaceDoc(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	/**
	 * Doctors (5) or nutritionists (8): doctId (the current one) left out, doctArea equal, selTerm
	 * in name/code/hospital/department/speciality, tags (comma list of tag ids, nutritionists: any
	 * one matches); orderType "1" = level first, else seed order. Paged; "-502" when the page is empty.
	 */
	String list(SoapCall c, String type) {
		String exclude = c.str("doctId");
		String area = c.str("doctArea");
		String term = c.str("selTerm");
		Set<String> tags = new LinkedHashSet<String>();
		if (DoctorKit.NUTRITIONIST.equals(type) && c.has("tags")) {
			for (String t : c.str("tags").split(",")) {
				if (!t.trim().isEmpty()) {
					tags.add(t.trim());
				}
			}
		}
		final List<DoctorKit.Doctor> rows = new ArrayList<DoctorKit.Doctor>();
		for (DoctorKit.Doctor d : DoctorKit.data(state).doctors) {
			if (!type.equals(d.type()) || d.id().equals(exclude)) {
				continue;
			}
			if (area != null && !area.equals(d.get("doctArea"))) {
				continue;
			}
			if (term != null && !(d.get("doctName") + " " + d.get("doctCode") + " " + d.get("realName") + " "
					+ d.get("department") + " " + d.get("userBest")).contains(term)) {
				continue;
			}
			if (!tags.isEmpty() && Collections.disjoint(tags, d.tags)) {
				continue;
			}
			rows.add(d);
		}
		if ("1".equals(c.str("orderType"))) {
			final List<DoctorKit.Doctor> seedOrder = new ArrayList<DoctorKit.Doctor>(rows);
			Collections.sort(rows, new Comparator<DoctorKit.Doctor>() {
				@Override
				public int compare(DoctorKit.Doctor a, DoctorKit.Doctor b) {
					int byScore = DoctorKit.totalScore(state, b) - DoctorKit.totalScore(state, a);
					return byScore != 0 ? byScore : seedOrder.indexOf(a) - seedOrder.indexOf(b);
				}
			});
		}
		ArrayNode out = Jsons.arr();
		for (DoctorKit.Doctor d : RecordKit.page(rows, c, DEFAULT_PAGE_SIZE)) {
			out.add(DoctorKit.doctorJson(state, d, c.userId()));
		}
		return out.size() == 0 ? "-502" : Jsons.write(out);
	}

	/**
	 * Binds the user to doctId (type 5) and/or yId (type 8), rcStatus "0". "-501" nothing to bind,
	 * "-504" unknown user or doctor (or wrong kind), "-505" the doctor is full; "-200" bound.
	 */
	String insertUserDoct(SoapCall c) {
		String userId = c.userId();
		String doctId = c.str("doctId");
		String yId = c.str("yId");
		if (userId == null || (doctId == null && yId == null)) {
			return "-501";
		}
		if (state.user(userId) == null) {
			return "-504";
		}
		List<DoctorKit.Doctor> picks = new ArrayList<DoctorKit.Doctor>();
		for (String[] want : Arrays.asList(new String[] {doctId, DoctorKit.DOCTOR},
				new String[] {yId, DoctorKit.NUTRITIONIST})) {
			if (want[0] == null) {
				continue;
			}
			DoctorKit.Doctor d = DoctorKit.doctor(state, want[0]);
			if (d == null || !want[1].equals(d.type())) {
				return "-504";
			}
			State.Binding b = state.binding(userId, d.type());
			if ((b == null || !d.id().equals(b.doctId)) && DoctorKit.full(state, d)) {
				return "-505";
			}
			picks.add(d);
		}
		for (DoctorKit.Doctor d : picks) {
			bind(userId, d, "0");
		}
		return "-200";
	}

	/**
	 * Change of doctor after an approved request: the binding of type moves to doctId with
	 * rcStatus "3" (changed this month). "-501" missing keys, "-504" unknown doctor, "-505" full.
	 */
	String updateDoctById(SoapCall c) {
		String userId = c.userId();
		String doctId = c.str("doctId");
		if (userId == null || doctId == null) {
			return "-501";
		}
		DoctorKit.Doctor d = DoctorKit.doctor(state, doctId);
		if (state.user(userId) == null || d == null || (c.has("type") && !c.str("type").equals(d.type()))) {
			return "-504";
		}
		State.Binding b = state.binding(userId, d.type());
		if ((b == null || !d.id().equals(b.doctId)) && DoctorKit.full(state, d)) {
			return "-505";
		}
		bind(userId, d, c.str("rcStatus", "3"));
		return "-200";
	}

	private void bind(String userId, DoctorKit.Doctor d, String rcStatus) {
		State.Binding old = state.binding(userId, d.type());
		boolean isNew = old == null || !d.id().equals(old.doctId);
		State.Binding b = new State.Binding();
		b.userId = userId;
		b.type = d.type();
		b.doctId = d.id();
		b.rcStatus = rcStatus;
		state.bind(b);
		if (isNew) {
			DoctorKit.onBind(state, userId, d);
		}
	}

	/** Distinct doctArea of the seeded doctors: [{doctArea}]; "-502" when none. */
	String selectDoctArea() {
		Set<String> areas = new LinkedHashSet<String>();
		for (DoctorKit.Doctor d : DoctorKit.data(state).doctors) {
			if (!d.get("doctArea").isEmpty()) {
				areas.add(d.get("doctArea"));
			}
		}
		ArrayNode out = Jsons.arr();
		for (String a : areas) {
			out.addObject().put("doctArea", a);
		}
		return out.size() == 0 ? "-502" : Jsons.write(out);
	}

	/**
	 * userCode: the doctor with that code and userType; else the user's doctor of userType (with
	 * the binding's rcStatus). "-502" none; "-501" neither key.
	 */
	String selectDoctById(SoapCall c) {
		String type = c.str("userType", DoctorKit.DOCTOR);
		String code = c.str("userCode");
		String userId = c.userId();
		if (code != null) {
			for (DoctorKit.Doctor d : DoctorKit.data(state).doctors) {
				if (code.equals(d.get("doctCode")) && type.equals(d.type())) {
					return Jsons.write(DoctorKit.doctorJson(state, d, userId));
				}
			}
			return "-502";
		}
		if (userId == null) {
			return "-501";
		}
		State.Binding b = DoctorKit.binding(state, userId, type);
		DoctorKit.Doctor d = b == null ? null : DoctorKit.doctor(state, b.doctId);
		return d == null ? "-502" : Jsons.write(DoctorKit.doctorJson(state, d, userId));
	}

	/** The seeded tags [{tagId, tagName}]; "-502" when none. */
	String selectDoctTags() {
		ArrayNode out = Jsons.arr();
		for (ObjectNode t : DoctorKit.data(state).tags) {
			out.add(t.deepCopy());
		}
		return out.size() == 0 ? "-502" : Jsons.write(out);
	}

	/** Stores the user's rating of doctId; "-504" already rated; "-200". */
	String insertDoctAppraise(SoapCall c) {
		String userId = c.userId();
		String doctId = c.str("doctId");
		if (userId == null || doctId == null) {
			return "-501";
		}
		if (DoctorKit.doctor(state, doctId) == null) {
			return "-503";
		}
		if (rated(userId, doctId)) {
			return "-504";
		}
		DoctorKit.Appraise a = new DoctorKit.Appraise();
		a.userId = userId;
		a.doctId = doctId;
		a.service = c.str("serviceappraise");
		a.reply = c.str("replyappraise");
		a.attitude = c.str("attitudeappraise");
		a.remark = c.str("remark");
		a.time = c.str("appraiseTime", state.now());
		DoctorKit.data(state).appraises.add(a);
		return "-200";
	}

	/** "-200" = the user may rate doctId (not rated yet); "-502" = already rated. */
	String selectDoctAppraise(SoapCall c) {
		String userId = c.userId();
		String doctId = c.str("doctId");
		if (userId == null || doctId == null) {
			return "-501";
		}
		return rated(userId, doctId) ? "-502" : "-200";
	}

	private boolean rated(String userId, String doctId) {
		for (DoctorKit.Appraise a : DoctorKit.data(state).appraises) {
			if (a.userId.equals(userId) && a.doctId.equals(doctId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Request to replace the user's doctor oldUserId (type): stored, binding rcStatus "1"
	 * (pending; approved "2" after the seed delay). "-504" when that doctor is not the user's.
	 */
	String insertReplaceDoc(SoapCall c) {
		String userId = c.userId();
		String old = c.str("oldUserId");
		if (userId == null || old == null) {
			return "-501";
		}
		DoctorKit.Doctor d = DoctorKit.doctor(state, old);
		String type = c.str("type", d == null ? DoctorKit.DOCTOR : d.type());
		State.Binding b = state.binding(userId, type);
		if (b == null || !old.equals(b.doctId)) {
			return "-504";
		}
		DoctorKit.ReplaceRequest r = new DoctorKit.ReplaceRequest();
		r.userId = userId;
		r.oldDoctId = old;
		r.type = type;
		r.remark = c.str("remark");
		r.time = state.now();
		DoctorKit.data(state).replaces.add(r);
		b.rcStatus = "1";
		return "-200";
	}
}
