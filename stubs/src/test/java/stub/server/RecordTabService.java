package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

/**
 * Stand-in for {@code userProfileWebService/selectUserProdiInfo} (start-and-shell.md §5 row J14):
 * the latest entry BY HAND of each kind, which the record tab's manual tiles show (UserProdiDto).
 * Read from the record stores of the other modules: blood sugar with bsEntryType "0", blood
 * pressure with bpEntryType "0", weight with entryType "1", the exercises entered by hand
 * ({@link SportService} movements), the meals ({@link DietService}), the drugs taken, sleep, mood
 * and "other" records ({@link DailyRecordsService}) and HbA1c ({@link Hba1cService}).
 * <p>Codes as MainRecordFragment reads them: bsEntryFlag is the slot 0..7 (index of
 * sugar_type_texts); the others count from 1: dietEalsType = meal 1..6, weightBMI = the BMI band
 * 1..6 of {@link WeightService#bmiBand}, sleepType = the night's grade 1 long / 2 moderate /
 * 3 short (as selUserSlepQuy grades it), emotionType = mood 1..9, otherTemp = 1 high (above
 * 37.2 °C) / 2 normal / 3 low (36.1 °C or less), the bands OtherInputActivity colours, 0 for no
 * temperature; hba1cType = 1 above / 2 within / 3 below the user's HbA1c range (hba1cWebService
 * selectIdeal, the rule of AlbumenInputActivity). The meal's dietCalorie is the kcal of all foods
 * of the latest record's day and meal. Times are "yyyy-MM-dd HH:mm:ss"; a missing period end is
 * "" (the tab parses it). "-502" when the user has no entry of any kind, "-501" without a userId.
 */
public class RecordTabService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "userProfileWebService";

	private State state;
	private Registry registry;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		this.registry = registry;
		registry.soap(SERVICE, "selectUserProdiInfo", this);
	}

	@Override
	public String handle(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		ObjectNode o = Jsons.obj();
		boolean any = false;

		BloodSugarService.Reading sugar = null;
		for (BloodSugarService.Reading r : BloodSugarService.readingsOf(state, userId)) {
			if ("0".equals(r.bsEntryType)) {
				sugar = r;
			}
		}
		o.put("bsValue", sugar == null ? 0d : sugar.value());
		o.put("bsCreateTime", sugar == null ? "" : sugar.bsEntryTime);
		o.put("bsEntryFlag", sugar == null ? 0 : Integer.parseInt(sugar.bsEntryFlag));
		any |= sugar != null;

		BloodPressureService.Reading pressure = null;
		for (BloodPressureService.Reading r : BloodPressureService.readingsOf(state, userId)) {
			if ("0".equals(r.bpEntryType)) {
				pressure = r;
			}
		}
		o.put("bpeHighPressure", pressure == null ? 0 : pressure.high());
		o.put("bpeLowPressure", pressure == null ? 0 : pressure.low());
		o.put("bpeEntryTime", pressure == null ? "" : pressure.bpEntryTime);
		any |= pressure != null;

		List<SportService.Movement> moves = SportService.movementsOf(state, userId);
		SportService.Movement move = moves.isEmpty() ? null : moves.get(0);
		o.put("execCalorie", move == null ? 0d : RecordKit.num(move.calorie));
		o.put("execRecordstime", move == null ? "" : move.mTime);
		any |= move != null;

		List<DietService.Record> meals = DietService.recordsOf(state, userId);
		DietService.Record meal = meals.isEmpty() ? null : meals.get(meals.size() - 1);
		double kcal = 0;
		if (meal != null) {
			for (DietService.Record r : meals) {
				if (r.day().equals(meal.day()) && r.ealsType.equals(meal.ealsType)) {
					kcal += RecordKit.num(r.calorie);
				}
			}
		}
		o.put("dietCalorie", (int) Math.round(kcal));
		o.put("dietRecordstime", meal == null ? "" : meal.recordsTime);
		o.put("dietEalsType", meal == null ? 0 : Integer.parseInt(meal.ealsType));
		any |= meal != null;

		DailyRecordsService.Intake drug = null;
		for (DailyRecordsService.Intake in : DailyRecordsService.intakes(state)) {
			if (userId.equals(in.userId) && (drug == null || later(in.drugTime, in.id, drug.drugTime, drug.id))) {
				drug = in;
			}
		}
		o.put("drugDosage", drug == null ? 0d : RecordKit.num(drug.dosage));
		o.put("drugName", drug == null ? "" : RecordKit.text(drug.drugName));
		o.put("drugUnit", drug == null ? "" : RecordKit.text(drug.unit));
		o.put("drugCreateTime", drug == null ? "" : drug.drugTime);
		any |= drug != null;

		WeightService.Entry weight = null;
		for (WeightService.Entry e : WeightService.entriesOf(state, userId)) {
			if ("1".equals(e.entryType)) {
				weight = e;
			}
		}
		o.put("weightVal", weight == null ? 0d : weight.weight);
		o.put("weightBMI", weight == null ? 0 : WeightService.bmiBand(weight.bmi));
		o.put("weightRecTime", weight == null ? "" : weight.recordsTime);
		any |= weight != null;

		List<DailyRecordsService.Sleep> sleeps = DailyRecordsService.sleepsOf(state, userId);
		DailyRecordsService.Sleep sleep = sleeps.isEmpty() ? null : sleeps.get(sleeps.size() - 1);
		o.put("sleepCreateTime", sleep == null ? "" : RecordKit.text(sleep.createTime));
		o.put("sleepType", sleep == null ? 0 : sleepGrade(userId, sleep));
		o.put("sleepTimeLong", sleep == null ? 0d : Double.parseDouble(RecordKit.oneDecimal(sleep.hours())));
		any |= sleep != null;

		DailyRecordsService.Emotion mood = null;
		for (DailyRecordsService.Emotion e : DailyRecordsService.emotions(state)) {
			if (userId.equals(e.userId) && (mood == null || later(e.emotionTime, e.id, mood.emotionTime, mood.id))) {
				mood = e;
			}
		}
		o.put("emotionType", mood == null ? 0 : Integer.parseInt(mood.emotion));
		o.put("emotionTime", mood == null ? "" : mood.emotionTime);
		any |= mood != null;

		DailyRecordsService.Other other = null;
		for (DailyRecordsService.Other x : DailyRecordsService.others(state)) {
			if (userId.equals(x.userId) && (other == null || later(x.day, x.id, other.day, other.id))) {
				other = x;
			}
		}
		o.put("otherTemp", other == null ? 0 : temperatureBand(other.temperature));
		o.put("otherCons", other == null ? "" : RecordKit.text(other.constipation));
		o.put("otherMensStart", other == null ? "" : RecordKit.text(other.menstrutionStart));
		o.put("otherMensEnd", other == null ? "" : RecordKit.text(other.menstrutionEnd));
		o.put("otherCreateTime", other == null ? "" : other.entryTime != null ? other.entryTime : other.createTime);
		any |= other != null;

		List<Hba1cService.Entry> hba1cs = Hba1cService.entriesOf(state, userId);
		Hba1cService.Entry hba1c = hba1cs.isEmpty() ? null : hba1cs.get(hba1cs.size() - 1);
		o.put("hba1cType", hba1c == null ? 0 : hba1cGrade(userId, hba1c.hba1cValue));
		o.put("hba1cTime", hba1c == null ? "" : hba1c.entryTime);
		o.put("hba1cValue", hba1c == null ? "" : hba1c.hba1cValue);
		o.put("hba1cBsAvg", hba1c == null ? "" : RecordKit.text(hba1c.bsAvg));
		any |= hba1c != null;

		return any ? Jsons.write(o) : "-502";
	}

	/** True when (time, id) comes after (otherTime, otherId). */
	private static boolean later(String time, String id, String otherTime, String otherId) {
		int t = RecordKit.text(time).compareTo(RecordKit.text(otherTime));
		return t != 0 ? t > 0 : RecordKit.idNumber(id) > RecordKit.idNumber(otherId);
	}

	/** 1 above 37.2, 2 above 36.1 up to 37.2, 3 up to 36.1; 0 when there is no temperature. */
	static int temperatureBand(String temperature) {
		Double t = RecordKit.number(temperature);
		if (t == null) {
			return 0;
		}
		return t > 37.2 ? 1 : t > 36.1 ? 2 : 3;
	}

	/** The night's grade 1/2/3 as userPredictionWebService/selUserSlepQuy answers it. */
	private int sleepGrade(String userId, DailyRecordsService.Sleep sleep) {
		ObjectNode q = Jsons.obj();
		q.put("userId", userId);
		q.put("getupTime", sleep.getupTime);
		JsonNode grade = ask(DailyRecordsService.SERVICE, "selUserSlepQuy", q);
		return grade != null && grade.canConvertToInt() ? grade.asInt() : 0;
	}

	/** 1 above, 2 within, 3 below the range hba1cWebService/selectIdeal gives the user. */
	private int hba1cGrade(String userId, String value) {
		ObjectNode q = Jsons.obj();
		q.put("userId", userId);
		JsonNode range = ask(Hba1cService.SERVICE, "selectIdeal", q);
		double v = RecordKit.num(value);
		Double high = range == null ? null : RecordKit.number(Jsons.text(range.get("hba1cHight")));
		Double low = range == null ? null : RecordKit.number(Jsons.text(range.get("hba1cLow")));
		return high != null && v > high ? 1 : low != null && v < low ? 3 : 2;
	}

	/** The JSON reply of another module's operation, or null for a code or a missing module (a failure is thrown on). */
	private JsonNode ask(String service, String method, ObjectNode params) {
		SoapHandler h = registry.find(service, method);
		if (h == null) {
			return null;
		}
		try {
			String reply = h.handle(new SoapCall(service, method, "", "", params));
			if (reply == null || reply.startsWith("-")) {
				return null;
			}
			JsonNode n = Jsons.parse(reply);
			return n.isTextual() ? Jsons.parse(n.asText()) : n;
		} catch (Exception e) {
			throw new IllegalStateException(service + "/" + method + " failed", e);
		}
	}
}
