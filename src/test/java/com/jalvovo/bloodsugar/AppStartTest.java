/*
 * Checks what the application's start leaves behind before any screen opens. The Robolectric
 * application object must be the IApplication singleton, and the database must be open as
 * bloodsugar_four with the listed tables. TimerService must have been asked to start, and the
 * default uncaught-exception handler must be a MallCrashHandler.
 */
package com.jalvovo.bloodsugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvovo.bloodsugar.db.DBFactory;
import com.jalvovo.bloodsugar.ui.alarms203.service.TimerService;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CORE-J1: the process starts as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startOpensDatabaseStartsTimerAndInstallsCrashHandler() {
		IApplication app = (IApplication) RuntimeEnvironment.getApplication();
		assertSame(app, IApplication.getInstance());

		SQLiteDatabase db = DBFactory.getDB();
		// Only the last path part is compared, so the check holds wherever the database directory
		// lies.
		assertEquals("bloodsugar_four", new File(db.getPath()).getName());
		Set<String> tables = new HashSet<String>();
		// The names go into a set, so the loop below checks presence regardless of order or extra
		// tables.
		Cursor cursor = db.rawQuery("select name from sqlite_master where type='table'", null);
		while (cursor.moveToNext()) {
			tables.add(cursor.getString(0));
		}
		cursor.close();
		for (String table : new String[] { "suger", "pressure", "weight", "hemoglobin", "health_car",
				"health_car_child", "jq" }) {
			assertTrue(table, tables.contains(table));
		}

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(TimerService.class.getName(), started.getComponent().getClassName());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MallCrashHandler);
	}
}
