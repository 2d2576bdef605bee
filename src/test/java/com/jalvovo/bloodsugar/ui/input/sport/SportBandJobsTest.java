/*
 * Walks through the sport band's screens against a band and the sport server of the test base:
 * binding, the live dashboard, a full sync, the record list, the settings, the alarms, the sleep
 * record and the product page. Because the screens keep user, clock and link state in statics,
 * fresh runs before every test and wipes them along with the server's band days and slots. A test
 * binds a band by writing the bind_device prefs, opens the dashboard and waits for the link before
 * driving the satellite menu; band commands are awaited by kind and count with a timeout. The
 * other helpers seed earlier uploads through the app's own sport service and read stored days and
 * slots back as strings.
 */
package com.jalvovo.bloodsugar.ui.input.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;
import com.jalvovo.bloodsugar.ui.input.sport.activity.BleSportMainActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportDeviceScanActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportGetShowActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportInputActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportRecordActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportSHShowActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportSetAlertSportActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportSettingActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportSettingAlertActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportSleepRecordActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportWeekUpAlertActivity;
import com.jalvovo.bloodsugar.ui.input.sport.dto.ExecRecords;
import com.jalvovo.bloodsugar.ui.input.sport.dto.MovementSleep;
import com.jalvovo.bloodsugar.ui.input.sport.service.BluetoothLeService;
import com.jalvovo.bloodsugar.ui.main.CommercialCityActivity;
import com.jalvovo.bloodsugar.view.ext.SatelliteMenu;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.device.SportBand;
import stub.server.SportService;

/** FSU-S3..S10: the sport band's dashboard, binding, sync, records, settings, alarms, sleep and product page. */
@RunWith(RobolectricTestRunner.class)
public class SportBandJobsTest extends RecordTestCase {

	/**
	 * The band's screens keep their state in statics: a new process starts with them cleared; the
	 * user starts without band data (the stand-in server lives as long as the class), aged 40.
	 */
	@Before
	public void freshStatics() {
		fresh();
	}

	static void fresh() {
		// Chained assignments zero each user and clock field, so the profile and time the screens
		// use come from this test's run.
		BleSportMainActivity.User.sex = BleSportMainActivity.User.age = BleSportMainActivity.User.height = 0;
		BleSportMainActivity.User.weight = BleSportMainActivity.User.bj = 0;
		BleSportMainActivity.BleTime.hour = BleSportMainActivity.BleTime.minute = 0;
		SportSettingAlertActivity.isExit = true;
		BluetoothLeService.isConn = false;
		synchronized (server.state()) {
			SportService.execRecords(server.state()).clear();
			SportService.slots(server.state()).clear();
			// 40 and a half years old (the band takes whole years)
			server.state().profileForWrite(USER).set("birthDate",
					LocalDate.now().minusYears(40).minusDays(182).toString());
		}
	}

	static SharedPreferences bindPrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("bind_device", Context.MODE_APPEND);
	}

	/** A band switched on, reachable through the app's Bluetooth service. */
	static SportBand band() {
		SportBand band = new SportBand();
		// The service is installed on the application after the band is made, so the app's
		// Bluetooth service can reach this band.
		SportBand.installService(RuntimeEnvironment.getApplication());
		return band;
	}

	/** A band the user bound earlier (what the scan screen and the first link left in the prefs). */
	static SportBand boundBand() {
		return bound(band());
	}

	static SportBand bound(SportBand band) {
		// commit writes the prefs synchronously, before the dashboard opens and reads them; bj 65
		// is the value the settings screen shows in its stride field.
		bindPrefs().edit().putString("devicemac", band.address()).putString("devicename", SportBand.NAME)
				.putString("bj", "65").commit();
		return band;
	}

	/** The dashboard as the record tab opens it, linked to the bound band. */
	static BleSportMainActivity dashboard(SportBand band) throws Exception {
		BleSportMainActivity screen = open(BleSportMainActivity.class, intent(BleSportMainActivity.class));
		settle();
		// Fails with "no link" unless the band links within 3 s, so no test drives a dashboard
		// that is still connecting.
		assertTrue("no link", band.awaitLink(3000));
		return screen;
	}

	@Test
	public void bindingPicksTheScannedBandAndLinksTheDashboardToIt() throws Exception {
		SportBand band = band();
		BleSportMainActivity screen = open(BleSportMainActivity.class, intent(BleSportMainActivity.class));
		settle(); // the profile (height 170) has come
		// With no bound band the bind layout is shown; it is gone once binding ends.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.showLayout).getVisibility());
		click(screen, R.id.mBtnBind);
		ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(SportDeviceScanActivity.class.getName(), scan.intent.getComponent().getClassName());
		// The scan screen is opened from the very intent the dashboard started, keeping its
		// extras.
		SportDeviceScanActivity scanner = open(SportDeviceScanActivity.class, scan.intent);
		assertEquals(1, band.advertise());
		ListView devices = (ListView) scanner.findViewById(R.id.mDevices);
		// Each list entry is the band's name and address on two lines.
		assertEquals(SportBand.NAME + "\n" + band.address(), devices.getItemAtPosition(0));
		devices.performItemClick(null, 0, 0);
		assertTrue(scanner.isFinishing());
		assertTrue(band.awaitLink(3000));
		settle();

		// Binding writes bj 65 as well as address and name, the same values boundBand writes for
		// the other tests.
		assertEquals(band.address() + " " + SportBand.NAME + " 65", bindPrefs().getString("devicemac", null) + " "
				+ bindPrefs().getString("devicename", null) + " " + bindPrefs().getString("bj", null));
		assertEquals(View.GONE, screen.findViewById(R.id.showLayout).getVisibility());
	}

	@Test
	public void dashboardShowsTheBandsLiveCountAgainstItsTargetAndSetsANewTarget() throws Exception {
		SportBand band = boundBand().target(8000).live(4000, 150.5, 2.8, 75);
		// from the drawer of the exercise form (Bluetooth on)
		SportInputActivity form = SportJobsTest.form();
		click(form, R.id.input_more2);
		BleSportMainActivity screen = openNext(form, BleSportMainActivity.class);
		settle();
		assertTrue(band.awaitLink(3000));
		click(screen, R.id.mBtnStartBle);
		assertTrue(band.awaitCommand(SportBand.LIVE, 1, 3000));
		// 4000 of 8000 steps is 50.0%, and 75 minutes show as 01:15.
		assertEquals("8000步 4000 50.0% 150.5Kcal 2.8Km 01:15", text(screen, R.id.targetText) + " "
				+ text(screen, R.id.mFootData) + " " + text(screen, R.id.percentageText) + " "
				+ text(screen, R.id.mAlreadyKcalText) + " " + text(screen, R.id.sportRangeText) + " "
				+ text(screen, R.id.sportTimeText));
		band.sendLive(6000, 210.0, 4.2, 95);
		// 6000 of 8000 is 75.0%; the target stays 8000 until the dialog below.
		assertEquals("6000 75.0%", text(screen, R.id.mFootData) + " " + text(screen, R.id.percentageText));

		click(screen, R.id.btnTarget);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.mBS)).setText("10000");
		dialog.findViewById(R.id.dialog_hint_ok).performClick();
		// The target typed in the dialog is written to the band with a SET_TARGET command and then
		// shown as 10000步.
		assertTrue(band.awaitCommand(SportBand.SET_TARGET, 1, 3000));
		assertEquals(10000, band.target());
		assertEquals("10000步", text(screen, R.id.targetText));
	}

	@Test
	public void dashboardShowsALiveCountOfMoreThan330Kcal() throws Exception {
		SportBand band = boundBand().target(8000).live(9000, 420.5, 6.3, 80);
		BleSportMainActivity screen = dashboard(band);
		click(screen, R.id.mBtnStartBle);
		assertTrue(band.awaitCommand(SportBand.LIVE, 1, 3000));
		// No cap at 330 applies: the 420.5 the band sent is shown as it is.
		assertEquals("420.5Kcal", text(screen, R.id.mAlreadyKcalText));
	}

	@Test
	public void syncReadsTheBandsWeekAndUploadsIt() throws Exception {
		// record(0, 150, 4200, 310, 55, 80) is stored below as 4200 steps, 150 kcal, 310 distance,
		// 55 minutes and finish 80; day 0 is today and day 1 yesterday.
		SportBand band = boundBand().slot(0, 40, 12, 300, 210).sleep(1, 8, 1, 1, 2, 2, 3, 3, 4, 4)
				.record(0, 150, 4200, 310, 55, 80).record(1, 90, 2500, 180, 30, 45);
		BleSportMainActivity screen = dashboard(band);
		click(screen, R.id.mBtnBind); // bound: "同步"
		SportGetShowActivity syncing = openNext(screen, SportGetShowActivity.class);
		// The sync screen ends after seven FINISH commands; up to a minute is allowed for the
		// whole week to be read.
		assertTrue(band.awaitCommand(SportBand.FINISH, 7, 60000));
		settle();
		assertTrue(syncing.isFinishing());

		assertEquals("[" + day(0, "yyyy-MM-dd") + " 4200 150 310 55 80, " + day(-1, "yyyy-MM-dd") + " 2500 90 180 30 45]",
				days(2).toString());
		// the activity slot of today; the sleep slot of yesterday (mean of its values 3 and above)
		assertEquals("[" + day(0, "yyyy-MM-dd") + " 0 40 12 300 210 0, " + day(-1, "yyyy-MM-dd") + " 1 8 0 0 0 3]",
				slots().toString());
	}

	@Test
	public void recordsListTheBandDaysUploadedEarlier() throws Exception {
		uploaded(day(-1), 5200, 180, 360, 135);
		uploaded(day(-3), 3100, 95, 210, 40);
		BleSportMainActivity screen = dashboard(boundBand());
		menu(screen, 1);
		SportRecordActivity records = openNext(screen, SportRecordActivity.class);
		settle();
		ListView list = ((PullDownView) records.findViewById(R.id.mSportList)).getListView();
		// The wrapped adapter leaves the pull-down header out, so 2 is the number of uploaded
		// days.
		assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// Position 1 is the first row after the header and holds the newer day, yesterday.
		View row = list.getAdapter().getView(1, null, list);
		// 5200 steps, 180 kcal, 360 distance and 135 minutes; 135 minutes show as 02:15.
		assertEquals(day(-1, "yyyy-MM-dd") + " 180kcal 5200步 360公里 02:15",
				SportJobsTest.line(row, R.id.mDate, R.id.mKcal, R.id.mBu, R.id.mKm, R.id.mTime));
	}

	@Test
	public void settingsWriteClockUserAndNameToTheBandAndUnbindingForgetsIt() throws Exception {
		synchronized (server.state()) {
			server.state().profileForWrite(USER).set("height", "170.5"); // a profile height with decimals
		}
		try {
			settingsWriteClockUserAndName();
		} finally {
			synchronized (server.state()) {
				server.state().profileForWrite(USER).set("height", "170");
			}
		}
	}

	private void settingsWriteClockUserAndName() throws Exception {
		SportBand band = boundBand();
		BleSportMainActivity screen = dashboard(band);
		menu(screen, 2);
		SportSettingActivity settings = openNext(screen, SportSettingActivity.class);
		settle(); // the profile (age) has come
		// The stride field shows the bj 65 from the prefs.
		assertEquals("65 " + SportBand.NAME, text(settings, R.id.mBj) + " " + text(settings, R.id.mDeviceName));
		type(settings, R.id.mBj, "70");
		type(settings, R.id.mDeviceName, "MyBand");
		click(settings, R.id.mTime);
		pick(7, 30);
		click(settings, R.id.mBtnDone);
		assertTrue(settings.isFinishing());
		assertTrue(band.awaitCommand(SportBand.RESET, 1, 3000)); // the band took the name: the dashboard starts over
		assertEquals("设置成功：用户信息", toast());

		int[] clock = band.clock();
		// The band's clock gets today's date and the picked time, 7:30.
		assertEquals(today(), String.format("%d-%02d-%02d", clock[0], clock[1], clock[2]));
		assertEquals("7:30", clock[3] + ":" + clock[4]);
		// Height 170.5 reaches the band as 170 and the age of 40 and a half as 40.
		SportBand.User user = band.user();
		// male, 40, 170 cm, 65 kg, stride 70 cm
		assertEquals("1 40 170 65 70", user.sex + " " + user.age + " " + user.height + " " + user.weight + " " + user.stride);
		assertEquals("MyBand", band.deviceName());
		// The new stride and name are also kept in the bind prefs.
		assertEquals("70 MyBand", bindPrefs().getString("bj", null) + " " + bindPrefs().getString("devicename", null));

		// "解除绑定", confirmed
		menu(screen, 2);
		SportSettingActivity unbind = openNext(screen, SportSettingActivity.class);
		click(unbind, R.id.mBtnRelieving);
		click(unbind, R.id.mBtnQD);
		assertTrue(unbind.isFinishing());
		// Unbinding removes the address from the prefs, shows the bind layout again and drops the
		// link.
		assertEquals(null, bindPrefs().getString("devicemac", null));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.showLayout).getVisibility());
		assertTrue(!band.isConnected());
	}

	@Test
	public void alarmsAreReadFromTheBandChangedWrittenBackAndSwitchedOff() throws Exception {
		// Sunday to Saturday, so only Monday to Friday are on.
		boolean[] weekdays = {false, true, true, true, true, true, false};
		SportBand band = boundBand().alarm(0, true, 6, 30, weekdays).alarm(1, true, 6, 40, weekdays);
		BleSportMainActivity screen = dashboard(band);
		menu(screen, 3);
		ActivityController<SportSettingAlertActivity> alarms = next(screen, SportSettingAlertActivity.class);
		// no wake-up alarm set in the app yet: its switch opens the wake-up screen
		click(alarms.get(), R.id.mSwitch1);
		ActivityController<SportWeekUpAlertActivity> wake = next(alarms.get(), SportWeekUpAlertActivity.class);
		// The wake-up screen reads both wake-up alarms from the band; 6:30 and 6:40 give the
		// interval 10.
		assertTrue(band.awaitCommand(SportBand.ALARM_READ, 2, 3000));
		assertEquals("06:30 10 true false", text(wake.get(), R.id.timeText) + " " + text(wake.get(), R.id.timeJGText)
				+ " " + checked(wake.get(), R.id.ckMonday) + " " + checked(wake.get(), R.id.ckSaturday));
		click(wake.get(), R.id.timeText);
		pick(-1, 7, 0);
		click(wake.get(), R.id.ckSaturday);
		click(wake.get(), R.id.tvRests); // "提交"
		assertTrue(band.awaitCommand(SportBand.ALARM_WRITE, 2, 3000));
		assertTrue(wake.get().isFinishing());
		// next() leaves the lifecycle to the caller, so each finished screen is paused, stopped
		// and destroyed before the next one is driven.
		wake.pause().stop().destroy();
		assertEquals("0 true 7:00 [false, true, true, true, true, true, true]", alarm(band, 0));
		// The second alarm keeps the 10 minute gap, 7:10, and both now include Saturday.
		assertEquals("1 true 7:10 [false, true, true, true, true, true, true]", alarm(band, 1));

		click(alarms.get(), R.id.sportLayout);
		ActivityController<SportSetAlertSportActivity> remind = next(alarms.get(), SportSetAlertSportActivity.class);
		// The counts add up over the test: the reminder screen's reads bring the total to 4, and
		// its writes below bring writes to 4.
		assertTrue(band.awaitCommand(SportBand.ALARM_READ, 4, 3000));
		click(remind.get(), R.id.timeText);
		pick(-1, 16, 0);
		type(remind.get(), R.id.timeJGText, "30");
		click(remind.get(), R.id.ckSunday);
		click(remind.get(), R.id.tvRests);
		assertTrue(band.awaitCommand(SportBand.ALARM_WRITE, 4, 3000));
		assertTrue(remind.get().isFinishing());
		remind.pause().stop().destroy();
		assertEquals("2 true 16:00 [true, false, false, false, false, false, false]", alarm(band, 2));
		// 16:00 with an interval of 30 fills slots 2 and 3, on Sunday only.
		assertEquals("3 true 16:30 [true, false, false, false, false, false, false]", alarm(band, 3));
		alarms.pause().stop().destroy();

		// the alarm screen again: both alarms are on; switched off on the band
		menu(screen, 3);
		SportSettingAlertActivity again = openNext(screen, SportSettingAlertActivity.class);
		click(again, R.id.mSwitch1);
		click(again, R.id.mSwitch3);
		// Switching both off rewrites all four alarms, taking the writes from 4 to 8.
		assertTrue(band.awaitCommand(SportBand.ALARM_WRITE, 8, 3000));
		assertEquals("false false false false", band.alarm(0).on + " " + band.alarm(1).on + " " + band.alarm(2).on + " "
				+ band.alarm(3).on);
		// Every frame the app sent carried a checksum the band accepted.
		assertEquals(0, band.badChecksums().size());
	}

	@Test
	public void sportReminderWithNoIntervalIsNotWritten() throws Exception {
		SportBand band = boundBand();
		BleSportMainActivity screen = dashboard(band);
		menu(screen, 3);
		SportSettingAlertActivity alarms = openNext(screen, SportSettingAlertActivity.class);
		click(alarms, R.id.sportLayout);
		ActivityController<SportSetAlertSportActivity> remind = next(alarms, SportSetAlertSportActivity.class);
		assertTrue(band.awaitCommand(SportBand.ALARM_READ, 2, 3000));
		type(remind.get(), R.id.timeJGText, "");
		click(remind.get(), R.id.tvRests);
		assertTrue(band.awaitCommand(SportBand.ALARM_WRITE, 1, 3000));
		// With the interval left blank, the screen stays open after its save.
		assertTrue(!remind.get().isFinishing());
	}

	@Test
	public void sleepRecordShowsTheDeepSleepOfTheChosenDay() throws Exception {
		slept(day(0), 2, 2, 5, 6); // an hour, half of it deep (values up to 3)
		BleSportMainActivity screen = open(BleSportMainActivity.class, intent(BleSportMainActivity.class));
		click(screen, R.id.btnSleep);
		SportSleepRecordActivity sleep = openNext(screen, SportSleepRecordActivity.class);
		settle();
		// Four slots make the hour, 15 minutes each, and the two of value 3 or less make the half
		// hour of deep sleep.
		assertEquals("0:30h 1:0h", text(sleep, R.id.sleepHText) + " " + text(sleep, R.id.soport_sleep_text));
		// another day of the month: nothing recorded
		ListView days = (ListView) sleep.findViewById(R.id.mList);
		// Row 0 is taken as the 1st of the month, so on the 1st row 1 is picked instead and the
		// day shown is never today.
		int other = Integer.parseInt(day(0, "d")) == 1 ? 1 : 0;
		days.performItemClick(null, other, other);
		settle();
		assertEquals("0h 0h", text(sleep, R.id.sleepHText) + " " + text(sleep, R.id.soport_sleep_text));
	}

	@Test
	public void productPageOfTheBandOpensTheShopsPageOfTheBand() {
		// not bound: the dashboard offers the band
		BleSportMainActivity screen = open(BleSportMainActivity.class, intent(BleSportMainActivity.class));
		click(screen, R.id.sportgo);
		SportSHShowActivity product = openNext(screen, SportSHShowActivity.class);
		click(product, R.id.go);
		assertEquals("8", started(product, CommercialCityActivity.class).getStringExtra("urlid"));
		assertTrue(product.isFinishing());
	}

	/** Opens the satellite menu of the dashboard and taps item 1 (records), 2 (settings) or 3 (alarms). */
	static void menu(BleSportMainActivity screen, int item) {
		// The main button opens the menu; children count from 0, so item 1 is child 0.
		SatelliteMenu menu = (SatelliteMenu) screen.findViewById(R.id.menu);
		menu.findViewById(R.id.sat_main).performClick();
		menu.getChildAt(item - 1).performClick();
	}

	/** The screen {@code from} started last, created and resumed (to be destroyed when it has finished). */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
		// setup creates, starts and resumes the screen on the intent just started; destroying it
		// is up to the caller.
		return Robolectric.buildActivity(screen, started(from, screen)).setup();
	}

	static boolean checked(Activity activity, int id) {
		return ((CheckBox) activity.findViewById(id)).isChecked();
	}

	static String alarm(SportBand band, int slot) {
		SportBand.Alarm a = band.alarm(slot);
		// Minutes are padded to two digits and hours are not, so 7 and 0 read "7:00".
		return a.slot + " " + a.on + " " + a.hour + ":" + String.format("%02d", a.minute) + " "
				+ Arrays.toString(a.sundayToSaturday);
	}

	/** The day {@code offset} days from today, as the band's upload names it ("yyyy-M-d"). */
	static String day(int offset) {
		return day(offset, "yyyy-M-d");
	}

	static String day(int offset, String format) {
		// The offset is multiplied as a long, so offsets beyond about 24 days do not overflow an
		// int; -1 gives yesterday in the default time zone.
		return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}

	/** A band day uploaded by an earlier sync (through the app's own remote call). */
	static void uploaded(String day, int steps, int kcal, int distance, int minutes) throws Exception {
		ExecRecords e = new ExecRecords();
		e.setUserId(Integer.parseInt(USER));
		e.setRecordsTime(day);
		e.setSteps(steps);
		e.setCalorie(kcal);
		e.setDistance(distance);
		e.setTimeSum(minutes);
		// Uploaded with an empty sleep list, so only the day is added.
		upload(Arrays.asList(e), new ArrayList<MovementSleep>());
	}

	/** Sleep slots 0, 1, 2 ... of a day uploaded by an earlier sync, with these qualities. */
	static void slept(String day, int... quality) throws Exception {
		List<MovementSleep> slots = new ArrayList<MovementSleep>();
		for (int i = 0; i < quality.length; i++) {
			MovementSleep m = new MovementSleep();
			m.setUserId(Integer.parseInt(USER));
			m.setRingTime(day);
			// msFlag 1 marks these as sleep slots, numbered by their data index from 0.
			m.setMsFlag(1);
			m.setDataIndex(i);
			m.setSleepQuality(quality[i]);
			slots.add(m);
		}
		upload(new ArrayList<ExecRecords>(), slots);
	}

	private static void upload(List<ExecRecords> days, List<MovementSleep> slots) throws Exception {
		Map<String, Object> sync = new HashMap<String, Object>();
		sync.put("erList", days);
		sync.put("msList", slots);
		// Both lists go in one map under erList and msList; a what other than 1 fails the seeding.
		assertEquals(1, GuiceContainer.get(com.jalvovo.bloodsugar.rpc.SportService.class).submitInputSportAllData(sync).what);
	}

	/** The user's newest stored band days: "day steps kcal distance minutes finish". */
	static List<String> days(int count) {
		List<String> out = new ArrayList<String>();
		synchronized (server.state()) {
			for (SportService.Exec e : SportService.execOf(server.state(), USER)) {
				// The loop runs to the end but keeps only the first count entries in the server's
				// order.
				if (out.size() < count) {
					out.add(e.day + " " + num(e.steps) + " " + num(e.calorie) + " " + num(e.distance) + " " + e.timeSum
							+ " " + e.finish);
				}
			}
		}
		return out;
	}

	/** The user's stored slots: "day msFlag dataIndex kcal steps distance sleepQuality". */
	static List<String> slots() {
		List<String> out = new ArrayList<String>();
		synchronized (server.state()) {
			for (SportService.Slot s : SportService.slots(server.state())) {
				out.add(s.day + " " + s.msFlag + " " + s.dataIndex + " " + num(s.calorie) + " " + s.stepNumber + " "
						+ num(s.distance) + " " + s.sleepQuality);
			}
		}
		return out;
	}

	private static String num(double d) {
		// The cast drops the fraction toward zero, so 150.9 becomes "150".
		return String.valueOf((long) d);
	}
}
