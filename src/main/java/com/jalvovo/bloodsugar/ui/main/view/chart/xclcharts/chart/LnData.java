/*
 * Per-line chart settings: label and key strings, plus a PlotLine whose line paint, dot paint, dot
 * style and dot radius the setters here change directly.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart;

import android.graphics.Paint;

import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.XEnum;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.line.PlotLine;

/**
 * 一条线的公共数据：名称、键、画笔和点样式
 */
public class LnData {

	private String label = "";
	private String lineKey = "";
	private boolean labelVisible = false;
	private final PlotLine plotLine = new PlotLine();

	public LnData() {
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLineKey(String key) {
		lineKey = key;
	}

	public String getLineKey() {
		return lineKey;
	}

	/**
	 * 线和点用同一个颜色
	 */
	public void setLineColor(int color) {
		// Both paints come from the PlotLine held by this object, which getPlotLine also hands
		// out.
		plotLine.getLinePaint().setColor(color);
		plotLine.getDotPaint().setColor(color);
	}

	public void setDotStyle(XEnum.DotStyle style) {
		plotLine.setDotStyle(style);
	}

	public void setDotRadius(float radius) {
		plotLine.getPlotDot().setDotRadius(radius);
	}

	public PlotLine getPlotLine() {
		return plotLine;
	}

	public Paint getLinePaint() {
		return plotLine.getLinePaint();
	}

	public Paint getDotPaint() {
		return plotLine.getDotPaint();
	}

	/**
	 * 是否在点上画数值，默认不画
	 */
	public boolean getLabelVisible() {
		return labelVisible;
	}
}
