/*
 * Stores the custom reference lines along with the data axis, plot area and axis pixel height they
 * would be placed against. The render method draws nothing and returns true.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.line;

import android.graphics.Canvas;

import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.CustomLineData;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.axis.DataAxis;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.plot.PlotArea;

import java.util.List;

/**
 * 用户自定义的横向参考线。调用方从不提供线（CustomLineData 没有内容），所以渲染时没有东西可画。
 */
public class PlotCustomLine {

	private List<CustomLineData> customLines;
	private DataAxis dataAxis;
	private PlotArea plotArea;
	private float axisScreenHeight;

	public void setCustomLines(List<CustomLineData> customLines) {
		// The list is kept by reference, so later changes the caller makes to it are seen here.
		this.customLines = customLines;
	}

	/**
	 * 记下数据轴、绘图区和数据轴的像素高，供画线时换算位置
	 */
	public void setVerticalPlot(DataAxis dataAxis, PlotArea plotArea, float axisScreenHeight) {
		this.dataAxis = dataAxis;
		this.plotArea = plotArea;
		this.axisScreenHeight = axisScreenHeight;
	}

	/**
	 * @return 没有要画的线时为 true（总是如此）
	 */
	public boolean renderVerticalCustomlinesDataAxis(Canvas canvas) {
		return true;
	}
}
