/*
 * Ring progress view that fixes the arc colour to white and the width to 8 for every constructor.
 * Callers can change the maximum and the base ring colour at any time, and each change repaints
 * through postInvalidate.
 */
package com.jalvovo.bloodsugar.ui.myinfo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.jalvovo.bloodsugar.view.RoundProgress;

/**
 * 血糖信息引导页的圆环：底环（颜色由 setRoundColor 设置，各阶段不同）上按 progress/max
 * 画出进度弧（从12点方向顺时针），默认白色弧、8dp 宽。属性见 R.styleable.ZmRoundProgressBar。
 */
public class RoundProgressGlucose extends RoundProgress {

	public RoundProgressGlucose(Context context) {
		this(context, null);
	}

	public RoundProgressGlucose(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressGlucose(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, Color.WHITE, 8);
	}

	/**
	 * 设置最大进度（不大于0时不变），当前进度超出时取最大值。
	 */
	public synchronized void setMax(int max) {
		// A maximum of 0 or less is ignored. A larger progress is cut down: max 50 with progress
		// 80 leaves 50.
		if (max <= 0) {
			return;
		}
		this.max = max;
		if (progress > max) {
			progress = max;
		}
		postInvalidate();
	}

	/**
	 * 设置底环的颜色。
	 */
	public void setRoundColor(int roundColor) {
		this.roundColor = roundColor;
		postInvalidate();
	}
}
