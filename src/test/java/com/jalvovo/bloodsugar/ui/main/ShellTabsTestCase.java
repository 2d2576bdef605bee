package com.jalvovo.bloodsugar.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.doctor.DoctorTestCase;
import com.jalvovo.bloodsugar.ui.show.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen's tabs: each test starts at the launcher with user 10001 logged in
 * and a fresh stand-in server.
 */
public abstract class ShellTabsTestCase extends DoctorTestCase {

	/** The main screen the launcher opened (pause/resume it as the user leaves and comes back). */
	protected ActivityController<MainActivity> shell;

	/** Logs that user in instead of 10001 (before {@link #launch()}). */
	protected static void loggedIn(String userId, String phone) {
		GuiceContainer.get(Configure.class).saveUserId(userId, phone);
	}

	/** The launcher intent as Android starts it; the start screen opens the main screen. */
	protected MainActivity launch() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
		Intent next = started(home, MainActivity.class);
		shell = Robolectric.buildActivity(MainActivity.class, next).setup();
		settle();
		return shell.get();
	}

	/** Taps a tab button of the main screen and waits for its loads. */
	protected static <T extends Fragment> T tab(MainActivity main, int button, String tag) throws Exception {
		click(main, button);
		settle();
		@SuppressWarnings("unchecked")
		T fragment = (T) main.getSupportFragmentManager().findFragmentByTag(tag);
		return fragment;
	}

	/** The user leaves the main screen for another one and comes back to it. */
	protected void comeBack() throws Exception {
		shell.pause().stop().restart().start().resume();
		settle();
	}

	protected static View view(Fragment tab, int id) {
		return tab.getView().findViewById(id);
	}

	protected static String text(Fragment tab, int id) {
		return ((TextView) view(tab, id)).getText().toString();
	}

	protected static boolean shown(Fragment tab, int id) {
		return view(tab, id).getVisibility() == View.VISIBLE;
	}

	protected static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Taps a view of the tab and waits for what it started (the gate asks the server first). */
	protected static void tap(Fragment tab, int id) throws Exception {
		view(tab, id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		settle();
	}

	/** The screen the tab's activity started last, checked to be {@code screen}. */
	protected static Intent started(Fragment tab, Class<?> screen) {
		return started(tab.getActivity(), screen);
	}

	/** The tab started nothing. */
	protected static void nothingStarted(Fragment tab) {
		assertEquals(null, shadowOf(tab.getActivity()).getNextStartedActivity());
	}
}
