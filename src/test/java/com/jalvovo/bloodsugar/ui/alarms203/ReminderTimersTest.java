/*
 * Drives the sleep and sport timers started from a fired home card and checks what each step
 * writes back to that card's row. firedCard() stores alert data for a card type, reads the card
 * back and opens the given screen with the card's fields as intent extras. timer() flattens a card
 * into type, value2, value3 and context, so one string shows whether it runs, the set duration and
 * the time left, each as four comma fields ending in hours, minutes and seconds. Frames take no
 * time, so later() moves the countdown exactly one second per elapsed second. The last test only
 * checks that two screens inflate.
 */
package com.jalvovo.bloodsugar.ui.alarms203;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsAddUserAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsBTAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSleepCardActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSleepOnStartActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSleepSetStartActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSportCardActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSportOnStartActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSportSetStartActivity;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** RP-A11, A12: the sleep and sport timers started from their cards; RP-A16, A17: the screens nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTimersTest extends AlarmsTestCase {

	/** Drawing frames takes no clock time, so a countdown of n seconds is n ticks of the timer. */
	@Before
	public void framesTakeNoTime() {
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
	}

	/** A fired card (as Alarm203Receiver writes it), opened as the home feed opens it. */
	private static <T extends Activity> T firedCard(Class<T> screen, int cardType) {
		// The card rows must exist before updateAlertData can change the one with id 1.
		cardsExist();
		new HealthCarSettingDao().updateAlertData(1, cardType, "2026-01-05 22:0", 7, "0", "1", "0,0,0,0", "0,0,0,0");
		MainDto card = card(cardType);
		return open(screen, intent(screen).putExtra("typeId", card.getCardType()).putExtra("alarmsid", card.getDataId())
				.putExtra("time", card.getEntryTime()).putExtra("value1", card.getValue1())
				.putExtra("value2", card.getValue2()).putExtra("value3", card.getValue3())
				.putExtra("context", card.getContext()));
	}

	private static String timer(MainDto card) {
		// For example "1 2 0,7,30,0 0,6,44,58" is type 1 with value2 "2", a 7 h 30 min duration
		// set, and 6:44:58 left.
		return card.getType() + " " + card.getValue2() + " " + card.getValue3() + " " + card.getContext();
	}

	@Test
	public void sleepTimerCountsDownTheDefaultForTheUsersAgeAndKeepsItsPlace() throws Exception {
		GuiceContainer.get(Configure.class).saveMainUser("", "1", "1990-06-15", "2", "", "", ""); // 36 years: 7.5 h
		AlarmsSleepCardActivity card = firedCard(AlarmsSleepCardActivity.class, 18);
		click(card, R.id.start);
		AlarmsSleepSetStartActivity set = openNext(card, AlarmsSleepSetStartActivity.class);
		assertEquals("7.5", text(set, R.id.d_time));
		// Only the current hour plus 7 is used: at hour 20 it gives 27, so the expected text names
		// hour 3 of the next day.
		int wake = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 7;
		assertEquals(wake >= 24 ? "预计明天" + (wake - 24) + "点醒来" : "预计今天" + wake + "点醒来", text(set, R.id.d_hour));
		click(set, R.id.start);
		assertEquals("1 2 0,7,30,0 0,0,0,0", timer(card(18)));

		// starting over clears the card and goes back to the set screen
		AlarmsSleepOnStartActivity sleeping = openNext(set, AlarmsSleepOnStartActivity.class);
		// Starting over deletes the card row, then returns to the set screen, where a new start
		// writes it again.
		click(sleeping, R.id.unStart);
		assertNull(card(18));
		set = openNext(sleeping, AlarmsSleepSetStartActivity.class);
		click(set, R.id.start);

		ActivityController<AlarmsSleepOnStartActivity> timer = Robolectric
				.buildActivity(AlarmsSleepOnStartActivity.class, started(set, AlarmsSleepOnStartActivity.class)).setup();
		assertEquals("07:30:00", text(timer.get(), R.id.mTimerTx));
		// 45 min 2 s is 2702 s gone, leaving 06:44:58; 2702 of 27000 s is 10 %, which is the seek
		// bar's progress.
		later(45 * 60 * 1000 + 2000);
		assertEquals("06:44:58", text(timer.get(), R.id.mTimerTx));
		assertEquals(10, ((SeekBar) timer.get().findViewById(R.id.mSeek)).getProgress());
		// Destroying the screen stores the time left in the card's context field.
		timer.pause().stop().destroy(); // the user leaves
		assertEquals("1 2 0,7,30,0 0,6,44,58", timer(card(18)));

		// the home card (value2 "2") reopens the running timer where it was
		timer = Robolectric.buildActivity(AlarmsSleepOnStartActivity.class,
				intent(AlarmsSleepOnStartActivity.class)).setup();
		assertEquals("06:44:58", text(timer.get(), R.id.mTimerTx));
		click(timer.get(), R.id.btnEnd);
		timer.pause().stop().destroy();
		assertNull(card(18));
	}

	@Test
	public void sportTimerRunsTheUsersMinutesPausesAndEnds() throws Exception {
		GuiceContainer.get(Configure.class).saveUser("1", "36", "170", "60");
		AlarmsSportCardActivity card = firedCard(AlarmsSportCardActivity.class, 41);
		click(card, R.id.start);
		AlarmsSportSetStartActivity set = openNext(card, AlarmsSportSetStartActivity.class);
		click(set, R.id.u_runing);
		// 288 kcal for 30 min is 9.6 per minute, so the 31 minutes after btnAdd give 297.6, shown
		// as 297.
		assertEquals("288", text(set, R.id.u_kcal)); // 30 minutes running at 60 kg
		click(set, R.id.btnUser);
		click(set, R.id.btnAdd);
		assertEquals("31 297", text(set, R.id.u_time_1) + " " + text(set, R.id.u_kcal_1));
		click(set, R.id.btnStart);
		assertEquals("1 2 0,0,31,0 0,0,0,0", timer(card(41)));

		AlarmsSportOnStartActivity running = openNext(set, AlarmsSportOnStartActivity.class);
		assertEquals("00:31:00", text(running, R.id.mTimerTx));
		later(60 * 1000);
		assertEquals("00:30:00", text(running, R.id.mTimerTx));
		// btnPush pauses the countdown, so 10 s pass with no change; the second press resumes it
		// and one more second gives 00:29:59.
		click(running, R.id.btnPush);
		later(10 * 1000);
		assertEquals("00:30:00", text(running, R.id.mTimerTx));
		click(running, R.id.btnPush);
		later(1000);
		assertEquals("00:29:59", text(running, R.id.mTimerTx));
		click(running, R.id.btnEnd);
		// Ending finishes the screen and deletes the card.
		assertTrue(running.isFinishing());
		assertNull(card(41));
	}

	@Test
	public void sportTimerRefusesZeroMinutes() throws Exception {
		GuiceContainer.get(Configure.class).saveUser("1", "36", "170", "60");
		AlarmsSportSetStartActivity set = open(AlarmsSportSetStartActivity.class,
				intent(AlarmsSportSetStartActivity.class).putExtra("typeId", "41").putExtra("alarmsid", "7")
						.putExtra("time", "2026-01-05 22:0").putExtra("value1", "0").putExtra("value2", "1")
						.putExtra("value3", "0,0,0,0").putExtra("context", "0,0,0,0"));
		cardsExist();
		click(set, R.id.btnUser);
		// From the default 30 minutes, 30 presses of btnRdc reach 0 minutes and 0 kcal.
		for (int i = 0; i < 30; i++) {
			click(set, R.id.btnRdc);
		}
		assertEquals("0 0", text(set, R.id.u_time_1) + " " + text(set, R.id.u_kcal_1));
		click(set, R.id.btnStart);
		// A zero duration is refused with a toast, writes no card and keeps the set screen open.
		assertEquals("值不能等于0", toast());
		assertNull(card(41));
		assertFalse(set.isFinishing());
	}

	@Test
	public void temperatureAndAddUserReminderScreensShowTheirLayout() throws Exception {
		AlarmsBTAlertActivity temperature = open(AlarmsBTAlertActivity.class, intent(AlarmsBTAlertActivity.class));
		assertEquals("体温提醒", text(temperature, R.id.names));
		AlarmsAddUserAlertActivity addUser = open(AlarmsAddUserAlertActivity.class, intent(AlarmsAddUserAlertActivity.class));
		// Only the inflated layout is checked, as one child under the content frame.
		assertEquals(1, ((ViewGroup) addUser.findViewById(android.R.id.content)).getChildCount());
	}
}
