package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.common;

/**
 * 标签格式化回调：把轴或点上的原始文本转换成显示文本
 */
public interface IFormatterTextCallBack {

	/**
	 * @param value 原始文本，例如 "80.0"
	 * @return 显示的文本
	 */
	String textFormatter(String value);
}
