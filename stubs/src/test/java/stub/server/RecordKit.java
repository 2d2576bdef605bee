package stub.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server part: what the record modules share (BloodPressureService,
 * WeightService, Hba1cService, DailyRecordsService, UserNoopsService): reading times sent in the
 * app's layouts, the start/end day filter of the history lists, paging, numbers as text, and the
 * seed file {@link #SEED}. Times are parsed with {@link BloodSugarService#parse} and kept as
 * "yyyy-MM-dd HH:mm:ss".
 */
final class RecordKit {

	/** Seed file of the record modules (drug catalogue, advice texts, thresholds, optional records). */
	static final String SEED = "records.json";
	/** Page size when a list call sends none. */
	static final int DEFAULT_PAGE_SIZE = 30;
	/** Points a selectLatestChart returns (the cards keep 7). */
	static final int CHART_POINTS = 7;

	private static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern(State.TIME_FORMAT);
	/** "HH:mm[:ss] yyyy-MM-dd" (time first), turned round before parsing. */
	private static final Pattern TIME_FIRST = Pattern.compile("^(\\d{1,2}:\\d{1,2}(?::\\d{1,2})?)\\s+(\\d{4}[-/.]\\d{1,2}[-/.]\\d{1,2})$");

	private RecordKit() {
	}

	// ---- times ---------------------------------------------------------------------------

	/** A point in time as "yyyy-MM-dd HH:mm:ss" (a bare day = midnight; "HH:mm yyyy-MM-dd" too); null for junk. */
	static String time(String raw) {
		if (raw == null) {
			return null;
		}
		String s = raw.trim();
		Matcher m = TIME_FIRST.matcher(s);
		if (m.find()) {
			s = m.group(2) + " " + m.group(1);
		}
		return BloodSugarService.timeText(s);
	}

	/** The day "yyyy-MM-dd" of a day or time text, or null (also for a bare month). */
	static String day(String raw) {
		String t = time(raw);
		return t == null ? null : t.substring(0, 10);
	}

	/** "yyyy-MM" of a month, day or time text, or null. */
	static String month(String raw) {
		LocalDateTime t = BloodSugarService.parse(raw);
		return t == null ? null : t.format(OUT).substring(0, 7);
	}

	/** Filter of a history list: the prefix of a month/day and the start..end bounds (inclusive days). */
	static final class Filter {
		String from;
		String to;
		/** "yyyy-MM" or "yyyy-MM-dd" when a period key was sent. */
		String period;
		/** True when a sent value could not be read or start is after end. */
		boolean bad;

		boolean accepts(String time) {
			if (time == null) {
				return false;
			}
			if (from != null && time.compareTo(from) < 0) {
				return false;
			}
			if (to != null && time.compareTo(to) > 0) {
				return false;
			}
			return period == null || time.startsWith(period);
		}
	}

	/**
	 * Reads startTime/endTime (days, or times) and the optional period key (a month "yyyy-MM" or a
	 * day); absent keys filter nothing.
	 */
	static Filter filter(SoapCall c, String startKey, String endKey, String periodKey) {
		Filter f = new Filter();
		if (startKey != null && c.has(startKey)) {
			f.from = bound(c.str(startKey), " 00:00:00");
			f.bad |= f.from == null;
		}
		if (endKey != null && c.has(endKey)) {
			f.to = bound(c.str(endKey), " 23:59:59");
			f.bad |= f.to == null;
		}
		if (f.from != null && f.to != null && f.from.compareTo(f.to) > 0) {
			f.bad = true;
		}
		if (periodKey != null && c.has(periodKey)) {
			String raw = c.str(periodKey);
			LocalDateTime t = BloodSugarService.parse(raw);
			if (t == null) {
				f.bad = true;
			} else {
				f.period = t.format(OUT).substring(0, BloodSugarService.precision(raw) >= 2 ? 10 : 7);
			}
		}
		return f;
	}

	private static String bound(String raw, String dayEnd) {
		LocalDateTime t = BloodSugarService.parse(raw);
		if (t == null || BloodSugarService.precision(raw) < 2) {
			return null;
		}
		String s = t.format(OUT);
		return BloodSugarService.precision(raw) >= 3 ? s : s.substring(0, 10) + dayEnd;
	}

	/** One page (page from 1, pageSize; defaults 1 and {@link #DEFAULT_PAGE_SIZE}) of the rows. */
	static <T> List<T> page(List<T> rows, SoapCall c) {
		return page(rows, c, DEFAULT_PAGE_SIZE);
	}

	/** The user's rows (none for a null user), sorted by order. */
	static <T> List<T> ofUser(List<T> rows, String userId, Function<T, String> userOf, Comparator<T> order) {
		List<T> out = new ArrayList<T>();
		for (T r : rows) {
			if (userId != null && userId.equals(userOf.apply(r))) {
				out.add(r);
			}
		}
		Collections.sort(out, order);
		return out;
	}

	/** Removes the user's row with that id; false when the user has none. */
	static <T> boolean removeOwn(List<T> rows, String userId, String id, Function<T, String> userOf,
			Function<T, String> idOf) {
		for (T r : rows) {
			if (userOf.apply(r).equals(userId) && idOf.apply(r).equals(id)) {
				return rows.remove(r);
			}
		}
		return false;
	}

	/**
	 * Removes the row with that id when it belongs to the user: "-200"; "-501" no such row,
	 * notOwner when it is another user's.
	 */
	static <T> String delete(List<T> rows, String id, String userId, Function<T, String> idOf,
			Function<T, String> userOf, String notOwner) {
		T found = null;
		for (T r : rows) {
			if (idOf.apply(r).equals(id)) {
				found = r;
			}
		}
		if (found == null) {
			return "-501";
		}
		if (!userOf.apply(found).equals(userId)) {
			return notOwner;
		}
		rows.remove(found);
		return "-200";
	}

	/** One page (page from 1, pageSize; defaults 1 and {@code defaultSize}) of the rows. */
	static <T> List<T> page(List<T> rows, SoapCall c, long defaultSize) {
		Long p = c.longVal("page");
		Long size = c.longVal("pageSize");
		long page = p == null || p < 1 ? 1L : p;
		long n = size == null || size < 1 ? defaultSize : size;
		List<T> out = new ArrayList<T>();
		long start = (page - 1) * n;
		for (long i = start; i < rows.size() && i < start + n; i++) {
			out.add(rows.get((int) i));
		}
		return out;
	}

	/** The last {@link #CHART_POINTS} rows of an oldest-first list. */
	static <T> List<T> latest(List<T> oldestFirst) {
		return new ArrayList<T>(oldestFirst.subList(Math.max(0, oldestFirst.size() - CHART_POINTS), oldestFirst.size()));
	}

	// ---- numbers ---------------------------------------------------------------------------

	/** A finite number, or null. */
	static Double number(String s) {
		if (s == null) {
			return null;
		}
		try {
			double d = Double.parseDouble(s.trim());
			return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Number for a reply: 0 when absent or unreadable. */
	static double num(String s) {
		Double d = number(s);
		return d == null ? 0d : d;
	}

	/** Whole number as text ("120.0" -> "120"), or null when not a number. */
	static String whole(String s) {
		Double d = number(s);
		return d == null ? null : String.valueOf(Math.round(d));
	}

	/** One decimal as text ("22.46" -> "22.5"). */
	static String oneDecimal(double d) {
		return String.format(Locale.ROOT, "%.1f", d);
	}

	/** Text for a reply ("" for none). */
	static String text(String s) {
		return s == null ? "" : s;
	}

	/** Id order for rows with equal times (numeric ids). */
	static long idNumber(String id) {
		try {
			return Long.parseLong(id);
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	// ---- seeds -----------------------------------------------------------------------------

	/** The named part of {@link #SEED}, or null. */
	static JsonNode seed(String key) {
		JsonNode n = Seeds.read(SEED);
		return n == null ? null : n.get(key);
	}

	/** The records of a seed list as calls (keys as the app sends them). */
	static List<SoapCall> seedCalls(String key, String service) {
		List<SoapCall> out = new ArrayList<SoapCall>();
		JsonNode rows = seed(key);
		if (rows != null && rows.isArray()) {
			for (JsonNode n : rows) {
				out.add(new SoapCall(service, "seed", "", "", n));
			}
		}
		return out;
	}

	/** Stores the records of a seed list through the module's insert call; one it refuses stops the server. */
	static void insertSeeds(String key, String service, Function<SoapCall, String> insert) {
		for (SoapCall c : seedCalls(key, service)) {
			if (!"-200".equals(insert.apply(c))) {
				throw new IllegalStateException("bad " + key + " record in " + SEED + ": " + c.json());
			}
		}
	}
}
