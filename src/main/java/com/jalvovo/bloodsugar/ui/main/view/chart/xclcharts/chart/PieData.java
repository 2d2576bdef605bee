/*
 * One donut segment: a label, a percent share that DountChart turns into a sweep of percentage /
 * 100 * 360 degrees, and a color.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart;

/**
 * 环形图的一段：标签、百分比（各段加起来为 100）和颜色
 */
public class PieData {

	private String label;
	private double percentage;
	private int color;

	public PieData(String label, double percentage, int color) {
		this.label = label;
		this.percentage = percentage;
		this.color = color;
	}

	public String getLabel() {
		return label;
	}

	public double getPercentage() {
		return percentage;
	}

	public int getColor() {
		return color;
	}
}
