/*
 * Plays the alert for one Alarm203 at a time. onStartCommand reads the alarm from the intent,
 * sends a kill broadcast for any alarm still sounding, and calls play. play first calls stop to
 * tear down the previous player and vibration, then starts new ones and arms mKiller. mKiller
 * fires after the timeout, broadcasts the kill and stops the service. onDestroy then silences
 * everything and releases the wake lock that the receiver took.
 */
package com.jalvovo.bloodsugar.ui.alarms203.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.alarms203.Alarm203;
import com.jalvovo.bloodsugar.ui.alarms203.dto.AlarmAlertWakeLock203;
import com.jalvovo.bloodsugar.ui.alarms203.receiver.Alarm203Receiver;

/**
 * 提醒响铃：Alarm203Receiver 以 action com.jalvovo.deskclock2.ALARM_ALERT 启动，带 Parcelable
 * 的 intent.extra.alarm。循环播放 R.raw.beep（提醒设了震动时同时震动），一分钟后停下，发出
 * alarm_killed 广播并释放唤醒锁.
 */
public class AlarmAlert203Service extends Service {

	private static final String TAG = "AlarmAlert203Service";

	/** 响铃时长（分钟） */
	private static final int ALARM_TIMEOUT_MINUTES = 1;

	/**
	 * Vibration pattern of waiting 500 ms, then vibrating 500 ms; with repeat index 0 in play, it
	 * loops until stop cancels it.
	 */
	private static final long[] VIBRATE_PATTERN = new long[] { 500, 500 };

	/**
	 * Bound to the main looper so the timeout runs on the same thread as onStartCommand and
	 * onDestroy, and removeCallbacks can reliably cancel it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer mMediaPlayer;
	private Vibrator mVibrator;
	private Alarm203 mCurrentAlarm;

	private final Runnable mKiller = new Runnable() {
		public void run() {
			sendKillBroadcast(mCurrentAlarm);
			stopSelf();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Alarm203 alarm = intent == null ? null
				: (Alarm203) intent.getParcelableExtra(Alarms203.ALARM_INTENT_EXTRA);
		if (alarm == null) {
			Log.v(TAG, "No alarm in the intent");
			stopSelf();
			return START_NOT_STICKY;
		}
		// mCurrentAlarm is assigned only after play, so here it still holds the earlier alarm, and
		// the kill broadcast carries that one.
		if (mCurrentAlarm != null) {
			// 上一个还在响：当作超时结束，换成新的
			sendKillBroadcast(mCurrentAlarm);
		}
		play(alarm);
		mCurrentAlarm = alarm;
		return START_NOT_STICKY;
	}

	private void play(Alarm203 alarm) {
		stop();
		mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			mMediaPlayer.setDataSource(this,
					Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.beep));
			mMediaPlayer.setLooping(true);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			Log.e(TAG, "Cannot play the alarm sound", e);
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (alarm.vibrate) {
			mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			if (mVibrator != null) {
				mVibrator.vibrate(VIBRATE_PATTERN, 0);
			}
		}
		// Removing first keeps at most one pending kill; one minute gives a delay of 60,000 ms.
		mHandler.removeCallbacks(mKiller);
		mHandler.postDelayed(mKiller, ALARM_TIMEOUT_MINUTES * 60 * 1000L);
	}

	private void stop() {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				Log.e(TAG, "Alarm sound was not playing", e);
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (mVibrator != null) {
			mVibrator.cancel();
			mVibrator = null;
		}
		mHandler.removeCallbacks(mKiller);
	}

	private void sendKillBroadcast(Alarm203 alarm) {
		Intent alarmKilled = new Intent(Alarms203.ALARM_KILLED);
		alarmKilled.setClass(this, Alarm203Receiver.class);
		alarmKilled.putExtra(Alarms203.ALARM_INTENT_EXTRA, alarm);
		alarmKilled.putExtra(Alarms203.ALARM_KILLED_TIMEOUT, ALARM_TIMEOUT_MINUTES);
		sendBroadcast(alarmKilled);
	}

	@Override
	public void onDestroy() {
		stop();
		mCurrentAlarm = null;
		// Releasing here frees the lock whenever the service is destroyed, whether through mKiller
		// or otherwise, instead of waiting for the lock's own time limit.
		AlarmAlertWakeLock203.releaseCpuLock();
		super.onDestroy();
	}
}
