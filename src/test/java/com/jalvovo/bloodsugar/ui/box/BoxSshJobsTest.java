/*
 * Runs each box settings job end to end against the box object of BoxSshTestCase. A test logs in,
 * opens the next screen as the settings screen starts it, fills it in and confirms. It then waits
 * on the box state until the change is committed and the network restart count has reached the
 * expected value. Some tests close the settings screen and log in again to show that the committed
 * values are read back from the box. network, choose and applied wrap the shared steps; applied
 * takes the running restart count, so a test making two changes waits for 1 and then 2.
 */
package com.jalvovo.bloodsugar.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowWifiInfo;

import stub.box.BoxState;

/** One walk through each box settings job (SSH to the stand-in box). */
@RunWith(RobolectricTestRunner.class)
public class BoxSshJobsTest extends BoxSshTestCase {

	/**
	 * Toast expected once a network mode change is confirmed; both the static and the DHCP paths
	 * check it.
	 */
	private static final String APPLIED = "设置成功，正在重新启动盒子，请耐心等待";

	/** The network screen as the settings screen opens it, once the box's current mode is shown. */
	private BoxSetNetWorkActivity network(BoxSettingActivity setting, final String mode) throws Exception {
		click(setting, R.id.network);
		Intent asked = started(setting, BoxSetNetWorkActivity.class);
		// Settings always starts the network screen with type "0".
		assertEquals("0", asked.getStringExtra("type"));
		final BoxSetNetWorkActivity network = show(BoxSetNetWorkActivity.class, asked);
		// The current mode reaches the screen from the box after it opens, so the helper waits
		// until the mode label shows the expected text.
		await(() -> mode.equals(text(network, R.id.text)));
		return network;
	}

	/** Picks a mode in the network screen's menu (sd static, kd PPPoE, zd DHCP). */
	private static void choose(BoxSetNetWorkActivity network, int mode) {
		click(network, R.id.item);
		popup().findViewById(mode).performClick();
		// Idling the main looper runs the work the popup click posted before the caller asserts on
		// the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the box has committed and applied a change (restarts counted so far). */
	private void applied(final int restarts) throws Exception {
		// Both parts must hold: the restart count equal to the given value and nothing left
		// uncommitted; an extra restart keeps the condition false.
		await(() -> box.state().networkRestarts() == restarts && !box.state().hasPendingChanges());
	}

	/** SET-25: log in from the box screen's 设置; the login screen closes when the box answers. */
	@Test
	public void logInToTheBox() throws Exception {
		LoginBoxActivity login = show(LoginBoxActivity.class, intent(LoginBoxActivity.class).putExtra("boxId", "620001"));
		// The expected string carries the box id as account and type 0.
		assertEquals("{\"account\":\"620001\",\"type\":0}", qr(login, R.id.loginIcon));
		assertTrue(text(login, R.id.showText).contains("【ID】620001"));
		type(login, R.id.password, "root");
		click(login, R.id.btnLogin);
		final BoxSettingActivity setting = showNext(login, BoxSettingActivity.class);
		// The data area is hidden until the box answers, then shows, and exactly one session stays
		// open.
		assertEquals(View.GONE, setting.findViewById(R.id.dataLayout).getVisibility());
		await(() -> setting.findViewById(R.id.dataLayout).getVisibility() == View.VISIBLE);
		assertEquals("登录成功", toast());
		assertTrue(login.isFinishing());
		assertEquals(1, box.sessionCount());
	}

	/** SET-26: the hostnames of the box's DHCP leases. */
	@Test
	public void listTheConnectedTerminals() throws Exception {
		// Adds a third lease; names.get(2) is it, after the two leases the box starts with.
		box.state().addLease("02:55:10:00:00:07", "192.168.5.102", "iPad-Kitchen");
		BoxSettingActivity setting = loggedIn("root");
		click(setting, R.id.zd);
		BoxTerminalActivity terminals = showNext(setting, BoxTerminalActivity.class);
		final LinearLayout all = (LinearLayout) terminals.findViewById(R.id.allView);
		await(() -> all.getVisibility() == View.VISIBLE);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < all.getChildCount(); i++) {
			names.add(((TextView) all.getChildAt(i).findViewById(R.id.pcName)).getText().toString());
		}
		// The screen lists hostnames in the same order as the box state.
		assertEquals(box.state().hostnames(), names);
		assertEquals("iPad-Kitchen", names.get(2));
	}

	/** SET-27: a new Wi-Fi key (WPA2) for the box's access point, then the network restarts. */
	@Test
	public void changeTheWifiPassword() throws Exception {
		BoxSettingActivity setting = loggedIn("root");
		click(setting, R.id.wifi);
		final BoxSetWifiActivity wifi = showNext(setting, BoxSetWifiActivity.class);
		// The quote and the space in the key must arrive unchanged in the committed value.
		type(wifi, R.id.password, "ut'box 2024");
		click(wifi, R.id.save);
		await(() -> wifi.isFinishing());
		assertEquals("修改成功，正在重新启动网络", toast());
		applied(1);
		// The box stores the new key with psk2 encryption and the SSID UT-BOX left unchanged.
		assertEquals("ut'box 2024", box.state().committed("wireless.@wifi-iface[0].key"));
		assertEquals("psk2", box.state().committed("wireless.@wifi-iface[0].encryption"));
		assertEquals("UT-BOX", box.state().committed("wireless.@wifi-iface[0].ssid"));
	}

	/** SET-28 static: the box on DHCP goes to a fixed WAN address; the next login reads it back. */
	@Test
	public void setAStaticWanAddressAndReadItBack() throws Exception {
		BoxSettingActivity setting = loggedIn("root");
		BoxSetNetWorkActivity network = network(setting, "DHCP自动检测");
		// Starting on DHCP, the static fields stay hidden until sd is chosen.
		assertEquals(View.GONE, network.findViewById(R.id.sd).getVisibility());
		choose(network, R.id.sd);
		assertEquals("手动设置", text(network, R.id.text));
		assertEquals(View.VISIBLE, network.findViewById(R.id.sd).getVisibility());
		type(network, R.id.ipaddr, "192.168.12.86");
		type(network, R.id.netmask, "255.255.255.0");
		type(network, R.id.way, "192.168.12.1");
		type(network, R.id.dns1, "192.168.12.1");
		type(network, R.id.dns2, "114.114.114.114");
		click(network, R.id.qr);
		// The screen closes as soon as qr is tapped, before the box commits, which is why
		// applied(1) waits afterwards.
		assertTrue(network.isFinishing());
		assertEquals(APPLIED, toast());
		applied(1);
		BoxState s = box.state();
		assertEquals("static", s.committed("network.wan.proto"));
		assertEquals("192.168.12.86", s.committed("network.wan.ipaddr"));
		assertEquals("255.255.255.0", s.committed("network.wan.netmask"));
		assertEquals("192.168.12.1", s.committed("network.wan.gateway"));

		// After a fresh login, a filled first DNS field shows that the stored fields have loaded,
		// and then each value is compared.
		close(setting);
		network = network(loggedIn("root"), "手动设置");
		final BoxSetNetWorkActivity again = network;
		await(() -> text(again, R.id.dns1).length() > 0);
		assertEquals("192.168.12.86", text(again, R.id.ipaddr));
		assertEquals("255.255.255.0", text(again, R.id.netmask));
		assertEquals("192.168.12.1", text(again, R.id.way));
		assertEquals("192.168.12.1", text(again, R.id.dns1));
		assertEquals("114.114.114.114", text(again, R.id.dns2));
	}

	/** SET-28 PPPoE and DHCP: dial-up account set and read back at the next login, then DHCP again. */
	@Test
	public void setDialUpAndReadItBackThenDhcp() throws Exception {
		BoxSettingActivity setting = loggedIn("root");
		BoxSetNetWorkActivity network = network(setting, "DHCP自动检测");
		choose(network, R.id.kd);
		assertEquals("宽带拨号", text(network, R.id.text));
		assertEquals(View.VISIBLE, network.findViewById(R.id.bh).getVisibility());
		type(network, R.id.name, "07551234567");
		type(network, R.id.Ppassword, "pw 8899");
		click(network, R.id.qr);
		assertTrue(network.isFinishing());
		// Any PPPoE broadcast must be addressed to the app's own package, because it carries the
		// dial-up password.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (BoxSettingActivity.SET_NETWORK_PPPOE.equals(sent.getAction())) {
				assertEquals("the password goes to the app alone", setting.getPackageName(), sent.getPackage());
			}
		}
		applied(1);
		assertEquals("pppoe", box.state().committed("network.wan.proto"));
		assertEquals("07551234567", box.state().committed("network.wan.username"));
		assertEquals("pw 8899", box.state().committed("network.wan.password"));

		close(setting);
		setting = loggedIn("root");
		// The next login must show the dial-up mode and, once loaded, the account and password.
		final BoxSetNetWorkActivity again = network(setting, "宽带拨号");
		await(() -> text(again, R.id.Ppassword).length() > 0);
		assertEquals("07551234567", text(again, R.id.name));
		assertEquals("pw 8899", text(again, R.id.Ppassword));

		// Going back to DHCP hides the dial-up fields and causes this test's second restart, so
		// applied waits for 2.
		choose(again, R.id.zd);
		assertEquals(View.GONE, again.findViewById(R.id.bh).getVisibility());
		click(again, R.id.qr);
		assertTrue(again.isFinishing());
		assertEquals(APPLIED, toast());
		applied(2);
		assertEquals("dhcp", box.state().committed("network.wan.proto"));
	}

	/** SET-29: a new root password; the next login needs it. */
	@Test
	public void changeTheControlPassword() throws Exception {
		BoxSettingActivity setting = loggedIn("root");
		click(setting, R.id.conpassword);
		Intent asked = started(setting, BoxControlUpdateActivity.class);
		// The settings screen passes the password it logged in with as oldPwd.
		assertEquals("root", asked.getStringExtra("oldPwd"));
		final BoxControlUpdateActivity pwd = show(BoxControlUpdateActivity.class, asked);
		type(pwd, R.id.oldPwd, "root");
		// A password with a quote and a # must be stored exactly as typed.
		type(pwd, R.id.newPwd, "ub'ox#2024");
		type(pwd, R.id.againPwd, "ub'ox#2024");
		click(pwd, R.id.save);
		await(() -> pwd.isFinishing());
		assertEquals("修改成功", toast());
		assertEquals("ub'ox#2024", box.state().rootPassword());

		close(setting);
		// Logging in again with the new password succeeds after the old session is closed.
		loggedIn("ub'ox#2024");
	}

	/** SET-30: the box's network restarts after the user confirms. */
	@Test
	public void restartTheBoxNetwork() throws Exception {
		BoxSettingActivity setting = loggedIn("root");
		click(setting, R.id.restart);
		BoxRestartActivity restart = showNext(setting, BoxRestartActivity.class);
		click(restart, R.id.restart);
		popup().findViewById(R.id.btn_submit).performClick();
		// Idling the main looper lets the confirm click take effect, then the test awaits one
		// restart.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(restart.isFinishing());
		assertEquals("正在重启网络，请耐心等待", toast());
		applied(1);
	}

	/** SET-31: the box goes back to its factory settings and reboots (the session drops). */
	@Test
	public void resetTheBoxToFactorySettings() throws Exception {
		// Puts in a dial-up mode and a Wi-Fi key beforehand, so the reset can be seen to clear
		// them.
		box.state().put("network.wan.proto", "pppoe");
		box.state().put("wireless.@wifi-iface[0].key", "old-key-1");
		BoxSettingActivity setting = loggedIn("root");
		click(setting, R.id.or);
		BoxSetOriginallyActivity reset = showNext(setting, BoxSetOriginallyActivity.class);
		click(reset, R.id.or);
		popup().findViewById(R.id.btn_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reset.isFinishing());
		assertEquals("正在恢复出厂设置，盒子将重新启动", toast());
		// Waits for one factory reset, one reboot and no open sessions, because the reboot drops
		// the SSH session.
		await(() -> box.state().factoryResets() == 1 && box.state().reboots() == 1 && box.sessionCount() == 0);
		assertEquals("dhcp", box.state().committed("network.wan.proto"));
		// After the reset, the WAN mode is back to dhcp and no Wi-Fi key is committed.
		assertEquals(null, box.state().committed("wireless.@wifi-iface[0].key"));
	}

	/** SET-32: the guide shows 完成 on the box's Wi-Fi; both buttons close it. */
	@Test
	public void networkGuide() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// With the SSID exactly "UT-BOX", getWifi is true.
		shadowOf(info).setSSID("UT-BOX");
		shadowOf(wifi).setConnectionInfo(info);
		BoxConnInternetActivity guide = show(BoxConnInternetActivity.class, intent(BoxConnInternetActivity.class));
		assertTrue(guide.getWifi());
		assertEquals("完成", text(guide, R.id.next));
		click(guide, R.id.next);
		assertTrue(guide.isFinishing());

		// A second guide is opened to check that the back button closes it too.
		BoxConnInternetActivity back = show(BoxConnInternetActivity.class, intent(BoxConnInternetActivity.class));
		assertFalse(back.isFinishing());
		click(back, R.id.btnBack);
		assertTrue(back.isFinishing());
	}
}
