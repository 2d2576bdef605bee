/*
 * Exercises the weight jobs end to end under Robolectric against the stub server, where the user's
 * profile height is 170 cm. Hand entry and the scale screen save records; entry() reads them back
 * from the stub server's state to check the stored fields. recorded() seeds records through the
 * app's own SportService call, and those records feed the card and history tests. openRecord and
 * entry are package-level so WeightChecksTest reuses them.
 */
package com.jalvovo.bloodsugar.ui.input.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;
import com.jalvovo.bloodsugar.ui.input.weight.activity.CarFatDetailActivity;
import com.jalvovo.bloodsugar.ui.input.weight.activity.CarWeightActivity;
import com.jalvovo.bloodsugar.ui.input.weight.activity.WeightHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.weight.activity.WeightInputActivity;
import com.jalvovo.bloodsugar.ui.input.weight.dto.WeightDto;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.ui.normal.WeightLookActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stub.device.WeightScale;
import stub.server.WeightService;

/** REC-J15..J18: weight by hand, on the Bluetooth scale, its card and its history (height 170 cm). */
@RunWith(RobolectricTestRunner.class)
public class WeightJobsTest extends RecordTestCase {

	/** The record screen as the record tab opens it for a user without a scale reading. */
	static WeightInputActivity openRecord() {
		// "bind" 0 is the value for a user without a scale reading; the card menu opens the same
		// screen with 1 once one exists.
		return open(WeightInputActivity.class, intent(WeightInputActivity.class).putExtra("back", "记录")
				.putExtra("bind", 0));
	}

	/** A scale record made earlier ("kg,fat,water,muscle,bone,kcal,bmi,time") through the app's remote call. */
	static WeightDto recorded(String record) throws Exception {
		// Expects exactly eight comma-separated fields in the documented order; fewer fields throw
		// ArrayIndexOutOfBoundsException. The calorie field is parsed as an int, so "1500" works
		// but "1500.0" throws NumberFormatException.
		String[] f = record.split(",");
		WeightDto dto = new WeightDto();
		dto.setUserId(Integer.parseInt(USER));
		dto.setWeight(Double.parseDouble(f[0]));
		dto.setFatRate(Double.parseDouble(f[1]));
		dto.setWaterContent(Double.parseDouble(f[2]));
		dto.setMuscleRate(Double.parseDouble(f[3]));
		dto.setBone(Double.parseDouble(f[4]));
		dto.setCalorie(Integer.parseInt(f[5]));
		dto.setBmi(Double.parseDouble(f[6]));
		dto.setBwrEntryTime(f[7]);
		// A what of 1 is the success value here; any other value fails the test before the record
		// is used.
		assertEquals(1, GuiceContainer.get(SportService.class).setWeight(dto).what);
		return dto;
	}

	/** The user's last stored record at that time, by hand ("1") or from the scale ("2"). */
	static WeightService.Entry entry(String time, String type) {
		// Stays null if nothing matches; a time prefix can match several entries, and the loop
		// keeps the last one in the stub server's order.
		WeightService.Entry found = null;
		synchronized (server.state()) {
			for (WeightService.Entry e : WeightService.entriesOf(server.state(), USER)) {
				if (e.recordsTime.startsWith(time) && e.entryType.equals(type)) {
					found = e;
				}
			}
		}
		return found;
	}

	@Test
	public void handEntrySavesTheWeightWithTheBmiOfTheProfileHeight() throws Exception {
		WeightInputActivity activity = openRecord();
		settle(); // the profile (height) has come
		type(activity, R.id.weighttext, "66.66");
		// Input keeps one decimal, so a typed 66.66 shows as 66.6.
		assertEquals("66.6", text(activity, R.id.weighttext));
		// BMI from the profile height: 66.6 / 1.70² = 23.04, shown as 23.0.
		assertEquals("23.0", text(activity, R.id.weightbmi));
		type(activity, R.id.weight_rank, "早起");
		click(activity, R.id.tvRests);
		waitUntilFinishing(activity);

		assertEquals("体重录入成功", toast());
		// Result code 20 is what the screen returns to its caller after a successful save.
		assertEquals(20, shadowOf(activity).getResultCode());
		WeightService.Entry e = entry(today(), "1");
		// All stored fields are joined into one string so a single assertion shows every mismatch
		// at once; entry type 1 marks hand entry.
		assertEquals("66.6 23.0 1 早起", e.weight + " " + e.bmi + " " + e.entryType + " " + e.remark);
	}

	@Test
	public void scaleWeighingIsSavedAndListedInTheScalesRecords() throws Exception {
		WeightScale scale = new WeightScale();
		WeightScale.installService(RuntimeEnvironment.getApplication());
		WeightInputActivity input = openRecord();
		click(input, R.id.input_more2);
		ActivityController<BleWeightMainActivity> shown = Robolectric.buildActivity(BleWeightMainActivity.class,
				started(input, BleWeightMainActivity.class)).setup();
		BleWeightMainActivity screen = shown.get();
		settle();
		scale.advertise();
		// connected at once; the user frame follows 2 s later without holding the screen
		assertEquals("开始检测", text(screen, R.id.start));
		// Right after connecting, the user frame has not been sent yet; it comes only after the 2
		// s step below.
		assertEquals(null, scale.userInfo());
		later(2000);
		assertTrue(scale.awaitUserInfo(5000));
		assertEquals("设备已连接", text(screen, R.id.showText));
		scale.sendLive(60.2);
		// A live reading updates the weight text before the final result arrives.
		assertEquals("60.2", text(screen, R.id.weightText));
		scale.sendResult(new WeightScale.Body(66.6).fat(22.5).water(55.1).muscle(40.2).bone(3.1).kcal(1500));
		// Order of the views joined here: status, weight, muscle, bone, water, calories; fat is
		// not among them.
		assertEquals("检测结果 66.6 40.2% 3.1% 55.1% 1500", text(screen, R.id.showText) + " "
				+ text(screen, R.id.weightText) + " " + text(screen, R.id.musText) + " " + text(screen, R.id.bonText)
				+ " " + text(screen, R.id.tbwText) + " " + text(screen, R.id.kcalText));
		click(screen, R.id.mBtnSave);
		waitUntilFinishing(screen);

		assertEquals("体重保存成功", toast());
		// the first scale reading asks how to record from now on
		assertEquals(InputWeightTypeActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		WeightService.Entry e = entry(today(), "2");
		// The result carried no BMI, yet 23.0 is stored: it is computed from 66.6 kg and the 170
		// cm profile. Entry type 2 marks a scale record.
		assertEquals("66.6 22.5 55.1 40.2 3.1 1500 23.0 2", e.weight + " " + e.fatRate + " " + e.waterContent + " "
				+ e.muscleRate + " " + e.bone + " " + e.calorie + " " + e.bmi + " " + e.entryType);

		// "历史": the scale's records
		click(screen, R.id.tvRests);
		BleWeightRecordActivity records = openNext(screen, BleWeightRecordActivity.class);
		settle();
		ListView list = (ListView) records.findViewById(R.id.mList);
		// The newly saved record is expected as the first row of the scale's list.
		assertEquals(66.6, ((WeightDto) list.getAdapter().getItem(0)).getWeight(), 0);

		// the saved screen is gone: it no longer hears nor holds the scale's service
		shown.pause().stop().destroy();
		// Once destroyed, the screen must have unregistered its GATT broadcast receiver and
		// unbound the scale service.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication())
				.hasReceiverForIntent(new Intent("com.jalvovo.app.ACTION_GATT_CONNECTED")));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void cardShowsTheLatestWeightItsBandAdviceAndABodyFigure() throws Exception {
		MainDto dto = new MainDto();
		dto.setCardType(MainDto.WEIGHT);
		List<MainChildDto> points = new ArrayList<MainChildDto>();
		for (String record : new String[] {"72.5,24.0,52.0,38.0,3.0,1450,25.1,2025-02-01 07:00:00",
				"70.0,23.0,54.0,39.5,3.1,1480,24.2,2025-02-08 07:00:00"}) {
			// Each record is saved on the server first; its values then become a chart point on
			// the card.
			WeightDto w = recorded(record);
			MainChildDto point = new MainChildDto();
			point.setWeight(w.getWeight());
			point.setFatRate(w.getFatRate());
			point.setWaterContent(w.getWaterContent());
			point.setMuscleRate(w.getMuscleRate());
			point.setBone(w.getBone());
			point.setCalorie(w.getCalorie());
			point.setBmi(w.getBmi());
			point.setRecordsTime(w.getBwrEntryTime());
			points.add(point);
		}
		dto.setList(points);
		dto.setMax(80);
		dto.setStep(5);
		dto.setMin(55);
		// as the home feed opens card 76
		ActivitiesManager.getInstance().setMainDto(dto);
		CarWeightActivity card = open(CarWeightActivity.class, intent(CarWeightActivity.class));
		// The card starts on the later record; a weight of 70.0 is shown as "70", while 72.5 keeps
		// its decimal.
		assertEquals("2025-02-08 07:00 70", text(card, R.id.tv_weight_time) + " " + text(card, R.id.tv_weight_data));
		assertEquals("BMI 24.2kg/m²   超重", text(card, R.id.tv_bmi) + " " + text(card, R.id.tv_bmi_state));
		// Fat 23.0 and water 54.0 show without decimals; muscle 39.5 and bone 3.1 keep theirs.
		assertEquals("23% 54% 39.5% 3.1%   1480kcal", text(card, R.id.tv_progress_fat) + " "
				+ text(card, R.id.tv_progress_shui_fen) + " " + text(card, R.id.tv_progress_ji_rou) + " "
				+ text(card, R.id.tv_progress_gu_zhi) + " " + text(card, R.id.tv_jcdx_data));
		click(card, R.id.iv_alert_icon);
		Intent look = started(card, WeightLookActivity.class);
		assertEquals("24.2", look.getStringExtra("data"));

		// Drags across the chart until the shown weight leaves 70, which selects the earlier
		// record.
		touchUntil(card.findViewById(R.id.draw_suger), () -> !"70".equals(text(card, R.id.tv_weight_data)));
		assertEquals("2025-02-01 07:00 72.5", text(card, R.id.tv_weight_time) + " " + text(card, R.id.tv_weight_data));
		click(card, R.id.tv_weight_data);
		settle();
		String advice = ((TextView) popup().findViewById(R.id.tv_content)).getText().toString();
		// The advice popup follows the selected point, here the earlier record with BMI 25.1.
		assertTrue(advice, advice.startsWith("BMI 25.1 超重"));

		// the fat figure's detail, then the water tab
		click(card, R.id.rl_fat);
		Intent fat = started(card, CarFatDetailActivity.class);
		assertEquals(1, fat.getIntExtra("type", 0));
		CarFatDetailActivity detail = open(CarFatDetailActivity.class, fat);
		settle();
		// The detail uses the selected earlier record: fat 24.0 shows as 24% with its state.
		assertEquals("24% 偏高", text(detail, R.id.tv_data) + " " + text(detail, R.id.tv_state));
		AdapterView<?> tabs = (AdapterView<?>) detail.findViewById(R.id.list_top);
		// Tab position 3 is water; its 52.0 lies below the 55%-65% range checked next.
		tabs.performItemClick(null, 3, 3);
		settle();
		assertEquals("52% 偏低", text(detail, R.id.tv_data) + " " + text(detail, R.id.tv_state));
		assertTrue(text(detail, R.id.tv_fw).endsWith("55%-65%"));

		// menu: record, with the scale shortcut since the user has a scale reading
		click(card, R.id.ivRests);
		View menu = popup();
		settle();
		menu.findViewById(R.id.tv_record).performClick();
		ShadowActivity.IntentForResult record = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(WeightInputActivity.class.getName(), record.intent.getComponent().getClassName());
		// With a scale reading on record, "bind" is 1, and the request code is 20, the same code
		// history returns on back.
		assertEquals("1 20", record.intent.getSerializableExtra("bind") + " " + record.requestCode);
	}

	@Test
	public void historyListsTheRecordsOpensOneAndDeletesOne() throws Exception {
		recorded("68.0,0,0,0,0,0,23.5,2025-06-01 07:00:00");
		recorded("67.0,0,0,0,0,0,23.2,2025-06-02 07:00:00");
		// as the card menu opens it (for result 20)
		WeightHistoryActivity history = open(WeightHistoryActivity.class, intent(WeightHistoryActivity.class));
		settle();
		ListView list = list(history);
		int rows = list.getCount();
		// The row is found by its record time, since the list can also hold rows from other tests.
		int position = row(list, r -> ((WeightDto) r).getRecordsTime().startsWith("2025-06-02"));
		list.performItemClick(null, position, position);
		Intent look = started(history, WeightLookActivity.class);
		// The look screen gets the record's BMI as "data" and its full time.
		assertEquals("23.2 2025-06-02 07:00:00", look.getStringExtra("data") + " " + look.getStringExtra("time"));
		delete(list, position);
		assertEquals(rows - 1, list.getCount());
		assertEquals(null, entry("2025-06-02", "2"));
		// Only the tapped record is removed; the other day's record keeps its 68.0 kg.
		assertEquals(68.0, entry("2025-06-01", "2").weight, 0);
		history.onBackPressed();
		assertEquals(20, shadowOf(history).getResultCode());
	}
}
