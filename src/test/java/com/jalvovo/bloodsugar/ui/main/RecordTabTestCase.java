package com.jalvovo.bloodsugar.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.dto.PressuerDto;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;
import com.jalvovo.bloodsugar.ui.show.HomeActivity;
import com.jalvovo.bloodsugar.view.AbWheelView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.State;

/**
 * The record tab, the add button, the profile gate and the shop page, each reached from
 * the launcher with a logged-in user; a fresh stand-in server per test (records, profiles and
 * boxes stored by one test do not reach another).
 */
public abstract class RecordTabTestCase extends RecordTestCase {

	/** Seed user who never filled in a profile (users.json). */
	protected static final String NEW_USER = "10006";

	@Before
	public void freshServer() throws Exception {
		stopServer();
		startServer();
		LocationManagerProxy.reset();
		MainActivity.status = 3; // the record tab's sub-tab outlives a screen, as it does in one process
		loggedIn(USER, "13700000001");
	}

	/** Logged in as the login screen leaves it: user id, phone and password. */
	protected static void loggedIn(String userId, String loginId) {
		Configure configure = GuiceContainer.get(Configure.class);
		configure.saveUserId(userId, loginId);
		configure.setUserPwd("123456");
	}

	/** The launcher opens the main screen of the logged-in user; that screen, loaded. */
	protected static MainActivity launch() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), HomeActivity.class.getName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
		MainActivity main = openNext(home, MainActivity.class);
		settle();
		return main;
	}

	/** The record tab of the main screen on that sub-tab (handBt, znBt or uHezi), loaded. */
	protected static MainActivity recordTab(int subTab) throws Exception {
		MainActivity main = launch();
		click(main, R.id.btn_record);
		settle();
		click(main, subTab);
		return main;
	}

	/** Leaves the record tab and comes back to it (the tab is rebuilt and reloads). */
	protected static void backToRecordTab(MainActivity main) throws Exception {
		click(main, R.id.btn_health);
		click(main, R.id.btn_record);
		settle();
	}

	/** Taps a view of a popup (or a row) and lets the tasks it starts answer. */
	protected static void tap(View parent, int id) throws Exception {
		parent.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		settle();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Turns the profile popup's one-column wheel (height, weight, activity, type, treatment) to that item. */
	protected static void wheel(View gate, int item) {
		((AbWheelView) gate.findViewById(R.id.wheelView3)).setCurrentItem(item);
	}

	/** Turns the profile popup's year wheel to that year. */
	protected static void year(View gate, int year) {
		((AbWheelView) gate.findViewById(R.id.wheelView1)).setCurrentItem(year - 1900);
	}

	/** Turns the profile popup's date wheels to today. */
	protected static void wheelToToday(View gate) {
		Calendar today = Calendar.getInstance();
		year(gate, today.get(Calendar.YEAR));
		((AbWheelView) gate.findViewById(R.id.wheelView2)).setCurrentItem(today.get(Calendar.MONTH));
		((AbWheelView) gate.findViewById(R.id.wheelView3)).setCurrentItem(today.get(Calendar.DATE) - 1);
	}

	/** A phone with a camera (the scanner's entries probe it). */
	protected static void cameraOn() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	/** A blood-pressure reading the user recorded by hand (through the app's own remote call). */
	protected static void pressureRecorded(String high, String low, String time) throws Exception {
		PressuerDto dto = new PressuerDto();
		dto.setUserId(USER);
		dto.setHighPressure(high);
		dto.setLowPressure(low);
		dto.setHeartRate("72");
		dto.setBpEntryTime(time);
		dto.setBpEntryType("0");
		dto.setAppAuthId("100000");
		assertEquals(1, GuiceContainer.get(InputService.class).insertPressuer(dto).what);
	}

	protected static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static State.Profile profile(String userId) {
		return server.state().profile(userId);
	}

	/** The page at that URL as the stand-in serves it (through the proxy the app uses). */
	protected static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(url, 200, c.getResponseCode());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		in.close();
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}
}
