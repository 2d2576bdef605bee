/*
 * Opens each record detail ("look") screen with the extras its callers pass and reads the shown
 * time, label, value, state text, band limits and which band marker is visible. Records are first
 * written through the input, sport and RPC services; the second test then reads them back through
 * the daily records list and opens each row the way that list does. Every helper that stores a
 * record asserts the service answered with what == 1, so a failed insert stops the test at once.
 */
package com.jalvovo.bloodsugar.ui.normal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.rpc.dto.AlbumenDto;
import com.jalvovo.bloodsugar.rpc.dto.NormalDataDto;
import com.jalvovo.bloodsugar.rpc.dto.PressuerDto;
import com.jalvovo.bloodsugar.ui.input.suger.SugerTestCase;
import com.jalvovo.bloodsugar.ui.input.weight.dto.WeightDto;
import com.jalvovo.bloodsugar.utils.AbDateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RP-N2: one record's detail screen, its value against the reference bands, the band it is in marked. */
@RunWith(RobolectricTestRunner.class)
public class LookScreensTest extends SugerTestCase {

	/**
	 * Up to seven band markers exist on a screen, top row first; a screen with fewer bands lacks
	 * the later ids.
	 */
	private static final int[] MARKERS = {R.id.pressure_sbp_img1, R.id.pressure_sbp_img2, R.id.pressure_sbp_img3,
			R.id.pressure_sbp_img4, R.id.pressure_sbp_img5, R.id.pressure_sbp_img6, R.id.pressure_sbp_img7};

	/** Numbers of the band markers shown (1 = the top row of the screen's bands). */
	private static List<Integer> marked(Activity look) {
		// Collects the 1-based numbers of the visible markers; missing ids are skipped, so a
		// three-band screen yields numbers from 1 to 3.
		List<Integer> shown = new ArrayList<Integer>();
		for (int n = 1; n <= MARKERS.length; n++) {
			View marker = look.findViewById(MARKERS[n - 1]);
			if (marker != null && marker.getVisibility() == View.VISIBLE) {
				shown.add(n);
			}
		}
		return shown;
	}

	private static String bands(Activity look) {
		// The three band limit texts of screens with three bands, top to bottom.
		return text(look, R.id.pressure_dbp_text_1) + " " + text(look, R.id.pressure_dbp_text_2) + " "
				+ text(look, R.id.pressure_dbp_text_3);
	}

	private static String shown(Activity look) {
		// Time, measurement label, value with unit and state text, space-joined.
		return text(look, R.id.tv_time) + " " + text(look, R.id.pressuer_gaoya) + " "
				+ text(look, R.id.pressure_look_high) + " " + text(look, R.id.pressuer_look_title);
	}

	private static <T extends Activity> T look(Class<T> screen, String... extras) throws Exception {
		Intent intent = intent(screen);
		// The extras come as key/value pairs; an odd count would run past the array.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		T look = open(screen, intent);
		settle();
		return look;
	}

	/** The detail screen of a daily-records row, opened as the daily records list opens it. */
	private static Activity look(NormalDataDto row) throws Exception {
		// Most screens take the time cut to minutes; the food screen takes only the day.
		String ymdhm = AbDateUtil.getStringByFormat(row.getTime(), AbDateUtil.dateFormatYMDHM);
		// Type codes picked by the daily records rows: 1 sugar, 2 pressure, 3 food, 5 sleep, 6
		// weight, 9 temperature and other; any other code, such as the 11 of HbA1c rows, opens the
		// HbA1c screen.
		switch (row.getType()) {
		case 1:
			return look(SugerLookActivity.class, "state", row.getState(), "data", row.getValue1(), "type",
					row.getFlag(), "time", ymdhm, "userId", USER);
		case 2:
			return look(PressureLookActivity.class, "highhandede", row.getValue1(), "lowpressure", row.getValue2(),
					"state", row.getState(), "bpm", row.getValue3(), "time", ymdhm);
		case 3:
			return look(FoodLookActivity.class, "type", row.getFlag(), "time",
					AbDateUtil.getStringByFormat(row.getTime(), AbDateUtil.dateFormatYMD), "userId", USER);
		case 5:
			// For sleep rows, value1 holds the bed time and the row time the wake time, both shown
			// as MM-dd HH:mm.
			return look(SleepLookActivity.class, "state", row.getState(), "data", row.getValue2(), "startTime",
					AbDateUtil.getStringByFormat(row.getValue1(), "MM-dd HH:mm"), "endTime",
					AbDateUtil.getStringByFormat(row.getTime(), "MM-dd HH:mm"), "value3", row.getValue3());
		case 6:
			return look(WeightLookActivity.class, "state", row.getState(), "data", row.getValue2(), "time", ymdhm);
		case 9:
			return look(OtherLookActivity.class, "state", row.getState(), "value1", row.getValue1(), "value2",
					row.getValue2(), "flag", row.getFlag(), "endTime", row.getValue3(), "startTime", row.getTime(),
					"userId", USER);
		default:
			return look(HemoglobinLookActivity.class, "state", row.getState(), "data", row.getValue1(), "time", ymdhm,
					"userId", USER);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<NormalDataDto> dailyList() throws Exception {
		// Type "0" with page 1 of 100 rows returns the user's records of every type, which both
		// tests need.
		return (List<NormalDataDto>) GuiceContainer.get(RPCService.class).dailyList(USER, null, null, "0", "1", "100").obj;
	}

	private static String day(int d) {
		// Day d of March 2025, zero-padded, e.g. day(3) gives 2025-03-03.
		return String.format("2025-03-%02d", d);
	}

	private static void pressure(String high, String low, String heart, String time) throws Exception {
		PressuerDto dto = new PressuerDto();
		dto.setUserId(USER);
		dto.setHighPressure(high);
		dto.setLowPressure(low);
		dto.setHeartRate(heart);
		dto.setBpEntryTime(time);
		dto.setBpEntryType("0");
		dto.setAppAuthId("100000");
		assertEquals(1, GuiceContainer.get(InputService.class).insertPressuer(dto).what);
	}

	private static void weight(double kg, double bmi, String time) throws Exception {
		WeightDto dto = new WeightDto();
		dto.setUserId(Integer.parseInt(USER));
		dto.setWeight(kg);
		dto.setBmi(bmi);
		dto.setBwrEntryTime(time);
		assertEquals(1, GuiceContainer.get(SportService.class).setWeight(dto).what);
	}

	private static void hba1c(String value, String time) throws Exception {
		AlbumenDto dto = new AlbumenDto();
		dto.setHba1cValue(value);
		// The average glucose is fixed; only the HbA1c value changes the band.
		dto.setBsAvg("8.0");
		dto.setEntryTime(time);
		assertEquals(1, GuiceContainer.get(InputService.class).insertAlbumen(dto).what);
	}

	private static void sleep(String bed, String up) throws Exception {
		assertEquals(1, GuiceContainer.get(InputService.class).insertSleep(USER, bed, up, null).what);
	}

	private static void other(String celsius, String constipation, String time) throws Exception {
		// Stores a temperature with constipation flag "1" or "0"; the other values are left null.
		assertEquals(1, GuiceContainer.get(InputService.class).insertOther(USER, celsius, time, "1", constipation,
				null, null, null).what);
	}

	private static void breakfast(int kcal, String time) throws Exception {
		Map<String, String> food = new HashMap<String, String>();
		food.put("foodName", "米饭");
		food.put("foodWeight", "100");
		food.put("calorie", String.valueOf(kcal));
		// A breakfast (meal type "1") of one 100 g food item with the given calories.
		assertEquals(1, GuiceContainer.get(RPCService.class).saveBean(Collections.singletonList(food), "1", time).what);
	}

	@Test
	public void lookScreensShowTheRecordAgainstItsReferenceBands() throws Exception {
		// as the sugar history opens a reading (no state: graded against the user's ideal range)
		Activity sugar = look(SugerLookActivity.class, "data", "8.20", "type", "1", "time", "2025-04-01 07:00:00",
				"userId", USER);
		// No state is passed, so the screen grades 8.2 itself: above 7.0 puts it in the top band,
		// marker 1.
		assertEquals("2025-04-01 07:00:00 空腹血糖 8.2mmol/l 偏高", shown(sugar));
		assertEquals(">7.0mmol/l 4.4-7.0mmol/l <4.4mmol/l [1]", bands(sugar) + " " + marked(sugar));
		// as the HbA1c history opens a record
		Activity hba1c = look(HemoglobinLookActivity.class, "data", "6.5", "time", "2025-04-01 09:00:00", "userId",
				USER);
		assertEquals("2025-04-01 09:00:00 糖化血红蛋白 6.5% 控制情况：正常", shown(hba1c));
		// 6.5 lies in 4.0-7.0, the middle band, marker 2.
		assertEquals(">7.0% 4.0-7.0% <4.0% [2]", bands(hba1c) + " " + marked(hba1c));
		// as the weight history opens a record
		Activity weight = look(WeightLookActivity.class, "data", "26.07", "time", "2025-04-01 07:30:00");
		// The passed BMI 26.07 is shown to one decimal, 26.1, and falls in the fourth band,
		// overweight.
		assertEquals("2025-04-01 07:30:00 BMI 26.1kg/m² 超重 [4]", shown(weight) + " " + marked(weight));
		// as the pressure history opens a reading (state graded by the list)
		Activity pressure = look(PressureLookActivity.class, "highhandede", "150", "lowpressure", "85", "state",
				"单纯收缩期高血压", "bpm", "76", "time", "2025-04-01 08:00:00");
		// The pressure screen shows the state given in the intent and also grades the heart rate
		// of 76.
		assertEquals("2025-04-01 08:00:00 血压 150/85mmHg 单纯收缩期高血压 [1] 76次/分钟 心率正常", shown(pressure) + " "
				+ marked(pressure) + " " + text(pressure, R.id.pressure_look_high_bpm) + " "
				+ text(pressure, R.id.pressuer_look_title_bpm));
		// as the food history opens a breakfast: the day's need 1950 kcal, breakfast 30%
		breakfast(585, "2025-04-01 07:00:00");
		Activity food = look(FoodLookActivity.class, "type", "1", "time", "2025-04-01", "userId", USER);
		// The breakfast target is 30% of 1950 kcal, 585 kcal; the limits are 140%, 110%, 90% and
		// 60% of it, rounded: 819, 644, 527 and 351, so 585 marks band 3.
		assertEquals("2025-04-01 早餐热量摄入 585kcal 适量 [3]", shown(food) + " " + marked(food));
		assertEquals(">819 644-819 527-644 351-527 <351", text(food, R.id.pressure_dbp_kcal1) + " "
				+ text(food, R.id.pressure_dbp_kcal2) + " " + text(food, R.id.pressure_dbp_kcal3) + " "
				+ text(food, R.id.pressure_dbp_kcal4) + " " + text(food, R.id.pressure_dbp_kcal5));

		// sleep and temperature are opened from the daily records list only
		sleep("2025-04-01 22:00:00", "2025-04-02 08:00:00");
		other("36.8", "1", "2025-04-02 08:00:00");
		Map<String, NormalDataDto> rows = new HashMap<String, NormalDataDto>();
		for (NormalDataDto row : dailyList()) {
			rows.put(row.getType() + " " + row.getTime(), row);
		}
		Activity night = look(rows.get("5 2025-04-02 08:00:00"));
		// From 22:00 to 08:00 next day is 10.0 h, above 8.5 h, so marker 1.
		assertEquals("04-01 22:00——04-02 08:00 睡眠时长 10.0h 睡眠偏长 [1]", shown(night) + " " + marked(night));
		// the seed user is over 30 and under 60
		assertEquals(">8.5h 6.5-8.5h <6.5h", bands(night));
		Activity other = look(rows.get("9 2025-04-02 08:00:00"));
		// A constipation flag of 1 shows a one-day constipation note beside the normal 36.8
		// reading.
		assertEquals("2025-04-02 08:00 体温 36.8℃ 正常 [2] 有便秘 近期便秘1天", shown(other) + " " + marked(other) + " "
				+ text(other, R.id.pressure_look_high_bm) + " " + text(other, R.id.pressuer_look_title_bm));
	}

	@Test
	public void eachLookScreenMarksTheBandOfTheStateTheDailyRecordsGive() throws Exception {
		// Keys are "type day", with the day taken from the row time; the value is the marker
		// expected for that record.
		Map<String, Integer> band = new TreeMap<String, Integer>(); // "type day" -> marker of its band
		String[] sugar = {"8.0", "5.5", "3.5"}; // before meals: 4.4-7.0
		String[] hba1c = {"8.0", "6.0", "3.5"}; // 4.0-7.0
		int[] sleepHours = {10, 8, 5}; // at 30 to 60: 6.5-8.5 h
		for (int i = 0; i < 3; i++) {
			recorded("1", sugar[i], day(i + 1) + " 07:00:00");
			band.put("1 " + day(i + 1), i + 1);
			hba1c(hba1c[i], day(i + 1) + " 09:00:00");
			band.put("11 " + day(i + 1), i + 1);
			// Sleep runs from 22:00 to (hours - 2):00 the next day, e.g. 10 h wakes at 08:00 and 5
			// h at 03:00; the row is dated by the wake day, hence day(i + 2).
			sleep(day(i + 1) + " 22:00:00", day(i + 2) + String.format(" %02d:00:00", sleepHours[i] - 2));
			band.put("5 " + day(i + 2), i + 1);
		}
		// look_pressure_1..7: isolated systolic, grade 3, 2, 1, high normal, normal, low
		String[][] pressure = {{"150", "85"}, {"185", "115"}, {"165", "105"}, {"145", "95"}, {"125", "85"},
				{"110", "70"}, {"85", "55"}};
		for (int i = 0; i < pressure.length; i++) {
			pressure(pressure[i][0], pressure[i][1], "70", day(i + 1) + " 08:00:00");
			band.put("2 " + day(i + 1), i + 1);
		}
		double[] bmi = {45, 35, 29, 26, 21, 17};
		for (int i = 0; i < bmi.length; i++) {
			// Weight is BMI times 2.89, the square of 1.7 m, so each BMI fits the seed user's 170
			// cm height.
			weight(bmi[i] * 2.89, bmi[i], day(i + 1) + " 07:30:00");
			band.put("6 " + day(i + 1), i + 1);
		}
		// 1..4 high (marker 1), 5 normal (2), 6..8 low (3)
		String[] celsius = {"41.5", "39.5", "38.5", "37.5", "36.5", "35.5", "33.0", "30.0"};
		int[] celsiusBand = {1, 1, 1, 1, 2, 3, 3, 3};
		for (int i = 0; i < celsius.length; i++) {
			other(celsius[i], "0", day(i + 1) + " 08:00:00");
			band.put("9 " + day(i + 1), celsiusBand[i]);
		}
		// breakfast against 585 kcal (30% of 1950): over 140%, over 110%, 90-110%, 60-90%, under 60%
		int[] kcal = {900, 700, 585, 400, 100};
		for (int i = 0; i < kcal.length; i++) {
			breakfast(kcal[i], day(i + 1) + " 07:00:00");
			band.put("3 " + day(i + 1), i + 1);
		}

		// each row opened: its state text and the marker lit
		Map<String, String> marks = new TreeMap<String, String>();
		for (NormalDataDto row : dailyList()) {
			// Rows are matched by type and day only, so one record per type and day is expected.
			String key = row.getType() + " " + row.getTime().substring(0, 10);
			if (band.containsKey(key)) {
				Activity look = look(row);
				// Stores the state text and the marker list with spaces removed, e.g. "[1]", to
				// match the expected form.
				marks.put(key, text(look, R.id.pressuer_look_title) + " " + marked(look).toString().replace(" ", ""));
			}
		}
		Map<String, String> expected = new TreeMap<String, String>();
		for (Map.Entry<String, Integer> e : band.entrySet()) {
			// The expected entry reuses the actual state text and swaps in the expected marker, so
			// the comparison checks markers only, and a record without a row shows up as
			// "missing".
			String mark = marks.containsKey(e.getKey()) ? marks.get(e.getKey()) : "missing []";
			expected.put(e.getKey(), mark.substring(0, mark.lastIndexOf(' ')) + " [" + e.getValue() + "]");
		}
		assertEquals(expected, marks);
	}
}
