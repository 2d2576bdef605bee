/*
 * Groups the enums the chart classes use for dot style, grid line style and the side the data axis
 * sits on.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer;

/**
 * 图表用到的枚举
 */
public class XEnum {

	/** 数据点的样式：隐藏、实心点、空心圆环 */
	public enum DotStyle {
		HIDE, DOT, RING
	}

	/** 线的样式：实线、点线、虚线 */
	public enum LineStyle {
		SOLID, DOT, DASH
	}

	/** 数据轴在图的哪一边 */
	public enum LineDataAxisLocation {
		LEFT, RIGHT
	}
}
