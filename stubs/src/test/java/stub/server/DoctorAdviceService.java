package stub.server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for {@code doctAdviceWebService} (server.md §1 rows 105-109): selectDoctAdviceService,
 * queryDoctAdviceById, updateDoctAdvice (without flag: mark an advice read; with flag "2"/"3":
 * accept/decline a follow-up notice, DoctorFzDetailActivity), deleteDoctAdvice. The advices and
 * notices are written by the bound doctor from the seed texts when the user binds him
 * ({@link DoctorKit#onBind}). Counter yzCount = unread advices of the user.
 */
public class DoctorAdviceService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "doctAdviceWebService";
	private static final String[] METHODS = {"selectDoctAdviceService", "queryDoctAdviceById", "updateDoctAdvice",
			"deleteDoctAdvice"};
	private static final int DEFAULT_PAGE_SIZE = 15;

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		DoctorKit.data(state);
		registry.soap(SERVICE, METHODS, this);
		final State st = state;
		state.counter("yzCount", new State.Counter() {
			@Override
			public int count(String userId) {
				int n = 0;
				for (DoctorKit.Advice a : DoctorKit.data(st).advices) {
					if (a.userId.equals(userId) && !a.followUp && !a.deleted && !a.read) {
						n++;
					}
				}
				return n;
			}
		});
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "selectDoctAdviceService":
			return selectDoctAdviceService(c);
		case "queryDoctAdviceById":
			return queryDoctAdviceById(c);
		case "updateDoctAdvice":
			return updateDoctAdvice(c);
		case "deleteDoctAdvice":
			return deleteDoctAdvice(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	/** The user's advices (not notices, not deleted), newest first, paged; "-502" for an empty page. */
	String selectDoctAdviceService(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		List<DoctorKit.Advice> rows = new ArrayList<DoctorKit.Advice>();
		List<DoctorKit.Advice> all = DoctorKit.data(state).advices;
		for (int i = all.size() - 1; i >= 0; i--) {
			DoctorKit.Advice a = all.get(i);
			if (a.userId.equals(userId) && !a.followUp && !a.deleted) {
				rows.add(a);
			}
		}
		ArrayNode out = Jsons.arr();
		for (DoctorKit.Advice a : RecordKit.page(rows, c, DEFAULT_PAGE_SIZE)) {
			out.add(json(a));
		}
		return out.size() == 0 ? "-502" : Jsons.write(out);
	}

	/** One advice or notice by id; "-502" unknown or deleted. */
	String queryDoctAdviceById(SoapCall c) {
		DoctorKit.Advice a = find(c.str("doctAdviceId"));
		return a == null || a.deleted ? "-502" : Jsons.write(json(a));
	}

	/** Without flag: mark read. With flag (follow-up notice): store the answer. "-504" unknown id; "-200". */
	String updateDoctAdvice(SoapCall c) {
		String id = c.str("doctAdviceId");
		if (id == null) {
			return "-501";
		}
		DoctorKit.Advice a = find(id);
		if (a == null) {
			return "-504";
		}
		String flag = c.str("flag");
		if (flag != null) {
			a.state = flag;
		}
		a.read = true;
		return "-200";
	}

	/** Hides the advice; "-504" unknown or already deleted id; "-200". */
	String deleteDoctAdvice(SoapCall c) {
		String id = c.str("doctAdviceId");
		if (id == null) {
			return "-501";
		}
		DoctorKit.Advice a = find(id);
		if (a == null || a.deleted) {
			return "-504";
		}
		a.deleted = true;
		return "-200";
	}

	private DoctorKit.Advice find(String id) {
		if (id == null) {
			return null;
		}
		for (DoctorKit.Advice a : DoctorKit.data(state).advices) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** DoctorAdvice keys (doctAdviceId, adviceTime, content, doctName, doctCode, image). */
	static ObjectNode json(DoctorKit.Advice a) {
		ObjectNode o = Jsons.obj();
		o.put("doctAdviceId", a.id);
		o.put("adviceTime", RecordKit.text(a.adviceTime));
		o.put("content", RecordKit.text(a.content));
		o.put("doctName", RecordKit.text(a.doctName));
		o.put("doctCode", RecordKit.text(a.doctCode));
		o.put("image", a.image == null || a.image.isEmpty() ? "" : State.publicUrl(a.image));
		return o;
	}

	/**
	 * The user's follow-up notices for a home card / push (DoctorFzDetailActivity extras): id,
	 * name (doctor), state ("1" open, "2" accepted, "3" declined), time (visit), hosp.
	 */
	public static List<ObjectNode> followUps(State state, String userId) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (DoctorKit.Advice a : DoctorKit.data(state).advices) {
			if (a.followUp && a.userId.equals(userId) && !a.deleted) {
				ObjectNode o = Jsons.obj();
				o.put("id", a.id);
				o.put("name", RecordKit.text(a.doctName));
				o.put("state", a.state);
				o.put("time", RecordKit.text(a.visitTime));
				o.put("hosp", RecordKit.text(a.hosp));
				out.add(o);
			}
		}
		return out;
	}
}
