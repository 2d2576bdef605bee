/*
 * Extends the base chart with one data axis, one category axis and one grid. Each is created once
 * per chart and returned by reference, so callers style it directly. The plot area computed by
 * XChart gives the axes their pixel lengths, and the float helpers delegate to the shared
 * MathHelper. After the base rendering, postRender adds the category axis line along the bottom
 * edge of the plot area.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer;

import android.graphics.Canvas;

import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.common.MathHelper;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.axis.CategoryAxis;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.axis.DataAxis;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.plot.PlotGrid;
import com.jalvovo.bloodsugar.utils.StringUtils;

/**
 * 带坐标轴的图表的基类：数据轴（竖）、分类轴（横）、网格。
 * 基类只画分类轴的轴线（绘图区底边）；网格、刻度、线、点和柱由子类自己画。
 */
public class LnChart extends XChart {

	protected DataAxis dataAxis;
	protected CategoryAxis categoryAxis;
	protected PlotGrid plotGrid;

	public LnChart() {
		super();
		dataAxis = new DataAxis();
		categoryAxis = new CategoryAxis();
		plotGrid = new PlotGrid();
	}

	public DataAxis getDataAxis() {
		return dataAxis;
	}

	public CategoryAxis getCategoryAxis() {
		return categoryAxis;
	}

	public PlotGrid getPlotGrid() {
		return plotGrid;
	}

	/** 绘图区高度（数据轴的像素长度） */
	protected float getAxisScreenHeight() {
		return plotArea.getBottom() - plotArea.getTop();
	}

	/** 绘图区宽度（分类轴的像素长度） */
	protected float getAxisScreenWidth() {
		return plotArea.getRight() - plotArea.getLeft();
	}

	/**
	 * 把绘图区高度分成 count 份时一份的像素高；count 不大于 0 时为整个高度。
	 */
	protected float getVerticalYSteps(int count) {
		// A count of zero or less, including a negative one that div would turn into a negative
		// step, gives the whole height. Example: a 300 px high plot split into a count of 5 gives
		// 60 px per step.
		if (count <= 0) {
			return getAxisScreenHeight();
		}
		return div(getAxisScreenHeight(), count);
	}

	protected float div(float v1, float v2) {
		return MathHelper.getInstance().div(v1, v2);
	}

	protected float mul(float v1, float v2) {
		return MathHelper.getInstance().mul(v1, v2);
	}

	protected float sub(float v1, float v2) {
		return MathHelper.getInstance().sub(v1, v2);
	}

	protected float add(float v1, float v2) {
		return MathHelper.getInstance().add(v1, v2);
	}

	/**
	 * 数据点上的数值文字：去掉多余的 0，例如 7.0 为 "7"，6.50 为 "6.5"
	 */
	protected String getFormatterItemLabel(double value) {
		return StringUtils.subZeroAndDot(Double.toString(value));
	}

	@Override
	protected boolean postRender(Canvas canvas) throws Exception {
		super.postRender(canvas);
		// 分类轴的轴线画在绘图区底边
		if (categoryAxis.getVisible() && categoryAxis.getAxisLineVisible()) {
			// Both y values are the plot bottom, so the line runs horizontally from the left edge
			// to the right edge. renderAxis checks the same two flags again before drawing.
			categoryAxis.renderAxis(canvas, plotArea.getLeft(), plotArea.getBottom(),
					plotArea.getRight(), plotArea.getBottom());
		}
		return true;
	}
}
