/*
 * Counts down while keeping a button disabled and showing the whole seconds left in a text view,
 * then re-enables the button and shows a retry label.
 */
package com.jalvovo.bloodsugar.view;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {

	private TextView view;
	private View btn;

	public TimeCount(long millisInFuture, long countDownInterval, TextView view, View btn) {
		super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
		this.view = view;
		this.btn = btn;
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		btn.setEnabled(true);
		view.setText("重新获取");
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		btn.setEnabled(false);
		// Integer division drops the remainder, so 4999 ms shows 4秒.
		view.setText((millisUntilFinished / 1000) + "秒");
	}
}
