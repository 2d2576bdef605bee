package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stand-in for the profile rows besides those of UserProfileService (server.md §1
 * row 29, §2.1) and the profile rules other modules share:
 * <ul>
 * <li>{@code /services/userPredictionWebService} updNewUserProfile (RPCService.updUserPredInfo,
 * the conditioning form UserControlActivity): stores the form in the same profile that
 * findUserProfile returns;</li>
 * <li>{@link #shouldIntake}: the day's energy need from the profile (profile.json), read by the
 * diet module (selNengLiang, selTuijian, selectDietRule) and by {@link #personalTargets};</li>
 * <li>{@link #personalTargets}: the targets selectByinshi (RPCService.setInfoSuccess, the
 * missing SetInfoSuccessActivity) adds to the sugar ranges of BloodSugarService;</li>
 * <li>{@link #basicComplete} / {@link #controlComplete}: whether the personal form
 * (UserInfoActivity) / the conditioning form is filled in (the conditioning tasks).</li>
 * </ul>
 */
public class ProfileExtraService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "userPredictionWebService";
	public static final String SEED = "profile.json";

	/** Keys stored when sent with a value (left as they are when absent). */
	static final List<String> OPTIONAL_KEYS = Collections.unmodifiableList(Arrays.asList("name", "sex", "height",
			"area", "weight", "activity", "birthDate", "confirmedDate", "treat", "gestation"));
	/** Keys the form always sends; a null value clears the stored one. */
	static final List<String> ALWAYS_KEYS = Collections.unmodifiableList(Arrays.asList("diabetesType",
			"hypoglycaemia", "asymptomatic", "otherDisease", "surgery", "breakfastTime", "lunchTime", "dinnerTime"));
	/** Keys of a complete personal form. */
	static final List<String> BASIC_KEYS = Collections.unmodifiableList(Arrays.asList("name", "sex", "birthDate",
			"height", "weight"));
	private static final Pattern HOUR_MINUTE = Pattern.compile("^([01]?\\d|2[0-3]):[0-5]\\d$");

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		registry.soap(SERVICE, "updNewUserProfile", this);
	}

	@Override
	public String handle(SoapCall c) {
		if ("updNewUserProfile".equals(c.method())) {
			return updNewUserProfile(c);
		}
		throw new IllegalStateException(c.method());
	}

	/**
	 * Stores the conditioning form in the user's profile: the sent keys of {@link #OPTIONAL_KEYS},
	 * and every key of {@link #ALWAYS_KEYS} (null clears it); marks the profile filled; "-200".
	 * "-504" unknown user; "-501" no diabetesType or an unusable value (sex 1/2, diabetesType
	 * 1..5, activity 1..4, height/weight numbers, dates, meal times "HH:mm"); nothing is stored
	 * then.
	 */
	String updNewUserProfile(SoapCall c) {
		State.User u = state.user(c.userId());
		if (u == null) {
			return "-504";
		}
		if (!c.has("diabetesType") || !valid(c)) {
			return "-501";
		}
		State.Profile p = state.profileForWrite(u.userId);
		for (String k : OPTIONAL_KEYS) {
			if (c.has(k)) {
				p.set(k, c.str(k));
			}
		}
		for (String k : ALWAYS_KEYS) {
			if (c.json().has(k)) {
				p.set(k, c.str(k));
			}
		}
		p.filled = true;
		return "-200";
	}

	private static boolean valid(SoapCall c) {
		if (c.has("sex") && !"1".equals(c.str("sex")) && !"2".equals(c.str("sex"))) {
			return false;
		}
		if (!inRange(c.str("diabetesType"), 1, 5) || (c.has("activity") && !inRange(c.str("activity"), 1, 4))) {
			return false;
		}
		for (String k : new String[] {"height", "weight"}) {
			if (c.has(k) && (RecordKit.number(c.str(k)) == null || RecordKit.number(c.str(k)) <= 0)) {
				return false;
			}
		}
		for (String k : new String[] {"birthDate", "confirmedDate"}) {
			if (c.has(k) && RecordKit.day(c.str(k)) == null) {
				return false;
			}
		}
		for (String k : new String[] {"breakfastTime", "lunchTime", "dinnerTime"}) {
			if (c.has(k) && !HOUR_MINUTE.matcher(c.str(k)).matches()) {
				return false;
			}
		}
		return true;
	}

	private static boolean inRange(String s, int low, int high) {
		try {
			int v = Integer.parseInt(s.trim());
			return v >= low && v <= high;
		} catch (RuntimeException e) {
			return false;
		}
	}

	// ---- profile rules (for other modules too; callers hold the State lock) --------------

	/** profile.json, read once per server ({} when missing). */
	static JsonNode seed(State state) {
		return state.store("profileExtraSeed", () -> Seeds.readOrEmpty(SEED));
	}

	/**
	 * The day's energy need in kcal: ideal weight (height - idealWeightOffset) x kcal per kg of
	 * the activity level and the build (BMI of the profile weight: thin below thinBelow, heavy
	 * from heavyFrom, normal otherwise or without a weight). Null when the profile has no usable
	 * height or activity level.
	 */
	public static Integer shouldIntake(State state, String userId) {
		State.Profile p = state.profile(userId);
		if (p == null) {
			return null;
		}
		JsonNode seed = seed(state);
		Double height = RecordKit.number(p.get("height"));
		String activity = RecordKit.whole(p.get("activity"));
		JsonNode perKg = activity == null ? null : seed.path("kcalPerKg").get(activity);
		if (height == null || perKg == null) {
			return null;
		}
		double ideal = height - seed.path("idealWeightOffset").asDouble(105);
		if (ideal <= 0) {
			return null;
		}
		String build = "normal";
		Double weight = RecordKit.number(p.get("weight"));
		if (weight != null && weight > 0) {
			double m = height / 100d;
			double bmi = weight / (m * m);
			if (bmi < seed.path("thinBelow").asDouble(18.5)) {
				build = "thin";
			} else if (bmi >= seed.path("heavyFrom").asDouble(24)) {
				build = "heavy";
			}
		}
		if (!perKg.has(build)) {
			return null;
		}
		return (int) Math.round(ideal * perKg.get(build).asDouble());
	}

	/** True when the personal form (name, sex, birth date, height, weight) is filled in. */
	public static boolean basicComplete(State state, String userId) {
		State.Profile p = state.profile(userId);
		if (p == null) {
			return false;
		}
		for (String k : BASIC_KEYS) {
			if (p.get(k) == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the conditioning form is filled in as UserControlActivity requires: the personal
	 * keys, area, activity, diabetesType, (unless diabetesType "5") confirmedDate and treat,
	 * hypoglycaemia, asymptomatic, otherDisease and the three meal times.
	 */
	public static boolean controlComplete(State state, String userId) {
		if (!basicComplete(state, userId)) {
			return false;
		}
		State.Profile p = state.profile(userId);
		for (String k : new String[] {"area", "activity", "diabetesType", "hypoglycaemia", "asymptomatic",
				"otherDisease", "breakfastTime", "lunchTime", "dinnerTime"}) {
			if (p.get(k) == null) {
				return false;
			}
		}
		return "5".equals(p.get("diabetesType")) || (p.get("confirmedDate") != null && p.get("treat") != null);
	}

	/**
	 * Adds the personal targets to a SugerIdealDto reply (selectByinshi): ph, sg and yundong from
	 * profile.json, shuimian = the sleep range of records.json ("7-9"), lenglian = the energy
	 * need in kcal ("" when it cannot be worked out).
	 */
	public static void personalTargets(State state, String userId, ObjectNode dto) {
		JsonNode t = seed(state).path("targets");
		for (String k : new String[] {"ph", "sg", "yundong"}) {
			dto.put(k, RecordKit.text(Jsons.text(t.get(k))));
		}
		double[] limits = DailyService.recordLimits(state);
		dto.put("shuimian", whole(limits[0]) + "-" + whole(limits[1]));
		Integer kcal = shouldIntake(state, userId);
		dto.put("lenglian", kcal == null ? "" : String.valueOf(kcal));
	}

	private static String whole(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}
}
