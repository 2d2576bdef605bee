/*
 * Supplies ReportWebActivity with a fixed title, the evaluation list address built from the
 * current user's id, and EstimateDetailActivity as the screen that list entries open.
 */
package com.jalvovo.bloodsugar.ui.html.estimate;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.html.ReportWebActivity;

/**
 * 评估历史：评估结果列表页面，点一条结果由网页调用 pushScreen(url) 打开 EstimateDetailActivity。
 */
public class EstimateHistoryActivity extends ReportWebActivity {

	@Override
	protected String title() {
		return "评估历史";
	}

	@Override
	protected String pageUrl() {
		return "http://app-server.example/BloodSugarWebService_V4.1/wap/jsp/eva/tpl/list.html?userId="
				+ GuiceContainer.get(Configure.class).getUserId();
	}

	@Override
	protected Class<?> reportPage() {
		return EstimateDetailActivity.class;
	}
}
