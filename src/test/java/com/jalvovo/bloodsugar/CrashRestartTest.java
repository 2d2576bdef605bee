/*
 * Calls the app's default uncaught-exception handler directly and checks what it does before the
 * process would end. A SecurityManager subclass catches the System.exit call, records its status
 * and parks the exiting thread, so the test JVM goes on. setUp saves the handler that the app's
 * start installed and then installs the trap. tearDown removes the trap, clears the handler and
 * releases the parked thread. The two tests differ in the restart stamp saved beforehand: with
 * none, the handler stores a stamp and schedules one RTC alarm for the launcher activity; with the
 * current stamp, it only exits.
 */
package com.jalvovo.bloodsugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.utils.AbDateUtil;

import java.security.Permission;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** CORE-J2: an uncaught exception shuts the app down and restarts it at most once a day. */
@RunWith(RobolectricTestRunner.class)
public class CrashRestartTest {

	/** Holds the crash thread at System.exit so that the test JVM goes on. */
	static class ExitTrap extends SecurityManager {
		/**
		 * Counted down once the handler reaches System.exit; crash() waits on it.
		 */
		final CountDownLatch exited = new CountDownLatch(1);
		/**
		 * Counted down only in tearDown; until then checkExit keeps the exiting thread blocked.
		 */
		final CountDownLatch release = new CountDownLatch(1);
		volatile int status = Integer.MIN_VALUE;

		/**
		 * Left empty so that installing and removing this manager, and every other permission
		 * check, passes.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			exited.countDown();
			try {
				release.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// Throwing turns the exit into a SecurityException in the exiting thread, so the JVM
			// does not stop.
			throw new SecurityException("exit trapped");
		}
	}

	private ExitTrap trap;
	private Thread.UncaughtExceptionHandler handler;

	@Before
	public void setUp() {
		handler = Thread.getDefaultUncaughtExceptionHandler();
		trap = new ExitTrap();
		System.setSecurityManager(trap);
	}

	@After
	public void tearDown() {
		System.setSecurityManager(null);
		Thread.setDefaultUncaughtExceptionHandler(null);
		trap.release.countDown();
	}

	/**
	 * checkExit blocks until tearDown, so this returns only when the handler exits from a thread
	 * other than the caller; otherwise the 10-second wait fails. Returns the exit status, 10 in
	 * both tests.
	 */
	private int crash() throws InterruptedException {
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		assertEquals(true, trap.exited.await(10, TimeUnit.SECONDS));
		return trap.status;
	}

	@Test
	public void firstCrashOfTheDaySchedulesOneRestart() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = app.getPackageName();
		info.activityInfo.name = "Launcher";
		// Resolves the package's main/launcher intent to an activity named Launcher, so the
		// restart intent can be recognised by that name below.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, info);

		assertEquals(10, crash());

		// The stamp is the current time as a ten-digit yyyyMMddHH number, which fits in an int.
		int stamp = Integer.parseInt(AbDateUtil.getStringByFormat(System.currentTimeMillis(), "yyyyMMddHH"));
		assertEquals(stamp, GuiceContainer.get(Configure.class).getReStartTime());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(AlarmManager.RTC, alarm.getType());
		Intent restart = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("Launcher", restart.getComponent().getClassName());
	}

	@Test
	public void secondCrashOnTheSameDayOnlyExits() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		int stamp = Integer.parseInt(AbDateUtil.getStringByFormat(System.currentTimeMillis(), "yyyyMMddHH"));
		// Saving the current stamp first means the handler sees a restart already made within this
		// hour and must not schedule another.
		GuiceContainer.get(Configure.class).setReStartTime(stamp);

		assertEquals(10, crash());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertNull(alarms.getNextScheduledAlarm());
	}
}
