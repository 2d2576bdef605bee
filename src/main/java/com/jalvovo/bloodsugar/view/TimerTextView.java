/*
 * Counts down days, hours, minutes and seconds held in four fields and re-renders the text each
 * second from a main-thread Handler. beginRun posts a tick that takes one second off with
 * borrowing, updates the text and posts itself again until everything reaches zero. stopRun and
 * detaching from the window remove the pending tick but keep the remaining time.
 */
package com.jalvovo.bloodsugar.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时文本：times = {天, 时, 分, 秒}。beginRun() 后每秒在主线程减一秒并 setText，
 * 所以 TextWatcher 每秒都会收到变化；减到全部为0时自动停止。
 */
public class TimerTextView extends TextView {

	private long days;
	private long hours;
	private long minutes;
	private long seconds;
	private boolean running;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			countDown();
			showTime();
			// Running is checked again because setText can notify listeners that call stopRun, and
			// the tick must not be posted again after that.
			if (running) {
				// The zero check follows the decrement, so the final 00:00:00 is shown before the
				// timer stops.
				if (days == 0 && hours == 0 && minutes == 0 && seconds == 0) {
					running = false;
				} else {
					handler.postDelayed(this, 1000);
				}
			}
		}
	};

	public TimerTextView(Context context) {
		super(context);
	}

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置剩余时间 {天, 时, 分, 秒}，并立即显示。
	 */
	public void setTimes(long[] times) {
		// Missing entries and negative values become 0, so an empty array shows 00:00:00.
		days = times.length > 0 ? Math.max(0, times[0]) : 0;
		hours = times.length > 1 ? Math.max(0, times[1]) : 0;
		minutes = times.length > 2 ? Math.max(0, times[2]) : 0;
		seconds = times.length > 3 ? Math.max(0, times[3]) : 0;
		showTime();
	}

	/**
	 * 当前剩余时间的副本 {天, 时, 分, 秒}。
	 */
	public long[] getTimes() {
		return new long[] { days, hours, minutes, seconds };
	}

	/**
	 * 开始（或继续）倒计时。
	 */
	public void beginRun() {
		if (running) {
			return;
		}
		running = true;
		// Removing first keeps at most one tick queued; the first decrement comes a full second
		// after this call.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, 1000);
	}

	/**
	 * 停止倒计时，保留剩余时间。
	 */
	public void stopRun() {
		running = false;
		handler.removeCallbacks(tick);
	}

	/**
	 * Borrows from the next larger unit only when the smaller ones are 0, e.g. {0, 1, 0, 0}
	 * becomes {0, 0, 59, 59}; at all zeros nothing changes.
	 */
	private void countDown() {
		if (seconds > 0) {
			seconds--;
			return;
		}
		if (minutes > 0) {
			minutes--;
			seconds = 59;
			return;
		}
		if (hours > 0) {
			hours--;
			minutes = 59;
			seconds = 59;
			return;
		}
		if (days > 0) {
			days--;
			hours = 23;
			minutes = 59;
			seconds = 59;
		}
	}

	private void showTime() {
		String text = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
		// Days are prefixed only when positive, e.g. {1, 2, 3, 4} shows the day count and suffix
		// before 02:03:04; hours set above 23 are shown as they are.
		if (days > 0) {
			text = days + "天 " + text;
		}
		setText(text);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(tick);
		running = false;
	}
}
