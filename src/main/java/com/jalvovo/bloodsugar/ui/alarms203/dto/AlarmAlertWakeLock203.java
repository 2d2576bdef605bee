/*
 * Holds one shared partial CPU wake lock for the length of an alert. acquireCpuWakeLock creates
 * and takes a new lock only when none is currently held. releaseCpuLock drops the lock and clears
 * the field, so the next acquire builds a fresh one. Both methods synchronize on the class because
 * the field is static.
 */
package com.jalvovo.bloodsugar.ui.alarms203.dto;

import android.content.Context;
import android.os.PowerManager;

/**
 * 提醒响起时保持 CPU 唤醒：Alarm203Receiver 取得，响铃服务结束时释放.
 */
public class AlarmAlertWakeLock203 {

	/** 万一响铃服务没有释放，最多持有这么久（毫秒） */
	private static final long MAX_HOLD = 5 * 60 * 1000L;

	private static PowerManager.WakeLock sCpuWakeLock;

	public static synchronized void acquireCpuWakeLock(Context context) {
		if (sCpuWakeLock != null && sCpuWakeLock.isHeld()) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (pm == null) {
			return;
		}
		sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "bloodsugar:AlarmAlert");
		sCpuWakeLock.setReferenceCounted(false);
		sCpuWakeLock.acquire(MAX_HOLD);
	}

	public static synchronized void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			if (sCpuWakeLock.isHeld()) {
				sCpuWakeLock.release();
			}
			sCpuWakeLock = null;
		}
	}
}
