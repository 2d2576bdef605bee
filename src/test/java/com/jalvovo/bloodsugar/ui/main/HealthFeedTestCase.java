package com.jalvovo.bloodsugar.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.location.LocationManagerProxy;
import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.DBFactory;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.rpc.dto.MainRDto;
import com.jalvovo.bloodsugar.ui.doctor.DoctorTestCase;
import com.jalvovo.bloodsugar.ui.main.adapter.HealthCarAdapter;
import com.jalvovo.bloodsugar.ui.main.fragment.MainHealthFragment;
import com.jalvovo.bloodsugar.ui.show.HomeActivity;

import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * The health feed (MAIN-J9/J10/J11/J20): each walk starts at the launcher with user
 * 10001 logged in and a fresh stand-in server; the main screen opens on its health tab.
 */
public abstract class HealthFeedTestCase extends DoctorTestCase {

	@Before
	@After
	public void resetStandIns() throws Exception {
		LocationManagerProxy.reset();
		OnekeyShare.reset();
		// the open-screen registry and the bitmap handed to the share screen, as in a new process
		Field instance = ActivitiesManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** An install that has shown its introduction once. */
	@Before
	public void introductionSeen() {
		GuiceContainer.get(Configure.class).markIntroductionSeen();
	}

	/** Moves the stand-in server's clock to that day (same time of day). */
	protected static void serverOn(LocalDate day) {
		server.state().setClock(Clock.offset(Clock.systemDefaultZone(),
				Duration.ofDays(ChronoUnit.DAYS.between(LocalDate.now(), day))));
	}

	/** The solar-term popup shown last. */
	protected static PopupWindow termPopup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", p);
		assertNotNull("not the solar-term popup", p.getContentView().findViewById(R.id.btn_submit));
		return p;
	}

	private static ActivityController<MainActivity> shown;

	/** The user leaves the app (its main screen is destroyed); the next start is a new launch. */
	protected static void closeApp() {
		shown.pause().stop().destroy();
	}

	/** The launcher as Android starts it; the main screen it opens, its loads finished. */
	protected static MainActivity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		shown = Robolectric.buildActivity(MainActivity.class, next).setup();
		settle();
		return shown.get();
	}

	protected static MainHealthFragment feed(MainActivity main) {
		return (MainHealthFragment) main.getSupportFragmentManager().findFragmentByTag("healthFragment");
	}

	protected static View view(MainActivity main, int id) {
		return feed(main).getView().findViewById(id);
	}

	protected static ListView list(MainActivity main) {
		return (ListView) view(main, R.id.listview);
	}

	protected static HealthCarAdapter cards(MainActivity main) {
		return (HealthCarAdapter) ((HeaderViewListAdapter) list(main).getAdapter()).getWrappedAdapter();
	}

	/** The card types the feed shows, top first. */
	protected static List<Integer> types(MainActivity main) {
		List<Integer> out = new ArrayList<Integer>();
		HealthCarAdapter a = cards(main);
		for (int i = 0; i < a.getCount(); i++) {
			out.add(a.getItem(i).getCardType());
		}
		return out;
	}

	/** Index of the card of that type in the feed. */
	protected static int index(MainActivity main, int cardType) {
		int i = types(main).indexOf(cardType);
		assertTrue("no card " + cardType + " in " + types(main), i >= 0);
		return i;
	}

	protected static MainDto card(MainActivity main, int cardType) {
		return cards(main).getItem(index(main, cardType));
	}

	/** Taps the card's row (the list's rows start after its two header rows). */
	protected static void tapCard(MainActivity main, int cardType) {
		ListView list = list(main);
		int position = index(main, cardType) + 2;
		list.performItemClick(list.getChildAt(0), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The card's row, as the adapter builds and fills it. */
	protected static View row(MainActivity main, int cardType) {
		ListView list = list(main);
		View row = cards(main).getView(index(main, cardType), null, list);
		assertNotNull(row);
		return row;
	}

	/** Taps a view inside the card's row. */
	protected static void tapIn(MainActivity main, int cardType, int id) {
		row(main, cardType).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The card's "type" column in the app's card table (1 shown, 0 hidden). */
	protected static int stored(int cardType) {
		Cursor c = DBFactory.getDB().rawQuery("select type from health_car where userId=? and cardType=?",
				new String[] { USER, String.valueOf(cardType) });
		try {
			assertTrue(c.moveToFirst());
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	/** The card types the server sends now (asked through the app's own call). */
	@SuppressWarnings("unchecked")
	protected static List<Integer> serverCards() throws Exception {
		Message m = GuiceContainer.get(RPCService.class).selectHealthCard();
		assertEquals(1, m.what);
		List<Integer> out = new ArrayList<Integer>();
		for (MainRDto d : (List<MainRDto>) m.obj) {
			out.add(d.getCardType());
		}
		return out;
	}

	/** The screen {@code from} started for a result last, checked to be that action. */
	protected static Intent forResult(Activity from, String action) {
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("nothing started", next);
		Intent intent = next.intent;
		if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
			intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		}
		assertEquals(action, intent.getAction());
		return next.intent;
	}

	/** The URL the screen's WebView was told to load last. */
	protected static String loaded(Activity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.mWeb)).getLastLoadedUrl();
	}

	/** The screen the main screen (or the application, for the card adapter) started last. */
	protected static Intent startedFrom(MainActivity main, Class<?> screen) {
		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}
}
