/*
 * Stores the plot rectangle in pixels as four edges; width and height are derived on each call.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.plot;

/**
 * 绘图区：图表范围减去四周的内边距，单位为像素
 */
public class PlotArea {

	private float left = 0f;
	private float top = 0f;
	private float right = 0f;
	private float bottom = 0f;

	/**
	 * 由图表在每次渲染前设置
	 */
	public void set(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public float getLeft() {
		return left;
	}

	public float getTop() {
		return top;
	}

	public float getRight() {
		return right;
	}

	public float getBottom() {
		return bottom;
	}

	/**
	 * Not clamped: if the padding exceeds the chart size, right lies left of left and the width is
	 * negative.
	 */
	public float getWidth() {
		return right - left;
	}

	public float getHeight() {
		return bottom - top;
	}
}
