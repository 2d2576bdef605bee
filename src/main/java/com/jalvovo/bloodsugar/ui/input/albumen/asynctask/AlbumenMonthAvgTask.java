package com.jalvovo.bloodsugar.ui.input.albumen.asynctask;

/**
 * 糖化血红蛋白（HbA1c）月图值
 */
public class AlbumenMonthAvgTask {
}
