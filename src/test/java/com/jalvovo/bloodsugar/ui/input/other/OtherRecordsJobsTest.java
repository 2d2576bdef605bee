/*
 * Saves one entry on each of the other, mood, sleep and drug screens and reads it back from the
 * stub server's state. Some screens are then reopened to check that the stored values show again.
 * Every screen is opened the way the quick-record popup opens it, and each save must finish the
 * screen, show its toast and end with a main_input broadcast. The checks test reuses openRecord
 * and woman.
 */
package com.jalvovo.bloodsugar.ui.input.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.PreditionDrugs;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;
import com.jalvovo.bloodsugar.ui.input.drug.activity.AddDrugActivity;
import com.jalvovo.bloodsugar.ui.input.drug.activity.DrugInputActivity;
import com.jalvovo.bloodsugar.ui.input.mood.activity.MoodInputActivity;
import com.jalvovo.bloodsugar.ui.input.other.activity.OtherInputActivity;
import com.jalvovo.bloodsugar.ui.input.sleep.activity.SleepInputActivity;
import com.jalvovo.bloodsugar.view.AbWheelView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stub.server.DailyRecordsService;
import stub.server.State;

/** REC-J22..J25: temperature, constipation and period; mood; last night's sleep; drugs taken. */
@RunWith(RobolectricTestRunner.class)
public class OtherRecordsJobsTest extends RecordTestCase {

	/** A record screen as the quick-record popup opens it. */
	static <T extends Activity> T openRecord(Class<T> screen) {
		// Every screen gets the same two extras: main_input set to 1 and back.
		return open(screen, intent(screen).putExtra("main_input", 1).putExtra("back", "健康"));
	}

	static void savedAndClosed(Activity activity, String message) throws Exception {
		click(activity, R.id.tvRests);
		// Waits for the screen to finish before the toast and broadcasts are read.
		waitUntilFinishing(activity);
		assertEquals(message, toast());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the most recent broadcast is checked.
		assertEquals("main_input", broadcasts.get(broadcasts.size() - 1).getAction());
	}

	/** The seed user as a woman of 36 (the period fields show for women of 10 to 50), or as seeded. */
	static void woman(boolean woman) {
		// Writes the seed user's profile on the stub server. Passing true sets sex 2 with a
		// computed birth date; false puts back sex 1 and a fixed birth date.
		State.Profile profile = server.state().profileForWrite(USER);
		profile.set("sex", woman ? "2" : "1");
		// The birth year is this year minus 36, so the age is 35 or 36 depending on the day,
		// within 10 to 50 either way.
		profile.set("birthDate", woman ? (Calendar.getInstance().get(Calendar.YEAR) - 36) + "-05-01" : "1970-06-15");
	}

	@Test
	public void otherRecordSavesTemperatureConstipationAndPeriodAndShowsThemAgain() throws Exception {
		woman(true);
		try {
			OtherInputActivity activity = openRecord(OtherInputActivity.class);
			settle();
			// The period fields are visible because of the profile set above.
			assertEquals(View.VISIBLE, activity.findViewById(R.id.otherZhouQiLayout).getVisibility());
			click(activity, R.id.other_time_relative);
			pick(-1, 7, 30);
			type(activity, R.id.othertemperature, "36.55");
			// The typed 36.55 is shown to one decimal as 36.5, and 36.5 is also the value stored.
			assertEquals("36.5°C", text(activity, R.id.other_type_text));
			click(activity, R.id.btn_other_you);
			click(activity, R.id.other_start_layout);
			pick(-1, -1, 0); // the 1st of this month
			click(activity, R.id.other_end_layout);
			pick(); // today
			savedAndClosed(activity, "其它录入成功");
			// The first eight characters of today are the year and month with their trailing dash,
			// so appending 01 gives the first of the month.
			String month = today().substring(0, 8);
			synchronized (server.state()) {
				DailyRecordsService.Other o = DailyRecordsService.otherOf(server.state(), USER, today());
				assertEquals("36.5 1 " + today() + " 07:30:00 " + month + "01 " + today(), o.temperature + " "
						+ o.constipation + " " + o.entryTime + " " + o.menstrutionStart + " " + o.menstrutionEnd);
			}

			OtherInputActivity again = openRecord(OtherInputActivity.class);
			settle();
			assertEquals("07:30 36.5", text(again, R.id.other_tiwen_time) + " " + text(again, R.id.othertemperature));
			// Reopening shows the stored time and temperature and keeps the constipation choice
			// selected.
			assertTrue(again.findViewById(R.id.btn_other_you).isSelected());
		} finally {
			woman(false);
		}
	}

	@Test
	public void moodSavesTheChosenMood() throws Exception {
		MoodInputActivity activity = openRecord(MoodInputActivity.class);
		ViewGroup grid = (ViewGroup) activity.findViewById(R.id.mood_grid);
		((ViewGroup) grid.getChildAt(1)).getChildAt(1).performClick(); // 焦虑
		type(activity, R.id.mood_rank, "工作忙");
		savedAndClosed(activity, "心情录入成功");
		synchronized (server.state()) {
			List<DailyRecordsService.Emotion> moods = DailyRecordsService.emotions(server.state());
			// The last emotion in the list is the one just saved, and the cell chosen above is
			// stored as 5.
			DailyRecordsService.Emotion e = moods.get(moods.size() - 1);
			assertEquals(USER + " 5 工作忙 " + today(), e.userId + " " + e.emotion + " " + e.remark + " "
					+ e.emotionTime.substring(0, 10));
		}
	}

	@Test
	public void sleepSavesLastNightAndShowsHowLongItWas() throws Exception {
		SleepInputActivity activity = openRecord(SleepInputActivity.class);
		settle();
		// went to bed 8 hours before now, got up now
		Calendar bed = Calendar.getInstance();
		bed.add(Calendar.HOUR_OF_DAY, -8);
		click(activity, R.id.sleepRealativelayout1);
		// The day wheel's current item is today; the bed time goes one item back when eight hours
		// ago was yesterday.
		int today = ((AbWheelView) popup().findViewById(R.id.wheelView1)).getCurrentItem();
		boolean yesterday = bed.get(Calendar.DAY_OF_YEAR) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		pick(yesterday ? today - 1 : today, bed.get(Calendar.HOUR_OF_DAY), bed.get(Calendar.MINUTE));
		click(activity, R.id.sleepRealativelayout2);
		pick();
		savedAndClosed(activity, "睡眠录入成功");
		synchronized (server.state()) {
			List<DailyRecordsService.Sleep> nights = DailyRecordsService.sleepsOf(server.state(), USER);
			// The check allows 0.02 hours, about a minute, around eight, since now moves on
			// between the two picks.
			assertEquals(8.0, nights.get(nights.size() - 1).hours(), 0.02);
		}

		SleepInputActivity again = openRecord(SleepInputActivity.class);
		settle();
		// On reopening, the eight-hour night is rated by its length.
		assertEquals("睡眠适度", text(again, R.id.sleep_text_type));
	}

	@Test
	public void drugIntakeSavesADrugAddedToTheCatalogueWithItsDoseAndUnit() throws Exception {
		DrugInputActivity activity = openRecord(DrugInputActivity.class);
		click(activity, R.id.adddrug_layout);
		ShadowActivity.IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
		// The catalogue is started for a result with request code 100.
		assertEquals(AddDrugActivity.class.getName() + " 100",
				choose.intent.getComponent().getClassName() + " " + choose.requestCode);
		AddDrugActivity catalogue = open(AddDrugActivity.class, choose.intent);
		settle();
		click(catalogue, R.id.btnAddDrug);
		type(catalogue, R.id.mDrugName, "自配降糖茶");
		click(catalogue, R.id.btn_submit);
		settle();
		assertEquals("药品录入成功", toast());
		ListView drugs = (ListView) catalogue.findViewById(R.id.mList);
		int position = 0;
		// Walks the catalogue rows until it reaches the new drug's name.
		while (!"自配降糖茶".equals(((PreditionDrugs) drugs.getAdapter().getItem(position)).getName())) {
			position++;
		}
		drugs.performItemClick(null, position, position);
		// Choosing the row finishes the catalogue; its result is then handed back to the drug
		// screen.
		assertTrue(catalogue.isFinishing());
		shadowOf(activity).receiveResult(choose.intent, shadowOf(catalogue).getResultCode(),
				shadowOf(catalogue).getResultIntent());

		ListView taken = (ListView) activity.findViewById(R.id.drug_listview);
		// populateItems lays out the rows so that child 0 is the added drug's row.
		shadowOf(taken).populateItems();
		View row = taken.getChildAt(0);
		((EditText) row.findViewById(R.id.drug_shuliang)).setText("2");
		row.findViewById(R.id.drug_danwei).performClick();
		pick(2); // 粒
		savedAndClosed(activity, "用药录入成功");
		synchronized (server.state()) {
			List<DailyRecordsService.Intake> intakes = DailyRecordsService.intakes(server.state());
			DailyRecordsService.Intake in = intakes.get(intakes.size() - 1);
			// Dose 2 and the unit picked on the wheel are stored with today's date.
			assertEquals(USER + " 自配降糖茶 2 粒 " + today(), in.userId + " " + in.drugName + " " + in.dosage + " "
					+ in.unit + " " + in.drugTime.substring(0, 10));
		}
	}

	@Test
	public void aPeriodInDecemberShowsItsWholeMonth() throws Exception {
		DailyRecordsService.Other o = new DailyRecordsService.Other();
		o.userId = USER;
		o.day = today();
		o.menstrutionStart = "2025-12-05";
		o.menstrutionEnd = "2025-12-09";
		synchronized (server.state()) {
			// Any other record of this user and day is removed first, so the seeded one is the
			// record the screen loads.
			DailyRecordsService.others(server.state()).removeIf(x -> x.userId.equals(USER) && x.day.equals(o.day));
			DailyRecordsService.others(server.state()).add(o);
		}
		OtherInputActivity activity = openRecord(OtherInputActivity.class);
		settle();
		// The start and end of a period in the last month of the year are shown as month and day.
		assertEquals("12-05 12-09", text(activity, R.id.startTime) + " " + text(activity, R.id.endTime));
	}

	@Test
	public void drugIntakeSavesTheRemarkTypedAfterTheDrugWasAdded() throws Exception {
		DrugInputActivity activity = openRecord(DrugInputActivity.class);
		click(activity, R.id.adddrug_layout);
		ShadowActivity.IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
		AddDrugActivity catalogue = open(AddDrugActivity.class, choose.intent);
		// The first catalogue drug is taken, whatever its name; only the remark is checked here.
		settle();
		((ListView) catalogue.findViewById(R.id.mList)).performItemClick(null, 0, 0);
		shadowOf(activity).receiveResult(choose.intent, shadowOf(catalogue).getResultCode(),
				shadowOf(catalogue).getResultIntent());
		ListView taken = (ListView) activity.findViewById(R.id.drug_listview);
		shadowOf(taken).populateItems();
		((EditText) taken.getChildAt(0).findViewById(R.id.drug_shuliang)).setText("1");
		// The remark is typed after the drug row was added and given dose 1.
		type(activity, R.id.drug_rank, "饭后服用");
		savedAndClosed(activity, "用药录入成功");
		synchronized (server.state()) {
			List<DailyRecordsService.Intake> intakes = DailyRecordsService.intakes(server.state());
			assertEquals("饭后服用", intakes.get(intakes.size() - 1).remark);
		}
	}
}
