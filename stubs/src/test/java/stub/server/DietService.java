package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the diet records (server.md §1 rows 75-88, §2.1, food-sport-urine.md §5a,
 * §5d):
 * <ul>
 * <li>{@code /services/dietRecordsWebService} on every host: selNengLiang (both key sets: the
 * day's kcal {recordsTime} and, with type "1", the meal energy of SportService.getEnergyByType),
 * selectFoods, deleteFoods, saveBean, selectByDay, selectDietList (both key sets: paging with an
 * optional startTime..endTime, or recordsTime + ealsType), deleteDietRecords, selTuijian,
 * insertPrivateKitchens, selectPrivateKitchens, deletePrivateKitchens;</li>
 * <li>{@code /services/dailyWebService} selectDietRule (the diet row of the daily records).</li>
 * </ul>
 * Stores: {@link #RECORDS} (one {@link Record} per food eaten), {@link #USER_FOODS} ("my foods",
 * foodType "0"; the app has no call that adds one, they come from food.json or
 * {@link #addUserFood}), {@link #KITCHENS} (private-kitchen dishes); the catalogue (foodType
 * "1") is the "foods" part of food.json. Meals (ealsType): 1 breakfast, 2 lunch, 3 dinner, 4/5/6
 * the extra meal after each; a meal group is a main meal with its extra meal (1+4, 2+5, 3+6), as
 * the day overview adds them up. The day's need comes from {@link ProfileExtraService#shouldIntake}.
 * Adds the diet rows (type 3, one per user, day and ealsType) to {@link DailyService}.
 */
public class DietService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "dietRecordsWebService";
	public static final String DAILY_SERVICE = "dailyWebService";
	public static final String SEED = "food.json";
	public static final String RECORDS = "dietRecords";
	public static final String USER_FOODS = "userFoods";
	public static final String KITCHENS = "privateKitchens";
	private static final String[] METHODS = {"selNengLiang", "selectFoods", "deleteFoods", "saveBean", "selectByDay",
			"selectDietList", "deleteDietRecords", "selTuijian", "insertPrivateKitchens", "selectPrivateKitchens",
			"deletePrivateKitchens"};
	/** Food groups of FoodRecommend, in reply order. */
	static final String[] GROUPS = {"gulei", "doulei", "shucai", "shuiguo", "roulei", "danlei", "rulei", "shuichanlei",
			"youzhilei"};

	/** One food eaten (FoodHistoryDto keys). */
	public static final class Record {
		public String dietRecordsId;
		public String userId;
		/** "1".."6". */
		public String ealsType;
		/** "yyyy-MM-dd HH:mm:ss". */
		public String recordsTime;
		public String foodName;
		/** Grams, whole number text. */
		public String foodWeight;
		/** kcal, whole number text. */
		public String calorie;
		public String createTime;

		public String day() {
			return recordsTime.substring(0, 10);
		}
	}

	/** A food of the catalogue or of a user (FoodDetailDto keys, values per 100 g). */
	public static final class Food {
		public String foodId;
		/** Null for the catalogue. */
		public String userId;
		public String foodName;
		public String group;
		public String foodUrl;
		public double calorie;
		public double protein;
		public double fat;
		public double carbohydrate;
		public double valid;
		public int exponent;
		public int container;
		public int contg;
	}

	/** A private-kitchen dish (PrivateKitchenDto keys). */
	public static final class Kitchen {
		public String pkId;
		public String userId;
		public String pkName;
		/** As the upload returned it (relative path) or a URL. */
		public String pkUrl;
		public String pkTime;
	}

	private State state;
	private JsonNode seed;
	private final List<Food> catalogue = new ArrayList<Food>();

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		seed = Seeds.readOrEmpty(SEED);
		for (JsonNode n : seed.path("foods")) {
			catalogue.add(food(n, null));
		}
		for (JsonNode n : seed.path("userFoods")) {
			String userId = Jsons.text(n.get("userId"));
			if (userId == null) {
				throw new IllegalStateException("user food without userId in " + SEED + ": " + n);
			}
			Food f = food(n, userId);
			if (f.foodId.startsWith("u")) {
				state.atLeast(USER_FOODS, RecordKit.idNumber(f.foodId.substring(1)));
			}
			userFoods(state).add(f);
		}
		registry.soap(SERVICE, METHODS, this);
		registry.soap(DAILY_SERVICE, "selectDietRule", this);
		DailyService.addSource(state, DailyService.DIET, new DietRows());
		for (SoapCall c : seedCalls("dietRecords")) {
			if (!"-200".equals(saveBean(c))) {
				throw new IllegalStateException("bad diet record in " + SEED + ": " + c.json());
			}
		}
	}

	@Override
	public String handle(SoapCall c) {
		switch (c.method()) {
		case "selNengLiang":
			return c.has("type") ? mealEnergy(c) : selNengLiang(c);
		case "selectFoods":
			return selectFoods(c);
		case "deleteFoods":
			return deleteFoods(c);
		case "saveBean":
			return saveBean(c);
		case "selectByDay":
			return selectByDay(c);
		case "selectDietList":
			return c.has("ealsType") && !c.has("page") ? selectDietTypeList(c) : selectDietList(c);
		case "deleteDietRecords":
			return deleteDietRecords(c);
		case "selTuijian":
			return selTuijian(c);
		case "insertPrivateKitchens":
			return insertPrivateKitchens(c);
		case "selectPrivateKitchens":
			return selectPrivateKitchens(c);
		case "deletePrivateKitchens":
			return deletePrivateKitchens(c);
		case "selectDietRule":
			return selectDietRule(c);
		default:
			throw new IllegalStateException(c.method());
		}
	}

	// ---- stores (for other modules too; callers hold the State lock) ---------------------

	public static List<Record> records(State state) {
		return state.list(RECORDS);
	}

	public static List<Food> userFoods(State state) {
		return state.list(USER_FOODS);
	}

	public static List<Kitchen> kitchens(State state) {
		return state.list(KITCHENS);
	}

	/** The user's diet records, oldest first (by time, then id). */
	public static List<Record> recordsOf(State state, String userId) {
		return RecordKit.ofUser(records(state), userId, r -> r.userId, OLDEST_FIRST);
	}

	public static final Comparator<Record> OLDEST_FIRST = new Comparator<Record>() {
		@Override
		public int compare(Record a, Record b) {
			int t = a.recordsTime.compareTo(b.recordsTime);
			return t != 0 ? t : Long.compare(RecordKit.idNumber(a.dietRecordsId), RecordKit.idNumber(b.dietRecordsId));
		}
	};

	/** Adds a food of the user's own list ("my foods"); its foodId is "u" + a number. */
	public static Food addUserFood(State state, Food f) {
		f.foodId = "u" + state.nextId(USER_FOODS);
		userFoods(state).add(f);
		return f;
	}

	/** The meal group of an ealsType: 1 for 1 and 4, 2 for 2 and 5, 3 for 3 and 6; 0 when not 1..6. */
	public static int group(String ealsType) {
		Long e = parseLong(ealsType);
		return e == null || e < 1 || e > 6 ? 0 : (int) ((e - 1) % 3) + 1;
	}

	/** kcal of the user's records of that meal group on that day ("yyyy-MM-dd"). */
	public static int groupKcal(State state, String userId, String day, int group) {
		double sum = 0;
		for (Record r : recordsOf(state, userId)) {
			if (r.day().equals(day) && group(r.ealsType) == group) {
				sum += RecordKit.num(r.calorie);
			}
		}
		return (int) Math.round(sum);
	}

	// ---- day overview ------------------------------------------------------------------------

	/**
	 * FoodDayKcalDto (ints) of day recordsTime (today if absent): shouldIntake from the profile,
	 * dayIntake = all records of the day, breakfast/lunch/dinnerIntake = the meal groups. "-502"
	 * when the need cannot be worked out (no height or activity level in the profile;
	 * rpc_food_sel_neng_liang_502); "-501" no userId or an unreadable day.
	 */
	String selNengLiang(SoapCall c) {
		String userId = c.userId();
		String day = c.has("recordsTime") ? RecordKit.day(c.str("recordsTime")) : today();
		if (userId == null || day == null) {
			return "-501";
		}
		Integer should = ProfileExtraService.shouldIntake(state, userId);
		if (should == null) {
			return "-502";
		}
		int[] meals = new int[4];
		for (int g = 1; g <= 3; g++) {
			meals[g] = groupKcal(state, userId, day, g);
		}
		ObjectNode o = Jsons.obj();
		o.put("shouldIntake", should);
		o.put("dayIntake", meals[1] + meals[2] + meals[3]);
		o.put("breakfastIntake", meals[1]);
		o.put("lunchIntake", meals[2]);
		o.put("dinnerIntake", meals[3]);
		return Jsons.write(o);
	}

	/**
	 * The meal energy of today (SportService.getEnergyByType: userId, ealsType, type "1"):
	 * SportEnergyDto texts xiaohao = kcal burnt today (value2 of the sport rows of
	 * {@link DailyService}: the exercise entered by hand, {@link SportService}), yisheru = kcal eaten in the
	 * meal group of ealsType, yingsheru = that group's share of the day's need, yisherus = g of
	 * carbohydrate eaten in it (foods found by name in the catalogue or the user's foods),
	 * yingsherus = g of carbohydrate its share should bring (carbEnergyShare, 4 kcal/g). "-502"
	 * when the need cannot be worked out; "-501" no userId or an ealsType other than 1..6.
	 */
	String mealEnergy(SoapCall c) {
		String userId = c.userId();
		int g = group(c.str("ealsType"));
		if (userId == null || g == 0) {
			return "-501";
		}
		Integer should = ProfileExtraService.shouldIntake(state, userId);
		if (should == null) {
			return "-502";
		}
		String day = today();
		double burnt = 0;
		for (DailyService.Row r : DailyService.rowsOn(state, userId, DailyService.SPORT, day)) {
			burnt += RecordKit.num(r.value2);
		}
		double carbs = 0;
		for (Record r : recordsOf(state, userId)) {
			if (r.day().equals(day) && group(r.ealsType) == g) {
				Food f = findFood(userId, r.foodName);
				if (f != null) {
					carbs += RecordKit.num(r.foodWeight) * f.carbohydrate / 100d;
				}
			}
		}
		long mealNeed = Math.round(should * seed.path("mealShare").path(String.valueOf(g)).asDouble());
		ObjectNode o = Jsons.obj();
		o.put("xiaohao", String.valueOf(Math.round(burnt)));
		o.put("yisheru", String.valueOf(groupKcal(state, userId, day, g)));
		o.put("yingsheru", String.valueOf(mealNeed));
		o.put("yisherus", RecordKit.oneDecimal(carbs));
		o.put("yingsherus", String.valueOf(Math.round(mealNeed * seed.path("carbEnergyShare").asDouble(0.55) / 4d)));
		return Jsons.write(o);
	}

	// ---- foods ---------------------------------------------------------------------------------

	/**
	 * foodType "0": the user's own foods (all, no paging); else the catalogue, a page (page from
	 * 1, pageSize, default 30): FoodDetailDto array, foods whose name contains foodName when
	 * sent; "[]" when nothing. "-501" no userId.
	 */
	String selectFoods(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		String name = c.str("foodName");
		boolean mine = "0".equals(c.str("foodType"));
		List<Food> rows = new ArrayList<Food>();
		for (Food f : mine ? userFoods(state) : catalogue) {
			if ((!mine || userId.equals(f.userId)) && (name == null || f.foodName.contains(name))) {
				rows.add(f);
			}
		}
		ArrayNode arr = Jsons.arr();
		for (Food f : mine ? rows : RecordKit.page(rows, c)) {
			arr.add(dto(f));
		}
		return Jsons.write(arr);
	}

	/** Deletes the user food foodId ("my foods"); "-200". "-501" no such user food (catalogue foods stay). */
	String deleteFoods(SoapCall c) {
		String id = c.str("foodId");
		for (Food f : userFoods(state)) {
			if (f.foodId.equals(id) && (c.userId() == null || c.userId().equals(f.userId))) {
				userFoods(state).remove(f);
				return "-200";
			}
		}
		return "-501";
	}

	// ---- records -------------------------------------------------------------------------------

	/**
	 * Replaces the user's records of meal ealsType (1..6) on the day of recordsTime with the
	 * items of footList [{foodName, foodWeight (g), calorie (kcal)}], each a record of its own at
	 * recordsTime; "-200". "-501" unknown user, bad ealsType or time, footList empty / not a list
	 * or an item without a name, a positive weight or a calorie of 0 or more (nothing is stored
	 * then).
	 */
	String saveBean(SoapCall c) {
		String userId = c.userId();
		String time = RecordKit.time(c.str("recordsTime"));
		Long eals = parseLong(c.str("ealsType"));
		JsonNode list = c.node("footList");
		if (list != null && list.isTextual()) {
			try {
				list = Jsons.parse(list.asText());
			} catch (java.io.IOException e) {
				return "-501";
			}
		}
		if (userId == null || state.user(userId) == null || time == null || eals == null || eals < 1 || eals > 6
				|| list == null || !list.isArray() || list.size() == 0) {
			return "-501";
		}
		List<Record> items = new ArrayList<Record>();
		for (JsonNode n : list) {
			SoapCall item = new SoapCall(c.service(), c.method(), c.namespace(), c.host(), n);
			Double weight = RecordKit.number(item.str("foodWeight"));
			Double kcal = RecordKit.number(item.str("calorie"));
			if (!n.isObject() || item.str("foodName") == null || weight == null || weight <= 0 || kcal == null || kcal < 0) {
				return "-501";
			}
			Record r = new Record();
			r.userId = userId;
			r.ealsType = String.valueOf(eals);
			r.recordsTime = time;
			r.foodName = item.str("foodName");
			r.foodWeight = String.valueOf(Math.round(weight));
			r.calorie = String.valueOf(Math.round(kcal));
			r.createTime = state.now();
			items.add(r);
		}
		String day = time.substring(0, 10);
		for (Record r : recordsOf(state, userId)) {
			if (r.day().equals(day) && r.ealsType.equals(String.valueOf(eals))) {
				records(state).remove(r);
			}
		}
		for (Record r : items) {
			r.dietRecordsId = String.valueOf(state.nextId(RECORDS));
			records(state).add(r);
		}
		return "-200";
	}

	/** "-200" when the user has records of meal ealsType on day recordsTime, "-502" when not; "-501" bad keys. */
	String selectByDay(SoapCall c) {
		String userId = c.userId();
		String day = RecordKit.day(c.str("recordsTime"));
		Long eals = parseLong(c.str("ealsType"));
		if (userId == null || day == null || eals == null) {
			return "-501";
		}
		for (Record r : recordsOf(state, userId)) {
			if (r.day().equals(day) && r.ealsType.equals(String.valueOf(eals))) {
				return "-200";
			}
		}
		return "-502";
	}

	/**
	 * A page (page from 1, pageSize, default 30) of the user's records within
	 * startTime..endTime (days), newest first: FoodHistoryDto array, "[]" when nothing. "-501" no
	 * userId or unreadable dates.
	 */
	String selectDietList(SoapCall c) {
		String userId = c.userId();
		RecordKit.Filter f = RecordKit.filter(c, "startTime", "endTime", null);
		if (userId == null || f.bad) {
			return "-501";
		}
		List<Record> rows = new ArrayList<Record>();
		for (Record r : recordsOf(state, userId)) {
			if (f.accepts(r.recordsTime)) {
				rows.add(r);
			}
		}
		Collections.reverse(rows);
		return Jsons.write(array(RecordKit.page(rows, c)));
	}

	/**
	 * The user's records of day recordsTime in meal ealsType, oldest first (1, 2, 3 also bring
	 * their extra meal 4, 5, 6, as the day overview counts them): FoodHistoryDto array, "[]" when
	 * nothing. "-501" no userId, unreadable day or ealsType.
	 */
	String selectDietTypeList(SoapCall c) {
		String userId = c.userId();
		String day = RecordKit.day(c.str("recordsTime"));
		Long eals = parseLong(c.str("ealsType"));
		if (userId == null || day == null || eals == null || eals < 1 || eals > 6) {
			return "-501";
		}
		List<Record> rows = new ArrayList<Record>();
		for (Record r : recordsOf(state, userId)) {
			if (r.day().equals(day) && (r.ealsType.equals(String.valueOf(eals))
					|| (eals <= 3 && r.ealsType.equals(String.valueOf(eals + 3))))) {
				rows.add(r);
			}
		}
		return Jsons.write(array(rows));
	}

	/** Deletes record dietRecordsId of userId; "-200". "-501" no such record, "-503" another user's. */
	String deleteDietRecords(SoapCall c) {
		String id = c.str("dietRecordsId");
		for (Record r : records(state)) {
			if (r.dietRecordsId.equals(id)) {
				if (!r.userId.equals(c.userId())) {
					return "-503";
				}
				records(state).remove(r);
				return "-200";
			}
		}
		return "-501";
	}

	// ---- recommendation and rule -----------------------------------------------------------

	/**
	 * FoodRecommend of meal ealsType (1..3; 4..6 as their main meal) for a day's need of
	 * shouldIntake kcal (the profile's need when absent): grams per food group (texts, "0" =
	 * none) = portions of the exchange level nearest to the need x the meal's share x grams of a
	 * portion, rounded to 5 g; name and kcal as texts (the app sets its own). "-501" no userId,
	 * a bad ealsType or no usable need.
	 */
	String selTuijian(SoapCall c) {
		String userId = c.userId();
		int g = group(c.str("ealsType"));
		Double need = RecordKit.number(c.str("shouldIntake"));
		if ((need == null || need <= 0) && userId != null) {
			Integer should = ProfileExtraService.shouldIntake(state, userId);
			need = should == null ? null : should.doubleValue();
		}
		JsonNode exchange = seed.path("exchange");
		JsonNode level = null;
		if (need != null && need > 0) {
			for (JsonNode l : exchange.path("levels")) {
				if (level == null || Math.abs(l.path("kcal").asDouble() - need) < Math.abs(level.path("kcal").asDouble() - need)) {
					level = l;
				}
			}
		}
		if (userId == null || g == 0 || level == null) {
			return "-501";
		}
		JsonNode share = exchange.path("meals").path(String.valueOf(g));
		ObjectNode o = Jsons.obj();
		o.put("name", RecordKit.text(Jsons.text(seed.path("dietRule").path("mealNames").get(String.valueOf(g)))));
		o.put("kcal", String.valueOf(Math.round(need * seed.path("mealShare").path(String.valueOf(g)).asDouble())));
		for (String k : GROUPS) {
			double grams = level.path("portions").path(k).asDouble() * share.path(k).asDouble()
					* exchange.path("grams").path(k).asDouble();
			o.put(k, String.valueOf(Math.round(grams / 5d) * 5));
		}
		return Jsons.write(o);
	}

	/**
	 * DietRule of meal flag (ealsType; its meal group) on day time: contTest = meal name +
	 * title, flagValue = kcal eaten in the group, flagValue1..5 = the band limits (texts) from
	 * the group's share T of the day's need and the factors upTo f1..f4: "T f1", "T f1-T f2",
	 * "T f2-T f3", "T f3-T f4", "T f4" (the app shows "<" before the first and ">" before the
	 * last), flagKey = the label of the band the kcal fall in (labels of food.json, band 1 = above
	 * T f4 .. band 5 = below T f1; the limits count to the lower band). "-502" when the need
	 * cannot be worked out (normal_fragment_list_error); "-501" no userId, unreadable day or a
	 * flag other than 1..6.
	 */
	String selectDietRule(SoapCall c) {
		String userId = c.userId();
		int g = group(c.str("flag"));
		String day = c.has("time") ? RecordKit.day(c.str("time")) : today();
		if (userId == null || g == 0 || day == null) {
			return "-501";
		}
		Integer should = ProfileExtraService.shouldIntake(state, userId);
		JsonNode rule = seed.path("dietRule");
		JsonNode upTo = rule.path("upTo");
		JsonNode labels = rule.path("labels");
		if (should == null || upTo.size() != 4 || labels.size() != 5) {
			return "-502";
		}
		double target = should * seed.path("mealShare").path(String.valueOf(g)).asDouble();
		long[] b = new long[4];
		for (int i = 0; i < 4; i++) {
			b[i] = Math.round(target * upTo.get(i).asDouble());
		}
		int eaten = groupKcal(state, userId, day, g);
		int band = eaten > b[3] ? 1 : eaten > b[2] ? 2 : eaten >= b[1] ? 3 : eaten >= b[0] ? 4 : 5;
		ObjectNode o = Jsons.obj();
		o.put("contTest", RecordKit.text(Jsons.text(rule.path("mealNames").get(String.valueOf(g))))
				+ RecordKit.text(Jsons.text(rule.get("title"))));
		o.put("flagKey", labels.get(band - 1).asText());
		o.put("flagValue", String.valueOf(eaten));
		o.put("flagValue1", String.valueOf(b[0]));
		o.put("flagValue2", b[0] + "-" + b[1]);
		o.put("flagValue3", b[1] + "-" + b[2]);
		o.put("flagValue4", b[2] + "-" + b[3]);
		o.put("flagValue5", String.valueOf(b[3]));
		return Jsons.write(o);
	}

	// ---- private kitchens ------------------------------------------------------------------

	/**
	 * Adds dish {pkName, pkUrl (the uploaded picture), pkTime (now if absent)} of the user;
	 * "-200". "-502" the user already has a dish of that name (rpc_food_sel_insert_502); "-501"
	 * unknown user, no name or picture, unreadable pkTime.
	 */
	String insertPrivateKitchens(SoapCall c) {
		String userId = c.userId();
		String name = c.str("pkName");
		String url = c.str("pkUrl");
		String time = c.has("pkTime") ? RecordKit.time(c.str("pkTime")) : state.now();
		if (userId == null || state.user(userId) == null || name == null || url == null || time == null) {
			return "-501";
		}
		for (Kitchen k : kitchens(state)) {
			if (k.userId.equals(userId) && k.pkName.equals(name)) {
				return "-502";
			}
		}
		Kitchen k = new Kitchen();
		k.pkId = String.valueOf(state.nextId(KITCHENS));
		k.userId = userId;
		k.pkName = name;
		k.pkUrl = url;
		k.pkTime = time;
		kitchens(state).add(k);
		return "-200";
	}

	/** A page (page from 1, pageSize) of the user's dishes, newest first: PrivateKitchenDto array (pkUrl absolute), "[]" when none. */
	String selectPrivateKitchens(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		List<Kitchen> rows = new ArrayList<Kitchen>();
		for (Kitchen k : kitchens(state)) {
			if (k.userId.equals(userId)) {
				rows.add(k);
			}
		}
		Collections.sort(rows, new Comparator<Kitchen>() {
			@Override
			public int compare(Kitchen a, Kitchen b) {
				int t = b.pkTime.compareTo(a.pkTime);
				return t != 0 ? t : Long.compare(RecordKit.idNumber(b.pkId), RecordKit.idNumber(a.pkId));
			}
		});
		ArrayNode arr = Jsons.arr();
		for (Kitchen k : RecordKit.page(rows, c)) {
			ObjectNode o = Jsons.obj();
			o.put("pkId", k.pkId);
			o.put("pkName", k.pkName);
			o.put("pkUrl", State.publicUrl(k.pkUrl));
			o.put("pkTime", k.pkTime);
			arr.add(o);
		}
		return Jsons.write(arr);
	}

	/** Deletes dish pkId; "-200". "-501" no such dish. */
	String deletePrivateKitchens(SoapCall c) {
		String id = c.str("pkId");
		for (Kitchen k : kitchens(state)) {
			if (k.pkId.equals(id) && (c.userId() == null || c.userId().equals(k.userId))) {
				kitchens(state).remove(k);
				return "-200";
			}
		}
		return "-501";
	}

	// ---- daily rows ------------------------------------------------------------------------

	/**
	 * Diet rows of {@link DailyService}: one per day and ealsType, id = the first record's id,
	 * time = the meal's latest recordsTime, value1 = "N kcal" without the space ("520kcal"; the
	 * app shows value1 as it is), flag = ealsType, remark = the food names joined by "、". Deleting
	 * a row deletes every record of that meal.
	 */
	private static final class DietRows implements DailyService.Source {
		@Override
		public List<DailyService.Row> rows(State state, String userId) {
			Map<String, List<Record>> meals = new LinkedHashMap<String, List<Record>>();
			for (Record r : recordsOf(state, userId)) {
				String key = r.day() + "/" + r.ealsType;
				if (!meals.containsKey(key)) {
					meals.put(key, new ArrayList<Record>());
				}
				meals.get(key).add(r);
			}
			List<DailyService.Row> out = new ArrayList<DailyService.Row>();
			for (List<Record> meal : meals.values()) {
				Record first = meal.get(0);
				String time = first.recordsTime;
				long id = RecordKit.idNumber(first.dietRecordsId);
				double kcal = 0;
				StringBuilder names = new StringBuilder();
				for (Record r : meal) {
					kcal += RecordKit.num(r.calorie);
					time = r.recordsTime.compareTo(time) > 0 ? r.recordsTime : time;
					id = Math.min(id, RecordKit.idNumber(r.dietRecordsId));
					names.append(names.length() == 0 ? "" : "、").append(r.foodName);
				}
				DailyService.Row row = new DailyService.Row(DailyService.DIET, String.valueOf(id), time);
				row.value1 = Math.round(kcal) + "kcal";
				row.flag = first.ealsType;
				row.remark = names.toString();
				out.add(row);
			}
			return out;
		}

		@Override
		public boolean delete(State state, String userId, String id) {
			Record found = null;
			for (Record r : recordsOf(state, userId)) {
				if (r.dietRecordsId.equals(id)) {
					found = r;
				}
			}
			if (found == null) {
				return false;
			}
			Iterator<Record> it = records(state).iterator();
			while (it.hasNext()) {
				Record r = it.next();
				if (r.userId.equals(userId) && r.day().equals(found.day()) && r.ealsType.equals(found.ealsType)) {
					it.remove();
				}
			}
			return true;
		}
	}

	// ---- helpers -------------------------------------------------------------------------------

	private String today() {
		return state.now("yyyy-MM-dd");
	}

	/** The user's food of that name, else the catalogue's, or null. */
	private Food findFood(String userId, String name) {
		for (Food f : userFoods(state)) {
			if (userId.equals(f.userId) && f.foodName.equals(name)) {
				return f;
			}
		}
		for (Food f : catalogue) {
			if (f.foodName.equals(name)) {
				return f;
			}
		}
		return null;
	}

	private static Long parseLong(String s) {
		if (s == null) {
			return null;
		}
		try {
			return Long.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private List<SoapCall> seedCalls(String key) {
		List<SoapCall> out = new ArrayList<SoapCall>();
		for (JsonNode n : seed.path(key)) {
			out.add(new SoapCall(SERVICE, "seed", "", "", n));
		}
		return out;
	}

	private Food food(JsonNode n, String userId) {
		SoapCall item = new SoapCall(SERVICE, "seed", "", "", n);
		Food f = new Food();
		f.foodId = item.str("foodId");
		f.userId = userId;
		f.foodName = item.str("foodName");
		Double kcal = RecordKit.number(item.str("calorie"));
		if (f.foodId == null || f.foodName == null || kcal == null) {
			throw new IllegalStateException("food without foodId, foodName or calorie in " + SEED + ": " + n);
		}
		f.group = item.str("group");
		f.foodUrl = item.str("foodUrl");
		f.calorie = kcal;
		f.protein = RecordKit.num(item.str("protein"));
		f.fat = RecordKit.num(item.str("fat"));
		f.carbohydrate = RecordKit.num(item.str("carbohydrate"));
		f.valid = RecordKit.num(item.str("valid"));
		f.exponent = (int) RecordKit.num(item.str("exponent"));
		f.container = (int) RecordKit.num(item.str("container"));
		f.contg = (int) RecordKit.num(item.str("contg"));
		return f;
	}

	/**
	 * FoodDetailDto keys; contk = kcal of a medium portion, worked out as contg x calorie / 100
	 * in the same double arithmetic the app uses for an eaten amount (its portion labels compare
	 * the two exactly).
	 */
	static ObjectNode dto(Food f) {
		ObjectNode o = Jsons.obj();
		o.put("foodId", f.foodId);
		o.put("foodName", f.foodName);
		o.put("foodUrl", f.foodUrl == null ? "" : State.publicUrl(f.foodUrl));
		o.put("calorie", f.calorie);
		o.put("protein", f.protein);
		o.put("fat", f.fat);
		o.put("carbohydrate", f.carbohydrate);
		o.put("valid", f.valid);
		o.put("exponent", f.exponent);
		o.put("container", f.container);
		o.put("contg", f.contg);
		o.put("contk", f.contg * f.calorie / 100);
		return o;
	}

	private static ArrayNode array(List<Record> rows) {
		ArrayNode arr = Jsons.arr();
		for (Record r : rows) {
			ObjectNode o = Jsons.obj();
			o.put("dietRecordsId", r.dietRecordsId);
			o.put("foodName", r.foodName);
			o.put("calorie", r.calorie);
			o.put("foodWeight", r.foodWeight);
			o.put("recordsTime", r.recordsTime);
			o.put("ealsType", r.ealsType);
			arr.add(o);
		}
		return arr;
	}
}
