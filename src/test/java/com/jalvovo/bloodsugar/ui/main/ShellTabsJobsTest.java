/*
 * Walks the main screen's jobs end to end under Robolectric: the doctor tab, the health report
 * screen, the mine tab, push notifications and the visit screen. Each test starts with launch()
 * from ShellTabsTestCase, which opens the start screen and then the main screen it starts. The
 * tab, tap and click helpers let background loads settle. The tests then check the screens that
 * were started, their intent extras and the shared server state.
 */
package com.jalvovo.bloodsugar.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.Doctor;
import com.jalvovo.bloodsugar.ui.alarms203.AlarmShowActiviy;
import com.jalvovo.bloodsugar.ui.announcement.AnnouncementActivity;
import com.jalvovo.bloodsugar.ui.consult.ConsultActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.MyDoctorDetailActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.SelectDoctorActivity;
import com.jalvovo.bloodsugar.ui.doctoradvice.DoctorAdviceActivity;
import com.jalvovo.bloodsugar.ui.event.EventListActivity;
import com.jalvovo.bloodsugar.ui.expert.ExpertForumActivity;
import com.jalvovo.bloodsugar.ui.follow.FollowActivity;
import com.jalvovo.bloodsugar.ui.healthmall.HealthMallActivity;
import com.jalvovo.bloodsugar.ui.html.chronicdisease.ChronicDiseaseActivity;
import com.jalvovo.bloodsugar.ui.html.estimate.EstimateActivity;
import com.jalvovo.bloodsugar.ui.html.flup.FlupListActivity;
import com.jalvovo.bloodsugar.ui.html.health.HealthAnalyseActivity;
import com.jalvovo.bloodsugar.ui.html.health.HealthHistoryActivity;
import com.jalvovo.bloodsugar.ui.html.pressuer.PressuerHistoryActivity;
import com.jalvovo.bloodsugar.ui.html.suger.SugerHistoryActivity;
import com.jalvovo.bloodsugar.ui.html.suger.SugerPdfActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineAnalysisRecordActivity;
import com.jalvovo.bloodsugar.ui.main.fragment.MainDoctorFragment;
import com.jalvovo.bloodsugar.ui.main.fragment.MainMineFragment;
import com.jalvovo.bloodsugar.ui.myinfo.AccountManagementActivity;
import com.jalvovo.bloodsugar.ui.myinfo.CollectActivity;
import com.jalvovo.bloodsugar.ui.normal.NormalActivity;
import com.jalvovo.bloodsugar.ui.setting.RechargeActivity;
import com.jalvovo.bloodsugar.ui.setting.RechargeDetailActivity;
import com.jalvovo.bloodsugar.ui.setting.SettingActivity;
import com.jalvovo.bloodsugar.ui.visit.VisitActivity;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ConsultService;
import stub.server.SidebarReadService;

/** One walk through each job named below, from the launcher with user 10001 logged in. */
@RunWith(RobolectricTestRunner.class)
public class ShellTabsJobsTest extends ShellTabsTestCase {

	/**
	 * Report page for user 10001; the report tests append reporttype, begTime and endTime to it to
	 * build each expected "id" extra.
	 */
	static final String REPORTS = "http://api.example/BloodSugarWebService_V4.1/wap/jsp/bloodAnal/reports/tpl/report.html?userId=10001";

	/** MAIN-J15: the doctor tab's two slots before and after choosing, its service rows and the forum dot. */
	@Test
	public void doctorTab() throws Exception {
		MainActivity main = launch();
		MainDoctorFragment tab = tab(main, R.id.btn_doctor, "doctorFragment");
		// With no doctor chosen, the button shows the select label, and both the image and the
		// button open the chooser without a "doctor" extra.
		assertEquals(string(R.string.doctor_btn_select), text(tab, R.id.btn_doc));
		assertTrue(shown(tab, R.id.tv_groom_doc_employ));
		tap(tab, R.id.img_doc);
		assertFalse(started(tab, SelectDoctorActivity.class).hasExtra("doctor"));
		tap(tab, R.id.btn_groom_doc);
		assertFalse(started(tab, SelectDoctorActivity.class).hasExtra("doctor"));

		// After doctors 5001 and 8001 are set up, comeBack pauses, stops and resumes the main
		// screen so the tab reloads and fills both slots.
		employed("5001", "8001");
		comeBack();
		assertEquals("林清远", text(tab, R.id.tv_doc_name));
		assertEquals("陈晓禾", text(tab, R.id.tv_groom_doc_name));
		assertEquals(string(R.string.doctor_btn_consult), text(tab, R.id.btn_groom_doc));
		tap(tab, R.id.img_doc);
		Intent detail = started(tab, MyDoctorDetailActivity.class);
		// The two detail screens are told apart only by the "type" extra: "5" for the doctor slot
		// and "8" for the second slot.
		assertEquals("5", detail.getStringExtra("type"));
		assertEquals("5001", ((Doctor) detail.getSerializableExtra("doctor")).getDoctId());
		tap(tab, R.id.img_groom_doc);
		assertEquals("8", started(tab, MyDoctorDetailActivity.class).getStringExtra("type"));
		tap(tab, R.id.btn_groom_doc);
		Intent consult = started(tab, ConsultActivity.class);
		// Joins the three extras into one string so a single assertion checks the consult type and
		// both doctor ids.
		assertEquals("yingyangshi 5001 8001", consult.getStringExtra("consultType") + " "
				+ consult.getStringExtra("docId") + " " + consult.getStringExtra("groomDocId"));

		tap(tab, R.id.rl_doctor_advice);
		started(tab, DoctorAdviceActivity.class);
		tap(tab, R.id.rl_doctor_call);
		// The call row opens a confirmation popup; its submit button starts the call.
		popup().findViewById(R.id.btn_submit).performClick();
		settle();
		// The call intent names no activity class, so it is read straight from the main screen's
		// started queue rather than through started(...).
		Intent call = shadowOf(main).getNextStartedActivity();
		// the number (about_call_tv) is blank in the first commit: the call stops at "tel:"
		assertEquals("android.intent.action.CALL tel:" + string(R.string.about_call_tv),
				call.getAction() + " " + call.getDataString());
		tap(tab, R.id.rl_normal);
		Intent normal = started(tab, NormalActivity.class);
		// getBooleanExtra defaults to true here, so reading false proves isFollow was put as
		// false.
		assertEquals(USER + " false", normal.getStringExtra("userId") + " " + normal.getBooleanExtra("isFollow", true));
		tap(tab, R.id.rl_alert);
		// The default of -1 means 0 can only come from an isAlertShow extra set to 0.
		assertEquals(0, started(tab, AlarmShowActiviy.class).getIntExtra("isAlertShow", -1));
		// Each row pairs a service row with the screen it must open; tap waits for the gate's
		// server check before started reads the result.
		Object[][] gated = {{R.id.rl_doctor_health, AnalyseActivity.class}, {R.id.rl_doctor_follow, FlupListActivity.class},
				{R.id.rl_doctor_lj, HealthUrineAnalysisRecordActivity.class},
				{R.id.rl_doctor_appraisal_test, EstimateActivity.class}, {R.id.rl_mbgapg, ChronicDiseaseActivity.class}};
		for (Object[] row : gated) {
			tap(tab, (Integer) row[0]);
			started(tab, (Class<?>) row[1]);
		}

		// A positive ltCount for the user on the server must show the forum's red dot; opening the
		// forum hides the dot and sets the count back to 0.
		assertTrue(server.state().count("ltCount", USER) > 0);
		assertTrue(shown(tab, R.id.jiang_tan_alert_red_icon));
		tap(tab, R.id.rl_doctor_jiang_tan);
		started(tab, ExpertForumActivity.class);
		assertFalse(shown(tab, R.id.jiang_tan_alert_red_icon));
		assertEquals(0, server.state().count("ltCount", USER));
	}

	/** MAIN-J16: a sugar report of two weeks, a health report of a chosen period, the history buttons. */
	@Test
	public void generateAHealthReport() throws Exception {
		MainDoctorFragment tab = tab(launch(), R.id.btn_doctor, "doctorFragment");
		tap(tab, R.id.rl_doctor_health);
		AnalyseActivity report = open(AnalyseActivity.class, started(tab, AnalyseActivity.class));
		// tvRests opens the history of the selected report kind: health by default, then sugar and
		// pressure after ll_suger and ll_pressure.
		click(report, R.id.tvRests);
		started(report, HealthHistoryActivity.class);

		click(report, R.id.ll_suger);
		click(report, R.id.tvRests);
		started(report, SugerHistoryActivity.class);
		click(report, R.id.tv_tow_week);
		click(report, R.id.btn_submit);
		settle();
		// The two-week range counts today as its 14th day, so it starts 13 days back; for example,
		// today 2016-03-20 gives 2016-03-07 to 2016-03-20. LocalDate prints in yyyy-MM-dd, the
		// URL's format.
		LocalDate today = LocalDate.now();
		assertEquals(REPORTS + "&reporttype=bs&begTime=" + today.minusDays(13) + "&endTime=" + today,
				started(report, SugerPdfActivity.class).getStringExtra("id"));

		click(report, R.id.ll_pressure);
		click(report, R.id.tvRests);
		started(report, PressuerHistoryActivity.class);
		click(report, R.id.ll_health);
		click(report, R.id.tv_other);
		// Choosing the other period shows the start and end rows.
		assertTrue(shown(report, R.id.rl_time));
		click(report, R.id.rl_start);
		pick(116, 2, 0); // 2016-03-01
		click(report, R.id.rl_end);
		// The end pick changes only the last argument, from 0 to 19; the next assertion reads the
		// result as 2016/03/20.
		pick(116, 2, 19);
		assertEquals("2016/03/01 2016/03/20", text(report, R.id.tv_start) + " " + text(report, R.id.tv_end));
		click(report, R.id.btn_submit);
		settle();
		// The labels use slashes but the URL uses dashes, and the health report's type is overall.
		assertEquals(REPORTS + "&reporttype=overall&begTime=2016-03-01&endTime=2016-03-20",
				started(report, HealthAnalyseActivity.class).getStringExtra("id"));
	}

	/** MAIN-J18: the mine tab's header and rows; opening dotted rows marks them read; a switch of account reloads the header. */
	@Test
	public void mineTab() throws Exception {
		// Saves two accounts as comma-separated records with @-separated fields; user 10003 comes
		// second and is picked later at grid position 1.
		GuiceContainer.get(Configure.class).saveUsers("10001@13700000001@0@123456@@,10003@13700000003@0@123456@@");
		MainActivity main = launch();
		MainMineFragment tab = tab(main, R.id.btn_mine, "mineFragment");
		// The header shows user 10001's saved phone as the name until the profile is switched.
		assertEquals("13700000001", text(tab, R.id.tv_name));
		assertTrue(shown(main, R.id.tv_mine_alert));
		// Each row gives the view to tap, the screen it opens, its unread dot and its
		// SidebarReadService key. The loop checks that the dot is shown before the tap and hidden
		// after, and that the server recorded the row as seen.
		Object[][] rows = {{R.id.rl_follow, FollowActivity.class, R.id.tv_follow_alert, SidebarReadService.FOLLOW},
				{R.id.tv_main_left_shopping, HealthMallActivity.class, R.id.tv_shopping_alert, SidebarReadService.SHOPPING},
				{R.id.rl_events, EventListActivity.class, R.id.tv_events_alert, SidebarReadService.EVENTS}};
		for (Object[] row : rows) {
			assertTrue(shown(tab, (Integer) row[2]));
			tap(tab, (Integer) row[0]);
			started(tab, (Class<?>) row[1]);
			assertFalse(shown(tab, (Integer) row[2]));
			assertNotNull(SidebarReadService.seen(server.state()).get(USER).get(row[3]));
		}
		// The announcement dot is only checked as shown; opening the announcement row is checked
		// just for the screen it starts.
		assertTrue(shown(tab, R.id.tv_announcement_alert));
		Object[][] others = {{R.id.rl_announcement, AnnouncementActivity.class}, {R.id.tv_main_left_sc, CollectActivity.class},
				{R.id.tv_main_left_order, RechargeDetailActivity.class}, {R.id.tv_main_left_service, RechargeActivity.class},
				{R.id.tv_main_left_setting, SettingActivity.class}};
		for (Object[] row : others) {
			tap(tab, (Integer) row[0]);
			started(tab, (Class<?>) row[1]);
		}

		tap(tab, R.id.tv_user);
		AccountManagementActivity accounts = open(AccountManagementActivity.class, started(tab, AccountManagementActivity.class));
		GridView grid = (GridView) accounts.findViewById(R.id.grid);
		// Calls the grid's listener directly for position 1 (the second account), with no item
		// view.
		grid.getOnItemClickListener().onItemClick(grid, null, 1, 1);
		settle();
		// Picking an account finishes the account screen, and the mine tab header reloads with the
		// other user's name.
		assertTrue(accounts.isFinishing());
		assertEquals("李建国", text(tab, R.id.tv_name));
	}

	/** MAIN-J19: the device's push id is bound to the user; an opened notification opens its command's screen. */
	@Test
	public void pushNotification() throws Exception {
		launch();
		Context app = RuntimeEnvironment.getApplication();
		// launch must send the device's JPush registration id as the first push token stored for
		// the user.
		assertEquals(JPushInterface.getRegistrationID(app), ConsultService.pushToken(server.state(), USER)[0]);

		JPushLocalNotification push = new JPushLocalNotification();
		push.setNotificationId(7);
		push.setContent("您的血糖报告已生成");
		// The extras carry command "36", which the assertions below tie to the sugar report
		// screen.
		push.setExtras("{\"command\":\"36\"}");
		JPushInterface.addLocalNotification(app, push);
		// The notification is found by its id 7; sending its content intent acts as the user
		// opening it.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		shown.contentIntent.send();
		settle();
		// The screen is started from the application context, so it is read from the application's
		// queue.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AnalyseActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("bs", opened.getStringExtra("type"));
		// A second read must find nothing, so one notification opens exactly one screen.
		assertNull("one screen per notification", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		AnalyseActivity report = open(AnalyseActivity.class, opened);
		click(report, R.id.btn_submit);
		settle();
		// The report opened from the notification keeps type bs, so submitting builds a sugar
		// report URL.
		assertTrue(started(report, SugerPdfActivity.class).getStringExtra("id").contains("&reporttype=bs&"));
	}

	/** MAIN-J21: nothing in the app starts the visit screen; Android opens it by its manifest entry. */
	@Test
	public void visitDateScreen() throws Exception {
		launch();
		// An explicit intent by class name carries the date; resolveActivity returns non-null only
		// if the manifest declares the screen.
		Intent visit = new Intent().setClassName(RuntimeEnvironment.getApplication(), VisitActivity.class.getName())
				.putExtra("date", "2016-03-20 09:30");
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(visit, 0));
		VisitActivity screen = Robolectric.buildActivity(VisitActivity.class, visit).setup().get();
		// The screen shows the date extra unchanged after a fixed label.
		assertEquals("时间2016-03-20 09:30", text(screen, R.id.tx_date));
		click(screen, R.id.butt_submit);
		// The submit button only closes the screen.
		assertTrue(screen.isFinishing());
	}
}
