package com.jalvovo.bloodsugar.ui.main;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.DBFactory;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.doctor.DoctorTestCase;
import com.jalvovo.bloodsugar.ui.login.LoginActivity;
import com.jalvovo.bloodsugar.ui.show.HomeActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import taobao.signin.TaobaoSignIn;

/**
 * The start and the shell: each walk starts at the launcher activity as Android starts
 * the app (user 10001 logged in unless the test logs out first), with a fresh stand-in server and
 * the AMap weather and Taobao sign-in stand-ins at their start state.
 */
public abstract class ShellTestCase extends DoctorTestCase {

	@Before
	@After
	public void resetStandIns() {
		LocationManagerProxy.reset();
		TaobaoSignIn.setAccount(null);
	}

	/** An install that has shown its introduction once (its first run is another job). */
	@Before
	public void introductionSeen() {
		configure().markIntroductionSeen();
	}

	/** The open-screen registry of a new process (the account screen leaves a mark in it). */
	@Before
	public void freshActivitiesManager() throws Exception {
		Field instance = ActivitiesManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	protected static Configure configure() {
		return GuiceContainer.get(Configure.class);
	}

	/** Nobody logged in. */
	protected static void loggedOut() {
		configure().saveUserId(null, null);
	}

	/** The launcher activity, started as Android starts the app from its icon. */
	protected static HomeActivity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		settle();
		return home;
	}

	/** Opens the screen that {@code from} started last and lets its loads finish. */
	protected static <T extends Activity> T follow(Activity from, Class<T> screen) throws Exception {
		T next = openNext(from, screen);
		settle();
		return next;
	}

	/** Opens the screen started last through the application context (as after finishAll). */
	protected static <T extends Activity> T followApp(Class<T> screen) throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("nothing started", next != null);
		T opened = open(screen, next);
		settle();
		return opened;
	}

	/** Nothing was started by {@code from} since the last look. */
	protected static void nothingStarted(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNull(next == null ? null : next.getComponent().getClassName());
	}

	/** Taps and lets the background calls answer. */
	protected static void tapAndWait(Activity activity, int id) throws Exception {
		click(activity, id);
		settle();
	}

	/** Logs in from the start screen's login button; the main screen that follows. */
	protected static MainActivity logIn(HomeActivity home, String phone, String password) throws Exception {
		click(home, R.id.login);
		LoginActivity login = openNext(home, LoginActivity.class);
		type(login, R.id.mMobile, phone);
		type(login, R.id.mPwd, password);
		tapAndWait(login, R.id.btnLogin);
		return follow(login, MainActivity.class);
	}

	protected static <T extends Fragment> T fragment(MainActivity main, String tag) {
		@SuppressWarnings("unchecked")
		T f = (T) main.getSupportFragmentManager().findFragmentByTag(tag);
		return f;
	}

	/** A view of the Mine tab (shown first). */
	protected static View mine(MainActivity main, int id) throws Exception {
		click(main, R.id.btn_mine);
		settle();
		return fragment(main, "mineFragment").getView().findViewById(id);
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	protected static int visibility(Activity screen, int id) {
		return screen.findViewById(id).getVisibility();
	}

	/** Weather card 65 of the logged-in user as stored: value1 | value2 | value3. */
	protected static String weatherCard() {
		Cursor c = DBFactory.getDB().rawQuery("select value1, value2, value3 from health_car where userId=? and cardType=65",
				new String[] { configure().getUserId() });
		try {
			return c.moveToFirst() ? c.getString(0) + " | " + c.getString(1) + " | " + c.getString(2) : null;
		} finally {
			c.close();
		}
	}
}
