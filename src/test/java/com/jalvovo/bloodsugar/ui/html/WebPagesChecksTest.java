package com.jalvovo.bloodsugar.ui.html;

import static com.jalvovo.bloodsugar.ui.html.WebPagesJobsTest.REPORTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.html.chronicdisease.ChronicDetailActivity;
import com.jalvovo.bloodsugar.ui.html.chronicdisease.ChronicDiseaseActivity;
import com.jalvovo.bloodsugar.ui.html.estimate.EstimateActivity;
import com.jalvovo.bloodsugar.ui.html.estimate.EstimateDetailActivity;
import com.jalvovo.bloodsugar.ui.html.estimate.EstimateHistoryActivity;
import com.jalvovo.bloodsugar.ui.html.flup.FlupDetailActivity;
import com.jalvovo.bloodsugar.ui.html.health.HealthAnalyseActivity;
import com.jalvovo.bloodsugar.ui.html.health.HealthHistoryActivity;
import com.jalvovo.bloodsugar.ui.html.health.HealthReportActivity;
import com.jalvovo.bloodsugar.ui.html.pressuer.PressuerAnalyseActivity;
import com.jalvovo.bloodsugar.ui.html.pressuer.PressuerHistoryActivity;
import com.jalvovo.bloodsugar.ui.html.pressuer.PressuerPdfActivity;
import com.jalvovo.bloodsugar.ui.html.suger.SugerAnalyseActivity;
import com.jalvovo.bloodsugar.ui.html.suger.SugerHistoryActivity;
import com.jalvovo.bloodsugar.ui.html.suger.SugerPdfActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The history screens, the report screens opened by address, the follow-up submit button and the links' failure. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesChecksTest extends WebPagesTestCase {

	/** 历史 on the analysis screen opens its list page; the list's first entry opens the report screen on it. */
	private static void history(Class<? extends Activity> analysis, Class<? extends Activity> history, String listUrl,
			Class<? extends Activity> report) throws Exception {
		Activity screen = open(analysis, intent(analysis));
		assertEquals("历史", text(screen, R.id.tvRests));
		click(screen, R.id.tvRests);
		Activity list = openNext(screen, history);
		assertEquals(listUrl, loaded(list));
		String first = pushes(fetch(listUrl)).get(0);
		pageCalls(list, "pushScreen", first);
		assertEquals(BASE + first, loaded(openNext(list, report)));
	}

	/** SET-37..40: each 历史 list opens the right report screen on the report it names. */
	@Test
	public void historyScreens() throws Exception {
		recorded("3", "8.6", now());
		pressureRecorded("128", "82");
		fetch(BASE + "BloodSugarWebService_V4.1/wap/jsp/eva/tpl/save.html",
				"userId=10001&age=0&bmi=0&waist=0&family=0&sport=0&pressure=0");
		history(SugerAnalyseActivity.class, SugerHistoryActivity.class,
				"http://api.sugarapp.example" + REPORTS + "list.html?userId=10001&reporttype=bs", SugerPdfActivity.class);
		history(PressuerAnalyseActivity.class, PressuerHistoryActivity.class,
				"http://api.health-service.example" + REPORTS + "list.html?userId=10001&reporttype=bp", PressuerPdfActivity.class);
		history(HealthReportActivity.class, HealthHistoryActivity.class,
				"http://api.health-service.example" + REPORTS + "list.html?userId=10001&reporttype=overall",
				HealthAnalyseActivity.class);
		history(EstimateActivity.class, EstimateHistoryActivity.class,
				BASE + "BloodSugarWebService_V4.1/wap/jsp/eva/tpl/list.html?userId=10001", EstimateDetailActivity.class);
	}

	/** SET-37..40: the report screens the home cards and the analysis form open with extra id load that address. */
	@Test
	public void reportScreensByAddress() throws Exception {
		String id = "http://api.example/BloodSugarWebService_V4.1/report/1.html";
		for (Class<? extends Activity> screen : Arrays.<Class<? extends Activity>>asList(SugerPdfActivity.class,
				PressuerPdfActivity.class, HealthAnalyseActivity.class, EstimateDetailActivity.class)) {
			Intent intent = intent(screen);
			intent.putExtra("id", id);
			assertEquals(screen.getSimpleName(), id, loaded(open(screen, intent)));
		}
	}

	/**
	 * SET-41: a filled-in follow-up (url ending in status 1) has no 提交; from the home card (extra
	 * type) 提交 shows for a form still open (status 0).
	 */
	@Test
	public void followUpSubmitButton() throws Exception {
		String flup = "BloodSugarWebService_V4.1/wap/jsp/followUp/doctorFollowUpDetail/tpl/";
		assertEquals(View.GONE, submit(flup + "result.jsp?flupId=2&status=1", null));
		assertEquals(View.VISIBLE, submit(flup + "form.jsp?userId=10001&flupId=1&status=0", "1"));
		assertEquals(View.GONE, submit(flup + "result.jsp?flupId=2&status=1", "1"));
	}

	private static int submit(String url, String type) {
		Intent intent = intent(FlupDetailActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
		FlupDetailActivity detail = open(FlupDetailActivity.class, intent);
		assertEquals(BASE + url, loaded(detail));
		return detail.findViewById(R.id.tvRests).getVisibility();
	}

	/**
	 * SET-42: without an answer for the links the screen says so; a row then opens its
	 * questionnaire without links, and that screen asks for them itself.
	 */
	@Test
	public void chronicLinksMissing() throws Exception {
		server.stop();
		ChronicDiseaseActivity screen = open(ChronicDiseaseActivity.class, intent(ChronicDiseaseActivity.class));
		settle();
		assertEquals(string(R.string.rpc_error), toast());
		click(screen, R.id.chronic_history_tv);
		Intent asked = started(screen, ChronicDetailActivity.class);
		assertNull(asked.getSerializableExtra("dto"));

		startServer();
		ChronicDetailActivity detail = open(ChronicDetailActivity.class, asked);
		settle();
		assertEquals(string(R.string.chronic_history), text(detail, R.id.mTitle));
		assertEquals(BASE + "BloodSugarWebService_V4.1/wap/jsp/chronic/tpl/question.html?type=history&userId=10001",
				loaded(detail));
	}
}
