package com.jalvovo.bloodsugar.ui.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.QuestionLinkDto;
import com.jalvovo.bloodsugar.ui.html.chronicdisease.ChronicDetailActivity;
import com.jalvovo.bloodsugar.ui.html.chronicdisease.ChronicDiseaseActivity;
import com.jalvovo.bloodsugar.ui.html.estimate.EstimateActionActivity;
import com.jalvovo.bloodsugar.ui.html.estimate.EstimateActivity;
import com.jalvovo.bloodsugar.ui.html.estimate.EstimateSubmitActivity;
import com.jalvovo.bloodsugar.ui.html.flup.FlupDetailActivity;
import com.jalvovo.bloodsugar.ui.html.flup.FlupListActivity;
import com.jalvovo.bloodsugar.ui.html.health.HealthAnalyseActivity;
import com.jalvovo.bloodsugar.ui.html.health.HealthReportActivity;
import com.jalvovo.bloodsugar.ui.html.pressuer.PressuerAnalyseActivity;
import com.jalvovo.bloodsugar.ui.html.pressuer.PressuerPdfActivity;
import com.jalvovo.bloodsugar.ui.html.suger.SugerAnalyseActivity;
import com.jalvovo.bloodsugar.ui.html.suger.SugerPdfActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

/** The web-page jobs, each screen opened as its starter opens it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobsTest extends WebPagesTestCase {

	static final String REPORTS = "/BloodSugarWebService_V4.0/wap/jsp/bloodAnal/reports/tpl/";

	/**
	 * Opens the analysis screen, checks the period form it loads, and has the form push its first
	 * period (the last 7 days): the report screen that opens loads that report.
	 */
	static <T extends Activity> T lastWeek(Class<? extends Activity> analysis, String form, Class<T> report)
			throws Exception {
		Activity screen = open(analysis, intent(analysis));
		assertEquals(form, loaded(screen));
		String week = pushes(fetch(form)).get(0);
		pageCalls(screen, "pushScreen", week);
		T shown = openNext(screen, report);
		assertEquals(BASE + week, loaded(shown));
		return shown;
	}

	/** SET-37: the sugar analysis offers periods; the week's report counts the reading recorded today. */
	@Test
	public void sugarAnalysis() throws Exception {
		recorded("3", "8.6", now());
		SugerPdfActivity report = lastWeek(SugerAnalyseActivity.class,
				"http://api.sugarapp.example" + REPORTS + "form.html?userId=10001&reporttype=bs", SugerPdfActivity.class);
		assertEquals("血糖报告", text(report, R.id.mTitle));
		String page = fetch(loaded(report));
		assertTrue(page, page.contains("id=\"bsCount\">1<") && page.contains("<td>8.6</td>"));
	}

	/** SET-38: the pressure analysis; the week's report shows the reading recorded today. */
	@Test
	public void pressureAnalysis() throws Exception {
		pressureRecorded("146", "88");
		PressuerPdfActivity report = lastWeek(PressuerAnalyseActivity.class,
				"http://api.health-service.example" + REPORTS + "form.html?userId=10001&reporttype=bp",
				PressuerPdfActivity.class);
		String page = fetch(loaded(report));
		assertTrue(page, page.contains("id=\"bpCount\">1<") && page.contains("<td>146/88</td>"));
	}

	/** SET-39: the overall report of the week; the page gives its period, which the share names. */
	@Test
	public void overallReportAndShare() throws Exception {
		recorded("3", "7.1", now());
		HealthAnalyseActivity report = lastWeek(HealthReportActivity.class,
				"http://api.health-service.example" + REPORTS + "form.html?userId=10001&reporttype=overall",
				HealthAnalyseActivity.class);
		String page = fetch(loaded(report));
		assertTrue(page, page.contains("<td>7.1</td>"));
		Matcher period = Pattern.compile("Android\\.getReportsDate\\('([^']*)','([^']*)'\\)").matcher(page);
		assertTrue(page, period.find());
		pageCalls(report, "getReportsDate", period.group(1), period.group(2));

		click(report, R.id.ivRests);
		OnekeyShare share = OnekeyShare.getLastShare();
		String shown = "我的健康报告（" + period.group(1) + "-" + period.group(2) + "）";
		assertEquals("U糖健康报告", share.getTitle());
		assertEquals(loaded(report), share.getUrl());
		assertEquals(shown + loaded(report), share.getText());
		assertEquals(shown, share.shareTo(new Wechat()).getText());
	}

	/**
	 * SET-40: the test page's answers are scored by the server; the result screen shows the score and
	 * shares it under its time; its advice link opens the last screen and closes the result.
	 */
	@Test
	public void evaluationTest() throws Exception {
		EstimateActivity test = open(EstimateActivity.class, intent(EstimateActivity.class));
		String begin = BASE + "BloodSugarWebService_V4.1/wap/jsp/eva/tpl/begin.html?userId=10001";
		assertEquals(begin, loaded(test));
		assertTrue(fetch(begin).contains("糖尿病风险评估"));
		// what the page's script sends: 65岁及以上 (6), 父母或兄弟姐妹中有糖尿病患者 (5), the rest the lowest
		String saved = fetch(BASE + "BloodSugarWebService_V4.1/wap/jsp/eva/tpl/save.html",
				"userId=10001&age=3&bmi=0&waist=0&family=1&sport=0&pressure=0");
		String result = json(saved, "url");
		pageCalls(test, "pushScreen", result);
		EstimateActionActivity action = openNext(test, EstimateActionActivity.class);
		assertEquals(BASE + result, loaded(action));
		String page = fetch(loaded(action));
		assertTrue(page, page.contains("id=\"score\">11<") && page.contains("中风险"));

		click(action, R.id.ivRests);
		OnekeyShare share = OnekeyShare.getLastShare();
		String time = result.substring(result.length() - 21, result.length() - 5);
		assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		assertEquals("U糖评估测试", share.getTitle());
		assertEquals(time + "的评估结果：" + share.getUrl(), share.getText());
		assertTrue(fetch(share.getUrl()).contains("id=\"score\">11<"));
		assertEquals(time + "的评估结果", share.shareTo(new Wechat()).getText());

		String advice = pushes(page).get(0);
		pageCalls(action, "pushScreen", advice);
		EstimateSubmitActivity last = openNext(action, EstimateSubmitActivity.class);
		assertTrue(action.isFinishing());
		assertEquals(BASE + advice, loaded(last));
	}

	/**
	 * SET-41: the follow-up list opens a form; its 提交 runs the page's submit; the page saves the
	 * answers and pushes the result, which the list shows when it comes back.
	 */
	@Test
	public void doctorFollowUp() throws Exception {
		ActivityController<FlupListActivity> controller = Robolectric.buildActivity(FlupListActivity.class,
				intent(FlupListActivity.class)).setup();
		FlupListActivity list = controller.get();
		String listUrl = BASE + "BloodSugarWebService_V4.1/wap/jsp/followUp/doctorFollowUpDetail/tpl/list.jsp?userId=10001&pageSize=15&page=1";
		assertEquals(listUrl, loaded(list));
		String form = pushes(fetch(listUrl)).get(0);
		pageCalls(list, "pushScreen", form);
		FlupDetailActivity detail = openNext(list, FlupDetailActivity.class);
		assertEquals(BASE + form, loaded(detail));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tvRests).getVisibility());
		click(detail, R.id.tvRests);
		assertEquals("javascript:UEUA.followup.setSubmit()", loaded(detail));

		// what UEUA.followup.setSubmit() posts, then hands to Android.pushScreen
		String saved = fetch(BASE + "BloodSugarWebService_V4.1/wap/jsp/followUp/doctorFollowUpDetail/tpl/save.jsp",
				"flupId=1&fbg=6.8&symptom=0&medicine=0");
		String result = json(saved, "url");
		pageCalls(detail, "pushScreen", result);
		assertTrue(detail.isFinishing());
		controller.pause().resume();
		assertEquals(BASE + result, loaded(list));
		assertTrue(fetch(loaded(list)).contains("近一周空腹血糖（mmol/L）：6.8"));
		controller.pause().stop().destroy();
	}

	/** SET-42: the four questionnaire links arrive; a row opens its questionnaire for the user. */
	@Test
	public void chronicDiseaseEvaluation() throws Exception {
		ChronicDiseaseActivity screen = open(ChronicDiseaseActivity.class, intent(ChronicDiseaseActivity.class));
		settle();
		click(screen, R.id.chronic_pressuer_tv);
		Intent asked = started(screen, ChronicDetailActivity.class);
		assertEquals(2, asked.getIntExtra("type", 0));
		QuestionLinkDto links = (QuestionLinkDto) asked.getSerializableExtra("dto");
		assertEquals(BASE + "BloodSugarWebService_V4.1/wap/jsp/chronic/tpl/question.html?type=pressuer", links.getPressuer());
		ChronicDetailActivity detail = open(ChronicDetailActivity.class, asked);
		assertEquals(string(R.string.chronic_pressuer), text(detail, R.id.mTitle));
		assertEquals(links.getPressuer() + "&userId=10001", loaded(detail));
		assertTrue(fetch(loaded(detail)).contains("降压药服用情况"));
	}
}
