package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart;

/**
 * 自定义参考线的数据。图表的 setDesireLines/setCustomLines 接受它的列表，但没有调用方创建它。
 */
public class CustomLineData {
}
