/*
 * Immutable data for one pie slice: the title drawn on it, the count that sets its angle, and its
 * fill colour.
 */
package com.jalvovo.bloodsugar.ui.input.suger.graph;

/**
 * 饼图的一项：标题、数值（次数）和颜色
 */
public class MagnificentChartItem {

	private String title;
	private int value;
	private int color;

	public MagnificentChartItem(String title, int value, int color) {
		this.title = title;
		this.value = value;
		this.color = color;
	}

	public String getTitle() {
		return title;
	}

	public int getValue() {
		return value;
	}

	public int getColor() {
		return color;
	}
}
