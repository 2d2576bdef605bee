/*
 * Draws only the value labels of a vertical axis, spaced evenly between the top and bottom
 * paddings. initView switches off tick marks and the axis line. changeData stores the paddings,
 * axis position, unit, max, min and step in a DataAxis and redraws; render reads them back and
 * places one label per tick.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.axis.DataAxis;
import com.jalvovo.bloodsugar.utils.StringUtils;

/**
 * 详情页图表左边的刻度值：图表本身（从布局创建）不画刻度值，由这个 View 在旁边按同样的
 * 最大值、步长、最小值和上下内边距画出来。
 * 刻度值右对齐，结束在轴的位置（默认是本 View 的右边）；中间各刻度都画，最下面一个在有下边距时画，
 * 最上面一个在有上边距时画。
 */
public class SugerLeftDrawView extends GraphicalView {

	private final DataAxis dataAxis = new DataAxis();
	private float paddingTop = 0f;
	private float paddingBottom = 0f;
	/** 轴的 X 位置；小于等于 0 时用本 View 的宽度 */
	private float axisX = 0f;
	private String unit = "";

	public SugerLeftDrawView(Context context) {
		super(context);
		initView();
	}

	public SugerLeftDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SugerLeftDrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		dataAxis.setHorizontalTickAlign(Paint.Align.LEFT);
		dataAxis.setTickMarksVisible(false);
		dataAxis.setAxisLineVisible(false);
		Paint paint = dataAxis.getTickLabelPaint();
		paint.setColor(getResources().getColor(R.color.health_car_suger_left));
		paint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.health_car_suger_left_text));
	}

	/**
	 * 与不带内边距的图表对齐
	 */
	public void changeData(int max, int step, int min) {
		// With both paddings 0, render skips the bottom and top labels and draws only the inner
		// ones.
		changeData(0, "", 0, 0, max, step, min);
	}

	/**
	 * @param top    上边距（与图表相同）
	 * @param unit   加在刻度值后的单位，如 "kg"
	 * @param bottom 下边距（与图表相同）
	 * @param left   轴的 X 位置，刻度值画在它左边；0 表示本 View 的右边
	 */
	public void changeData(int top, String unit, int bottom, int left, int max, int step, int min) {
		paddingTop = top;
		paddingBottom = bottom;
		axisX = left;
		this.unit = unit == null ? "" : unit;
		dataAxis.setAxisMax(max);
		dataAxis.setAxisMin(min);
		dataAxis.setAxisSteps(step);
		invalidate();
	}

	@Override
	public void render(Canvas canvas) {
		int tickCount = dataAxis.getAixTickCount();
		if (tickCount <= 0) {
			return;
		}
		float plotTop = paddingTop;
		float plotBottom = getHeight() - paddingBottom;
		// Example: height 300, top 20, bottom 40 and four ticks give a 240px span with 60px steps,
		// so labels sit at y 260, 200, 140, 80 and 20.
		float ySteps = (plotBottom - plotTop) / tickCount;
		float x = axisX > 0 ? axisX : getWidth();
		for (int i = 0; i <= tickCount; i++) {
			if ((i == 0 && paddingBottom <= 0) || (i == tickCount && paddingTop <= 0)) {
				continue;
			}
			double value = dataAxis.getAxisMin() + i * dataAxis.getAxisSteps();
			// Double.toString turns a whole value into text such as 5.0 before it goes through
			// subZeroAndDot and the unit is appended.
			String label = StringUtils.subZeroAndDot(Double.toString(value)) + unit;
			dataAxis.renderAxisHorizontalTick(null, canvas, x, plotBottom - i * ySteps, label);
		}
	}
}
