package com.jalvovo.bloodsugar.ui.myinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;

import java.util.Calendar;

import stub.server.State;

/** The profile forms (personal info, glucose-control profile) as the user fills them in. */
public abstract class ProfileTestCase extends RecordTestCase {

	/** Taps the row and picks one option of its single-choice popup. */
	protected static void choose(Activity form, int row, int option) {
		click(form, row);
		View choice = popup();
		((RadioGroup) choice.findViewById(R.id.rg)).check(option);
		choice.findViewById(R.id.btn_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row and ticks the boxes of its multi-choice popup. */
	protected static void tick(Activity form, int row, int... boxes) {
		click(form, row);
		View choice = popup();
		for (int box : boxes) {
			((CheckBox) choice.findViewById(box)).setChecked(true);
		}
		choice.findViewById(R.id.btn_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the date row and picks the day daysFromToday away (0 = today). */
	protected static void date(Activity form, int row, int daysFromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysFromToday);
		click(form, row);
		pick(day.get(Calendar.YEAR) - 1900, day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH) - 1);
	}

	/** Taps the meal row and picks the time. */
	protected static void meal(Activity form, int row, int hour, int minute) {
		click(form, row);
		pick(hour, minute);
	}

	/** The stored profile value of the user (null when unset). */
	protected static String profile(String userId, String key) {
		synchronized (server.state()) {
			State.Profile p = server.state().profile(userId);
			return p == null ? null : p.get(key);
		}
	}
}
