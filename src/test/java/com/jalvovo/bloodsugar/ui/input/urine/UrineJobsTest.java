/*
 * Drives the urine screens end to end: reading a result from a Bluetooth analyser, showing the
 * latest result and its item explanations, and listing past results. It also covers sending one
 * result or a date range for analysis and reading the answers, deleting an analysis, a report
 * preset and sharing. Records are saved through the app's own SportService call, and the server's
 * records and analyses are read back under its lock. The helpers recorded, last, profile, latest,
 * answer and shown are also used by UrineChecksTest.
 */
package com.jalvovo.bloodsugar.ui.input.urine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthAllInfoActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthConnOrGetNewActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthDataExplanationActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineAnalysisAllDetailsActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineAnalysisRecordActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineAnaysisAllActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineAnaysisOnesActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineBleShowActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineDeterminationActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineFinallyActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineMainActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineRecordActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineReportActivity;
import com.jalvovo.bloodsugar.ui.input.urine.dto.UrineRecord;
import com.jalvovo.bloodsugar.ui.main.CommercialCityActivity;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.onekeyshare.OnekeyShare;
import stub.device.UrineAnalyser;
import stub.server.UrineService;

/** FSU-U1..U12: the urine analyser, its results, the analysis requests and their answers. */
@RunWith(RobolectricTestRunner.class)
public class UrineJobsTest extends RecordTestCase {

	/** A day after the other records of the class (the next day for the analysed one), so that a record made then is the latest. */
	static final String LATER = "2099-01-01";

	/**
	 * The server's state is read under its lock, keeping only this user's records.
	 */
	static List<UrineService.Record> records() {
		synchronized (server.state()) {
			return UrineService.recordsOf(server.state(), USER);
		}
	}

	/** A result the analyser gave earlier ("leu,nit,...,vc" codes as the app stores them), saved through the app's call. */
	public static UrineService.Record recorded(String time, double... v) throws Exception {
		// v must hold at least eleven values, matched by index to leu, nit, ubg, pro, ph, bld, sg,
		// ket, bil, glu and vc; fewer throws ArrayIndexOutOfBoundsException.
		UrineRecord r = new UrineRecord();
		r.setUserId(Integer.parseInt(USER));
		r.setLeu(v[0]);
		r.setNit(v[1]);
		r.setUbg(v[2]);
		r.setPro(v[3]);
		r.setPh(v[4]);
		r.setBld(v[5]);
		r.setSg(v[6]);
		r.setKet(v[7]);
		r.setBil(v[8]);
		r.setGlu(v[9]);
		r.setVc(v[10]);
		r.setRecoredTime(time);
		r.setAppAuthId(100000);
		// A reply whose what is 1 is the success the test requires before the stored record is
		// read back.
		assertEquals(1, GuiceContainer.get(SportService.class).insertUrineRecord(r).what);
		// The record stored last on the server is returned, so it is the one just inserted when no
		// other write comes between.
		return last();
	}

	/** The record stored last. */
	static UrineService.Record last() {
		synchronized (server.state()) {
			// With no records, get(size − 1) throws IndexOutOfBoundsException.
			List<UrineService.Record> all = UrineService.records(server.state());
			return all.get(all.size() - 1);
		}
	}

	static List<UrineService.Analysis> analyses() {
		synchronized (server.state()) {
			return UrineService.analyses(server.state());
		}
	}

	/** The main user's profile the analysis form shows (name, sex, birth date, type, confirmed, diseases, avatar). */
	static void profile() {
		// The saved profile is what the analysis form's user line starts with: the name label
		// followed by the name.
		GuiceContainer.get(Configure.class).saveMainUser("王明", "1", "1970-01-01", "2", "2010-05-01", "1,3", "");
	}

	/** The latest result as the health tab's card opens it. */
	static HealthUrineMainActivity latest() throws Exception {
		// The latest result screen is opened with the int extra type 1, and settle lets its data
		// load.
		HealthUrineMainActivity main = open(HealthUrineMainActivity.class, intent(HealthUrineMainActivity.class)
				.putExtra("type", 1));
		settle();
		return main;
	}

	/** Answers the analysis form: count (wheel item), colour (1..10), source (default), edema, urgency, foam. */
	static void answer(HealthUrineDeterminationActivity form, int count, int colour, boolean edema, boolean urgency,
			boolean foam) {
		// count is a wheel index passed to pick, and it is stored as one more: index 1 is stored
		// as pissNumbe 2.
		click(form, R.id.csText);
		pick(count);
		click(form, R.id.colorText);
		View colours = popup();
		// colour is 1-based, so colour 3 picks R.id.color3, and 0 or anything over 10 throws
		// ArrayIndexOutOfBoundsException.
		colours.findViewById(new int[] {R.id.color1, R.id.color2, R.id.color3, R.id.color4, R.id.color5, R.id.color6,
				R.id.color7, R.id.color8, R.id.color9, R.id.color10}[colour - 1]).performClick();
		colours.findViewById(R.id.btn_submit).performClick();
		// The source field is clicked only when visible, because range forms hide it and accept no
		// answer there.
		if (form.findViewById(R.id.lyText).getVisibility() == View.VISIBLE) {
			click(form, R.id.lyText);
		}
		((RadioButton) form.findViewById(edema ? R.id.rb_edema_y : R.id.rb_edema_w)).setChecked(true);
		((RadioButton) form.findViewById(urgency ? R.id.rb_frequent_y : R.id.rb_frequent_w)).setChecked(true);
		((RadioButton) form.findViewById(foam ? R.id.rb_froth_y : R.id.rb_froth_w)).setChecked(true);
	}

	/**
	 * Reads the message a result popup shows.
	 */
	static String shown(View popup) {
		return ((TextView) popup.findViewById(R.id.showText)).getText().toString();
	}

	@Test
	public void analyserResultIsSavedAndShownAsTheLatestWithItsExplanation() throws Exception {
		UrineAnalyser analyser = new UrineAnalyser();
		// The analyser service must be installed in the application before the screen starts
		// scanning.
		UrineAnalyser.installService(RuntimeEnvironment.getApplication());
		// as the record tab opens it for a user with a urine score
		HealthConnOrGetNewActivity screen = open(HealthConnOrGetNewActivity.class,
				intent(HealthConnOrGetNewActivity.class).putExtra("type", "2"));
		// An advert with no name must not connect or close the screen.
		analyser.advertiseNameless("00:11:22:33:44:9A"); // a device nearby with no name: passed over
		assertFalse(screen.isFinishing());
		analyser.advertise();
		// The link comes up off the main thread, so this waits up to 5000 ms.
		assertTrue(analyser.awaitLink(5000));
		// The result is queued before start, so the first write from the app is answered with it.
		analyser.time(2026, 3, 5, 8, 30).result(2, 1, 0, 3, 2, 1, 4, 0, 0, 5, 0);
		click(screen, R.id.start);
		assertTrue(analyser.awaitWrites(1, 5000));
		// The first four codes, 2, 1, 0 and 3, are expected to show as "1+", "1+", "-" and "2+".
		assertEquals("1+ 1+ - 2+", text(screen, R.id.leu) + " " + text(screen, R.id.nit) + " " + text(screen, R.id.ubg)
				+ " " + text(screen, R.id.pro));
		// The count before saving lets the check confirm exactly one record was added.
		int before = records().size();
		click(screen, R.id.mBtnSave);
		waitUntilFinishing(screen);

		assertEquals(before + 1, records().size());
		UrineService.Record saved = last();
		// The analyser's time 2026, 3, 5, 8:30 is saved as "2026-03-05 08:30:00", so the month
		// given here is used as written.
		assertEquals("2026-03-05 08:30:00", saved.recoredTime);
		double[] app = analyser.appValues();
		for (int i = 0; i < app.length; i++) {
			// Each stored value must equal the app's value exactly (delta 0), and the item name is
			// the failure message.
			assertEquals(UrineService.ITEMS[i], app[i], saved.values[i], 0);
		}
		Intent next = started(screen, HealthUrineMainActivity.class);
		assertEquals("2", next.getStringExtra("type"));
		HealthUrineMainActivity main = open(HealthUrineMainActivity.class, next);
		settle();
		assertEquals(saved.score + " " + saved.recoredTime, text(main, R.id.fenshu) + " " + text(main, R.id.newDate));
		LinearLayout rows = (LinearLayout) main.findViewById(R.id.dataLayout);
		// The latest result screen shows one row per item, 11 in all.
		assertEquals(11, rows.getChildCount());
		// Row 3 is pro, whose code 3 appears here as "+2".
		assertEquals("+2", ((TextView) rows.getChildAt(3).findViewById(R.id.gdText)).getText().toString());

		// a row: its explanation
		rows.getChildAt(3).performClick();
		Intent explain = started(main, HealthDataExplanationActivity.class);
		assertEquals("3", explain.getStringExtra("index"));
		HealthDataExplanationActivity explanation = open(HealthDataExplanationActivity.class, explain);
		assertEquals(main.getString(R.string.urine_name_pro_text), text(explanation, R.id.itemName));
		// The record ids are compared as strings because the stored id is text and the app's id is
		// numeric.
		assertEquals(saved.urineRecordId, ((UrineRecord) explain.getSerializableExtra("record")).getUrineRecordId() + "");
	}

	@Test
	public void introPageLeadsToTheShopOrToTheAnalyser() throws Exception {
		// as the record tab opens it for a user without a urine score
		HealthUrineBleShowActivity intro = open(HealthUrineBleShowActivity.class, intent(HealthUrineBleShowActivity.class));
		// Without an analyser the shop is opened with urlid "4".
		click(intro, R.id.notBle);
		Intent shop = started(intro, CommercialCityActivity.class);
		assertEquals("4", shop.getStringExtra("urlid"));

		// Bluetooth is switched on first, so connecting goes straight to the analyser screen with
		// type "2".
		bluetoothOn();
		click(intro, R.id.connBle);
		assertEquals("2", started(intro, HealthConnOrGetNewActivity.class).getStringExtra("type"));
		assertTrue(intro.isFinishing());
	}

	@Test
	public void historyListsTheResultsAndOpensOne() throws Exception {
		recorded("2026-01-10 07:00:00", 0, 0, 0, 0, 2, 0, 4, 0, 0, 0, 0);
		// This record has non-zero leu and glu, and its first row is later expected to show "+2".
		UrineService.Record abnormal = recorded("2026-01-12 07:00:00", 2, 0, 0, 1, 2, 0, 4, 0, 0, 3, 0);
		HealthUrineMainActivity main = latest();
		// The history is reached from the latest screen's menu popup.
		click(main, R.id.tvRests);
		popup().findViewById(R.id.record).performClick();
		HealthUrineRecordActivity history = openNext(main, HealthUrineRecordActivity.class);
		settle();
		ListView list = ((PullDownView) history.findViewById(R.id.listView)).getListView();
		// The row is found by record id, so the check does not depend on the list's order.
		int position = row(list, o -> abnormal.urineRecordId.equals(((UrineRecord) o).getUrineRecordId() + ""));
		list.performItemClick(null, position, position);
		HealthUrineFinallyActivity detail = openNext(history, HealthUrineFinallyActivity.class);
		assertEquals(abnormal.score + " 2026-01-12 07:00:00", text(detail, R.id.fenshu) + " " + text(detail, R.id.newDate));
		LinearLayout rows = (LinearLayout) detail.findViewById(R.id.dataLayout);
		// Row 0 is leu, whose code 2 is shown as "+2".
		assertEquals("+2", ((TextView) rows.getChildAt(0).findViewById(R.id.gdText)).getText().toString());
	}

	@Test
	public void oneResultIsSentForAnalysisAndItsAnswerIsShown() throws Exception {
		profile();
		// The date in 2099-01-02 is later than LATER, which makes this record the latest.
		UrineService.Record r = recorded("2099-01-02 08:00:00", 0, 0, 0, 3, 2, 0, 4, 0, 0, 0, 0);
		HealthUrineMainActivity main = latest();
		click(main, R.id.popupLayout);
		popup().findViewById(R.id.ones).performClick();
		Intent ones = started(main, HealthUrineDeterminationActivity.class);
		// inputType and record id are joined so one assertion checks both.
		assertEquals("1 " + r.urineRecordId, ones.getStringExtra("inputType") + " " + ones.getStringExtra("urineRecordId"));
		HealthUrineDeterminationActivity form = open(HealthUrineDeterminationActivity.class, ones);
		assertTrue(text(form, R.id.userDataText).startsWith(form.getString(R.string.urine_user_name) + "王明"));
		// Answers: wheel item 1, colour 3, edema yes, urgency no, foam yes.
		answer(form, 1, 3, true, false, true);
		click(form, R.id.btnSub);
		settle();
		assertEquals(form.getString(R.string.urine_analysis_get_succse), shown(popup()));
		UrineService.Analysis a = analyses().get(analyses().size() - 1);
		// The stored analysis is type 1 for this record, with edema 1, urgency 0, foam 1, colour 3
		// and count 2 (wheel item 1 plus one).
		assertEquals("1 " + r.urineRecordId + " 1 0 1 3 2", a.alysisType + " " + a.urineRecordId + " " + a.edema + " "
				+ a.urgency + " " + a.foam + " " + a.urineColor + " " + a.pissNumbe);

		// the analysis list, its single-result tab: the answer
		click(main, R.id.tvRests);
		popup().findViewById(R.id.analysis).performClick();
		HealthUrineAnalysisRecordActivity list = openNext(main, HealthUrineAnalysisRecordActivity.class);
		settle();
		ListView single = ((PullDownView) list.findViewById(R.id.listView)).getListView();
		single.performItemClick(null, 1, 1);
		Intent result = started(list, HealthUrineAnaysisOnesActivity.class);
		// The id extra is serializable, so it is compared as a string with the stored id.
		assertEquals(a.urineAlysisId, result.getSerializableExtra("urineAlysisId") + "");
		HealthUrineAnaysisOnesActivity answer = open(HealthUrineAnaysisOnesActivity.class, result);
		settle();
		assertEquals(a.possible + " " + a.complication, text(answer, R.id.possiblText) + " " + text(answer, R.id.warningText));
		assertTrue(a.possible.length() > 0);
		String answers = text(answer, R.id.userText);
		// The answers text must show the count as cs_2 (wheel item 1), colour 3 and foam answered
		// yes.
		assertTrue(answers, answers.contains(answer.getString(R.string.urine_analysis_cs_2))
				&& answers.contains(answer.getString(R.string.urine_analysis_color_3))
				&& answers.contains(answer.getString(R.string.urine_determination_froth_lab)
						+ answer.getString(R.string.urine_determination_y)));

		// long-press: the analysis is deleted
		int rows = single.getCount();
		// A long press on the same row deletes it, leaving one fewer row and no stored analysis
		// with that id.
		delete(single, 1);
		assertEquals(rows - 1, single.getCount());
		for (UrineService.Analysis left : analyses()) {
			assertTrue(!left.urineAlysisId.equals(a.urineAlysisId));
		}
	}

	@Test
	public void rangeStatisticsShowTheirTableAndDetailAndGoForAnalysis() throws Exception {
		profile();
		String day = today();
		// Of today's two records only the first has a non-zero leu, and the first table row is
		// expected to show "1/2".
		recorded(day + " 07:00:00", 2, 0, 0, 0, 2, 0, 4, 0, 0, 0, 0);
		recorded(day + " 08:00:00", 0, 0, 0, 0, 2, 0, 4, 0, 0, 0, 0);
		HealthUrineMainActivity main = latest();
		click(main, R.id.popupLayout);
		popup().findViewById(R.id.all).performClick();
		HealthAllInfoActivity stats = openNext(main, HealthAllInfoActivity.class);
		settle();
		LinearLayout table = (LinearLayout) stats.findViewById(R.id.tabLayout);
		// The statistics table has one row per item, 11 in all.
		assertEquals(11, table.getChildCount());
		assertTrue(texts(table.getChildAt(0)), texts(table.getChildAt(0)).contains("1/2"));

		click(stats, R.id.look);
		HealthUrineAnalysisAllDetailsActivity detail = openNext(stats, HealthUrineAnalysisAllDetailsActivity.class);
		settle();
		// The detail table lists both of today's records.
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.dataLayout)).getChildCount());

		click(stats, R.id.done);
		Intent range = started(stats, HealthUrineDeterminationActivity.class);
		assertEquals("2", range.getStringExtra("inputType"));
		HealthUrineDeterminationActivity form = open(HealthUrineDeterminationActivity.class, range);
		// A range form hides the urine source field, which answer then leaves alone.
		assertEquals(View.GONE, form.findViewById(R.id.lyText).getVisibility());
		answer(form, 0, 1, false, false, false);
		click(form, R.id.btnSub);
		settle();
		assertEquals(form.getString(R.string.urine_analysis_get_succse), shown(popup()));
		UrineService.Analysis a = analyses().get(analyses().size() - 1);
		// alysisType 2 marks an analysis of a range.
		assertEquals(2, a.alysisType);

		// the range tab of the analysis list: its answer, and its detail table
		HealthUrineAnalysisRecordActivity list = open(HealthUrineAnalysisRecordActivity.class,
				intent(HealthUrineAnalysisRecordActivity.class));
		settle();
		click(list, R.id.all);
		ListView ranges = ((PullDownView) list.findViewById(R.id.listView2)).getListView();
		ranges.performItemClick(null, 1, 1);
		HealthUrineAnaysisAllActivity answer = openNext(list, HealthUrineAnaysisAllActivity.class);
		settle();
		assertEquals(a.possible, text(answer, R.id.possiblText));
		click(answer, R.id.look);
		HealthUrineAnalysisAllDetailsActivity again = openNext(answer, HealthUrineAnalysisAllDetailsActivity.class);
		settle();
		// The answer's detail table lists the same two records as the statistics detail did.
		assertEquals(2, ((LinearLayout) again.findViewById(R.id.dataLayout)).getChildCount());
	}

	@Test
	public void reportPresetRangeGoesToTheRangeAnalysis() throws Exception {
		profile();
		recorded(today() + " 06:00:00", 0, 0, 0, 0, 2, 0, 4, 0, 0, 0, 0);
		// nothing in the app starts it: as Android would from an explicit intent
		HealthUrineReportActivity report = open(HealthUrineReportActivity.class, intent(HealthUrineReportActivity.class));
		((RadioButton) report.findViewById(R.id.btn_one_week)).setChecked(true);
		click(report, R.id.btn_submit);
		Intent range = started(report, HealthUrineDeterminationActivity.class);
		// The one-week preset ends today, and the range goes to the form as inputType "2".
		assertEquals("2 " + today(), range.getStringExtra("inputType") + " " + range.getStringExtra("endDate"));
		HealthUrineDeterminationActivity form = open(HealthUrineDeterminationActivity.class, range);
		answer(form, 2, 10, true, true, false);
		click(form, R.id.btnSub);
		settle();
		assertTrue(report.isFinishing()); // the form's "this.finish" closes the picker
	}

	@Test
	public void latestResultIsHandedToTheShareSheet() throws Exception {
		recorded(LATER + " 09:00:00", 0, 0, 0, 0, 2, 0, 4, 0, 0, 0, 0);
		// The last share is cleared first, so the polling below can only see this one.
		OnekeyShare.reset();
		HealthUrineMainActivity main = latest();
		click(main, R.id.tvRests);
		popup().findViewById(R.id.tv_share).performClick();
		waitFor(() -> OnekeyShare.getLastShare() != null);
		// Only the share's title link is checked.
		assertEquals("http://www.app-share.example/wap/index.jsp", OnekeyShare.getLastShare().getTitleUrl());
	}

	/**
	 * Collects the text of every TextView under row, depth first, each followed by a space; views
	 * that are neither text nor group add nothing, and the result also serves as a failure
	 * message.
	 */
	static String texts(View row) {
		StringBuilder b = new StringBuilder();
		if (row instanceof TextView) {
			b.append(((TextView) row).getText()).append(' ');
		} else if (row instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) row;
			for (int i = 0; i < g.getChildCount(); i++) {
				b.append(texts(g.getChildAt(i)));
			}
		}
		return b.toString();
	}
}
