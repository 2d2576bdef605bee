package com.jalvovo.bloodsugar.ui.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.suger.SugerTestCase;
import com.jalvovo.bloodsugar.utils.BitMapUtils;
import com.jalvovo.bloodsugar.view.AbWheelView;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/** The record screens: the sugar screens' harness and what their tests share. */
public abstract class RecordTestCase extends SugerTestCase {

	/** Lets the main looper's clock run on (delayed posts of the screens). */
	protected static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The intent of the screen {@code from} started last, checked to be {@code screen}. */
	protected static Intent started(Activity from, Class<?> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	protected static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	protected static void bluetoothOn() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Turns the wheels of the popup shown last (ids wheelView1..3, -1 leaves one) and confirms. */
	protected static void pick(int... items) {
		View picker = popup();
		int[] wheels = {R.id.wheelView1, R.id.wheelView2, R.id.wheelView3};
		for (int i = 0; i < items.length; i++) {
			if (items[i] >= 0) {
				((AbWheelView) picker.findViewById(wheels[i])).setCurrentItem(items[i]);
			}
		}
		picker.findViewById(R.id.button_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the chart once, then touches it point by point until the screen shows another reading. */
	protected static void touchUntil(View chart, Callable<Boolean> shown) throws Exception {
		BitMapUtils.getViewBitmap(chart);
		long t = SystemClock.uptimeMillis();
		for (int y = 0; y < chart.getHeight(); y += 2) {
			for (int x = 0; x < chart.getWidth(); x += 2) {
				chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				if (shown.call()) {
					return;
				}
			}
		}
		assertTrue("no point of the chart selects another reading", shown.call());
	}

	protected static ListView list(Activity history) {
		return ((PullDownView) history.findViewById(R.id.list)).getListView();
	}

	/** List position (after the header row) of the first row whose item matches. */
	protected static int row(ListView list, Predicate<Object> matches) {
		for (int position = 1; position < list.getCount(); position++) {
			Object item = list.getItemAtPosition(position);
			if (item != null && matches.test(item)) {
				return position;
			}
		}
		throw new AssertionError("no such row");
	}

	/** Long-press on the row and confirm the delete. */
	protected static void delete(ListView list, int position) throws Exception {
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		popup().findViewById(R.id.btn_submit).performClick();
		settle();
	}

	/**
	 * A history screen (as the card menu opens it) refuses a period starting after its end; the
	 * same row deleted from two screens opened before: the second delete fails.
	 */
	protected static void historyRefusals(Class<? extends Activity> screen, Predicate<Object> row) throws Exception {
		Activity history = open(screen, intent(screen));
		settle();
		click(history, R.id.tv_start_time);
		pick(); // today
		click(history, R.id.tv_end_time);
		pick(0); // 1900
		assertEquals("开始时间不能晚于结束时间", toast());

		Activity first = open(screen, intent(screen));
		Activity second = open(screen, intent(screen));
		settle();
		delete(list(first), row(list(first), row));
		delete(list(second), row(list(second), row));
		assertEquals("删除失败", toast());
	}
}
