/*
 * Publishes itself statically, opens the local database, installs the crash handler and starts the
 * timer service at launch, and runs the container shutdown on terminate.
 */
package com.jalvovo.bloodsugar;

import android.app.Application;
import android.content.Intent;

import com.jalvovo.bloodsugar.db.DBFactory;
import com.jalvovo.bloodsugar.db.DBHelper;
import com.jalvovo.bloodsugar.ui.alarms203.service.TimerService;
import com.jalvovo.bloodsugar.utils.Logger;

public class IApplication extends Application {

	protected static IApplication instance;
	
	public static IApplication getInstance() {
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else because the crash handler's restart path reads it through
		// getInstance.
		instance = this;
		initDb();
		crashHandler.install(this);
		Logger.i("启动容器...");
		Intent intent = new Intent(getApplicationContext(), TimerService.class);
		getApplicationContext().startService(intent);
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		GuiceContainer.shutdown();
	}
	
	private MallCrashHandler crashHandler = new MallCrashHandler();
	
	private void initDb(){
		// Releases any cached helper first so DBFactory opens the named database through a new
		// one.
		DBHelper.free();
		DBFactory.init(this, "bloodsugar_four");
	}
	
	public static boolean isDebug = false;
	/**设定*/
	public static boolean configure = false;
	/**是否启用捕捉崩溃信息*/
	public static boolean crashInstall = true;
}
