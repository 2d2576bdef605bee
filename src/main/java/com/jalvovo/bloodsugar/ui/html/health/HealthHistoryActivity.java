/*
 * Supplies ReportWebActivity with a title, the overall report list address and
 * HealthAnalyseActivity as the entry screen. The address is rebuilt on every pageUrl call, so it
 * uses whatever user id Configure holds then.
 */
package com.jalvovo.bloodsugar.ui.html.health;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.html.ReportWebActivity;

/**
 * 健康报告历史：报告历史列表页面（reporttype=overall），点一条报告由网页调用 pushScreen(url) 打开 HealthAnalyseActivity。
 */
public class HealthHistoryActivity extends ReportWebActivity {

	@Override
	protected String title() {
		return "健康报告历史";
	}

	@Override
	protected String pageUrl() {
		return "http://api.health-service.example"
				+ "/BloodSugarWebService_V4.0/wap/jsp/bloodAnal/reports/tpl/list.html?userId="
				+ GuiceContainer.get(Configure.class).getUserId()
				+ "&reporttype=overall";
	}

	@Override
	protected Class<?> reportPage() {
		return HealthAnalyseActivity.class;
	}
}
