/*
 * One data point's style and radius in pixels, defaulting to a solid dot of radius 5.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.line;

import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.XEnum;

/**
 * 数据点的样式和半径（像素）
 */
public class PlotDot {

	private XEnum.DotStyle dotStyle = XEnum.DotStyle.DOT;
	private float dotRadius = 5f;

	public float getDotRadius() {
		return dotRadius;
	}

	public void setDotRadius(float radius) {
		// No range check here; PlotDotRender skips any radius of 0 or less.
		dotRadius = radius;
	}

	public XEnum.DotStyle getDotStyle() {
		return dotStyle;
	}

	public void setDotStyle(XEnum.DotStyle style) {
		dotStyle = style;
	}
}
