/*
 * Checks the rules behind the doctor tab, the health report, the mine tab and the push receiver
 * under Robolectric. The report tests reject bad periods and gate users without a complete
 * profile. The red-dot tests tie each dot to a server count and the tab's dot to all of them. The
 * push tests post a JPush local notification with a JSON extras string, send its content intent as
 * a tap would, and read back the one screen it started. The server state and the helpers for
 * launching tabs and tapping rows come from ShellTabsTestCase.
 */
package com.jalvovo.bloodsugar.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.ui.announcement.AnnouncementActivity;
import com.jalvovo.bloodsugar.ui.consult.ConsultActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.SelectDoctorActivity;
import com.jalvovo.bloodsugar.ui.doctoradvice.DoctorAdviceActivity;
import com.jalvovo.bloodsugar.ui.expert.ExpertForumActivity;
import com.jalvovo.bloodsugar.ui.html.suger.SugerPdfActivity;
import com.jalvovo.bloodsugar.ui.input.suger.BluetoothSugerShowActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerCanHouHourActivity;
import com.jalvovo.bloodsugar.rpc.dto.Doctor;
import com.jalvovo.bloodsugar.ui.main.fragment.MainDoctorFragment;
import com.jalvovo.bloodsugar.ui.main.fragment.MainMineFragment;
import com.jalvovo.bloodsugar.ui.main.view.FindUserPopup;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the doctor tab, the report, the mine tab and the push receiver rest on, grouped. */
@RunWith(RobolectricTestRunner.class)
public class ShellTabsChecksTest extends ShellTabsTestCase {

	/**
	 * Incremented before each post, so every notification gets a fresh id; the same id then finds
	 * it in the NotificationManager shadow.
	 */
	private static int notificationId;

	/** Posts a notification with these extras (null: none), opens it; the one screen it started. */
	private static Intent opened(String extras) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		JPushLocalNotification push = new JPushLocalNotification();
		push.setNotificationId(++notificationId);
		push.setContent("提醒");
		push.setExtras(extras);
		JPushInterface.addLocalNotification(app, push);
		shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(notificationId).contentIntent.send();
		settle();
		// The first started screen is returned, and a second must not exist; a push that opens
		// nothing returns null.
		Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNull("one screen per notification", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		return screen;
	}

	private static String extras(Intent intent, String... keys) {
		// getShortClassName is relative to the package, so a consult push gives
		// ".ui.consult.ConsultActivity" followed by each asked-for extra, space-separated; an
		// absent extra appends "null".
		StringBuilder b = new StringBuilder(intent.getComponent().getShortClassName());
		for (String key : keys) {
			b.append(' ').append(intent.getExtras().get(key));
		}
		return b.toString();
	}

	/**
	 * The profile gate counts as shown when the latest popup is a FindUserPopup.
	 */
	private static boolean gateShown() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof FindUserPopup;
	}

	/** A custom period is checked in order: none, no start, no end, start after end; no report is asked for. */
	@Test
	public void reportPeriodChecks() throws Exception {
		MainDoctorFragment tab = tab(launch(), R.id.btn_doctor, "doctorFragment");
		tap(tab, R.id.rl_doctor_health);
		AnalyseActivity report = open(AnalyseActivity.class, started(tab, AnalyseActivity.class));
		// tv_other chooses a custom period, and submitting with no dates draws health_report_time.
		click(report, R.id.tv_other);
		click(report, R.id.btn_submit);
		assertEquals(string(R.string.health_report_time), toast());
		// Only an end date is set, so the start is asked for.
		click(report, R.id.rl_end);
		pick(116, 2, 0);
		click(report, R.id.btn_submit);
		assertEquals(string(R.string.health_report_start_hint), toast());
		// Choosing tv_other again clears the end picked above, which is why this submit asks for
		// the end.
		click(report, R.id.tv_other);
		click(report, R.id.rl_start);
		pick(116, 2, 19);
		click(report, R.id.btn_submit);
		assertEquals(string(R.string.health_report_end_hint), toast());
		// The end now falls before the start, so time_error is shown after settle, and no report
		// screen may start.
		click(report, R.id.rl_end);
		pick(116, 2, 0); // 2016-03-20 .. 2016-03-01
		click(report, R.id.btn_submit);
		settle();
		assertEquals(string(R.string.time_error), toast());
		assertNull(shadowOf(report).getNextStartedActivity());
	}

	/** Without a complete profile the gated doctor rows and the health/pressure reports show the profile popup; the rest open. */
	@Test
	public void gateOfTheDoctorRowsAndReports() throws Exception {
		loggedIn("10006", "13700000006");
		MainDoctorFragment tab = tab(launch(), R.id.btn_doctor, "doctorFragment");
		for (int row : new int[] {R.id.rl_normal, R.id.rl_alert, R.id.rl_doctor_health, R.id.rl_doctor_follow,
				R.id.rl_doctor_lj, R.id.rl_doctor_appraisal_test, R.id.rl_mbgapg}) {
			tap(tab, row);
			assertTrue(gateShown());
			nothingStarted(tab);
			// The popup is closed so the next row's gate is a new latest popup.
			popup().findViewById(R.id.iv_close).performClick();
		}
		// The advice row is not gated and opens even without a profile.
		tap(tab, R.id.rl_doctor_advice);
		started(tab, DoctorAdviceActivity.class);

		// the report screen as the pressure push opens it (MyReceiver command 37)
		AnalyseActivity report = open(AnalyseActivity.class, intent(AnalyseActivity.class).putExtra("type", "bp"));
		click(report, R.id.btn_submit);
		settle();
		assertTrue(gateShown());
		assertNull(shadowOf(report).getNextStartedActivity());
		// Switching to the glucose report opens SugerPdfActivity, whose id carries the user and
		// reporttype=bs.
		click(report, R.id.ll_suger);
		click(report, R.id.btn_submit);
		settle();
		assertTrue(started(report, SugerPdfActivity.class).getStringExtra("id").contains("userId=10006&reporttype=bs&"));
	}

	/**
	 * Each getUserCount count shows its dot and the tab's dot; consulting hides the slot's dot, opening
	 * the forum hides its dot and marks the forum read; the tab's dot goes with the last one.
	 */
	@Test
	public void doctorRedDots() throws Exception {
		employed("5001", null);
		MainActivity main = launch();
		MainDoctorFragment tab = tab(main, R.id.btn_doctor, "doctorFragment");
		// The counts come from the server state for USER: the doctor slot has messages and the
		// nutritionist slot has none, so only the doctor's dot shows.
		assertTrue(server.state().count("ysMsgCount", USER) > 0);
		assertEquals(0, server.state().count("yyMsgCount", USER));
		assertTrue(shown(tab, R.id.tv_doc_alert));
		assertFalse(shown(tab, R.id.tv_groom_doc_alert));
		assertTrue(server.state().count("yzCount", USER) > 0 && shown(tab, R.id.advice_alert_red_icon));
		assertTrue(server.state().count("sfCount", USER) > 0 && shown(tab, R.id.follow_alert_red_icon));
		// the nutritionist is still to be chosen: the choice gets the chosen doctor
		tap(tab, R.id.btn_groom_doc);
		// The selection screen gets the doctor whose id matches the "5001" given to employed.
		assertEquals("5001", ((Doctor) started(tab, SelectDoctorActivity.class).getSerializableExtra("doctor")).getDoctId());
		tap(tab, R.id.btn_doc);
		started(tab, ConsultActivity.class);
		// Consulting hides the slot's dot, but the tab's dot stays while advice and follow-up
		// counts remain.
		assertFalse(shown(tab, R.id.tv_doc_alert));
		assertTrue(shown(main, R.id.tv_doctor_alert));

		loggedIn("10006", "13700000006");
		main = launch();
		tab = tab(main, R.id.btn_doctor, "doctorFragment");
		// User 10006 has only the forum count unread, so reading it must clear the tab's dot too.
		assertTrue(shown(tab, R.id.jiang_tan_alert_red_icon));
		assertTrue(shown(main, R.id.tv_doctor_alert));
		tap(tab, R.id.rl_doctor_jiang_tan);
		started(tab, ExpertForumActivity.class);
		assertFalse(shown(tab, R.id.jiang_tan_alert_red_icon));
		assertFalse(shown(main, R.id.tv_doctor_alert));
		// comeBack re-checks after returning, so a dot brought back by a reload would fail.
		comeBack();
		assertFalse(shown(tab, R.id.jiang_tan_alert_red_icon));
		assertFalse(shown(main, R.id.tv_doctor_alert));
	}

	/** Flag "0" = unread: each row's dot follows its own flag, stays read on return; the tab's dot goes with the last. */
	@Test
	public void mineRedDots() throws Exception {
		MainActivity main = launch();
		MainMineFragment tab = tab(main, R.id.btn_mine, "mineFragment");
		int[] dots = {R.id.tv_follow_alert, R.id.tv_shopping_alert, R.id.tv_events_alert, R.id.tv_announcement_alert};
		int[] rows = {R.id.rl_follow, R.id.tv_main_left_shopping, R.id.rl_events};
		// Rows are read in order, and after row i only dots with a higher index still show: after
		// row 1, dots 0 and 1 are hidden and dots 2 and 3 show. The announcement dot has no entry
		// in rows and stays on.
		for (int read = 0; read < rows.length; read++) {
			tap(tab, rows[read]);
			comeBack();
			for (int dot = 0; dot < dots.length; dot++) {
				assertEquals("dot " + dot + " after reading row " + read, dot > read, shown(tab, dots[dot]));
			}
		}
		assertTrue(shown(tab, R.id.tv_announcement_alert));
		assertTrue(shown(main, R.id.tv_mine_alert));

		tap(tab, R.id.rl_announcement);
		started(tab, AnnouncementActivity.class);
		// The three announcements are marked read with the same arguments the announcement screen
		// sends, each answered with 1.
		for (String news : new String[] {"2", "3", "4"}) { // read there (the announcement screen's call)
			assertEquals(1, GuiceContainer.get(InputService.class).insertUserNews(news, USER, "2", "100000").what);
		}
		comeBack();
		for (int dot : dots) {
			assertFalse(shown(tab, dot));
		}
		assertFalse(shown(main, R.id.tv_mine_alert));
	}

	/** Each push command opens its screen with the extras taken from the push (§9.3). */
	@Test
	public void pushCommandsOpenTheirScreens() throws Exception {
		launch();
		// Command 3 takes the doctor from value1, while commands 4 and 5 take it from value2 and
		// the nutritionist from value1, so all three open with 5001 as docId and 8001 as
		// groomDocId.
		assertEquals(".ui.consult.ConsultActivity yisheng 5001 8001",
				extras(opened("{\"command\":\"3\",\"value1\":\"5001\",\"value2\":\"8001\"}"), "consultType", "docId", "groomDocId"));
		assertEquals(".ui.consult.ConsultActivity yingyangshi 5001 8001",
				extras(opened("{\"command\":\"4\",\"value1\":\"8001\",\"value2\":\"5001\"}"), "consultType", "docId", "groomDocId"));
		assertEquals(".ui.consult.ConsultActivity yingyangshi 5001 8001", extras(
				opened("{\"command\":\"5\",\"value1\":\"8001\",\"value2\":\"5001\",\"value3\":\"3\"}"), "consultType", "docId", "groomDocId"));
		assertEquals(".ui.announcement.AnnouncementActivity 3 专家讲堂上线啦 2016-03-15 15:30:00", extras(opened(
				"{\"command\":\"9\",\"keyId\":\"3\",\"value1\":\"专家讲堂上线啦\",\"value2\":\"2016-03-15 15:30:00\"}"), "newId", "context", "newtime"));
		assertEquals(".ui.doctor.activity.DoctorListActivity 10001 林清远 5", extras(opened(
				"{\"command\":\"10\",\"userId\":\"10001\",\"value1\":\"林清远\",\"value5\":\"5\"}"), "id", "old_doctor_name", "type"));
		assertEquals(".ui.input.suger.activity.SugerInputActivity 1 1 返回",
				extras(opened("{\"command\":\"12\"}"), "isBind", "type", "back"));
		assertEquals(".ui.main.HealthWebActivity http://api.example/a.html 节气", extras(
				opened("{\"command\":\"31\",\"value1\":\"http://api.example/a.html\",\"value2\":\"节气\"}"), "url", "title"));
		assertEquals(".ui.setting.RechargeDetailActivity 2", extras(opened("{\"command\":\"49\"}"), "type"));
		// Command 101 picks its screen by the age of value1: now opens SugerCanHouHourActivity,
		// while 600000 ms (ten minutes) earlier opens BluetoothSugerShowActivity.
		long now = System.currentTimeMillis();
		assertEquals(SugerCanHouHourActivity.class.getName(),
				opened("{\"command\":\"101\",\"value1\":\"" + now + "\",\"value2\":\"1\"}").getComponent().getClassName());
		assertEquals(BluetoothSugerShowActivity.class.getName(), opened("{\"command\":\"101\",\"value1\":\""
				+ (now - 600000) + "\",\"value2\":\"1\"}").getComponent().getClassName());
		// Command 102 with value2 "3" opens glucose input unbound; with "2" it goes to the main
		// screen instead (see pushesToTheMainScreen).
		assertEquals(".ui.input.suger.activity.SugerInputActivity 0",
				extras(opened("{\"command\":\"102\",\"value2\":\"3\"}"), "isBind"));
		// Command 14 opens no screen.
		assertNull(opened("{\"command\":\"14\"}"));
	}

	/** A push without extras opens the home tab (no earlier command replayed); the main-screen commands pick their tab. */
	@Test
	public void pushesToTheMainScreen() throws Exception {
		launch();
		assertEquals(AnalyseActivity.class.getName(), opened("{\"command\":\"35\"}").getComponent().getClassName());
		// A push with no extras must open MainActivity on the health tab, so the record tab chosen
		// by command 35's flow is not replayed.
		Intent plain = opened(null);
		assertEquals(MainActivity.class.getName(), plain.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(MainActivity.class, plain).setup().get().btnHealth.isSelected());

		Intent values = opened("{\"command\":\"32\"}");
		assertTrue(Robolectric.buildActivity(MainActivity.class, values).setup().get().btnRecord.isSelected());
		// Command 102 with value2 "2" reaches MainActivity with status "1" and selects the record
		// tab.
		Intent measured = opened("{\"command\":\"102\",\"value2\":\"2\"}");
		assertEquals("1", measured.getStringExtra("status"));
		assertTrue(Robolectric.buildActivity(MainActivity.class, measured).setup().get().btnRecord.isSelected());
		settle();
	}
}
