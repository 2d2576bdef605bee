package com.jalvovo.bloodsugar.ui.input.suger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.ServerTestCase;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.dto.SugerDto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.BloodSugarService;

/** The seed user logged in; screens opened as the app opens them; the stand-in server behind. */
public abstract class SugerTestCase extends ServerTestCase {

	protected static final String USER = "10001";

	@Before
	public void logIn() {
		GuiceContainer.get(Configure.class).saveUserId(USER, "13700000001");
	}

	protected static Intent intent(Class<? extends Activity> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen that {@code from} started last, checking it is {@code screen}. */
	protected static <T extends Activity> T openNext(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(screen, next);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Content of the popup shown last. */
	protected static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitUntilFinishing(final Activity activity) throws Exception {
		waitFor(() -> activity.isFinishing());
	}

	/** Runs until no background task has been left for a while and their results have reached the screens. */
	protected static void settle() throws Exception {
		final int[] quiet = new int[1];
		waitFor(() -> (quiet[0] = running.get() == 0 ? quiet[0] + 1 : 0) >= 3);
	}

	/** A reading the user recorded earlier by hand (through the app's own remote call). */
	protected static void recorded(String flag, String value, String time) throws Exception {
		recorded(flag, value, time, "0");
	}

	/** A reading recorded earlier by hand ("0") or from the Bluetooth meter ("1"). */
	protected static void recorded(String flag, String value, String time, String type) throws Exception {
		SugerDto dto = new SugerDto();
		dto.setUserId(USER);
		dto.setBsEntryFlag(flag);
		dto.setBsValue(value);
		dto.setBsEntryTime(time);
		dto.setBsEntryType(type);
		dto.setAppAuthId("100000");
		assertEquals(1, GuiceContainer.get(InputService.class).insertSuger(dto).what);
	}

	/** The user's stored readings, oldest first. */
	protected static List<BloodSugarService.Reading> stored() {
		synchronized (server.state()) {
			return BloodSugarService.readingsOf(server.state(), USER);
		}
	}

	/** The user's stored reading of that slot on that day ("yyyy-MM-dd"). */
	protected static BloodSugarService.Reading stored(String day, String flag) {
		for (BloodSugarService.Reading r : stored()) {
			if (r.day().equals(day) && r.bsEntryFlag.equals(flag)) {
				return r;
			}
		}
		throw new AssertionError("no reading " + day + " slot " + flag);
	}

	protected static boolean has(String day, String flag) {
		try {
			return stored(day, flag) != null;
		} catch (AssertionError e) {
			return false;
		}
	}
}
