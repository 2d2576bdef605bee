package com.jalvovo.bloodsugar.ui.html.suger;

import com.jalvovo.bloodsugar.ui.html.ReportWebActivity;

/**
 * 血糖报告页面
 * <p>
 * extra id：报告的完整地址（生成报告、首页卡片）；没有 id 时 extra url：分析页面给出的相对地址。
 */
public class SugerPdfActivity extends ReportWebActivity {

	@Override
	protected String title() {
		return "血糖报告";
	}

	@Override
	protected String pageUrl() {
		return reportUrl();
	}
}
