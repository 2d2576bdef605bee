package com.jalvovo.bloodsugar.ui.alarms203;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.ui.alarms203.database.DBHelp;
import com.jalvovo.bloodsugar.ui.alarms203.dto.AlarmsAlertTypeDto;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The seed user logged in; the reminder store (bloodalert.db) and the home cards (health_car) read back. */
public abstract class AlarmsTestCase extends RecordTestCase {

	protected static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static DBHelp db() {
		return new DBHelp(app());
	}

	/** The alarms of an alert type, each as "day(1=Mon) HH:mm #drug_id on|off", sorted. */
	protected static List<String> alarms(int typeId) {
		DBHelp db = db();
		List<String> out = new ArrayList<String>();
		for (Alarm203 a : db.getAlertByTypeId(typeId)) {
			out.add(describe(a));
		}
		db.databaseColse();
		Collections.sort(out);
		return out;
	}

	protected static String describe(Alarm203 a) {
		return String.format("%d %02d:%02d #%d %s", a.daysOfWeek.getDayIndex(), a.hour, a.minutes, a.drug_id,
				a.enabled ? "on" : "off");
	}

	/** alertType.enable of the row _id (plan (id-1)/10+1). */
	protected static int typeEnable(int id) {
		DBHelp db = db();
		try {
			for (AlarmsAlertTypeDto dto : db.getAlertTypeById((id - 1) / 10 + 1)) {
				if (dto.getId() == id) {
					return dto.getEnable();
				}
			}
		} finally {
			db.databaseColse();
		}
		throw new AssertionError("no alert type " + id);
	}

	/** The home cards of the user exist, as after a login (LoginActivity). */
	protected static void cardsExist() {
		new HealthCarSettingDao().defaultAdd();
	}

	protected static MainDto card(int cardType) {
		return new HealthCarSettingDao().getAlert(cardType);
	}

	protected static ShadowAlarmManager alarmManager() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	/** The broadcast the next scheduled alarm will send. */
	protected static Intent scheduled() {
		ShadowAlarmManager.ScheduledAlarm next = alarmManager().peekNextScheduledAlarm();
		assertNotNull("no alarm scheduled", next);
		return shadowOf(next.operation).getSavedIntent();
	}

	/** The reminder the scheduled broadcast carries (intent.extra.alarm_raw, as the receiver reads it). */
	protected static Alarm203 carried(Intent intent) {
		byte[] raw = intent.getByteArrayExtra("intent.extra.alarm_raw");
		Parcel p = Parcel.obtain();
		p.unmarshall(raw, 0, raw.length);
		p.setDataPosition(0);
		return Alarm203.CREATOR.createFromParcel(p);
	}

	/** A reminder stored as the editors store it: enabled, one weekday (0 = Monday). */
	protected static Alarm203 reminder(int typeId, int day, int hour, int minutes, int drugId) {
		Alarm203 a = new Alarm203();
		a.type_id = typeId;
		a.hour = hour;
		a.minutes = minutes;
		a.drug_id = drugId;
		a.enabled = true;
		a.daysOfWeek.set(day, true);
		return a;
	}
}
