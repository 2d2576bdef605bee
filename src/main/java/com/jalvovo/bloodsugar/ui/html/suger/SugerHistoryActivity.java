/*
 * Supplies ReportWebActivity with a title, the report list address filtered by reporttype=bs, and
 * SugerPdfActivity as the entry screen. The address is rebuilt on every call with Configure's
 * current user id.
 */
package com.jalvovo.bloodsugar.ui.html.suger;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.html.ReportWebActivity;

/**
 * 血糖报告历史：报告历史列表页面（reporttype=bs），点一条报告由网页调用 pushScreen(url) 打开 SugerPdfActivity。
 */
public class SugerHistoryActivity extends ReportWebActivity {

	@Override
	protected String title() {
		return "血糖报告历史";
	}

	@Override
	protected String pageUrl() {
		return "http://api.sugarapp.example"
				+ "/BloodSugarWebService_V4.0/wap/jsp/bloodAnal/reports/tpl/list.html?userId="
				+ GuiceContainer.get(Configure.class).getUserId()
				+ "&reporttype=bs";
	}

	@Override
	protected Class<?> reportPage() {
		return SugerPdfActivity.class;
	}
}
