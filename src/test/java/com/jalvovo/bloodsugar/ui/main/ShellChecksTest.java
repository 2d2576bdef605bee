/*
 * Exercises the refusals and side branches of the start screen and the main shell under
 * Robolectric. It covers where a Taobao sign-in leads, which message each phone or password entry
 * draws, a cancelled log-out, the weather card on resume, a main screen with nothing to announce,
 * the kinds of alarm card, and what account management declines. Each test drives real activities
 * through the ShellTestCase helpers, moving from one screen to the next by the activity it
 * started. It then checks the user fields saved in Configure and the records in server.state(). In
 * taobaoSignInRoutes the first btn_tao_bao tap comes before any signInAs call and must behave as a
 * cancel.
 */
package com.jalvovo.bloodsugar.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.amap.api.location.AMapLocalDayWeatherForecast;
import com.amap.api.location.AMapLocalWeatherLive;
import com.amap.api.location.LocationManagerProxy;
import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsCardShowActivity;
import com.jalvovo.bloodsugar.ui.alarms203.database.DBHelp;
import com.jalvovo.bloodsugar.ui.alarms203.Alarm203;
import com.jalvovo.bloodsugar.ui.alarms203.service.Alarms203;
import com.jalvovo.bloodsugar.ui.doctor.activity.SelectDoctorActivity;
import com.jalvovo.bloodsugar.ui.input.drug.activity.DrugInputActivity;
import com.jalvovo.bloodsugar.ui.login.LoginActivity;
import com.jalvovo.bloodsugar.ui.login.TaoBaoLoginPhoneActivity;
import com.jalvovo.bloodsugar.ui.login.TaoBaoLoginPwdActivity;
import com.jalvovo.bloodsugar.ui.login.TaoBaoLoginSetPwdActivity;
import com.jalvovo.bloodsugar.ui.myinfo.AccountManagementActivity;
import com.jalvovo.bloodsugar.ui.setting.SettingActivity;
import com.jalvovo.bloodsugar.ui.show.HomeActivity;

import java.util.Arrays;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.State;
import taobao.signin.TaobaoSignIn;

/** The rules, branches and error paths the start and shell jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ShellChecksTest extends ShellTestCase {

	/**
	 * Gives TaobaoSignIn the account that the following btn_tao_bao taps return. The avatar
	 * address is built from the id, so each account gets a distinct one ending in its id plus
	 * ".png".
	 */
	private static void signInAs(String nick, String taobaoId) {
		TaobaoSignIn.setAccount(new TaobaoSignIn.Result(nick, taobaoId, "http://image.example/tb/" + taobaoId + ".png"));
	}

	/** Taps and checks the message shown and that the screen opened nothing. */
	private static void refused(android.app.Activity screen, int button, int message) throws Exception {
		tapAndWait(screen, button);
		assertEquals(string(message), toast());
		// A refusal must neither open a screen nor close the current one, so a validation path
		// that still navigated fails here even when its toast is right.
		nothingStarted(screen);
		assertFalse(screen.isFinishing());
	}

	/** MAIN-J7: cancel stays on the start screen; a bound account lands like a login; a registered phone asks its password. */
	@Test
	public void taobaoSignInRoutes() throws Exception {
		employed("5001", null);
		loggedOut();
		HomeActivity home = launch();
		tapAndWait(home, R.id.btn_tao_bao); // the user cancels on the sign-in page
		nothingStarted(home);
		assertFalse(home.isFinishing());
		// The cancelled sign-in must store no user at all, not just stay on screen.
		assertNull(configure().getUserId());

		// tb_10001 is already bound to server user 10001, so the sign-in skips the phone step and
		// goes straight to MainActivity, as a password login would.
		signInAs("小糖", "tb_10001");
		tapAndWait(home, R.id.btn_tao_bao);
		follow(home, MainActivity.class);
		assertTrue(home.isFinishing());
		assertEquals("10001", configure().getUserId());
		// Phone, nickname and the two "true" flags come from server account 10001, not from the
		// nick the Taobao result carried.
		assertEquals("13700000001", configure().getUserName());
		assertEquals("演示用户", configure().getUserNickName());
		assertEquals("true", configure().getMyInfo());
		assertEquals("true", configure().getUserDoctor());

		// Log out and relaunch so the second route starts again from the start screen.
		loggedOut();
		home = launch();
		// tb_30003 is not bound, so a phone screen opens; 13700000003 is a registered phone, so it
		// leads to the password screen rather than set-password.
		signInAs("老李", "tb_30003");
		tapAndWait(home, R.id.btn_tao_bao);
		TaoBaoLoginPhoneActivity phone = follow(home, TaoBaoLoginPhoneActivity.class);
		type(phone, R.id.phone, "13700000003");
		tapAndWait(phone, R.id.btn_next);
		TaoBaoLoginPwdActivity password = follow(phone, TaoBaoLoginPwdActivity.class);
		type(password, R.id.pwd, "123456");
		tapAndWait(password, R.id.ok);
		follow(password, SelectDoctorActivity.class); // a profile and no doctor yet
		// Both steps of the binding flow finish, so going back from the doctor choice cannot land
		// inside them.
		assertTrue(password.isFinishing());
		assertTrue(phone.isFinishing());
		// The binding is written to the server only after the right password, and to the user that
		// owns the phone.
		assertEquals("tb_30003", server.state().user("10003").taobaoId);
		assertEquals("10003", configure().getUserId());
		assertEquals("true", configure().getMyInfo());
		assertEquals("false", configure().getUserDoctor());
	}

	/** MAIN-J7: the messages of the phone, set-password and password screens, and the wrong-password code. */
	@Test
	public void taobaoPhoneAndPasswordMessages() throws Exception {
		loggedOut();
		HomeActivity home = launch();
		signInAs("淘小蜜", "tb_20001");
		tapAndWait(home, R.id.btn_tao_bao);
		TaoBaoLoginPhoneActivity phone = follow(home, TaoBaoLoginPhoneActivity.class);
		refused(phone, R.id.btn_next, R.string.register_phone_null);
		type(phone, R.id.phone, "1370000");
		// Seven digits pass the empty check but fail the format check, so the second message
		// differs from the first.
		refused(phone, R.id.btn_next, R.string.register_phone_sub_error);

		// An unregistered phone leads to the set-password screen.
		type(phone, R.id.phone, "13700000009");
		tapAndWait(phone, R.id.btn_next);
		TaoBaoLoginSetPwdActivity setPwd = follow(phone, TaoBaoLoginSetPwdActivity.class);
		refused(setPwd, R.id.ok, R.string.login_pwd_null);
		type(setPwd, R.id.pwd, "abc12");
		// Five characters are one too short: "abc123" in ShellJobsTest is accepted.
		refused(setPwd, R.id.ok, R.string.login_pwd_error);
		// The refused passwords must not create a server account for the new phone.
		assertNull(server.state().userByLogin("13700000009", "1"));

		// The phone screen is still alive under set-password, so a second, registered phone can be
		// tried from it and takes the password branch.
		type(phone, R.id.phone, "13700000003");
		tapAndWait(phone, R.id.btn_next);
		TaoBaoLoginPwdActivity password = follow(phone, TaoBaoLoginPwdActivity.class);
		refused(password, R.id.ok, R.string.login_pwd_null);
		type(password, R.id.pwd, "12345");
		refused(password, R.id.ok, R.string.login_pwd_error);
		// The length is right but the password is not; the server's 502 answer shows as
		// rpc_login_502, and the Taobao id stays unbound.
		type(password, R.id.pwd, "654321");
		refused(password, R.id.ok, R.string.rpc_login_502);
		assertNull(server.state().user("10003").taobaoId);
		assertNull(configure().getUserId());
	}

	/** SET-1: cancelling the confirm keeps the user logged in. */
	@Test
	public void logOutCancelled() throws Exception {
		MainActivity main = follow(launch(), MainActivity.class);
		mine(main, R.id.tv_main_left_setting).performClick();
		SettingActivity settings = follow(main, SettingActivity.class);
		click(settings, R.id.btn_exit);
		popup().findViewById(R.id.btn_cancel).performClick();
		settle();
		// Cancel must dismiss the confirm popup as well as keep the user.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals("10001", configure().getUserId());
		assertFalse(settings.isFinishing());
		assertFalse(main.isFinishing());
		// No start screen or any other screen may be launched by the cancel.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** MAIN-J8: the weather is stored again only when the city changes; no weather leaves the card as it is. */
	@Test
	public void weatherOnResume() throws Exception {
		HomeActivity home = launch();
		// MainActivity is built from the intent the start screen fired, so the controller can
		// later drive pause and resume on it.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		settle();
		// Card layout: the live temperature, weather, wind direction, wind power, humidity and
		// city, then high/low℃ and weather for two forecast days.
		String hangzhou = "26,晴,东南,3,60,杭州市 | 27/18℃,多云 | 24/17℃,小雨";
		assertEquals(hangzhou, weatherCard());

		// Same city with new numbers: the card keeps the earlier Hangzhou values (26, not 30),
		// because the city did not change.
		LocationManagerProxy.setWeather(new AMapLocalWeatherLive("杭州市", "30", "多云", "南", "2", "70"),
				Arrays.asList(new AMapLocalDayWeatherForecast("31", "22", "多云"),
						new AMapLocalDayWeatherForecast("32", "23", "晴"),
						new AMapLocalDayWeatherForecast("33", "24", "晴")));
		main.pause().resume();
		settle();
		assertEquals(hangzhou, weatherCard());

		// A new city stores again. The live fields map in the order the card prints them, and only
		// the second and third forecast days appear: 26/21 and 22/19, not 25/20.
		LocationManagerProxy.setWeather(new AMapLocalWeatherLive("上海市", "24", "阴", "东", "4", "80"),
				Arrays.asList(new AMapLocalDayWeatherForecast("25", "20", "阴"),
						new AMapLocalDayWeatherForecast("26", "21", "小雨"),
						new AMapLocalDayWeatherForecast("22", "19", "中雨")));
		main.pause().resume();
		settle();
		String shanghai = "24,阴,东,4,80,上海市 | 26/21℃,小雨 | 22/19℃,中雨";
		assertEquals(shanghai, weatherCard());

		// With no weather returned, resume leaves the Shanghai card untouched.
		LocationManagerProxy.clearWeather();
		main.pause().resume();
		settle();
		assertEquals(shanghai, weatherCard());
	}

	/** MAIN-J8: nothing unread for the doctor tab hides its dot; an optional update stays silent. */
	@Test
	public void quietMainScreen() throws Exception {
		// A one-element array lets the anonymous handler set a flag that the lambda at waitFor
		// then reads.
		final boolean[] versionAnswered = new boolean[1];
		Handler log = new Handler() {
			@Override
			public void publish(LogRecord record) {
				// String.valueOf turns a null message into "null" instead of throwing.
				if (String.valueOf(record.getMessage()).startsWith("sidebarWebService.selectVersionV2")) {
					versionAnswered[0] = true;
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		// The handler watches the server's log so the test knows when the version check has been
		// answered.
		Logger.getLogger("stub.server").addHandler(log);
		try {
			// 10004 has read the articles: no count is left for the doctor tab
			GuiceContainer.get(Configure.class).saveUserId("10004", "13700000004");
			// The read marks are saved for 10004 before the login, so the doctor tab has no unread
			// count when it loads.
			assertEquals(1, GuiceContainer.get(RPCService.class).insertDoctBlogRead().what);
			loggedOut();
			MainActivity main = logIn(launch(), "13700000004", "123456");
			waitFor(() -> versionAnswered[0]);
			// The extra 500 ms and settle give the silent check time to show a popup if it were
			// going to; only then is the absence meaningful.
			later(500);
			settle();
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
			assertEquals(View.GONE, visibility(main, R.id.tv_doctor_alert));
			// The mine tab still has unread items, so only the doctor dot must be gone.
			assertEquals(View.VISIBLE, visibility(main, R.id.tv_mine_alert));
		} finally {
			// Loggers are shared by name across the JVM, so the handler is removed even when an
			// assertion fails.
			Logger.getLogger("stub.server").removeHandler(log);
		}
	}

	/** RP-A15: the drug card names the drug due at that time; its button opens the drug record; close and later only close. */
	@Test
	public void alarmCardKinds() throws Exception {
		follow(launch(), MainActivity.class);
		DBHelp db = new DBHelp(RuntimeEnvironment.getApplication());
		// The drug row is updated and the database closed before the reminder is added, so the
		// card text built from drug 22 includes the 2片 dose.
		db.updateDrugByid("2", "片", "22");
		db.databaseColse();
		Alarm203 reminder = new Alarm203();
		reminder.type_id = 43;
		reminder.hour = 8;
		// The reminder's 8:30 matches the "8:30" the card is fired with below; typeId 17 in that
		// intent still yields the drug text.
		reminder.minutes = 30;
		reminder.drug_id = 22;
		reminder.enabled = true;
		reminder.daysOfWeek.set(0, true);
		Alarms203.addAlarm(RuntimeEnvironment.getApplication(), reminder);

		AlarmsCardShowActivity drug = open(AlarmsCardShowActivity.class, fired("8:30", 17));
		assertEquals("盐酸二甲双胍0.5g (2片)", text(drug, R.id.text));
		assertEquals("服用", text(drug, R.id.test));
		click(drug, R.id.test);
		Intent record = started(drug, DrugInputActivity.class);
		// The drug record opens bound (isBind 1) with a back label.
		assertEquals(1, record.getIntExtra("isBind", 0));
		assertEquals("返回", record.getStringExtra("back"));
		assertTrue(drug.isFinishing());

		// Both close (cha) and later (snooze) on a type 39 card only finish it.
		for (int button : new int[] { R.id.cha, R.id.snooze }) {
			AlarmsCardShowActivity card = open(AlarmsCardShowActivity.class, fired("9:00", 39));
			assertEquals("体重提醒", text(card, R.id.text));
			click(card, button);
			assertTrue(card.isFinishing());
			nothingStarted(card);
		}

		// Type 8 shows the glucose-monitoring text, and its button closes the card without opening
		// anything.
		AlarmsCardShowActivity unknown = open(AlarmsCardShowActivity.class, fired("9:00", 8));
		assertEquals("血糖监测提醒", text(unknown, R.id.text));
		click(unknown, R.id.test);
		assertTrue(unknown.isFinishing());
		nothingStarted(unknown);
	}

	/**
	 * Builds the explicit intent a fired alarm delivers, carrying the time and typeId extras the
	 * card reads.
	 */
	private static Intent fired(String time, int typeId) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), AlarmsCardShowActivity.class));
		intent.putExtra("time", time);
		intent.putExtra("typeId", typeId);
		return intent;
	}

	/** RP-P4: the current account is not logged in again; a Taobao account cannot be switched to here; cancel leaves delete mode first. */
	@Test
	public void accountManagementRefusals() throws Exception {
		employed("5001", null);
		loggedOut();
		HomeActivity home = launch();
		signInAs("小糖", "tb_10001");
		tapAndWait(home, R.id.btn_tao_bao);
		MainActivity main = follow(home, MainActivity.class);
		mine(main, R.id.tv_user).performClick();
		AccountManagementActivity accounts = follow(main, AccountManagementActivity.class);
		GridView grid = (GridView) accounts.findViewById(R.id.grid);
		// Position 0 is the current account: tapping it changes nothing and keeps the screen open.
		grid.performItemClick(null, 0, 0);
		settle();
		assertFalse(accounts.isFinishing());
		assertEquals("10001", configure().getUserId());

		// After logging in 10003 from the add button, position 0 holds the Taobao-signed account
		// 10001, and switching to it is refused by a toast.
		click(accounts, R.id.tv_add);
		LoginActivity login = openNext(accounts, LoginActivity.class);
		type(login, R.id.mMobile, "13700000003");
		type(login, R.id.mPwd, "123456");
		tapAndWait(login, R.id.btnLogin);
		mine(main, R.id.tv_user).performClick();
		accounts = follow(main, AccountManagementActivity.class);
		grid = (GridView) accounts.findViewById(R.id.grid);
		grid.performItemClick(null, 0, 0);
		settle();
		assertEquals("不支持第三方登录", toast());
		// The switching animation stays hidden and the user remains 10003.
		assertEquals(View.GONE, accounts.findViewById(R.id.rl_animation).getVisibility());
		assertEquals("10003", configure().getUserId());
		assertFalse(accounts.isFinishing());

		// A long click enters delete mode. The first cancel only leaves it, with no delete icon
		// drawn, and the second cancel closes the screen.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		click(accounts, R.id.btn_cancel);
		assertFalse(accounts.isFinishing());
		assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_del).getVisibility());
		click(accounts, R.id.btn_cancel);
		assertTrue(accounts.isFinishing());
	}
}
