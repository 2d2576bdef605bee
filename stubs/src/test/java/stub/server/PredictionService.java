package stub.server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

/**
 * Stand-in for {@code userPredictionWebService/selNewUserPredInfo} (start-and-shell.md
 * J9 and §5 row IndexLoadTask → RPCService.userAboutPrediction): the day chart at the top of the
 * health feed. "-508" when the user has no GPRS glucose meter bound
 * ({@link BloodSugarService#gprsBindings}, insertGprsHardware), "-509" when one is bound but the
 * user has no device reading (a blood-sugar reading with bsEntryType other than "0", as
 * {@link UserNoopsService} counts them), else an IndexControlChild array of the latest day with
 * device readings: one entry per slot in the chart's order (fasting, after breakfast, before lunch,
 * after lunch, before dinner, after dinner, bedtime = bsEntryFlag 1..6, 0), texts: bsNowVal = the
 * day's latest device reading of the slot ("0" when none: the chart draws no point), bsLowVal /
 * bsHigVal = the slot's target range of the user ({@link BloodSugarService#idealOf}), time = the
 * reading's time (the day at 00:00:00 when none; the app labels the chart with the first entry's
 * day), type = the slot. "-501" no or unknown user.
 */
public class PredictionService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "userPredictionWebService";

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		registry.soap(SERVICE, "selNewUserPredInfo", this);
	}

	@Override
	public String handle(SoapCall c) {
		String userId = c.userId();
		if (userId == null || state.user(userId) == null) {
			return "-501";
		}
		boolean bound = false;
		for (BloodSugarService.GprsBinding b : BloodSugarService.gprsBindings(state)) {
			bound |= userId.equals(b.userId);
		}
		if (!bound) {
			return "-508";
		}
		List<BloodSugarService.Reading> rows = BloodSugarService.readingsOf(state, userId);
		String day = null;
		for (BloodSugarService.Reading r : rows) {
			if (device(r)) {
				day = r.day();
			}
		}
		if (day == null) {
			return "-509";
		}
		BloodSugarService.Ideal ideal = BloodSugarService.idealOf(state, userId);
		ArrayNode arr = Jsons.arr();
		for (String slot : HomePageService.SLOTS) {
			BloodSugarService.Reading last = null;
			for (BloodSugarService.Reading r : rows) {
				if (device(r) && day.equals(r.day()) && slot.equals(r.bsEntryFlag)) {
					last = r;
				}
			}
			String[] range = BloodSugarService.bounds(ideal, slot);
			ObjectNode o = Jsons.obj();
			o.put("bsHigVal", range[1]);
			o.put("bsLowVal", range[0]);
			o.put("bsNowVal", last == null ? "0" : last.bsValue);
			o.put("time", last == null ? day + " 00:00:00" : last.bsEntryTime);
			o.put("type", slot);
			arr.add(o);
		}
		return Jsons.write(arr);
	}

	/** A reading a meter sent (not entered by hand). */
	private static boolean device(BloodSugarService.Reading r) {
		return r.bsEntryType != null && !"0".equals(r.bsEntryType);
	}
}
