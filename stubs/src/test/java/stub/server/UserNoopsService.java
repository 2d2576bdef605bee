package stub.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for {@code userProfileWebService/selectNewUserNoopsInfo} (server.md §1 row 21,
 * §2.1): the latest DEVICE measurement of each kind, which the record cards and tiles use to tell
 * whether the user has a meter ("isBind"/"bind" when the value is above 0, MainRecordFragment
 * opens the device screen straight away). UserNoopsDto keys: bloodType (bsEntryFlag), bloodVal,
 * bloodTime = latest blood-sugar reading not entered by hand (bsEntryType other than "0");
 * highPressure, lowPressure, presTime = latest pressure reading with bpEntryType other than "0";
 * weightVal, weightType (BMI band 1..6 of {@link WeightService#bmiBand}, index+1 into
 * weight_type_texts), wegithTime (sic) = latest weight with entryType other than "1" (manual).
 * The GPRS meter (bloodGprs*), urine score and sport calorie keys are filled by {@link Part}s that
 * the modules owning those records add with {@link #addPart}; 0 / "" until then. "-502" when no
 * key has a value.
 */
public class UserNoopsService implements ServiceModule, SoapHandler {

	public static final String SERVICE = "userProfileWebService";
	private static final String PARTS = "userNoopsParts";

	/** Fills some keys of the user's UserNoopsDto; true when it put a value above 0. */
	public interface Part {
		boolean fill(State state, String userId, ObjectNode dto);
	}

	private State state;

	@Override
	public void register(Registry registry, State state) {
		this.state = state;
		registry.soap(SERVICE, "selectNewUserNoopsInfo", this);
	}

	/** Adds a part (e.g. urine score, sport calorie, GPRS readings) from another module's register(). */
	public static void addPart(State state, Part part) {
		parts(state).add(part);
	}

	private static List<Part> parts(State state) {
		return state.list(PARTS);
	}

	@Override
	public String handle(SoapCall c) {
		String userId = c.userId();
		if (userId == null) {
			return "-501";
		}
		ObjectNode o = Jsons.obj();
		o.put("bloodGprsType", 0);
		o.put("bloodGprsVal", 0d);
		o.put("bloodGprsTime", "");
		o.put("urineScore", 0);
		o.put("urineTime", "");
		o.put("bloodType", 0);
		o.put("bloodVal", 0d);
		o.put("bloodTime", "");
		o.put("highPressure", 0);
		o.put("lowPressure", 0);
		o.put("presTime", "");
		o.put("weightVal", 0d);
		o.put("weightType", 0);
		o.put("wegithTime", "");
		o.put("calorie", 0d);
		o.put("moveTime", "");
		boolean any = false;

		BloodSugarService.Reading sugar = null;
		for (BloodSugarService.Reading r : BloodSugarService.readingsOf(state, userId)) {
			if (r.bsEntryType != null && !"0".equals(r.bsEntryType)) {
				sugar = r;
			}
		}
		if (sugar != null) {
			o.put("bloodType", Integer.parseInt(sugar.bsEntryFlag));
			o.put("bloodVal", sugar.value());
			o.put("bloodTime", sugar.bsEntryTime);
			any = true;
		}

		BloodPressureService.Reading pressure = null;
		for (BloodPressureService.Reading r : BloodPressureService.readingsOf(state, userId)) {
			if (r.bpEntryType != null && !"0".equals(r.bpEntryType)) {
				pressure = r;
			}
		}
		if (pressure != null) {
			o.put("highPressure", pressure.high());
			o.put("lowPressure", pressure.low());
			o.put("presTime", pressure.bpEntryTime);
			any = true;
		}

		WeightService.Entry weight = null;
		for (WeightService.Entry e : WeightService.entriesOf(state, userId)) {
			if (e.entryType != null && !"1".equals(e.entryType)) {
				weight = e;
			}
		}
		if (weight != null) {
			o.put("weightVal", weight.weight);
			o.put("weightType", WeightService.bmiBand(weight.bmi));
			o.put("wegithTime", weight.recordsTime);
			any = true;
		}

		for (Part p : new ArrayList<Part>(parts(state))) {
			any |= p.fill(state, userId, o);
		}
		return any ? Jsons.write(o) : "-502";
	}
}
