/*
 * Checks the refusals of the urine screens: the analysis form until every answer is given, server
 * refusals of a doctor's or repeated analysis, and an empty statistics range. It also covers a
 * latest-result screen with no record, paging limits of the detail table, and a report picker with
 * a missing or reversed range. Records are created with UrineJobsTest.recorded, and the form is
 * filled with UrineJobsTest.answer. Messages shown in popups are read with UrineJobsTest.shown,
 * while toasts are read directly.
 */
package com.jalvovo.bloodsugar.ui.input.urine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthAllInfoActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineAnalysisAllDetailsActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineDeterminationActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineMainActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.UrineService;

/** FSU-U6..U8, U11: what the urine screens refuse, and the server's refusals they show. */
@RunWith(RobolectricTestRunner.class)
public class UrineChecksTest extends RecordTestCase {

	/** The analysis form of one record, as the latest result's "more" popup opens it. */
	static HealthUrineDeterminationActivity single(UrineService.Record r) {
		// These extras mirror the latest result's "more" popup: the record's time and id, with
		// inputType "1" for one record.
		return open(HealthUrineDeterminationActivity.class, intent(HealthUrineDeterminationActivity.class)
				.putExtra("recoredTime", r.recoredTime).putExtra("inputType", "1").putExtra("urineRecordId", r.urineRecordId));
	}

	/**
	 * Submitting an incomplete form must keep it open and show the not-complete message in a popup
	 * rather than a toast.
	 */
	static void refused(HealthUrineDeterminationActivity form) {
		click(form, R.id.btnSub);
		assertEquals(form.getString(R.string.urine_analysis_not_cs), UrineJobsTest.shown(popup()));
	}

	@Test
	public void analysisFormAsksForEveryAnswerAndShowsTheServersRefusals() throws Exception {
		// The analysis form shows the main user's profile, so it is saved first.
		UrineJobsTest.profile();
		// The eleven values follow the order leu, nit, ubg, pro, ph, bld, sg, ket, bil, glu, vc.
		UrineService.Record r = UrineJobsTest.recorded("2025-04-01 08:00:00", 0, 0, 0, 1, 2, 0, 4, 0, 0, 0, 0);
		HealthUrineDeterminationActivity form = single(r);
		// Each step below fills one more answer, and the form refuses after each until the last
		// one, foam, is set.
		refused(form); // nothing answered
		click(form, R.id.csText);
		pick(0);
		refused(form); // no colour
		click(form, R.id.colorText);
		popup().findViewById(R.id.color2).performClick();
		popup().findViewById(R.id.btn_submit).performClick();
		refused(form); // no urine source
		click(form, R.id.lyText);
		refused(form); // no edema answer
		((RadioButton) form.findViewById(R.id.rb_edema_w)).setChecked(true);
		refused(form); // no urgency answer
		((RadioButton) form.findViewById(R.id.rb_frequent_w)).setChecked(true);
		refused(form); // no foam answer
		// The doctor button uses the same completeness check as submit.
		click(form, R.id.btnDoc);
		assertEquals(form.getString(R.string.urine_analysis_not_cs), UrineJobsTest.shown(popup()));
		((RadioButton) form.findViewById(R.id.rb_froth_w)).setChecked(true);

		// a doctor's analysis without a doctor engaged
		click(form, R.id.btnDoc);
		// settle waits for the server's reply, which comes back as a toast.
		settle();
		assertEquals("没有聘请医生", toast());
		// one's own analysis, then the same record again
		click(form, R.id.btnSub);
		settle();
		// The first own analysis of this record succeeds, which sets up the refusal of a second
		// one.
		assertEquals(form.getString(R.string.urine_analysis_get_succse), UrineJobsTest.shown(popup()));
		HealthUrineDeterminationActivity again = single(r);
		UrineJobsTest.answer(again, 0, 2, false, false, false);
		click(again, R.id.btnSub);
		settle();
		// The server's refusal of a second request for the same record is shown in the popup as
		// the server wrote it.
		assertEquals("您已提交过该尿检单，请耐心等待医生的分析结果", UrineJobsTest.shown(popup()));

		// a range without records
		HealthUrineDeterminationActivity range = open(HealthUrineDeterminationActivity.class,
				intent(HealthUrineDeterminationActivity.class).putExtra("startDate", "2020-01-01")
						.putExtra("endDate", "2020-01-31").putExtra("recoredTime", "2020-01-01 - 2020-01-31")
						.putExtra("inputType", "2"));
		UrineJobsTest.answer(range, 0, 2, false, false, false);
		click(range, R.id.btnSub);
		settle();
		// A range with no records in 2020 is refused by the server with the error string, shown as
		// a toast.
		assertEquals(range.getString(R.string.urine_analysis_get_error), toast());
	}

	@Test
	public void statisticsWithoutRecordsOfferNeitherAnalysisNorDetail() throws Exception {
		// Opened with no extras, the statistics screen has no records for its range, so both
		// actions only toast.
		HealthAllInfoActivity stats = open(HealthAllInfoActivity.class, intent(HealthAllInfoActivity.class));
		settle();
		click(stats, R.id.done);
		assertEquals("暂无数据可提交分析", toast());
		click(stats, R.id.look);
		assertEquals("暂无数据详情查看", toast());
	}

	@Test
	public void latestResultWithoutARecordIgnoresATapOnItsTime() throws Exception {
		GuiceContainer.get(Configure.class).saveUserId("10005", "13700000005"); // no urine record
		HealthUrineMainActivity main = UrineJobsTest.latest();
		// With no record to open, tapping the time area must not start anything or close the
		// screen.
		click(main, R.id.popupLayout);
		assertFalse(main.isFinishing());
	}

	@Test
	public void detailTablePagesByTenAndStopsAtBothEnds() throws Exception {
		// Eleven records, the 10th to the 20th, are saved so the table fills one full page and
		// leaves one row over.
		for (int day = 10; day <= 20; day++) {
			UrineJobsTest.recorded("2025-06-" + day + " 08:00:00", 0, 0, 0, 0, 2, 0, 4, 0, 0, 0, 0);
		}
		// as the statistics screen opens it for its default range
		HealthUrineAnalysisAllDetailsActivity detail = open(HealthUrineAnalysisAllDetailsActivity.class,
				intent(HealthUrineAnalysisAllDetailsActivity.class).putExtra("startDate", "2025-06-01")
						.putExtra("endDate", "2025-06-30"));
		settle();
		LinearLayout table = (LinearLayout) detail.findViewById(R.id.dataLayout);
		// The first page holds 10 rows, and going back from it only toasts.
		assertEquals(10, table.getChildCount());
		click(detail, R.id.back);
		assertEquals(detail.getString(R.string.urine_analysis_not_gd_data), toast());
		click(detail, R.id.next);
		settle();
		// The second page holds the one remaining record (11 − 10), and there is no page after it.
		assertEquals(1, table.getChildCount());
		click(detail, R.id.next);
		assertEquals(detail.getString(R.string.urine_analysis_not_gd_data), toast());
	}

	@Test
	public void reportPickerRefusesAMissingOrReversedRange() throws Exception {
		HealthUrineReportActivity report = open(HealthUrineReportActivity.class, intent(HealthUrineReportActivity.class));
		// Submitting with neither date asks for a time, then start without end asks for the end
		// date.
		click(report, R.id.btn_submit);
		assertEquals(report.getString(R.string.health_report_time), toast());
		click(report, R.id.tv_start);
		pick(); // today
		click(report, R.id.btn_submit);
		assertEquals(report.getString(R.string.health_report_end_hint), toast());

		// A fresh picker is opened so the start date is empty again when only the end date is
		// picked.
		report = open(HealthUrineReportActivity.class, intent(HealthUrineReportActivity.class));
		click(report, R.id.tv_end);
		pick();
		click(report, R.id.btn_submit);
		assertEquals(report.getString(R.string.health_report_start_hint), toast());

		((RadioButton) report.findViewById(R.id.btn_one_week)).setChecked(true);
		click(report, R.id.tv_end);
		// A one-week preset with an end date in 1900 gives a reversed range, so it is refused and
		// no screen is started.
		pick(0); // 1900
		click(report, R.id.btn_submit);
		assertEquals(report.getString(R.string.time_error), toast());
		assertNull(shadowOf(report).getNextStartedActivity());
	}
}
