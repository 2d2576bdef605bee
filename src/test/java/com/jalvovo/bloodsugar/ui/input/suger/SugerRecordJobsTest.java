/*
 * Covers the three hand-driven ways to record blood sugar: one value typed into a chosen slot, a
 * reading after a two-hour countdown from a meal, and a whole month of readings entered in one
 * list. Every flow starts from openRecord or a directly opened countdown screen. It clicks through
 * with the SugerTestCase helpers and polls with waitFor or settle wherever a screen waits on
 * background work. Results are checked on screen (text colour against NORMAL, toasts, finishing
 * screens, counters) and then in the server's stored reading for today's slot through
 * stored(today(), flag).
 */
package com.jalvovo.bloodsugar.ui.input.suger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerBatchInputActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerCanHouHourActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerCanhouPopupActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerInputActivity;
import com.jalvovo.bloodsugar.view.AbWheelView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stub.server.BloodSugarService;

/** REC-J1..J3: blood sugar recorded by hand, two hours after a meal, and for a month at once. */
@RunWith(RobolectricTestRunner.class)
public class SugerRecordJobsTest extends SugerTestCase {

	/**
	 * Every value the tests type is expected to fall in the user's target range and be shown in
	 * this colour.
	 */
	private static final int NORMAL = Color.parseColor("#449800");


	/** The record screen as the quick-record popup opens it. */
	static SugerInputActivity openRecord() {
		// These extras match what the quick-record popup passes: main_input 1, no bound meter, and
		// the back label.
		return open(SugerInputActivity.class, intent(SugerInputActivity.class).putExtra("main_input", 1)
				.putExtra("isBind", "0").putExtra("back", "健康"));
	}

	@Test
	public void handEntrySavesTheValueInTheChosenSlot() throws Exception {
		SugerInputActivity activity = openRecord();
		((Gallery) activity.findViewById(R.id.sugerGallery)).performItemClick(null, 2, 2); // 午餐前
		final EditText value = (EditText) activity.findViewById(R.id.sugerText);
		value.setText("6.56");
		// The field keeps one decimal place and cuts off the rest, so 6.56 becomes 6.5 without
		// rounding up.
		assertEquals("6.5", value.getText().toString());
		// green once the user's target ranges have come
		waitFor(() -> value.getCurrentTextColor() == NORMAL);
		click(activity, R.id.tvRests);
		waitUntilFinishing(activity);

		assertEquals("血糖录入成功", toast());
		// The record screen hands result code 20 back to its caller.
		assertEquals(20, shadowOf(activity).getResultCode());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the newest broadcast is checked: after the save it must carry the "main_input"
		// action.
		assertEquals("main_input", broadcasts.get(broadcasts.size() - 1).getAction());
		BloodSugarService.Reading r = stored(today(), "3");
		assertEquals("6.5", r.bsValue);
		assertEquals("0", r.bsEntryType);
		assertEquals("2", r.exceptionFlag);
	}

	@Test
	public void twoHourReadingCountsDownFromTheMealThenSavesAnAfterMealReading() throws Exception {
		SugerInputActivity input = openRecord();
		click(input, R.id.input_more3);
		SugerCanHouHourActivity countdown = openNext(input, SugerCanHouHourActivity.class);
		// supper at 23:00 today: reminded at 00:55, 5 minutes before the reading is due
		click(countdown, R.id.canhou_supper_bt);
		click(countdown, R.id.realtive_food_time);
		View picker = popup();
		((AbWheelView) picker.findViewById(R.id.wheelView2)).setCurrentItem(23);
		((AbWheelView) picker.findViewById(R.id.wheelView3)).setCurrentItem(0);
		picker.findViewById(R.id.button_ok).performClick();
		assertEquals("00:55", text(countdown, R.id.tixingTime));

		click(countdown, R.id.suger_canhou_action);
		// The seconds digit starts as "0" and changes once the countdown has filled its digits, so
		// this waits for the display to be live.
		waitFor(() -> !"0".equals(text(countdown, R.id.canhou_text6)));
		Calendar due = Calendar.getInstance();
		// The reading is due at 01:00. Before 00:55 that is later today; otherwise hour 25 rolls
		// to 01:00 tomorrow in the lenient Calendar. At 14:10 this gives about 10 h 50 min, or
		// 39000 s left.
		due.set(Calendar.HOUR_OF_DAY, due.get(Calendar.HOUR_OF_DAY) == 0 && due.get(Calendar.MINUTE) < 55 ? 1 : 25);
		due.set(Calendar.MINUTE, 0);
		due.set(Calendar.SECOND, 0);
		long left = (due.getTimeInMillis() - System.currentTimeMillis()) / 1000;
		// The six digit views form two-digit hours, minutes and seconds, for example
		// "10","50","00" gives 10×3600 + 50×60 + 0 = 39000 s.
		long shown = Long.parseLong(text(countdown, R.id.canhou_text1) + text(countdown, R.id.canhou_text2)) * 3600
				+ Long.parseLong(text(countdown, R.id.canhou_text3) + text(countdown, R.id.canhou_text4)) * 60
				+ Long.parseLong(text(countdown, R.id.canhou_text5) + text(countdown, R.id.canhou_text6));
		// A 3 s tolerance covers the time spent between the screen's tick and the clock read here.
		assertTrue(shown + " s shown, " + left + " s left", Math.abs(shown - left) <= 3);
		// the hours pass: one second is left
		ReflectionHelpers.setField(countdown, "mHour", 0);
		ReflectionHelpers.setField(countdown, "mMin", 0);
		ReflectionHelpers.setField(countdown, "mSecond", 1);
		// A one-element array lets the polling lambda keep the intent it finds, since a lambda may
		// not assign a local variable.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(countdown).getNextStartedActivity()) != null);
		// foodType 6 matches the slot flag "6" that the after-meal reading is stored under later.
		assertEquals(6, next[0].getIntExtra("foodType", 0));

		SugerCanhouPopupActivity reading = open(SugerCanhouPopupActivity.class, next[0]);
		click(reading, R.id.suger_canhou_time_layout);
		// The time picker is accepted with its default before the value is typed.
		popup().findViewById(R.id.button_ok).performClick();
		settle();
		EditText value = (EditText) reading.findViewById(R.id.sugerText);
		value.setText("8.2");
		// graded against the after-meal range
		assertEquals(NORMAL, value.getCurrentTextColor());
		click(reading, R.id.suger_canhou_popup_submit);
		waitUntilFinishing(reading);

		assertEquals("血糖录入成功", toast());
		// A successful submit closes the whole chain: the reading popup, the countdown and the
		// record screen.
		assertTrue(countdown.isFinishing());
		assertTrue(input.isFinishing());
		BloodSugarService.Reading r = stored(today(), "6");
		assertEquals("8.2", r.bsValue);
		// The after-dinner flag "1" marks the reading as taken after a meal.
		assertEquals("1", r.afterDinnerFlag);
		assertEquals("2", r.exceptionFlag);
	}

	@Test
	public void twoHourCountdownLeftWithBackAndOpenedAgainKeepsItsMeal() throws Exception {
		// The countdown is opened directly rather than from the record screen, to show that its
		// state outlives the screen instance.
		SugerCanHouHourActivity countdown = open(SugerCanHouHourActivity.class, intent(SugerCanHouHourActivity.class));
		click(countdown, R.id.canhou_supper_bt);
		click(countdown, R.id.realtive_food_time);
		popup().findViewById(R.id.button_ok).performClick();
		click(countdown, R.id.suger_canhou_action);
		// Leaving with back after starting the countdown, then opening a fresh instance, must
		// restore the supper selection.
		click(countdown, R.id.btnBack);
		SugerCanHouHourActivity again = open(SugerCanHouHourActivity.class, intent(SugerCanHouHourActivity.class));
		assertTrue(again.findViewById(R.id.canhou_supper_bt).isSelected());
		// The new instance is also forced to its last second, so it still produces the supper
		// follow-up with foodType 6.
		ReflectionHelpers.setField(again, "mHour", 0);
		ReflectionHelpers.setField(again, "mMin", 0);
		ReflectionHelpers.setField(again, "mSecond", 1);
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(again).getNextStartedActivity()) != null);
		assertEquals(6, next[0].getIntExtra("foodType", 0));
	}

	@Test
	public void monthBatchSavesAReadingTypedIntoTodaysCell() throws Exception {
		SugerInputActivity input = openRecord();
		click(input, R.id.input_more4);
		SugerBatchInputActivity batch = openNext(input, SugerBatchInputActivity.class);
		settle();
		TextView normal = (TextView) batch.findViewById(R.id.card_normal_text);
		// The normal-count label is read before entry so the test can expect the count plus one
		// afterwards.
		String normalBefore = normal.getText().toString();

		// the month runs from its last day down; today's row
		Calendar now = Calendar.getInstance();
		// Rows run from the month's last day down to day 1, so today is at (days in month −
		// today). On the 12th of a 30-day month that is row 18.
		int position = now.getActualMaximum(Calendar.DAY_OF_MONTH) - now.get(Calendar.DAY_OF_MONTH);
		ListView days = (ListView) batch.findViewById(R.id.suger_gview);
		// Selecting the row scrolls it into view, and settle lets the list lay out before its
		// children are read.
		days.setSelection(position);
		settle();
		// A ListView holds only its visible rows as children, so the adapter position is shifted
		// by the first visible position.
		TextView fasting = (TextView) days.getChildAt(position - days.getFirstVisiblePosition())
				.findViewById(R.id.suger_avgtext1);
		fasting.performClick();
		// The entry popup's view is kept here, because popup() returns the time picker once that
		// opens.
		View entry = popup();
		entry.findViewById(R.id.relativeLyaout1).performClick();
		// The newest popup is now the time picker, which is accepted with its default time.
		popup().findViewById(R.id.button_ok).performClick();
		EditText value = (EditText) entry.findViewById(R.id.sugerText);
		value.setText("5.6");
		assertEquals(NORMAL, value.getCurrentTextColor());
		entry.findViewById(R.id.sugerbatch_submit).performClick();
		// Submitting writes the value back into the cell and adds the reading to the normal count
		// at once, before anything is saved.
		assertEquals("5.6", fasting.getText().toString());
		assertEquals("正常" + (count(normalBefore) + 1) + "次", normal.getText().toString());

		// The month is saved only through this button, which ends the screen on success.
		click(batch, R.id.tvRests);
		waitUntilFinishing(batch);
		assertEquals("血糖录入成功", toast());
		BloodSugarService.Reading r = stored(today(), "1");
		assertEquals("5.6", r.bsValue);
		// editType "1" marks a reading saved from the month list.
		assertEquals("1", r.editType);
	}


	@Test
	public void monthBatchCountsAReadingTypedAgainIntoTheSameCellOnce() throws Exception {
		SugerInputActivity input = openRecord();
		click(input, R.id.input_more4);
		SugerBatchInputActivity batch = openNext(input, SugerBatchInputActivity.class);
		settle();
		TextView normal = (TextView) batch.findViewById(R.id.card_normal_text);
		Calendar now = Calendar.getInstance();
		int position = now.getActualMaximum(Calendar.DAY_OF_MONTH) - now.get(Calendar.DAY_OF_MONTH);
		ListView days = (ListView) batch.findViewById(R.id.suger_gview);
		days.setSelection(position);
		settle();
		// The label after the first submit is captured, so the second submit to the same cell can
		// be compared with it.
		String once = null;
		for (String reading : new String[] { "5.6", "5.7" }) {
			// The row view is looked up again on each pass, since the list may rebuild its
			// children after a submit.
			days.getChildAt(position - days.getFirstVisiblePosition()).findViewById(R.id.suger_avgtext1).performClick();
			View entry = popup();
			entry.findViewById(R.id.relativeLyaout1).performClick();
			popup().findViewById(R.id.button_ok).performClick();
			((EditText) entry.findViewById(R.id.sugerText)).setText(reading);
			entry.findViewById(R.id.sugerbatch_submit).performClick();
			settle();
			if (once == null) {
				once = normal.getText().toString();
			}
		}
		// the second reading replaces the first
		assertEquals(once, normal.getText().toString());
	}

	private static int count(String label) {
		// Keeps every digit in the label and reads them as one number, so a label holding 3 gives
		// 3. A label with digits in two places would merge them into one value.
		return Integer.parseInt(label.replaceAll("[^0-9]", ""));
	}
}
