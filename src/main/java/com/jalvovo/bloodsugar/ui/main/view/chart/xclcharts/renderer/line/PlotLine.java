/*
 * Bundles the three paints one line series uses, for the line, its dots and the value text over
 * the dots. A PlotDot holds the dot style and radius. The paints and the PlotDot are returned by
 * reference, so callers style them in place.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.line;

import android.graphics.Color;
import android.graphics.Paint;

import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.XEnum;

/**
 * 一条线的画笔（线、点、点上文字）和它的数据点样式
 */
public class PlotLine {

	private final Paint linePaint;
	private final Paint dotPaint;
	private final Paint dotLabelPaint;
	private final PlotDot plotDot = new PlotDot();

	public PlotLine() {
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(3);
		linePaint.setColor(Color.BLUE);

		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		// Line and dots start in the same blue but are separate paints, so recoloring one does not
		// change the other.
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(Color.BLUE);

		dotLabelPaint = new Paint();
		dotLabelPaint.setAntiAlias(true);
		dotLabelPaint.setTextSize(18);
		dotLabelPaint.setTextAlign(Paint.Align.CENTER);
		dotLabelPaint.setColor(Color.DKGRAY);
	}

	public Paint getLinePaint() {
		return linePaint;
	}

	public Paint getDotPaint() {
		return dotPaint;
	}

	public Paint getDotLabelPaint() {
		return dotLabelPaint;
	}

	public PlotDot getPlotDot() {
		return plotDot;
	}

	public XEnum.DotStyle getDotStyle() {
		return plotDot.getDotStyle();
	}

	/**
	 * 样式保存在 PlotDot 上，getPlotDot().getDotStyle() 读到的是同一个值
	 */
	public void setDotStyle(XEnum.DotStyle style) {
		plotDot.setDotStyle(style);
	}
}
