/*
 * Shared chart arithmetic behind one instance. The float operations use plain Java operators. The
 * double add and subtract go through BigDecimal built from Double.toString. Float division returns
 * 0 for a zero divisor.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.common;

import java.math.BigDecimal;

/**
 * 图表用的加减乘除。double 版本用 BigDecimal 计算，避免 0.1+0.2 之类的尾差出现在刻度文字里。
 */
public class MathHelper {

	private static final MathHelper instance = new MathHelper();

	private MathHelper() {
	}

	public static MathHelper getInstance() {
		return instance;
	}

	public float add(float v1, float v2) {
		return v1 + v2;
	}

	public double add(double v1, double v2) {
		// BigDecimal cannot hold NaN or infinity, so those inputs fall back to plain double
		// arithmetic.
		if (!isFinite(v1) || !isFinite(v2)) {
			return v1 + v2;
		}
		// Building from Double.toString uses the short decimal form, so 0.1 + 0.2 gives 0.3
		// instead of 0.30000000000000004.
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public float sub(float v1, float v2) {
		return v1 - v2;
	}

	public double sub(double v1, double v2) {
		if (!isFinite(v1) || !isFinite(v2)) {
			return v1 - v2;
		}
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	private static boolean isFinite(double v) {
		return !Double.isNaN(v) && !Double.isInfinite(v);
	}

	public float mul(float v1, float v2) {
		return v1 * v2;
	}

	/**
	 * 除数为 0 时返回 0，不返回无穷大。
	 */
	public float div(float v1, float v2) {
		if (v2 == 0f) {
			return 0f;
		}
		return v1 / v2;
	}
}
