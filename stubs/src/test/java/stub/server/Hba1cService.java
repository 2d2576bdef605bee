package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for {@code /services/hba1cWebService} (server.md §1 rows 54-59, §2.1) on every
 * host: insertByBean, deleteByBean, selectByList, selectLatestChart, selectIdeal. One store
 * {@link #STORE} of {@link Entry}s. Target range: high = the hba1c target of the user's
 * blood-sugar ideal ranges ({@link BloodSugarService#idealOf}), low = "hba1cLow" of records.json.
 * bsAvg (estimated average glucose, mmol/L) is kept as sent; when missing it is
 * 1.59 x HbA1c - 2.59, as the entry screen works it out.
 */
public class Hba1cService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "hba1cWebService";
	public static final String STORE = "hba1c";
	private static final String[] METHODS = {"insertByBean", "deleteByBean", "selectByList", "selectLatestChart",
			"selectIdeal"};

	/** One HbA1c record (AlbumenDto keys). */
	public static final class Entry {
		public String id;
		public String userId;
		/** % as sent (numeric text). */
		public String hba1cValue;
		public String bsAvg;
		/** "yyyy-MM-dd HH:mm:ss". */
		public String entryTime;
		public String remark;
		public String appAuthId;
		public String createTime;
	}

	private State state;
	private String low = "4.0";

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		JsonNode l = RecordKit.seed("hba1cLow");
		if (l != null && RecordKit.number(Jsons.text(l)) != null) {
			low = RecordKit.oneDecimal(RecordKit.number(Jsons.text(l)));
		}
		registry.soap(SERVICE, METHODS, this);
		RecordKit.insertSeeds("hba1c", SERVICE, this::insertByBean);
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "insertByBean":
			return insertByBean(c);
		case "deleteByBean":
			return deleteByBean(c);
		case "selectByList":
			return selectByList(c);
		case "selectLatestChart":
			return selectLatestChart(c);
		case "selectIdeal":
			return selectIdeal(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	// ---- store (for other modules too; callers hold the State lock) ----------------------

	public static List<Entry> entries(State state) {
		return state.list(STORE);
	}

	/** The user's records, oldest first. */
	public static List<Entry> entriesOf(State state, String userId) {
		return RecordKit.ofUser(entries(state), userId, e -> e.userId, OLDEST_FIRST);
	}

	public static final Comparator<Entry> OLDEST_FIRST = new Comparator<Entry>() {
		@Override
		public int compare(Entry a, Entry b) {
			int t = a.entryTime.compareTo(b.entryTime);
			return t != 0 ? t : Long.compare(RecordKit.idNumber(a.id), RecordKit.idNumber(b.id));
		}
	};

	// ---- calls -------------------------------------------------------------------------------

	/**
	 * New record {hba1cValue, bsAvg, entryTime, remark?, appAuthId}; "-200". "-501" unknown user or
	 * a value that is not a positive number, "-503" unreadable entryTime.
	 */
	String insertByBean(SoapCall c) {
		String userId = c.userId();
		if (userId == null || state.user(userId) == null) {
			return "-501";
		}
		Double v = RecordKit.number(c.str("hba1cValue"));
		if (v == null || v <= 0 || v > 100) {
			return "-501";
		}
		String time = RecordKit.time(c.str("entryTime"));
		if (time == null) {
			return "-503";
		}
		Entry e = new Entry();
		e.id = String.valueOf(state.nextId(STORE));
		e.userId = userId;
		e.hba1cValue = c.str("hba1cValue");
		Double avg = RecordKit.number(c.str("bsAvg"));
		e.bsAvg = avg != null ? c.str("bsAvg") : RecordKit.oneDecimal(1.59 * v - 2.59);
		e.entryTime = time;
		e.remark = c.str("remark");
		e.appAuthId = c.str("appAuthId");
		e.createTime = state.now();
		entries(state).add(e);
		return "-200";
	}

	/** Deletes record id; "-200". "-501" no such record, "-503" not the user's. */
	String deleteByBean(SoapCall c) {
		return RecordKit.delete(entries(state), c.str("id"), c.userId(), e -> e.id, e -> e.userId, "-503");
	}

	/**
	 * A page of the user's records, newest first, within startTime..endTime (days): AlbumenDto
	 * array, "[]" when nothing (the history keeps its own empty hint; "-502" would pop an alert).
	 * "-501" no user or an unreadable date (the history screen sends its arguments shifted by one,
	 * records.md slip 4, so startTime may arrive holding the user id).
	 */
	String selectByList(SoapCall c) {
		String userId = c.userId();
		RecordKit.Filter f = RecordKit.filter(c, "startTime", "endTime", null);
		if (userId == null || f.bad) {
			return "-501";
		}
		List<Entry> rows = new ArrayList<Entry>();
		for (Entry e : entriesOf(state, userId)) {
			if (f.accepts(e.entryTime)) {
				rows.add(e);
			}
		}
		Collections.reverse(rows);
		return Jsons.write(array(RecordKit.page(rows, c)));
	}

	/** The user's latest records (up to 7), oldest first; "-502" when none (the app shows an empty card). */
	String selectLatestChart(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		List<Entry> rows = entriesOf(state, userId);
		if (rows.isEmpty()) {
			return "-502";
		}
		return Jsons.write(array(RecordKit.latest(rows)));
	}

	/** {hba1cHight, hba1cLow} (AlbumenDto / HemoglobinLookDto) of the user, always an object. */
	String selectIdeal(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		ObjectNode o = Jsons.obj();
		o.put("hba1cHight", BloodSugarService.idealOf(state, userId).hba1c);
		o.put("hba1cLow", low);
		return Jsons.write(o);
	}

	// ---- replies -------------------------------------------------------------------------------

	private static ArrayNode array(List<Entry> rows) {
		ArrayNode arr = Jsons.arr();
		for (Entry e : rows) {
			arr.add(dto(e));
		}
		return arr;
	}

	/** AlbumenDto keys, all texts. */
	static ObjectNode dto(Entry e) {
		ObjectNode o = Jsons.obj();
		o.put("id", e.id);
		o.put("userId", e.userId);
		o.put("hba1cValue", e.hba1cValue);
		o.put("bsAvg", RecordKit.text(e.bsAvg));
		o.put("entryTime", e.entryTime);
		o.put("remark", RecordKit.text(e.remark));
		return o;
	}
}
