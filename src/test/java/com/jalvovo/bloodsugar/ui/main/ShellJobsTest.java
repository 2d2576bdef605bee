/*
 * Walks each main job of the start screen and the main shell once, each starting from the launcher
 * under Robolectric. The jobs are binding a new phone to a Taobao sign-in, the tabs, dots, weather
 * and version check of the main screen, logging out, adding, switching and removing saved
 * accounts, and a fired alarm card. Screens are reached through the ShellTestCase helpers by
 * following each started activity. Each walk ends by checking what the server recorded, what
 * Configure saved and what the views show.
 */
package com.jalvovo.bloodsugar.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsCardShowActivity;
import com.jalvovo.bloodsugar.ui.login.LoginActivity;
import com.jalvovo.bloodsugar.ui.login.TaoBaoLoginPhoneActivity;
import com.jalvovo.bloodsugar.ui.login.TaoBaoLoginSetPwdActivity;
import com.jalvovo.bloodsugar.ui.main.fragment.MainDoctorFragment;
import com.jalvovo.bloodsugar.ui.main.fragment.MainHealthFragment;
import com.jalvovo.bloodsugar.ui.main.fragment.MainMineFragment;
import com.jalvovo.bloodsugar.ui.main.fragment.MainRecordFragment;
import com.jalvovo.bloodsugar.ui.main.view.MainInputPopup;
import com.jalvovo.bloodsugar.ui.myinfo.AccountManagementActivity;
import com.jalvovo.bloodsugar.ui.register.SetInfoActivity;
import com.jalvovo.bloodsugar.ui.setting.SettingActivity;
import com.jalvovo.bloodsugar.ui.show.HomeActivity;
import com.jalvovo.bloodsugar.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.SettingService;
import stub.server.State;
import taobao.signin.TaobaoSignIn;

/** One walk through each job of the start and the shell, each from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest extends ShellTestCase {

	/** Names on the account grid, as drawn. */
	private static List<String> accounts(AccountManagementActivity screen) {
		// Each cell is made through the adapter's getView with no view to reuse, so the names read
		// are those the adapter would draw now, in adapter position order.
		GridView grid = (GridView) screen.findViewById(R.id.grid);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			out.add(text(grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_name)));
		}
		return out;
	}

	/** MAIN-J7: an unbound Taobao account binds a new phone, sets a password and goes on to the profile. */
	@Test
	public void signInWithTaobaoAndBindANewPhone() throws Exception {
		loggedOut();
		HomeActivity home = launch();
		TaobaoSignIn.setAccount(new TaobaoSignIn.Result("淘小蜜", "tb_20001", "http://image.example/tb/20001.png"));
		tapAndWait(home, R.id.btn_tao_bao);
		TaoBaoLoginPhoneActivity phone = follow(home, TaoBaoLoginPhoneActivity.class);
		// The phone screen greets the account by its Taobao nick.
		assertEquals("淘宝账号“淘小蜜”，请绑定手机号", text(phone, R.id.tv_con));

		type(phone, R.id.phone, "13700000009");
		tapAndWait(phone, R.id.btn_next);
		TaoBaoLoginSetPwdActivity password = follow(phone, TaoBaoLoginSetPwdActivity.class);
		// Six characters is the length accepted; "abc12" is refused in ShellChecksTest.
		type(password, R.id.pwd, "abc123");
		tapAndWait(password, R.id.ok);
		// A new account has no profile, so it goes on to SetInfoActivity.
		follow(password, SetInfoActivity.class);
		assertTrue(phone.isFinishing());
		assertTrue(password.isFinishing());

		State.User user = server.state().userByLogin("13700000009", "1");
		assertEquals("tb_20001", user.taobaoId);
		// The server holds the MD5 of the typed password, not the password itself.
		assertEquals(UrlUtils.md5("abc123"), user.password);
		assertEquals(user.userId, configure().getUserId());
		assertEquals("13700000009", configure().getUserName());
		assertEquals("false", configure().getMyInfo());
		assertEquals("false", configure().getUserDoctor());
		// The saved-users record joins its fields with @: user id, phone, 1, nick, avatar address
		// and Taobao id, then two empty fields.
		assertEquals(user.userId + "@13700000009@1@淘小蜜@http://image.example/tb/20001.png@tb_20001@@", configure().getUsers());
	}

	/**
	 * MAIN-J8: the four tabs switch their fragments, the add button opens the quick record, the red
	 * dots follow getUserCount / selectNotReadV2, the weather goes to card 65, the version check runs.
	 */
	@Test
	public void mainShellOfALoggedInUser() throws Exception {
		// unread for the doctor tab: a follow-up questionnaire (sfCount); for the mine tab: the shop, events, announcements
		SettingService.releases(server.state()).get(0).islock = "2"; // a forced update shows even in the silent check
		// A user is already logged in, so the start screen finishes at once and hands over to
		// MainActivity.
		HomeActivity home = launch();
		assertTrue(home.isFinishing());
		MainActivity main = follow(home, MainActivity.class);
		// The version popup appears only after the check answers, so the test waits until any
		// popup exists before reading it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		assertEquals(string(R.string.soft_update_title), text(popup().findViewById(R.id.tv_title)));
		// islock "2" is forced, and a forced update offers no cancel.
		assertEquals(View.GONE, popup().findViewById(R.id.btn_cancel).getVisibility());

		assertEquals(View.VISIBLE, visibility(main, R.id.tv_doctor_alert));
		assertEquals(View.VISIBLE, visibility(main, R.id.tv_mine_alert));
		assertEquals("26,晴,东南,3,60,杭州市 | 27/18℃,多云 | 24/17℃,小雨", weatherCard());

		// Fragments are looked up by tag. The test asserts that leaving the record tab detaches
		// its fragment, while the other tabs are only hidden.
		MainHealthFragment health = fragment(main, "healthFragment");
		assertTrue(health.isVisible());
		click(main, R.id.btn_doctor);
		MainDoctorFragment doctor = fragment(main, "doctorFragment");
		assertTrue(doctor.isVisible());
		assertTrue(health.isHidden());
		click(main, R.id.btn_record);
		MainRecordFragment record = fragment(main, "recordFragment");
		assertTrue(record.isVisible());
		assertTrue(doctor.isHidden());
		click(main, R.id.btn_mine);
		MainMineFragment mine = fragment(main, "mineFragment");
		assertTrue(mine.isVisible());
		assertTrue(record.isDetached());
		// The selected state of the tab buttons follows the last tab clicked.
		assertTrue(main.btnMine.isSelected());
		assertFalse(main.btnRecord.isSelected());
		click(main, R.id.btn_health);
		assertTrue(health.isVisible());
		assertTrue(mine.isHidden());
		settle();

		click(main, R.id.btn_add);
		// The add button opens MainInputPopup with its glucose entry showing.
		assertTrue(popup().findViewById(R.id.tv_suger).isShown());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof MainInputPopup);
	}

	/** SET-1: Mine → settings → log out → confirm: the user is cleared and the start screen offers Login/Register. */
	@Test
	public void logOut() throws Exception {
		MainActivity main = follow(launch(), MainActivity.class);
		mine(main, R.id.tv_main_left_setting).performClick();
		SettingActivity settings = follow(main, SettingActivity.class);
		click(settings, R.id.btn_exit);
		assertEquals(string(R.string.main_setting_exit), text(popup().findViewById(R.id.tv_content)));
		popup().findViewById(R.id.btn_submit).performClick();
		settle();

		assertNull(configure().getUserId());
		// Logging out resets both flags to "false" as well as clearing the user id.
		assertEquals("false", configure().getUserDoctor());
		assertEquals("false", configure().getMyInfo());
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());
		// The start screen is started anew by the app, and with no user it stays open instead of
		// forwarding to MainActivity.
		HomeActivity home = followApp(HomeActivity.class);
		assertFalse(home.isFinishing());
		assertTrue(home.findViewById(R.id.login).isShown());
		assertTrue(home.findViewById(R.id.register).isShown());
		nothingStarted(home);
	}

	/**
	 * RP-P4: from the Mine tab, add a second account through the login screen, switch back to the
	 * first, remove the second.
	 */
	@Test
	public void switchAndRemoveSavedAccounts() throws Exception {
		loggedOut();
		MainActivity main = logIn(launch(), "13700000001", "123456");
		// The header view is kept so later checks see the same view updated in place after each
		// switch.
		View header = mine(main, R.id.tv_name);
		assertEquals("演示用户", text(header));
		mine(main, R.id.tv_user).performClick();
		AccountManagementActivity accounts = follow(main, AccountManagementActivity.class);
		assertEquals(list("演示用户"), accounts(accounts));

		click(accounts, R.id.tv_add);
		LoginActivity login = openNext(accounts, LoginActivity.class);
		type(login, R.id.mMobile, "13700000003");
		type(login, R.id.mPwd, "123456");
		tapAndWait(login, R.id.btnLogin);
		// Logging in from account management finishes the login and account screens and returns to
		// the existing MainActivity without starting another.
		assertTrue(login.isFinishing());
		assertTrue(accounts.isFinishing());
		nothingStarted(login);
		assertEquals("10003", configure().getUserId());
		assertEquals("李建国", text(header)); // update_user_data

		mine(main, R.id.tv_user).performClick();
		accounts = follow(main, AccountManagementActivity.class);
		assertEquals(list("演示用户", "李建国"), accounts(accounts));
		GridView grid = (GridView) accounts.findViewById(R.id.grid);
		// Position 0 is the first account; tapping it switches back, closes the screen and
		// restores its phone and nickname.
		grid.performItemClick(null, 0, 0);
		settle();
		assertTrue(accounts.isFinishing());
		assertEquals("10001", configure().getUserId());
		assertEquals("13700000001", configure().getUserName());
		assertEquals("演示用户", text(header));

		mine(main, R.id.tv_user).performClick();
		accounts = follow(main, AccountManagementActivity.class);
		grid = (GridView) accounts.findViewById(R.id.grid);
		// In delete mode the current account at position 0 shows no delete icon, while the second
		// account can be deleted.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		View second = grid.getAdapter().getView(1, null, grid);
		assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_del).getVisibility());
		second.findViewById(R.id.iv_del).performClick();
		settle();
		assertEquals(list("演示用户"), accounts(accounts));
		// Configure keeps only the first account's record in its saved-users string.
		assertEquals("10001@13700000001@0@123456@@演示用户", configure().getUsers());
	}

	/** RP-A15: a fired alarm card opened through its manifest entry; its button goes to the main screen. */
	@Test
	public void firedAlarmCard() throws Exception {
		MainActivity main = follow(launch(), MainActivity.class);
		Intent fired = new Intent();
		fired.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), AlarmsCardShowActivity.class));
		fired.putExtra("time", "8:30");
		fired.putExtra("typeId", 38);
		// Resolving the intent proves the card is declared in the manifest, so an alarm can open
		// it from outside.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(fired, 0));
		AlarmsCardShowActivity card = open(AlarmsCardShowActivity.class, fired);
		assertEquals("血氧监测提醒", text(card, R.id.text));
		assertEquals("8:30", text(card, R.id.time));
		assertEquals("测量", text(card, R.id.test));

		// The measure button finishes the card and opens MainActivity on the record tab. The
		// earlier main screen is not finished.
		click(card, R.id.test);
		assertTrue(card.isFinishing());
		MainActivity again = follow(card, MainActivity.class);
		assertTrue(again.btnRecord.isSelected());
		assertTrue(((MainRecordFragment) fragment(again, "recordFragment")).isVisible());
		assertFalse(main.isFinishing());
	}

	/**
	 * Builds a list whose equals compares element by element, in order, against accounts().
	 */
	private static List<String> list(String... names) {
		List<String> out = new ArrayList<String>();
		for (String n : names) {
			out.add(n);
		}
		return out;
	}
}
