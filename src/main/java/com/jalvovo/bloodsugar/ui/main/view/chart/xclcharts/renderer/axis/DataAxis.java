/*
 * Holds the value range and step of the vertical axis and derives from them how many tick
 * intervals fit. It draws one tick mark with its label at a point the caller supplies. It also
 * stores the index of the tick being drawn, for callers to set and read back.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.common.DrawHelper;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.XChart;

/**
 * 数据轴（竖轴）：最小值、最大值、步长，以及一个刻度的刻度线和文字的画法。
 */
public class DataAxis extends Axis {

	private double axisMax = 0d;
	private double axisMin = 0d;
	private double axisSteps = 0d;
	private int currentTickId = 0;

	public DataAxis() {
		super();
		// Labels default to the left of the tick, so the paint is right-aligned and the text ends
		// at labelX.
		setHorizontalTickAlign(Paint.Align.LEFT);
	}

	public void setAxisMax(double max) {
		axisMax = max;
	}

	public void setAxisMin(double min) {
		axisMin = min;
	}

	public void setAxisSteps(double steps) {
		axisSteps = steps;
	}

	public double getAxisMax() {
		return axisMax;
	}

	public double getAxisMin() {
		return axisMin;
	}

	public double getAxisSteps() {
		return axisSteps;
	}

	/**
	 * 轴的数值范围，最大值减最小值
	 */
	public float getAxisRange() {
		return (float) (axisMax - axisMin);
	}

	/**
	 * 刻度间隔数 (最大值-最小值)/步长，例如 0..60 步长 10 为 6；步长不大于 0 或范围不大于 0 时为 0。
	 */
	public int getAixTickCount() {
		// A range that is not a whole number of steps is floored. Example: 0..65 with step 10
		// gives 6, so the partial step at the top gets no interval.
		double range = axisMax - axisMin;
		if (axisSteps <= 0d || range <= 0d) {
			return 0;
		}
		// 容忍 7.5 这类小数步长的浮点尾差
		return (int) Math.floor(range / axisSteps + 1e-6);
	}

	/**
	 * 记下当前正在画的刻度序号（0 为最下面一条）
	 */
	public void setAxisTickCurrentID(int id) {
		currentTickId = id;
	}

	public int getAxisTickCurrentID() {
		return currentTickId;
	}

	/**
	 * 每个刻度都是主刻度（这里没有主次刻度之分）
	 */
	public boolean isPrimaryTick() {
		return true;
	}

	/**
	 * 在轴上 (x,y) 处画一个刻度：刻度线（显示时）和经过格式化的刻度文字。
	 * 文字在 setHorizontalTickAlign 指定的一边，竖直方向以 y 居中。
	 */
	public void renderAxisHorizontalTick(XChart chart, Canvas canvas, float x, float y, String label) {
		if (canvas == null || !getVisible()) {
			return;
		}
		float marks = tickMarksVisible ? getTickMarksLength() : 0f;
		float labelX;
		// The mark and the label anchor depend on the side. RIGHT draws the mark rightward and
		// starts the text after it, and CENTER centres both the mark and the text on x. LEFT, the
		// default branch, draws leftward: with x 50, mark 10 and margin 5, the text ends at 35.
		if (Paint.Align.RIGHT == horizontalTickAlign) {
			if (tickMarksVisible) {
				canvas.drawLine(x, y, x + marks, y, getTickMarksPaint());
			}
			labelX = x + marks + getTickLabelMargin();
		} else if (Paint.Align.CENTER == horizontalTickAlign) {
			if (tickMarksVisible) {
				canvas.drawLine(x - marks / 2, y, x + marks / 2, y, getTickMarksPaint());
			}
			labelX = x;
		} else {
			if (tickMarksVisible) {
				canvas.drawLine(x - marks, y, x, y, getTickMarksPaint());
			}
			labelX = x - marks - getTickLabelMargin();
		}
		// Unlike CategoryAxis, an empty label still goes through the formatter and is drawn.
		if (!getTickLabelVisible() || label == null) {
			return;
		}
		Paint paint = getTickLabelPaint();
		Paint.FontMetrics fm = paint.getFontMetrics();
		// 基线下移半个字高，使文字竖直居中在 y 上
		float baseline = y - (fm.ascent + fm.descent) / 2f;
		DrawHelper.getInstance().drawRotateText(getFormatterLabel(label), labelX, baseline,
				getTickLabelRotateAgent(), canvas, paint);
	}
}
