/*
 * Checks the box settings screens' own refusals and the error paths of the SSH login. Each test
 * drives one screen and asserts the toast each bad input gets, in the order the screen checks its
 * fields. It then asserts that no request left the screen, using sent(), which collects the app's
 * broadcasts whose action starts with com.blood. The box object from BoxSshTestCase counts open
 * SSH sessions and holds the box's lease and settings state.
 */
package com.jalvovo.bloodsugar.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.box.activity.BoxConnInternetActivity;
import com.jalvovo.bloodsugar.ui.box.activity.BoxControlUpdateActivity;
import com.jalvovo.bloodsugar.ui.box.activity.BoxRestartActivity;
import com.jalvovo.bloodsugar.ui.box.activity.BoxSetNetWorkActivity;
import com.jalvovo.bloodsugar.ui.box.activity.BoxSetOriginallyActivity;
import com.jalvovo.bloodsugar.ui.box.activity.BoxSetWifiActivity;
import com.jalvovo.bloodsugar.ui.box.activity.BoxSettingActivity;
import com.jalvovo.bloodsugar.ui.box.activity.BoxTerminalActivity;
import com.jalvovo.bloodsugar.ui.box.activity.LoginBoxActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** The box settings screens' own checks and the SSH session's error paths. */
@RunWith(RobolectricTestRunner.class)
public class BoxSshChecksTest extends BoxSshTestCase {

	/** Actions of the broadcasts the app has sent, starting with "com.blood.". */
	private static List<String> sent() {
		// Goes through every broadcast the application has sent so far, skips those with no action
		// and keeps matching actions in send order; an empty result shows that no change request
		// went out.
		List<String> out = new ArrayList<String>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (i.getAction() != null && i.getAction().startsWith("com.blood.")) {
				out.add(i.getAction());
			}
		}
		return out;
	}

	/** Taps the view and returns the toast it shows (none: null). */
	private static String tap(Activity screen, int id) {
		// Resetting first means toast() sees only a toast shown by this click, so a click that
		// shows none yields null rather than an older toast.
		ShadowToast.reset();
		click(screen, id);
		return toast();
	}

	/** SET-25: short passwords are refused on the spot; a wrong one fails at the box. */
	@Test
	public void loginChecksThePassword() throws Exception {
		LoginBoxActivity login = show(LoginBoxActivity.class, intent(LoginBoxActivity.class).putExtra("boxId", "0"));
		// An empty password and the three-letter "roo" are both refused before any screen opens.
		assertEquals("请输入正确的密码", tap(login, R.id.btnLogin));
		type(login, R.id.password, "roo");
		assertEquals("请输入正确的密码", tap(login, R.id.btnLogin));
		assertNull(shadowOf(login).getNextStartedActivity());

		// "admin" passes the length check but the box rejects it: the settings screen opens and
		// then closes itself, so the test awaits that off-thread outcome.
		type(login, R.id.password, "admin");
		click(login, R.id.btnLogin);
		final BoxSettingActivity setting = showNext(login, BoxSettingActivity.class);
		await(() -> setting.isFinishing());
		assertEquals("登录失败，请检查密码是否正确", toast());
		// The data area never appears, and the login screen stays open for another try.
		assertEquals(View.GONE, setting.findViewById(R.id.dataLayout).getVisibility());
		assertFalse(login.isFinishing());
	}

	/** SET-25: leaving the settings screen closes its SSH session; each login has its own. */
	@Test
	public void sessionEndsWithTheSettingsScreen() throws Exception {
		BoxSettingActivity first = loggedIn("root");
		// One login gives one session; the close is awaited because the session ends in the
		// background, and a second login opens a fresh session.
		assertEquals(1, box.sessionCount());
		close(first);
		await(() -> box.sessionCount() == 0);
		loggedIn("root");
		assertEquals(1, box.sessionCount());
	}

	/** SET-26: a box without DHCP clients gives an empty list. */
	@Test
	public void noTerminals() throws Exception {
		// Leases are cleared before login, and the list becoming visible signals that loading is
		// done before its children are counted.
		box.state().clearLeases();
		BoxSettingActivity setting = loggedIn("root");
		click(setting, R.id.zd);
		BoxTerminalActivity terminals = showNext(setting, BoxTerminalActivity.class);
		final LinearLayout all = (LinearLayout) terminals.findViewById(R.id.allView);
		await(() -> all.getVisibility() == View.VISIBLE);
		assertEquals(0, all.getChildCount());
	}

	/** SET-27: the Wi-Fi key must be given and have at least 8 characters (psk2). */
	@Test
	public void wifiPasswordChecks() throws Exception {
		BoxSetWifiActivity wifi = show(BoxSetWifiActivity.class, intent(BoxSetWifiActivity.class));
		assertEquals("请输入新的WiFi密码", tap(wifi, R.id.save));
		// Seven characters is the longest key still refused, since eight is the minimum.
		type(wifi, R.id.password, "1234567");
		assertEquals("WiFi密码不能少于8位", tap(wifi, R.id.save));
		assertFalse(wifi.isFinishing());
		assertEquals(new ArrayList<String>(), sent());
	}

	/** SET-28: each static field and each dial-up field must be filled; nothing goes to the box. */
	@Test
	public void networkFieldChecks() throws Exception {
		BoxSetNetWorkActivity network = show(BoxSetNetWorkActivity.class,
				intent(BoxSetNetWorkActivity.class).putExtra("type", "0"));
		click(network, R.id.item);
		// Picks the static mode; idling the main looper lets the popup click take effect before
		// the checks.
		popup().findViewById(R.id.sd).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Each field is filled one at a time and the next message appears, proving the order: IP,
		// netmask, gateway, first DNS, second DNS.
		assertEquals("请输入正确的IP地址", tap(network, R.id.qr));
		type(network, R.id.ipaddr, "192.168.12.86");
		assertEquals("请输入正确的子网掩码", tap(network, R.id.qr));
		type(network, R.id.netmask, "255.255.255.0");
		assertEquals("请输入正确的默认网关", tap(network, R.id.qr));
		type(network, R.id.way, "192.168.12.1");
		assertEquals("请输入正确的首选DNS", tap(network, R.id.qr));
		type(network, R.id.dns1, "192.168.12.1");
		assertEquals("请输入正确的被动DNS", tap(network, R.id.qr));

		click(network, R.id.item);
		popup().findViewById(R.id.kd).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Switching to dial-up hides the static fields and asks for account, then password.
		assertEquals(View.GONE, network.findViewById(R.id.sd).getVisibility());
		assertEquals("请输入宽带账号", tap(network, R.id.qr));
		type(network, R.id.name, "07551234567");
		assertEquals("请输入宽带密码", tap(network, R.id.qr));
		assertFalse(network.isFinishing());
		assertEquals(new ArrayList<String>(), sent());
	}

	/** SET-29: the six checks of the control password, in their order. */
	@Test
	public void controlPasswordChecks() throws Exception {
		BoxControlUpdateActivity pwd = show(BoxControlUpdateActivity.class,
				intent(BoxControlUpdateActivity.class).putExtra("oldPwd", "root"));
		// The checks run in this order: old empty, new empty, repeat empty, old wrong, new
		// mismatched, new same as old.
		assertEquals("请输入原密码", tap(pwd, R.id.save));
		type(pwd, R.id.oldPwd, "toor");
		assertEquals("请输入新密码", tap(pwd, R.id.save));
		type(pwd, R.id.newPwd, "root");
		assertEquals("请再次输入新密码", tap(pwd, R.id.save));
		type(pwd, R.id.againPwd, "root2");
		// "toor" differs from the oldPwd extra "root"; that error wins even though root2 also
		// mismatches, so the old password is checked before the match.
		assertEquals("您输入的密码错误", tap(pwd, R.id.save));
		type(pwd, R.id.oldPwd, "root");
		assertEquals("新密码输入不一致", tap(pwd, R.id.save));
		type(pwd, R.id.againPwd, "root");
		// All three filled with "root" reach the last check: the new password equals the old one.
		assertEquals("新密码与原密码一样", tap(pwd, R.id.save));
		assertFalse(pwd.isFinishing());
		assertEquals(new ArrayList<String>(), sent());
	}

	/** SET-30 and SET-31: each asks first; cancelling leaves the box alone. */
	@Test
	public void restartAndResetAskFirst() throws Exception {
		BoxRestartActivity restart = show(BoxRestartActivity.class, intent(BoxRestartActivity.class));
		click(restart, R.id.restart);
		// Restart and reset each open a confirmation popup first; cancelling both must close
		// neither screen and send no broadcast.
		assertEquals("重启期间盒子将暂时断开网络，您确定重启？",
				((TextView) popup().findViewById(R.id.tv_content)).getText().toString());
		popup().findViewById(R.id.btn_cancel).performClick();
		BoxSetOriginallyActivity reset = show(BoxSetOriginallyActivity.class, intent(BoxSetOriginallyActivity.class));
		click(reset, R.id.or);
		assertEquals("恢复出厂设置后盒子将重新启动，您确定恢复？",
				((TextView) popup().findViewById(R.id.tv_content)).getText().toString());
		popup().findViewById(R.id.btn_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(restart.isFinishing());
		assertFalse(reset.isFinishing());
		assertEquals(new ArrayList<String>(), sent());
	}

	/** SET-32: the guide tells the box's Wi-Fi from other or no Wi-Fi, and shows 完成 either way. */
	@Test
	public void networkGuideOnOtherWifi() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		BoxConnInternetActivity none = show(BoxConnInternetActivity.class, intent(BoxConnInternetActivity.class));
		// With no connection info the guide reports no box Wi-Fi and still shows 完成.
		assertFalse(none.getWifi());
		assertEquals("完成", text(none, R.id.next));

		WifiInfo info = ShadowWifiInfo.newInstance();
		// "UT-BOX-5G" only starts with the box's SSID "UT-BOX" and is still not taken as the box's
		// Wi-Fi.
		shadowOf(info).setSSID("UT-BOX-5G");
		shadowOf(wifi).setConnectionInfo(info);
		BoxConnInternetActivity other = show(BoxConnInternetActivity.class, intent(BoxConnInternetActivity.class));
		assertFalse(other.getWifi());
		assertEquals("完成", text(other, R.id.next));
	}
}
