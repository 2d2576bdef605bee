/*
 * Keeps the category labels of the horizontal axis and draws one category tick at a time below a
 * point the caller supplies.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

/**
 * 分类轴（横轴）：分类标签列表，以及一个分类的刻度线和文字的画法。
 */
public class CategoryAxis extends Axis {

	private List<String> dataSet;

	public CategoryAxis() {
		super();
		setHorizontalTickAlign(Paint.Align.CENTER);
	}

	/**
	 * 分类标签，列表按引用保存
	 */
	public void setDataBuilding(List<String> dataSet) {
		this.dataSet = dataSet;
	}

	public List<String> getDataSet() {
		return dataSet;
	}

	/**
	 * 在 (x,y) 下方画一个分类：向下的刻度线（显示时），然后是经过格式化的文字，
	 * 文字顶部在刻度线下 tickLabelMargin 处，水平方向按对齐方式（默认以 x 居中）。空文字不画。
	 */
	public void renderAxisVerticalTick1(Canvas canvas, float x, float y, String label) {
		if (canvas == null || !getVisible()) {
			return;
		}
		// With the marks hidden, the label moves up so it starts right below y plus the margin.
		float marks = tickMarksVisible ? getTickMarksLength() : 0f;
		if (tickMarksVisible) {
			canvas.drawLine(x, y, x, y + marks, getTickMarksPaint());
		}
		if (!getTickLabelVisible() || label == null || label.length() == 0) {
			return;
		}
		String text = getFormatterLabel(label);
		if (text == null || text.length() == 0) {
			return;
		}
		Paint paint = getTickLabelPaint();
		// ascent is negative, so subtracting it moves the baseline down by the text height.
		// Example: y 280, mark 10, margin 5 and ascent -17 give a baseline of 312 and a text top
		// of 295.
		float baseline = y + marks + getTickLabelMargin() - paint.getFontMetrics().ascent;
		canvas.drawText(text, x, baseline, paint);
	}
}
