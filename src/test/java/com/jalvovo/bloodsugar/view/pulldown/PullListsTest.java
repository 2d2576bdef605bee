/*
 * Drives `PullDownView` and `XListView` with synthetic finger drags on a Robolectric activity and
 * records which listener callbacks fire. `setUp` builds the activity and 40 rows. `show` attaches
 * the rows and lets layout run. `drag` sends a full down-move-up gesture and then runs queued
 * main-thread work, so the recorded calls can be asserted right after it. A short pull must not
 * refresh, a long one must, and upward drags on `PullDownView` must end in a request for more
 * rows.
 */
package com.jalvovo.bloodsugar.view.pulldown;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull-to-refresh lists as the list screens use them: gestures reach the screen's listener. */
@RunWith(RobolectricTestRunner.class)
public class PullListsTest {

	private Activity activity;
	/**
	 * Listener calls in arrival order, compared through `toString()`, for example "[refresh,
	 * more]".
	 */
	private final List<String> calls = new ArrayList<String>();
	/**
	 * Forty rows, enough that the list is longer than the screen and must be scrolled to reach its
	 * end.
	 */
	private final List<String> rows = new ArrayList<String>();

	@Before
	public void setUp() {
		// a finger on the screen puts the window in touch mode
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (int i = 0; i < 40; i++) {
			rows.add("row " + i);
		}
	}

	/**
	 * The adapter is set before the view is shown, and idling the main looper runs the pending
	 * layout so rows have positions before any touch.
	 */
	private void show(View view, ListView list) {
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger put down at fromY, moved to toY in small steps and lifted. */
	private static void drag(View list, float fromY, float toY) {
		// Every event of one gesture shares the down time `t`, and each move is 16 ms after the
		// previous one.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		int steps = 30;
		for (int i = 1; i <= steps; i++) {
			t += 16;
			// The moves spread the distance evenly: for 50→400, step 1 is at 50 + 350·1/30 ≈ 61.7
			// and step 30 lands exactly on 400.
			float y = fromY + (toY - fromY) * i / steps;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 100, toY, 0));
		// Idling afterwards lets callbacks posted during the gesture reach the listener before the
		// test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private PullDownView.OnPullDownListener pullDownListener() {
		return new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				calls.add("refresh");
			}

			@Override
			public void onMore() {
				calls.add("more");
			}
		};
	}

	@Test
	public void pullDownViewRefreshesOnlyOnAFullPullAndFetchesMoreAtTheBottom() {
		// as DoctorListActivity sets it up
		PullDownView view = new PullDownView(activity);
		view.setOnPullDownListener(pullDownListener());
		view.enableAutoFetchMore(true, 2);
		view.setShowHeader();
		view.setShowFooter();
		ListView list = view.getListView();
		show(view, list);
		// the screens read their rows at position - 1
		assertEquals("row 0", list.getItemAtPosition(1));

		// A 100-pixel pull must not refresh, while the 350-pixel pull below must, so the trigger
		// distance lies between the two.
		drag(list, 50, 150);
		assertEquals(0, calls.size());
		drag(list, 50, 400);
		assertEquals("[refresh]", calls.toString());

		// The refresh started above is ended before the upward drags begin.
		view.RefreshComplete();
		// Each upward drag covers 390 pixels; up to ten are tried, stopping as soon as a second
		// call has been recorded.
		for (int i = 0; i < 10 && calls.size() < 2; i++) {
			drag(list, 400, 10);
		}
		assertEquals("[refresh, more]", calls.toString());
	}

	@Test
	public void xListViewRefreshesAfterAFullPull() {
		// Here the list is itself the pulled view, so `show` receives it twice.
		XListView list = new XListView(activity);
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				calls.add("refresh");
			}

			@Override
			public void onLoadMore() {
				calls.add("more");
			}
		});
		show(list, list);
		// MainHealthFragment reads its cards at position - 2
		assertEquals("row 0", list.getItemAtPosition(2));

		// The same pair of pulls as in the `PullDownView` test: 100 pixels gives nothing, 350
		// gives exactly one refresh.
		drag(list, 50, 150);
		assertEquals(0, calls.size());
		drag(list, 50, 400);
		assertEquals("[refresh]", calls.toString());
	}
}
