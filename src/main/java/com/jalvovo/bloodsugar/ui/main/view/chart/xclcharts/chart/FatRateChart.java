package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart;

/**
 * 脂肪率柱形图（FatRateView）：画法与 BarChart 相同，柱高取每项的 weight。
 */
public class FatRateChart extends BarChart {

	public FatRateChart() {
		super();
	}
}
