package com.jalvovo.bloodsugar.ui.html.estimate;

import com.jalvovo.bloodsugar.ui.html.ReportWebActivity;

/**
 * 评估结果页面
 * <p>
 * extra id：结果的完整地址（首页卡片“健康评估结果”）；没有 id 时 extra url：评估历史页面给出的相对地址。
 */
public class EstimateDetailActivity extends ReportWebActivity {

	@Override
	protected String title() {
		return "评估结果";
	}

	@Override
	protected String pageUrl() {
		return reportUrl();
	}
}
