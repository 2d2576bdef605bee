/*
 * Stores reminders through DBHelp and keeps at most one AlarmManager broadcast pending, for the
 * earliest reminder. addAlarm, deleteAlarm, enableAlarm and saveSnoozeAlert each end in
 * setNextAlert. setNextAlert runs calculateNextAlert over the enabled alarms and the snooze kept
 * in SharedPreferences, then either schedules alertIntent or cancels it. Because alertIntent
 * always uses request code 0 with FLAG_CANCEL_CURRENT, each new schedule replaces the previous
 * pending broadcast.
 */
package com.jalvovo.bloodsugar.ui.alarms203.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Parcel;

import com.jalvovo.bloodsugar.ui.alarms203.Alarm203;
import com.jalvovo.bloodsugar.ui.alarms203.database.DBHelp;
import com.jalvovo.bloodsugar.ui.alarms203.receiver.Alarm203Receiver;

import java.util.Calendar;
import java.util.List;

/**
 * 提醒的存取与排程：每次改动之后把最近的一次提醒（或稍后提醒）交给 AlarmManager.
 */
public class Alarms203 {

	/** 提醒到点的广播，也是响铃服务的 action */
	public static final String ALARM_ALERT_ACTION = "com.jalvovo.deskclock2.ALARM_ALERT";
	/** 响铃服务超时停下时发出 */
	public static final String ALARM_KILLED = "alarm_killed";
	/**
	 * Extra key under which the kill broadcast carries the ringing timeout in minutes.
	 */
	public static final String ALARM_KILLED_TIMEOUT = "alarm_killed_timeout";
	/** Parcelable 的 Alarm203 */
	public static final String ALARM_INTENT_EXTRA = "intent.extra.alarm";
	/** Parcel.marshall() 得到的 byte[]，AlarmManager 转交时不需要反序列化 */
	public static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";

	/** 与 AlarmShowActiviy.PREFERENCES 同名的 SharedPreferences 文件，存稍后提醒 */
	private static final String PREFERENCES = "AlarmClock";
	private static final String PREF_SNOOZE_ID = "snooze_id";
	private static final String PREF_SNOOZE_TIME = "snooze_time";

	/**
	 * 存一条新提醒（alarm.id 改为新 _id），再排下一次提醒.
	 */
	public static long addAlarm(Context context, Alarm203 alarm) {
		// The next fire time is computed before the insert so the new row is stored with it.
		long time = calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
		DBHelp dbHelp = new DBHelp(context);
		long id = dbHelp.addAlarm(alarm, time);
		dbHelp.databaseColse();
		// The database id is narrowed to int for alarm.id, while the method returns the full long.
		alarm.id = (int) id;
		alarm.time = time;
		// The schedule is recomputed over all enabled alarms, so the new alarm takes over only if
		// it is now the earliest.
		setNextAlert(context);
		return id;
	}

	public static void deleteAlarm(Context context, int id) {
		DBHelp dbHelp = new DBHelp(context);
		dbHelp.deleteAlarm(id);
		dbHelp.databaseColse();
		// Drops a pending snooze for the deleted id so the preferences stop pointing at a removed
		// row.
		disableSnoozeAlert(context, id);
		setNextAlert(context);
	}

	public static void enableAlarm(Context context, int id, boolean enabled) {
		DBHelp dbHelp = new DBHelp(context);
		Alarm203 alarm = dbHelp.getAlarmById(id);
		if (alarm != null) {
			// Enabling stores the next fire time and disabling stores 0. If the id is not found,
			// nothing is written, but the rescheduling below still runs.
			long time = enabled
					? calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis()
					: 0;
			dbHelp.enableAlarm(id, enabled, time);
		}
		dbHelp.databaseColse();
		if (!enabled) {
			disableSnoozeAlert(context, id);
		}
		setNextAlert(context);
	}

	/**
	 * 关掉已过期的一次性提醒.
	 */
	public static void disableExpiredAlarms(Context context) {
		DBHelp dbHelp = new DBHelp(context);
		// Passes the current time; which rows count as expired is decided inside DBHelp.
		dbHelp.disableExpiredAlarms(System.currentTimeMillis());
		dbHelp.databaseColse();
	}

	/**
	 * 找出最近一次要响的提醒（启用的提醒与未过期的稍后提醒中最早的一个）交给 AlarmManager；没有就取消.
	 */
	public static void setNextAlert(Context context) {
		Alarm203 alarm = calculateNextAlert(context);
		if (alarm != null) {
			enableAlert(context, alarm, alarm.time);
		} else {
			disableAlert(context);
		}
	}

	/**
	 * 稍后提醒：time 时再响 id 这条提醒；id 为 -1 时清除.
	 */
	public static void saveSnoozeAlert(Context context, int id, long time) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, 0);
		// -1 is the clear sentinel. commit writes synchronously before setNextAlert reads the same
		// preferences file again.
		if (id == -1) {
			prefs.edit().remove(PREF_SNOOZE_ID).remove(PREF_SNOOZE_TIME).commit();
		} else {
			prefs.edit().putInt(PREF_SNOOZE_ID, id).putLong(PREF_SNOOZE_TIME, time).commit();
		}
		setNextAlert(context);
	}

	/**
	 * 稍后提醒正是 id 这条时清除它（不重新排程）.
	 */
	public static void disableSnoozeAlert(Context context, int id) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, 0);
		// Clears the snooze only when its stored id matches, so a snooze for another alarm
		// survives. This method does not reschedule; deleteAlarm and enableAlarm call setNextAlert
		// themselves afterwards.
		if (prefs.getInt(PREF_SNOOZE_ID, -1) == id) {
			prefs.edit().remove(PREF_SNOOZE_ID).remove(PREF_SNOOZE_TIME).commit();
		}
	}

	private static Alarm203 calculateNextAlert(Context context) {
		Alarm203 next = null;
		DBHelp dbHelp = new DBHelp(context);
		List<Alarm203> alarms = dbHelp.getEnabledAlarms();
		for (Alarm203 alarm : alarms) {
			// Each time is recomputed from hour, minutes and daysOfWeek rather than taken from the
			// stored value. The strict < keeps the first of equal times in list order.
			alarm.time = calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
			if (next == null || alarm.time < next.time) {
				next = alarm;
			}
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, 0);
		int snoozeId = prefs.getInt(PREF_SNOOZE_ID, -1);
		long snoozeTime = prefs.getLong(PREF_SNOOZE_TIME, -1);
		// A snooze wins only if it is still in the future, is strictly earlier than the best
		// alarm, and its alarm is still enabled. Example: next alarm at 08:00 and snooze at 07:55
		// gives the snooze; a snooze at 08:05 is skipped. A skipped or past snooze is left in
		// preferences.
		if (snoozeId != -1 && snoozeTime > System.currentTimeMillis()
				&& (next == null || snoozeTime < next.time)) {
			Alarm203 snoozed = dbHelp.getAlarmById(snoozeId);
			if (snoozed != null && snoozed.enabled) {
				// The snooze time is set only on the loaded object, not written back to the
				// database.
				snoozed.time = snoozeTime;
				next = snoozed;
			}
		}
		dbHelp.databaseColse();
		return next;
	}

	private static PendingIntent alertIntent(Context context, Alarm203 alarm) {
		Intent intent = new Intent(ALARM_ALERT_ACTION);
		intent.setClass(context, Alarm203Receiver.class);
		if (alarm != null) {
			// The bytes are copied out of the Parcel by marshall before recycle returns the Parcel
			// to the pool.
			Parcel out = Parcel.obtain();
			alarm.writeToParcel(out, 0);
			out.setDataPosition(0);
			intent.putExtra(ALARM_RAW_DATA, out.marshall());
			out.recycle();
		}
		// A fixed request code 0 with the same action and class makes FLAG_CANCEL_CURRENT replace
		// any earlier pending broadcast, including its extras. FLAG_IMMUTABLE is added from API
		// 23.
		int flags = PendingIntent.FLAG_CANCEL_CURRENT;
		if (Build.VERSION.SDK_INT >= 23) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.getBroadcast(context, 0, intent, flags);
	}

	private static void enableAlert(Context context, Alarm203 alarm, long atTimeInMillis) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent sender = alertIntent(context, alarm);
		// On API 31 and later without exact-alarm permission, the code falls back to an inexact
		// alarm that may fire while idle. Otherwise it uses the most exact call that the API level
		// offers.
		if (Build.VERSION.SDK_INT >= 31 && !am.canScheduleExactAlarms()) {
			am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
		} else if (Build.VERSION.SDK_INT >= 23) {
			am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
		} else if (Build.VERSION.SDK_INT >= 19) {
			am.setExact(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
		}
	}

	private static void disableAlert(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// PendingIntent matching ignores extras, so an intent built without the alarm still
		// matches the scheduled broadcast. Cancelling both the alarm and the PendingIntent leaves
		// nothing pending.
		PendingIntent sender = alertIntent(context, null);
		am.cancel(sender);
		sender.cancel();
	}

	/**
	 * 下次 hour:minute 的时间：今天已过（含当前这一分钟）就从明天算，再推到下一个选中的星期几.
	 */
	static Calendar calculateAlarm(int hour, int minute, Alarm203.DaysOfWeek daysOfWeek) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(Calendar.MINUTE);
		// Example: at 09:30, a target of 9:30 moves to tomorrow, while 9:31 stays today.
		if (hour < nowHour || hour == nowHour && minute <= nowMinute) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Only a positive offset from getNextAlarm moves the date; the result always lands on
		// second 0, millisecond 0.
		int addDays = daysOfWeek.getNextAlarm(c);
		if (addDays > 0) {
			c.add(Calendar.DAY_OF_WEEK, addDays);
		}
		return c;
	}
}
