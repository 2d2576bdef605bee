/*
 * Schedules reminders through Alarms203, then delivers each scheduled broadcast by calling
 * Alarm203Receiver directly. It checks what follows: the ringing service, the notification, and
 * the home card row that HealthCarSettingDao keeps per card type. Times come from today's calendar
 * through weekday and at. Reminders are mostly fired ahead of their due time, so the same alarm
 * stays next in line and each further case is placed a day nearer. Card screens open with the
 * extras the home feed passes, and the card row is read back after each button. The timer
 * service's after-meal reminder and the boot receiver's rescheduling are driven the same way.
 */
package com.jalvovo.bloodsugar.ui.alarms203;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsAddPreeuerAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsPressuerCardAvtivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSleepAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSleepCardActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSleepSetStartActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSportAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSportCardActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSportSetStartActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSugarAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSugarCardActivity;
import com.jalvovo.bloodsugar.ui.alarms203.receiver.Alarm203Receiver;
import com.jalvovo.bloodsugar.ui.alarms203.receiver.AlarmInit203Receiver;
import com.jalvovo.bloodsugar.ui.alarms203.service.AlarmAlert203Service;
import com.jalvovo.bloodsugar.ui.alarms203.service.Alarms203;
import com.jalvovo.bloodsugar.ui.alarms203.service.TimerService;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerInputActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerInputActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

/** RP-A9, A10, A13, A14: a reminder comes due, its home card, the after-meal reminder, rescheduling after boot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderFiringTest extends AlarmsTestCase {

	/** Weekday index (0 = Monday) {@code days} from today. */
	private static int weekday(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, days);
		// Calendar numbers Sunday 1 to Saturday 7. Adding 5 mod 7 maps Monday 2 to 0 and Sunday 1
		// to 6, the Monday-first index that reminder() takes.
		return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	private static long at(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		// Seconds and milliseconds are cleared so the value matches a trigger time on a whole
		// minute exactly.
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** AlarmManager delivers the scheduled broadcast. */
	private static void fire(Intent due) {
		// The receiver runs on the test thread, and idling then runs whatever it posted.
		new Alarm203Receiver().onReceive(app(), due);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Notification notification(int id) {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private static String shown(Notification n) {
		return n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT);
	}

	/** The card opened as the home feed opens it (MainHealthFragment). */
	private static <T extends Activity> T openCard(Class<T> screen, int cardType) {
		MainDto card = card(cardType);
		// The extras mirror the card row: type, the reminder id as alarmsid, entry time, the three
		// values and the text.
		return open(screen, intent(screen).putExtra("typeId", card.getCardType()).putExtra("alarmsid", card.getDataId())
				.putExtra("time", card.getEntryTime()).putExtra("value1", card.getValue1())
				.putExtra("value2", card.getValue2()).putExtra("value3", card.getValue3())
				.putExtra("context", card.getContext()));
	}

	@Test
	public void dueReminderRingsNotifiesAndShowsItsCardOnTheHome() throws Exception {
		cardsExist();
		Alarms203.addAlarm(app(), reminder(41, weekday(1), 7, 5, 2));
		Intent due = scheduled();
		// A reminder on tomorrow's weekday is next due tomorrow at 07:05, which equals at(1, 7,
		// 5).
		assertEquals(at(1, 7, 5), alarmManager().peekNextScheduledAlarm().triggerAtTime);
		int id = carried(due).id;
		// Cleared so that the next started service read below is the one this firing starts.
		shadowOf(app()).clearStartedServices();
		fire(due);

		Intent ringer = shadowOf(app()).getNextStartedService();
		assertEquals(AlarmAlert203Service.class.getName(), ringer.getComponent().getClassName());
		Notification n = notification(11111111);
		assertEquals("血糖监测提醒: 该测血糖了，请及时测量血糖", shown(n));
		assertEquals("{\"command\":\"alert\"}",
				shadowOf(n.contentIntent).getSavedIntent().getStringExtra(JPushInterface.EXTRA_EXTRA));
		MainDto card = card(15);
		assertEquals(1, card.getType());
		// The entry time is today's date plus hour and minute without padding, "7:5", since the
		// firing happens today.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 7:5", card.getEntryTime());
		// The card row points at the reminder by its id, with value1 at 0.
		assertEquals(id + " 0", card.getDataId() + " " + card.getValue1());
	}

	/** Several due at once, a medication; one delivered late, one due while the user sleeps. */
	@Test
	public void noticeTextsAndTheRemindersThatDoNotRing() throws Exception {
		cardsExist();
		// fired ahead of time, each stays the next due; so each next case comes a day earlier
		Alarms203.addAlarm(app(), reminder(41, weekday(3), 9, 0, 2));
		Alarms203.addAlarm(app(), reminder(42, weekday(3), 9, 0, 0));
		// Two reminders due at the same minute give one combined notice, and both cards get type
		// 1.
		fire(scheduled());
		assertEquals("U糖提醒: 您有多项健康提醒，请及时查看", shown(notification(11111111)));
		assertEquals(1, card(15).getType());
		assertEquals(1, card(16).getType());

		// Gives drug 22 a dose of 2 片, so the medication notice shows the name followed by the
		// dose.
		db().updateDrugByid("2", "片", "22"); // the dose as the medication editor stores it
		Alarms203.addAlarm(app(), reminder(43, weekday(2), 8, 0, 22));
		fire(scheduled());
		assertEquals("用药提醒: 该用药了：盐酸二甲双胍0.5g2片", shown(notification(11111111)));

		// delivered more than 30 minutes late
		Alarms203.addAlarm(app(), reminder(44, weekday(1), 22, 0, 0));
		Alarm203 late = carried(scheduled());
		// Eight days is 691,200,000 ms. The shifted reminder is marshalled into a copy of the
		// scheduled intent, so only its due time differs.
		late.time -= 8 * 24 * 3600 * 1000L;
		Parcel p = Parcel.obtain();
		late.writeToParcel(p, 0);
		fire(new Intent(scheduled()).putExtra("intent.extra.alarm_raw", p.marshall()));
		// A reminder delivered that late sets no sleep card and leaves the last notice as it was.
		assertNull(card(18));
		assertEquals("用药提醒: 该用药了：盐酸二甲双胍0.5g2片", shown(notification(11111111)));

		// nothing rings while the sleep timer runs (sleep card, value2 "2")
		new HealthCarSettingDao().updateAlertData(1, 18, "2026-01-05 22:0", 0, "0", "2", "0,7,30,0", "0,0,0,0");
		fire(scheduled());
		// The firing leaves the card untouched and posts no new notice.
		assertEquals("2", card(18).getValue2());
		assertEquals("用药提醒: 该用药了：盐酸二甲双胍0.5g2片", shown(notification(11111111)));
	}

	@Test
	public void snoozedCardLeavesTheHomeAndComesBackWhenTheReminderRingsAgain() throws Exception {
		cardsExist();
		Alarms203.addAlarm(app(), reminder(41, weekday(1), 7, 5, 2));
		int id = carried(scheduled()).id;
		fire(scheduled());
		AlarmsSugarCardActivity card = openCard(AlarmsSugarCardActivity.class, 15);
		long before = System.currentTimeMillis();
		// Snoozing closes the card screen, sets the card's type to 0 and its value1 from 0 to 1,
		// and schedules the same reminder again.
		click(card, R.id.later2);
		assertTrue(card.isFinishing());
		assertEquals("0 1", card(15).getType() + " " + card(15).getValue1());
		Intent snoozed = scheduled();
		assertEquals(id, carried(snoozed).id);
		long at = alarmManager().peekNextScheduledAlarm().triggerAtTime;
		// The bounds allow for the time the click took: ten minutes after some moment between
		// before and now.
		assertTrue(at >= before + 10 * 60000 && at <= System.currentTimeMillis() + 10 * 60000);

		fire(snoozed);
		assertEquals(1, card(15).getType());
		// Once the snoozed alarm has rung, the next scheduled alarm is the regular one again.
		assertEquals(at(1, 7, 5), alarmManager().peekNextScheduledAlarm().triggerAtTime);
	}

	/** Card type, card screen, its "measure now" screen, its editor, the editor's type. */
	private static final Object[][] CARDS = {
			{15, AlarmsSugarCardActivity.class, SugerInputActivity.class, AlarmsSugarAlertActivity.class, 41},
			{16, AlarmsPressuerCardAvtivity.class, PressuerInputActivity.class, AlarmsAddPreeuerAlertActivity.class, 42},
			{18, AlarmsSleepCardActivity.class, AlarmsSleepSetStartActivity.class, AlarmsSleepAlertActivity.class, 44},
			{41, AlarmsSportCardActivity.class, AlarmsSportSetStartActivity.class, AlarmsSportAlertActivity.class, 49}};

	@SuppressWarnings("unchecked")
	private static Activity press(Object[] card, String snoozes, int button) {
		// Writes a card row with data id 7, the given value1 and value2 "1", so each button starts
		// from the same state.
		new HealthCarSettingDao().updateAlertData(1, (Integer) card[0], "2026-01-05 7:5", 7, snoozes, "1", "0,0,0,0",
				"0,0,0,0");
		Activity screen = openCard((Class<Activity>) card[1], (Integer) card[0]);
		click(screen, button);
		return screen;
	}

	@Test
	public void cardsMeasureNowIgnoreCancelAndStopSnoozingAfterThreeTimes() throws Exception {
		cardsExist();
		for (Object[] c : CARDS) {
			String which = c[1] + "";
			int type = (Integer) c[0];
			press(c, "0", R.id.neglect);
			assertNull(which, card(type));

			Activity screen = press(c, "0", R.id.unStart);
			assertNull(which, card(type));
			// The editor is started with the alert type that CARDS lists for it.
			assertEquals(which, c[4], started(screen, (Class<?>) c[3]).getIntExtra("typeId", 0));

			// With value1 already at "3", this snooze button ends the card instead of snoozing
			// again.
			press(c, "3", R.id.later3);
			assertNull(which, card(type));

			screen = press(c, "0", R.id.start);
			Intent next = started(screen, (Class<?>) c[2]);
			if (type == 15 || type == 16) { // measuring now ends the card
				assertNull(which, card(type));
				assertEquals(which, "1 1 1 返回", next.getSerializableExtra("isBind") + " " + next.getSerializableExtra("bind")
						+ " " + next.getSerializableExtra("type") + " " + next.getStringExtra("back"));
			} else { // the timer screen takes the card over
				// The timer screen gets the data id 7 and the entry time that press wrote.
				assertEquals(which, "7 2026-01-05 7:5", next.getStringExtra("alarmsid") + " " + next.getStringExtra("time"));
			}
		}
	}

	@Test(timeout = 120000)
	public void afterMealReminderPostsItsNoticeAndCardWhenTheTimeComes() throws Exception {
		cardsExist();
		// SugerCanHouHourActivity saves the minute 5 minutes before the test is due (meal + 2 h - 5 min)
		Calendar due = Calendar.getInstance();
		// Worked example: from 10:20:50 this gives 10:20:56, then 10:21:56, truncated to 10:21:00.
		// The due minute is thus 6 to 66 seconds away, and the saved time is 5 minutes before it.
		due.add(Calendar.SECOND, 6);
		due.add(Calendar.MINUTE, 1);
		due.set(Calendar.SECOND, 0);
		due.set(Calendar.MILLISECOND, 0);
		due.add(Calendar.MINUTE, -5);
		GuiceContainer.get(Configure.class).saveDinnerTime("", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(due.getTime()), 2);

		// Snapshot of the threads alive before the service starts, so stopTimers stops only those
		// created after it.
		Set<Thread> running = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		try {
			// The loop idles the main looper until card 15 appears; the test's timeout bounds the
			// wait.
			Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
			while (card(15) == null) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
		} finally {
			stopTimers(running);
		}
		assertEquals("U糖提醒: 请开始测量您的餐后2小时血糖吧！", shown(notification(102)));
		// Only notification 102 is posted; 101 stays absent.
		assertNull(notification(101));
		MainDto card = card(15);
		assertEquals("1 1 2", card.getType() + " " + card.getValue1() + " " + card.getValue2());
		// The firing also clears the saved meal end time.
		assertEquals("", GuiceContainer.get(Configure.class).getDinnerEndTime());
	}

	/** The service's java.util.Timer never ends by itself; it is stopped so that it ticks into no later test. */
	@SuppressWarnings({"deprecation", "removal"})
	private static void stopTimers(Set<Thread> before) {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// The timer thread class is not public, so it is matched by its name.
			if (!before.contains(t) && "java.util.TimerThread".equals(t.getClass().getName())) {
				// Whatever the stop raises in the timer thread ends here instead of reaching the
				// default handler.
				t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
					@Override
					public void uncaughtException(Thread thread, Throwable e) {
						// the stop, not an app crash
					}
				});
				try {
					t.stop();
				} catch (UnsupportedOperationException e) {
					// Where Thread.stop is unsupported it throws, and interrupting is the
					// fallback.
					t.interrupt();
				}
			}
		}
	}

	@Test
	public void bootClearsTheSnoozeStartsTheMealTimerAndSchedulesTheNextReminder() throws Exception {
		Alarms203.addAlarm(app(), reminder(42, weekday(2), 8, 0, 0));
		int id = carried(scheduled()).id;
		// The snooze moves the reminder's next alarm away from its regular time.
		Alarms203.saveSnoozeAlert(app(), id, System.currentTimeMillis() + 10 * 60000);
		assertNotEquals(at(2, 8, 0), alarmManager().peekNextScheduledAlarm().triggerAtTime);
		// Empties the shadow's alarm list and its started services, as a reboot would leave them.
		alarmManager().getScheduledAlarms().clear(); // nothing survives a reboot
		shadowOf(app()).clearStartedServices();

		new AlarmInit203Receiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The boot receiver drops the snooze, schedules the regular 08:00 alarm for the same
		// reminder and starts TimerService.
		assertEquals(at(2, 8, 0), alarmManager().peekNextScheduledAlarm().triggerAtTime);
		assertEquals(id, carried(scheduled()).id);
		assertEquals(TimerService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}
}
