/*
 * Evaluates a back ease-out curve: the value moves from start toward end, passes beyond it, and
 * settles on it at fraction 1.
 */
package com.jalvovo.bloodsugar.ui.main.view;

import android.animation.TypeEvaluator;

/**
 * 回弹效果的估值器：先冲过终点再退回（back ease-out），用于首页“记录”弹窗按钮的滑入滑出
 */
public class KickBackAnimator implements TypeEvaluator<Float> {

	/**
	 * 冲过终点的幅度（约 10%）
	 */
	private static final float OVERSHOOT = 1.70158f;

	/**
	 * 回弹曲线的时长（毫秒），只影响曲线的形状
	 */
	private float mDuration = 0f;

	public void setDuration(float duration) {
		mDuration = duration;
	}

	@Override
	public Float evaluate(float fraction, Float startValue, Float endValue) {
		float t = mDuration * fraction;
		float b = startValue.floatValue();
		float c = endValue.floatValue() - b;
		float d = mDuration;
		if (d <= 0f) {
			return endValue;
		}
		// t becomes fraction - 1, so any positive duration cancels out. At fraction 0.8, t = -0.2
		// gives a factor of about 1.046, 4.6% past the end. With the default duration of 0 every
		// call returns endValue.
		t = t / d - 1;
		return c * (t * t * ((OVERSHOOT + 1) * t + OVERSHOOT) + 1) + b;
	}
}
