/*
 * Exercises the blood pressure jobs end to end: the hand-entry form, the MUMU, cigii and ueua
 * meter screens, the home card and the history lists, each against the server state held by the
 * test base. The static helpers are shared with the checks test: recorded puts a reading on the
 * server through the app's own InputService, reading looks one up again, and openMeter, openMumu
 * and openCigii lead through the intro and device-select screens to a meter screen. Each meter
 * helper prepares its device before the screen opens, and returns only once the link is up.
 */
package com.jalvovo.bloodsugar.ui.input.pressuer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dooland.health.ble.BatteryInfo;
import com.dooland.health.ble.DeviceInfo;
import com.dooland.health.ble.ProxyBleManager;
import com.dooland.health.ble.ResultInfo;
import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.rpc.dto.PressuerDto;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.CardPressuerActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.CardTypePressuerHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.InputSelectTypeActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerInputActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.service.BluetoothPressuerLeService;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.ui.normal.PressureLookActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stub.device.WeightScale;
import stub.server.BloodPressureService;

/** REC-J11..J14: blood pressure by hand, from the Bluetooth meters, its card and its history. */
@RunWith(RobolectricTestRunner.class)
public class PressureJobsTest extends RecordTestCase {

	/** The record screen as the quick-record popup opens it (no meter reading yet). */
	static PressuerInputActivity openRecord() {
		// isBind goes in as the string "0"; the card menu test expects "1" on the same extra for a
		// user who already has a reading.
		return open(PressuerInputActivity.class, intent(PressuerInputActivity.class).putExtra("isBind", "0")
				.putExtra("main_input", 1).putExtra("back", "健康"));
	}

	/** A reading recorded earlier by hand ("high,low,heart,time") or from a meter (",1" added). */
	static void recorded(String reading) throws Exception {
		// Fields are split on commas, so the time must hold none; a fifth field, when present, is
		// the entry type ("1" for a meter), otherwise "0" marks a hand entry.
		String[] f = reading.split(",");
		PressuerDto dto = new PressuerDto();
		dto.setUserId(USER);
		dto.setHighPressure(f[0]);
		dto.setLowPressure(f[1]);
		dto.setHeartRate(f[2]);
		dto.setBpEntryTime(f[3]);
		dto.setBpEntryType(f.length > 4 ? f[4] : "0");
		// The exception flag is graded from high and low with the server's own grade, so the
		// card's high, low and normal counts agree with what was stored.
		dto.setExceptionFlag(BloodPressureService.grade(Integer.parseInt(f[0]), Integer.parseInt(f[1])));
		dto.setAppAuthId("100000");
		// A what of 1 is the success the tests require; any other answer fails the setup at once
		// instead of later in an assertion about a screen.
		assertEquals(1, GuiceContainer.get(InputService.class).insertPressuer(dto).what);
	}

	/** The user's last stored reading at that time, by hand ("0") or from a meter ("1"). */
	static BloodPressureService.Reading reading(String time, String type) {
		// The loop does not stop at the first match, so with several readings at that time and
		// type the last in the server's order wins; null means none is stored, which the delete
		// tests check for.
		BloodPressureService.Reading found = null;
		synchronized (server.state()) {
			for (BloodPressureService.Reading r : BloodPressureService.readingsOf(server.state(), USER)) {
				if (r.bpEntryTime.startsWith(time) && r.bpEntryType.equals(type)) {
					found = r;
				}
			}
		}
		return found;
	}

	/** The meter screen the select screen opens for the button, after the intro (record tab, no reading yet). */
	static <T extends android.app.Activity> T openMeter(int button, Class<T> screen) {
		// Bluetooth is switched on before the intro opens, since the meter screens behind it start
		// looking for devices as soon as they open.
		bluetoothOn();
		BluetoothPressuerShowActivity intro = open(BluetoothPressuerShowActivity.class,
				intent(BluetoothPressuerShowActivity.class));
		click(intro, R.id.connBle);
		BlePressuerSelectDeviceActivity select = openNext(intro, BlePressuerSelectDeviceActivity.class);
		// The button is R.id.mumu, R.id.cigii or R.id.ueuaLh here; the ueua screen is the one
		// checked for deviceType 1 in its intent.
		click(select, button);
		return openNext(select, screen);
	}

	/**
	 * The MUMU meter switched on with a measurement queued (a result, else the error code after
	 * the cuff pressures), and its screen connected to it.
	 */
	static BleMUMUPressuerActivity openMumu(int[] result, String error, int... cuff) throws Exception {
		// Reset before the meter is switched on and its measurement queued, so the screen opened
		// afterwards finds only this test's meter.
		ProxyBleManager.reset();
		DeviceInfo info = new DeviceInfo();
		info.setDeviceId("1234567");
		ProxyBleManager.switchOn(info);
		ProxyBleManager.setBatteryInfo(new BatteryInfo());
		// A result takes systolic, diastolic and heart rate from result[0..2]; without one the
		// error code is queued instead, so a call passes one or the other, e.g. (null, "E2", 60,
		// 90) for an error after cuff pressures 60 and 90.
		if (result != null) {
			ResultInfo r = new ResultInfo();
			r.sbpValue = result[0];
			r.dbpValue = result[1];
			r.hhValue = result[2];
			ProxyBleManager.queueResult(r, cuff);
		} else {
			ProxyBleManager.queueError(error, cuff);
		}
		BleMUMUPressuerActivity screen = openMeter(R.id.mumu, BleMUMUPressuerActivity.class);
		later(200); // the screen scans 200 ms after it opens
		waitFor(() -> "连接成功".equals(text(screen, R.id.showText)));
		return screen;
	}

	/**
	 * The cigii screen connected to the meter: a BLE device with the one-service GATT layout of
	 * the scale stand-in, named "" (the name the screen looks for is blank in the code).
	 */
	static Ble4PressuerActivity openCigii(WeightScale meter) throws Exception {
		shadowOf(meter.getDevice()).setName("");
		Application app = RuntimeEnvironment.getApplication();
		// A real service is created and its binder registered for its component before the screen
		// opens, so the bind the screen makes on start reaches this service.
		BluetoothPressuerLeService service = Robolectric.buildService(BluetoothPressuerLeService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, BluetoothPressuerLeService.class), service.onBind(null));
		Ble4PressuerActivity screen = openMeter(R.id.cigii, Ble4PressuerActivity.class);
		// Lets the screen finish starting before the meter advertises.
		settle();
		meter.advertiseNameless("00:11:22:33:44:7F"); // a device nearby with no name: passed over
		meter.advertise();
		// Once notifications are on, frames sent with notifyApp reach the screen, so callers may
		// send right away.
		waitFor(() -> meter.notificationsEnabled());
		return screen;
	}

	/** A cigii notification: b[4] 0xDD, b[5] kind, then the values (big-endian pairs) from b[6]. */
	static byte[] frame(int kind, int... values) {
		// The array is at least 8 bytes, so a short frame still has both bytes of its first pair:
		// frame(0, 0, 95) gives b[6] 0 and b[7] 95, read as 95. Bytes 0 to 3 stay 0 and each value
		// keeps only its low 8 bits.
		byte[] b = new byte[Math.max(8, 6 + values.length)];
		b[4] = (byte) 0xDD;
		b[5] = (byte) kind;
		for (int i = 0; i < values.length; i++) {
			b[6 + i] = (byte) values[i];
		}
		return b;
	}

	@Test
	public void handEntrySavesTheChosenPressureAndHeartRate() throws Exception {
		PressuerInputActivity activity = openRecord();
		click(activity, R.id.pressuer_relative2);
		// The picker indices count from 70 and 40, so 135 - 70 = 65 and 85 - 40 = 45 pick 135/85,
		// as the text below confirms.
		pick(-1, 135 - 70, 85 - 40);
		assertEquals("135/85mmHg", text(activity, R.id.pressuerText));
		type(activity, R.id.pressuerheartTv, "72");
		type(activity, R.id.preeuerRank, "饭后");
		click(activity, R.id.tvRests);
		waitUntilFinishing(activity);

		assertEquals("血压录入成功", toast());
		// The screen finishes with result code 20 and its last broadcast has the action
		// "main_input"; the card test reloads on that same code 20.
		assertEquals(20, shadowOf(activity).getResultCode());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("main_input", broadcasts.get(broadcasts.size() - 1).getAction());
		BloodPressureService.Reading r = reading(today(), "0");
		// Type 0 marks a hand entry; 135/85 is graded 6 and the remark is the text typed into the
		// rank field.
		assertEquals("135/85 72 0 6 饭后", r.highPressure + "/" + r.lowPressure + " " + r.heartRate + " "
				+ r.bpEntryType + " " + r.exceptionFlag + " " + r.remark);
	}

	@Test
	public void mumuMeterReadingIsSaved() throws Exception {
		// Cuff pressures 60, 120 and 160 come before the result 128/82 with heart rate 66.
		BleMUMUPressuerActivity screen = openMumu(new int[] {128, 82, 66}, null, 60, 120, 160);
		click(screen, R.id.start);
		waitFor(() -> "测量完成".equals(text(screen, R.id.showText)));
		assertEquals("128/82 66", text(screen, R.id.mPressureH) + "/" + text(screen, R.id.mPressureL) + " "
				+ text(screen, R.id.mHrard));
		click(screen, R.id.mBtnSave);
		waitUntilFinishing(screen);

		assertEquals("血压录入成功", toast());
		// Saving also closes the device-select screen left behind the meter screen.
		assertTrue(BlePressuerSelectDeviceActivity._PressuerThis.isFinishing());
		// the first meter reading asks how to record from now on
		assertEquals(InputSelectTypeActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		BloodPressureService.Reading r = reading(today(), "1");
		// Stored with type 1 for a meter reading, graded 6 like the hand entry above.
		assertEquals("128/82 66 1 6", r.highPressure + "/" + r.lowPressure + " " + r.heartRate + " "
				+ r.bpEntryType + " " + r.exceptionFlag);
	}

	/** Stops at the first result frame: Ble4PressuerActivity.ifFlag colours it with Color.parseColor(""). */
	@Test
	public void cigiiMeterConnectsAndShowsTheCuffPressure() throws Exception {
		WeightScale meter = new WeightScale("00:11:22:33:44:77");
		Ble4PressuerActivity screen = openCigii(meter);
		assertTrue(!screen.isFinishing());
		assertEquals("血压计已连接，请点击开始测量", text(screen, R.id.mConnText));
		click(screen, R.id.mBntStart);
		// Kind 0 carries the cuff pressure while measuring: the pair 0, 95 shows as 95 and the
		// status turns to measuring.
		meter.notifyApp(frame(0, 0, 95));
		assertEquals("正在测量，请保持安静…", text(screen, R.id.mConnText));
		assertEquals("95", text(screen, R.id.mHrard));
	}

	/** Stops where it connects: BlePressureActivity names the meter "" and the record UUID.fromString(""). */
	@Test
	public void ueuaMeterScreenSearchesForTheMeter() throws Exception {
		BlePressureActivity screen = openMeter(R.id.ueuaLh, BlePressureActivity.class);
		assertEquals(1, screen.getIntent().getIntExtra("deviceType", 0));
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		// a bonded device whose name is not known: passed over
		BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:7A");
		shadowOf(other).setBondState(BluetoothDevice.BOND_BONDED);
		// An ACTION_FOUND broadcast for a bonded device that is not the meter must leave discovery
		// running and the start button disabled.
		screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
		settle();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		assertTrue(!screen.findViewById(R.id.start).isClickable());
		assertEquals(View.GONE, screen.findViewById(R.id.mBtnSave).getVisibility());
	}

	@Test
	public void cardShowsTheLatestReadingTheMonthAndReloadsAfterARecord() throws Exception {
		// The first reading ends in ",1" and is stored as a meter entry; the three fall into high
		// (150/85), low (85/55) and normal (120/80), giving the one-each counts below.
		String[] readings = {"120,80,70,2025-03-01 08:00:00,1", "150,85,76,2025-03-02 08:00:00",
				"85,55,60,2025-03-03 08:00:00"};
		MainDto dto = new MainDto();
		dto.setCardType(MainDto.PRESSRUE);
		List<MainChildDto> points = new ArrayList<MainChildDto>();
		for (String reading : readings) {
			recorded(reading);
			String[] f = reading.split(",");
			MainChildDto point = new MainChildDto();
			point.setHighPressure(Double.parseDouble(f[0]));
			point.setLowPressure(Double.parseDouble(f[1]));
			point.setHeartRate(Double.parseDouble(f[2]));
			point.setBpEntryTime(f[3]);
			points.add(point);
			// The entry time ends as that of the last reading, 2025-03-03, which the card shows as
			// its latest.
			dto.setEntryTime(f[3]);
		}
		dto.setList(points);
		dto.setMax(200);
		dto.setStep(40);
		dto.setMin(0);
		// as the home feed opens card 72
		ActivitiesManager.getInstance().setMainDto(dto);
		CardPressuerActivity card = open(CardPressuerActivity.class, intent(CardPressuerActivity.class));
		settle();
		assertEquals("03月份血压统计", text(card, R.id.cardpressuer_month_title));
		assertEquals("偏高1次 偏低1次 正常1次", text(card, R.id.card_hight_text) + " " + text(card, R.id.card_low_text)
				+ " " + text(card, R.id.card_normal_text));
		assertEquals("2025-03-03 08:00 85/55 60", text(card, R.id.tv_pressure_time) + " "
				+ text(card, R.id.tv_pressure_data) + " " + text(card, R.id.tv_heart_data));
		click(card, R.id.iv_alert_icon);
		Intent look = started(card, PressureLookActivity.class);
		// The alert icon opens the look screen with the state of the latest reading, 85/55.
		assertEquals("低血压", look.getStringExtra("state"));

		// Drags over the chart until another point is shown; which of the two earlier readings it
		// lands on depends on the touch, so both are accepted.
		touchUntil(card.findViewById(R.id.draw_pressure), () -> !"85/55".equals(text(card, R.id.tv_pressure_data)));
		String shown = text(card, R.id.tv_pressure_time) + " " + text(card, R.id.tv_pressure_data);
		assertTrue(shown, shown.equals("2025-03-01 08:00 120/80") || shown.equals("2025-03-02 08:00 150/85"));

		click(card, R.id.card_hight_text);
		Intent high = started(card, CardTypePressuerHistoryActivity.class);
		// Type "1" is the high count; the history test opens the normal count with type "2".
		assertEquals("2025-03 1", high.getStringExtra("time") + " " + high.getStringExtra("type"));

		// menu: record, with the meter shortcut since the user has a reading
		click(card, R.id.ivRests);
		View menu = popup();
		settle();
		menu.findViewById(R.id.tv_record).performClick();
		ShadowActivity.IntentForResult record = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(PressuerInputActivity.class.getName(), record.intent.getComponent().getClassName());
		assertEquals(20, record.requestCode);
		assertEquals("1", record.intent.getSerializableExtra("isBind"));
		recorded("118,76,68," + now());
		// The new reading is stored first and result 20 is then delivered, so the reload it
		// triggers picks up 118/76 68.
		shadowOf(card).receiveResult(record.intent, 20, null);
		settle();
		assertEquals("118/76 68", text(card, R.id.tv_pressure_data) + " " + text(card, R.id.tv_heart_data));
	}

	@Test
	public void historyListsTheReadingsOpensOneAndDeletesOne() throws Exception {
		recorded("150,85,76,2025-05-02 08:00:00");
		recorded("110,70,66,2025-05-03 08:00:00");
		// as the card menu opens it (for result 20)
		PressuerHistoryActivity history = open(PressuerHistoryActivity.class, intent(PressuerHistoryActivity.class));
		settle();
		ListView list = list(history);
		int rows = list.getCount();
		// The row is found by entry date, not by position, since the list order is the screen's
		// own.
		int position = row(list, i -> ((PressuerDto) i).getBpEntryTime().startsWith("2025-05-02"));
		list.performItemClick(null, position, position);
		Intent look = started(history, PressureLookActivity.class);
		// 150/85 is sent with its graded state and heart rate 76.
		assertEquals("150 85 单纯收缩期高血压 76", look.getStringExtra("highhandede") + " "
				+ look.getStringExtra("lowpressure") + " " + look.getStringExtra("state") + " "
				+ look.getStringExtra("bpm"));
		delete(list, position);
		assertEquals(rows - 1, list.getCount());
		// Deleting the row also removes it on the server: no hand reading of that date remains.
		assertEquals(null, reading("2025-05-02", "0"));
		history.onBackPressed();
		assertEquals(20, shadowOf(history).getResultCode());

		// the card's "正常" count for the month
		CardTypePressuerHistoryActivity month = open(CardTypePressuerHistoryActivity.class,
				intent(CardTypePressuerHistoryActivity.class).putExtra("time", "2025-05").putExtra("type", "2"));
		settle();
		assertEquals("2025-05月血压正常历史记录", text(month, R.id.normal_top_title_text));
		ListView normal = list(month);
		// Only one normal reading of May remains, 110/70, once headers and footers are left out of
		// the count.
		assertEquals(1, normal.getAdapter().getCount() - normal.getHeaderViewsCount() - normal.getFooterViewsCount());
		assertEquals("110", ((PressuerDto) normal.getItemAtPosition(1)).getHighPressure());
	}
}
