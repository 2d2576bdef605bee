/*
 * Replaces the process default uncaught-exception handler with one that shuts the container down
 * and then either schedules an immediate relaunch of the app's launch activity and kills the
 * process, or just exits, depending on how long ago the last saved restart was.
 */
package com.jalvovo.bloodsugar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.Logger;

public class MallCrashHandler implements Thread.UncaughtExceptionHandler {

	protected Context mContext;
	
	public void install(Context context) {
		if (IApplication.crashInstall) {
			mContext = context;
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns true for any non-null throwable, so the previous handler runs
		// only when ex is null.
		if (!handleException(ex) && mDefaultHandler != null) {
			ex.printStackTrace();
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
	
	private boolean handleException(final Throwable ex) {
		if (ex == null) {
			return false;
		}
		new Thread() {
			@Override
			public void run() {
				GuiceContainer.shutdown();
				int newTime = Integer.parseInt(AbDateUtil.getStringByFormat(System.currentTimeMillis(), "yyyyMMddHH"));
				Configure configure = GuiceContainer.get(Configure.class);
				int oldTime = configure.getReStartTime();
				Logger.i("newTime:%s-oldTime:%s", newTime, oldTime);
				// Times are yyyyMMddHH numbers, so within one day they differ by at most 23 and a
				// second crash that day never restarts; hour 23 to hour 00 of the next day in the
				// same month differs by 77, which does.
				if (newTime - oldTime > 24) {//上次崩溃重启时间过近则不启动新的进程
					
					// 保存最新重启时间
					configure.setReStartTime(newTime);
					
					IApplication app = IApplication.getInstance();
					Intent intent = app.getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(app.getBaseContext().getPackageName());
					PendingIntent restartIntent = PendingIntent.getActivity(app.getApplicationContext(), 0,
					intent, Intent.FLAG_ACTIVITY_NEW_TASK);
					// 退出程序
					AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
					mgr.set(AlarmManager.RTC, System.currentTimeMillis(), restartIntent); // 重启应用
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				System.exit(10);
			}
		}.start();
		return true;
	}

	protected Thread.UncaughtExceptionHandler mDefaultHandler;
}
