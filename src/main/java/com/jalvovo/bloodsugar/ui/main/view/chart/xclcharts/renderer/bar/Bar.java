/*
 * Holds a bar chart's bar paint, the paint and on/off flag for the value text over each bar, and
 * the share of each category slot that stays empty.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.bar;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * 柱的样式：柱顶数值文字的画笔与开关，以及每格中留空的比例
 */
public class Bar {

	private final Paint barPaint;
	private final Paint itemLabelPaint;
	private boolean itemLabelVisible = false;
	/** 每个分类格中不画柱的部分所占比例，0.4 表示柱宽为格宽的 60% */
	private double barInnerMargin = 0.4d;

	public Bar() {
		barPaint = new Paint();
		barPaint.setAntiAlias(true);
		// Fill only and no color set, so bars start in Paint's default black until a caller sets a
		// color.
		barPaint.setStyle(Paint.Style.FILL);

		itemLabelPaint = new Paint();
		itemLabelPaint.setAntiAlias(true);
		itemLabelPaint.setTextSize(18);
		itemLabelPaint.setTextAlign(Paint.Align.CENTER);
		itemLabelPaint.setColor(Color.BLACK);
	}

	public Paint getBarPaint() {
		return barPaint;
	}

	public Paint getItemLabelPaint() {
		return itemLabelPaint;
	}

	public void setItemLabelVisible(boolean visible) {
		itemLabelVisible = visible;
	}

	public boolean getItemLabelVisible() {
		return itemLabelVisible;
	}

	/**
	 * @param margin 0 到 1 之间（超出时截到该范围）
	 */
	public void setBarInnerMargin(double margin) {
		// Clamped to 0..1. For example, 1.5 becomes 1 and leaves no bar width, and -0.2 becomes 0
		// so the bars fill the slot.
		barInnerMargin = Math.max(0d, Math.min(1d, margin));
	}

	public double getBarInnerMargin() {
		return barInnerMargin;
	}
}
