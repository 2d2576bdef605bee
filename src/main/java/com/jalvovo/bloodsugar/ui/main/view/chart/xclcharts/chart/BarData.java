/*
 * Holds one set of bars: a key, the items whose weight gives each bar's height in order, and a
 * color that BarChart uses unless its own normal color is set.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart;

import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;

import java.util.List;

/**
 * 一组柱的数据：每根柱的高度取 MainChildDto 的 weight
 */
public class BarData {

	private String key;
	private List<MainChildDto> dataSet;
	private int color;

	public BarData(String key, List<MainChildDto> dataSet, int color) {
		this.key = key;
		this.dataSet = dataSet;
		this.color = color;
	}

	public String getKey() {
		return key;
	}

	public List<MainChildDto> getDataSet() {
		return dataSet;
	}

	public int getColor() {
		return color;
	}
}
