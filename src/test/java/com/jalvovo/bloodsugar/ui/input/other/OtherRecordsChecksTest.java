/*
 * Checks what each input screen says when it refuses to save. The save helper taps save, expects a
 * given toast and requires the screen to stay open. stranger swaps the stored user for one the
 * stub server has no profile for, so an otherwise complete entry is refused by the server itself.
 * The period checks run under a woman's profile, which is switched back in finally even if an
 * assertion fails.
 */
package com.jalvovo.bloodsugar.ui.input.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.dto.PreditionDrugs;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;
import com.jalvovo.bloodsugar.ui.input.drug.activity.AddDrugActivity;
import com.jalvovo.bloodsugar.ui.input.drug.activity.DrugInputActivity;
import com.jalvovo.bloodsugar.ui.input.mood.activity.MoodInputActivity;
import com.jalvovo.bloodsugar.ui.input.other.activity.OtherInputActivity;
import com.jalvovo.bloodsugar.ui.input.sleep.activity.SleepInputActivity;
import com.jalvovo.bloodsugar.utils.AbDateUtil;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.DailyRecordsService;

/** What the other, mood, sleep and drug screens say for a missing or wrong entry and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class OtherRecordsChecksTest extends RecordTestCase {

	/**
	 * Shown on both sides of the range: 26.9 and 43.1 each fall just outside 27 to 43.
	 */
	private static final String TEMPERATURE_RANGE = "体温录入范围27-43℃，请重新填写或及时就医！";

	/**
	 * A refused save leaves the screen open, while a successful one finishes it, so isFinishing
	 * tells the two apart.
	 */
	private static void save(Activity activity, String expected) throws Exception {
		click(activity, R.id.tvRests);
		settle();
		assertEquals(expected, toast());
		assertFalse(activity.isFinishing());
	}

	private static void stranger() {
		// Stores a user id and phone the server has no profile for; they stay stored for the rest
		// of that test.
		GuiceContainer.get(Configure.class).saveUserId("99999", "13799999999");
	}

	@Test
	public void otherRecordNamesAMissingTimeAWrongTemperatureAnIncompleteOrWrongPeriod() throws Exception {
		OtherRecordsJobsTest.woman(true);
		try {
			OtherInputActivity activity = OtherRecordsJobsTest.openRecord(OtherInputActivity.class);
			settle();
			// A valid temperature is still refused until its measuring time has been picked.
			type(activity, R.id.othertemperature, "36.5");
			save(activity, "请录入体温监测时间！");
			click(activity, R.id.other_time_relative);
			pick(-1, 7, 30);
			type(activity, R.id.othertemperature, "26.9");
			save(activity, TEMPERATURE_RANGE);
			type(activity, R.id.othertemperature, "43.1");
			save(activity, TEMPERATURE_RANGE);
			type(activity, R.id.othertemperature, "36.5");
			click(activity, R.id.other_start_layout);
			pick(); // today
			// Only the start has been picked, so the period is incomplete.
			save(activity, "请选择完整的生理期时间");
			click(activity, R.id.other_end_layout);
			pick(0); // 1900
			save(activity, "开始时间需小于结束时间，请重新填写！");
			// Wheel index of the current year, counted from 1900 as the year wheel is.
			int thisYear = Calendar.getInstance().get(Calendar.YEAR) - 1900;
			click(activity, R.id.other_end_layout);
			pick(thisYear); // today
			click(activity, R.id.other_start_layout);
			pick(0); // 1900
			// A start on the wheel's first year with the end today gets a message of its own.
			save(activity, "请重新选择经期开始时间或结束时间！");

			// the server does not know the user (-501)
			click(activity, R.id.other_start_layout);
			pick(thisYear);
			// All of the screen's own checks now pass, so the refusal comes from the server.
			stranger();
			save(activity, "请求参数有误");
		} finally {
			OtherRecordsJobsTest.woman(false);
		}
	}

	@Test
	public void moodWithoutAChoiceIsRefusedAndTheServersRefusalShown() throws Exception {
		MoodInputActivity activity = OtherRecordsJobsTest.openRecord(MoodInputActivity.class);
		// Saving with no mood chosen is refused by the screen.
		save(activity, "请选择您的心情");
		((ViewGroup) ((ViewGroup) activity.findViewById(R.id.mood_grid)).getChildAt(0))
				.getChildAt(0).performClick();
		// The first cell of the mood grid has been chosen so the screen's check passes and the
		// server's refusal can show.
		stranger();
		save(activity, "请求参数有误");
	}

	@Test
	public void sleepNamesAMissingTimeAWakeBeforeSleepAndAsksBeforeReplacingTodaysNight() throws Exception {
		SleepInputActivity activity = OtherRecordsJobsTest.openRecord(SleepInputActivity.class);
		settle();
		// Each missing time is named in turn, bed time first.
		save(activity, "您还未记录睡觉时间");
		click(activity, R.id.sleepRealativelayout1);
		pick(-1, 23, 59); // tonight
		save(activity, "您还未记录起床时间");
		click(activity, R.id.sleepRealativelayout2);
		pick(-1, 0, 0); // today 00:00: before tonight even at 23:59, and never ahead of now
		save(activity, "起床时间需大于睡觉时间，请重新填写！");

		// a night already recorded for today
		assertEquals(1, GuiceContainer.get(InputService.class)
				.insertSleep(USER, today() + " 00:00:00", today() + " 00:30:00", "").what);
		// A night from 00:00 to 00:30 today is stored first. A new night from 00:00 to now
		// overlaps it and brings up the overwrite question.
		SleepInputActivity again = OtherRecordsJobsTest.openRecord(SleepInputActivity.class);
		settle();
		click(again, R.id.sleepRealativelayout1);
		pick(-1, 0, 0); // today 00:00
		click(again, R.id.sleepRealativelayout2);
		pick(); // now
		click(again, R.id.tvRests);
		View ask = popup();
		assertEquals("该时间段已存在一条有效数据，是否覆盖?", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
		// Confirming replaces the stored night rather than adding a second one.
		ask.findViewById(R.id.btn_submit).performClick();
		waitUntilFinishing(again);
		assertEquals("睡眠修改成功", toast());
		synchronized (server.state()) {
			List<DailyRecordsService.Sleep> nights = DailyRecordsService.sleepsOf(server.state(), USER);
			assertEquals(1, nights.size());
			// the night recorded before (up at 00:30) is replaced by the one picked: up at the time shown
			assertEquals(text(again, R.id.sleepUpText), AbDateUtil.formatDateStr2Desc1(nights.get(0).getupTime, "MM-dd"));
		}
	}

	@Test
	public void drugIntakeNamesAMissingDrugOrDoseAndARepeatedDrugAndShowsTheServersRefusal() throws Exception {
		DrugInputActivity activity = OtherRecordsJobsTest.openRecord(DrugInputActivity.class);
		save(activity, "请选择药品");

		click(activity, R.id.adddrug_layout);
		Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
		AddDrugActivity catalogue = open(AddDrugActivity.class, choose);
		settle();
		// An empty name is refused. Then a name already in the catalogue is refused, and that drug
		// is the first row.
		click(catalogue, R.id.btnAddDrug);
		click(catalogue, R.id.btn_submit);
		assertEquals("请输入药品名称", toast());
		type(catalogue, R.id.mDrugName, "二甲双胍");
		click(catalogue, R.id.btn_submit);
		assertEquals("药品已经存在", toast());
		ListView drugs = (ListView) catalogue.findViewById(R.id.mList);
		assertEquals("二甲双胍", ((PreditionDrugs) drugs.getAdapter().getItem(0)).getName());
		drugs.performItemClick(null, 0, 0);
		// The chosen drug is handed back with code 20 given directly, not read from the catalogue.
		shadowOf(activity).receiveResult(choose, 20, shadowOf(catalogue).getResultIntent());
		save(activity, "请录入用药剂量");
		// Handing the same drug back a second time is refused as already added.
		shadowOf(activity).receiveResult(choose, 20, shadowOf(catalogue).getResultIntent());
		assertEquals("已添加该药品", toast());

		// a dose of 0 is refused by the server (-501)
		ListView taken = (ListView) activity.findViewById(R.id.drug_listview);
		// populateItems lays out the rows so that child 0 is the added drug's row.
		shadowOf(taken).populateItems();
		((EditText) taken.getChildAt(0).findViewById(R.id.drug_shuliang)).setText("0");
		save(activity, "请求参数有误");
	}
}
