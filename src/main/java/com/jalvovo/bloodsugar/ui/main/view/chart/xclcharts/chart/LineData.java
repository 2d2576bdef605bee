/*
 * Line data whose points are MainChildDto items; the key becomes both the label and the line key,
 * and the color is set on the line and dots alike.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart;

import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;

import java.util.List;

/**
 * 血糖折线的数据：每个点取 MainChildDto 的 bsValue
 */
public class LineData extends LnData {

	private List<MainChildDto> linePoint;

	public LineData(String key, List<MainChildDto> linePoint, int color) {
		setLabel(key);
		setLineKey(key);
		this.linePoint = linePoint;
		setLineColor(color);
	}

	public List<MainChildDto> getLinePoint() {
		return linePoint;
	}
}
