/*
 * Drives the reminder-plan screens under Robolectric and checks each step against the locally
 * stored alarms, the per-type enable flags, the Configure answered flag and the server's saved
 * reminder set. The helpers open the plans home and let it settle, pick a plan row by position,
 * and read the row's name and status as one string. They also tap a view and then drain the main
 * looper so click handlers finish before the next assertion. served() turns the server's reminder
 * set into the sorted "key time #n state" strings that alarms() is compared with, and answer()
 * fills the questionnaire page by page from the question list the SportService holds. In these
 * asserts local type ids follow (plan - 1) * 10 + alert type: 11, 29 and 34 for plans 2 to 4, 41,
 * 44 and 49 for the custom plan 5, and 1, 2, 4 and 9 for the questionnaire plan 1.
 */
package com.jalvovo.bloodsugar.ui.alarms203;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmSelectTypeActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsQuestionActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSleepAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSportAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSugarAlertActivity;
import com.jalvovo.bloodsugar.ui.alarms203.dto.AlarmsAlertTypeDto;
import com.jalvovo.bloodsugar.ui.alarms203.dto.AnswerDto;
import com.jalvovo.bloodsugar.ui.alarms203.service.Alarms203;
import com.jalvovo.bloodsugar.ui.alarms203.view.MyRadioButton;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerCanHouHourActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.RemindService;

/** RP-A1..A4: the plans home, the questionnaire, the on/off switches, the alert types of a plan. */
@RunWith(RobolectricTestRunner.class)
public class ReminderPlansTest extends AlarmsTestCase {

	/** As the doctor tab's reminder entry opens it. */
	private static AlarmShowActiviy home() throws Exception {
		// settle() runs before returning, so callers see the screen after its loading work has
		// run.
		AlarmShowActiviy home = open(AlarmShowActiviy.class, intent(AlarmShowActiviy.class).putExtra("isAlertShow", 0));
		settle();
		return home;
	}

	private static View plan(AlarmShowActiviy home, int row) {
		// Row 0 is the recommended plan and row 1 the custom plan, as the first test asserts;
		// getChildAt returns null when fewer children are laid out.
		return ((ListView) home.findViewById(R.id.types)).getChildAt(row);
	}

	private static String label(View row) {
		// The name and status are joined by one space, giving "推荐提醒方案 未启用" for the recommended
		// plan while it is off.
		return ((TextView) row.findViewById(R.id.names)).getText() + " "
				+ ((TextView) row.findViewById(R.id.status)).getText();
	}

	private static void tap(View view) {
		view.performClick();
		// Idling the main looper runs the work the click posted, so visibility changes and started
		// activities are in place for the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The plan the stand-in server last gave the user, for the shown alert types 1, 2, 4, 9 as type_id + offset. */
	private static List<String> served(int type, int alertType, String state) {
		List<String> out = new ArrayList<String>();
		// The state object's lock is held for the whole walk so the reminder set is read as one
		// consistent set.
		synchronized (server.state()) {
			for (RemindService.Time t : RemindService.reminderSet(server.state(), USER, type).times) {
				if (t.id == alertType) {
					// bloodType is shifted by one, so a time with key 1, value 06:45 and bloodType
					// 1 becomes "1 06:45 #2 on", the entry the questionnaire test looks for.
					out.add(t.key + " " + t.value + " #" + (t.bloodType + 1) + " " + state);
				}
			}
		}
		// Sorting removes the server's list order from the comparison, so equality with alarms()
		// depends only on the entries.
		Collections.sort(out);
		return out;
	}

	/** Answers every page (1-based option numbers; the multi-select page takes several) and submits. */
	private static AlarmsQuestionActivity answer(AlarmsQuestionActivity questions, int[]... options) throws Exception {
		@SuppressWarnings("unchecked")
		List<AnswerDto> asked = (List<AnswerDto>) GuiceContainer.get(SportService.class).getRemindSubject().obj;
		android.support.v4.view.ViewPager pager = questions.findViewById(R.id.mPager);
		for (int page = 0; page < options.length; page++) {
			// Switching without smooth scrolling and then idling lets the pager build that page's
			// views before they are searched.
			pager.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idle();
			View shown = null;
			// The pager keeps neighbouring pages as children too, so the page is found by its
			// R.id.tm text starting with the question key; if none matches, shown stays null and
			// the click below throws.
			for (int i = 0; i < pager.getChildCount(); i++) {
				TextView tm = pager.getChildAt(i).findViewById(R.id.tm);
				if (tm.getText().toString().startsWith(asked.get(page).getKey())) {
					shown = pager.getChildAt(i);
				}
			}
			// An option listed twice is clicked twice, which on the multi-select page takes it off
			// again; the {1, 4, 4} answer in the third test relies on this.
			for (int option : options[page]) {
				// radio buttons carry ids 1..n, check boxes 0..n-1
				shown.findViewById(asked.get(page).getFlag() == 1 ? option - 1 : option).performClick();
			}
		}
		return questions;
	}

	/**
	 * One answer per page for eight pages; only page seven, the multi-select one, has two options,
	 * 1 and 4.
	 */
	private static final int[][] TYPE2_ON_PILLS = {{2}, {2}, {3}, {2}, {2}, {3}, {1, 4}, {2}};

	@Test
	public void homeShowsBothPlansLoadsTheFixedPlansOnceAndOpensTheEditorsOfAType() throws Exception {
		AlarmShowActiviy home = home();
		assertEquals("推荐提醒方案 未启用", label(plan(home, 0)));
		assertEquals("自定义提醒方案 未启用", label(plan(home, 1)));
		// the plans for chronic, sub-healthy and healthy people are stored switched off
		assertEquals(served(2, 1, "off"), alarms(11));
		assertEquals(served(3, 9, "off"), alarms(29));
		assertEquals(served(4, 4, "off"), alarms(34));
		assertEquals(0, typeEnable(11));
		// Opening home a second time must not store the fixed plans again, so type 11 still
		// matches the server exactly.
		home();
		assertEquals(served(2, 1, "off"), alarms(11));

		// the custom plan unfolds its four types; each opens its editor
		View custom = plan(home, 1);
		tap(custom.findViewById(R.id.allLayout));
		assertEquals(View.VISIBLE, custom.findViewById(R.id.menuLayout).getVisibility());
		tap(custom.findViewById(R.id.sugarLayout));
		// Both editors receive custom-plan type ids: 41 for blood sugar and 44 for sleep.
		assertEquals(41, started(home, AlarmsSugarAlertActivity.class).getIntExtra("typeId", 0));
		tap(custom.findViewById(R.id.smLayout));
		assertEquals(44, started(home, AlarmsSleepAlertActivity.class).getIntExtra("typeId", 0));
		// the recommended plan needs the questionnaire first
		tap(plan(home, 0).findViewById(R.id.allLayout));
		// Status 1 is sent while the questionnaire is unanswered; once Configure's alarms flag is
		// saved, the plan list sends status 2 instead, as the last plan test shows.
		assertEquals(1, started(home, AlarmsQuestionActivity.class).getIntExtra("status", 0));
		click(home, R.id.cnlxs);
		started(home, SugerCanHouHourActivity.class);
	}

	@Test
	public void questionnaireReplacesTheRecommendedPlanWithTheServersAnswer() throws Exception {
		// This earlier reminder reads "1 05:00 #1 on"; after a successful submit, alarms(1) must
		// equal only the server's answer, so it has to be gone.
		Alarms203.addAlarm(app(), reminder(1, 0, 5, 0, 1)); // left from an earlier questionnaire
		AlarmShowActiviy home = home();
		tap(plan(home, 0).findViewById(R.id.allLayout));
		AlarmsQuestionActivity questions = openNext(home, AlarmsQuestionActivity.class);
		settle();
		answer(questions, TYPE2_ON_PILLS);
		assertEquals(View.VISIBLE, questions.findViewById(R.id.add).getVisibility());
		click(questions, R.id.add);
		// The screen finishes only after the server's plan has been stored, so the asserts below
		// run on the saved result.
		waitUntilFinishing(questions);

		assertEquals(served(1, 1, "on"), alarms(1));
		assertEquals(served(1, 2, "on"), alarms(2));
		assertEquals(served(1, 4, "on"), alarms(4));
		assertEquals(served(1, 9, "on"), alarms(9));
		assertTrue(alarms(1).contains("1 06:45 #2 on")); // breakfast 7:00, tested 15 minutes before
		assertEquals(1, typeEnable(1));
		// "1" marks the questionnaire as answered; the refused submit in the next test leaves it
		// null.
		assertEquals("1", GuiceContainer.get(Configure.class).getAlarms());
		// back home the plan is on and unfolds
		View recommended = plan(home(), 0);
		assertEquals("推荐提醒方案 已启用", label(recommended));
		tap(recommended.findViewById(R.id.allLayout));
		assertEquals(View.VISIBLE, recommended.findViewById(R.id.menuLayout).getVisibility());
	}

	@Test
	public void questionnaireNeedsEveryAnswerAndKeepsTheOldPlanWhenTheServerRefuses() throws Exception {
		Alarms203.addAlarm(app(), reminder(1, 0, 5, 0, 1));
		AlarmsQuestionActivity questions = open(AlarmsQuestionActivity.class,
				intent(AlarmsQuestionActivity.class).putExtra("status", 1));
		settle();
		// Page seven is left empty, so submitting shows the "unanswered question" toast and sends
		// nothing; assertSame proves the server still holds the very same reminder-set object.
		answer(questions, new int[][] {{2}, {2}, {3}, {2}, {2}, {3}, {}, {2}});
		Object sent = RemindService.reminderSet(server.state(), USER, 1);
		click(questions, R.id.add);
		assertEquals("还有题目未选择", toast());
		settle();
		assertSame(sent, RemindService.reminderSet(server.state(), USER, 1));

		// the server does not know the user (-503)
		GuiceContainer.get(Configure.class).saveUserId("99999", "13799999999");
		answer(questions, TYPE2_ON_PILLS);
		click(questions, R.id.add);
		settle();
		assertFalse(questions.isFinishing());
		assertEquals(Collections.singletonList("1 05:00 #1 on"), alarms(1));
		assertNull(GuiceContainer.get(Configure.class).getAlarms());
	}

	@Test
	public void questionnaireSendsAMultiSelectAnswerWithoutTheOptionTakenOffAgain() throws Exception {
		AlarmsQuestionActivity questions = open(AlarmsQuestionActivity.class,
				intent(AlarmsQuestionActivity.class).putExtra("status", 1));
		settle();
		answer(questions, new int[][] {{2}, {2}, {3}, {2}, {2}, {3}, {1, 4, 4}, {2}});
		click(questions, R.id.add);
		waitUntilFinishing(questions);
		// Options 1 and 4 with 4 clicked again leave only option 1, so answer "7" is "1".
		assertEquals("1", RemindService.reminderSet(server.state(), USER, 1).answers.get("7"));
	}

	@Test
	public void switchTurnsEveryReminderOfATypeOffAndOn() throws Exception {
		Alarms203.addAlarm(app(), reminder(41, 0, 7, 0, 2));
		Alarms203.addAlarm(app(), reminder(41, 2, 7, 0, 2));
		// Type 41 is marked enabled here, which is why the custom plan reads as enabled below.
		db().updateTypeById(1, 41);
		View custom = plan(home(), 1);
		assertEquals("自定义提醒方案 已启用", label(custom));
		tap(custom.findViewById(R.id.allLayout));
		// The sugar switch turns both type-41 reminders off, clears the type flag, sets the plan
		// status back to disabled and leaves no alarm scheduled.
		tap(custom.findViewById(R.id.sugarSW));
		assertEquals("[1 07:00 #2 off, 3 07:00 #2 off]", alarms(41).toString());
		assertEquals(0, typeEnable(41));
		assertEquals("自定义提醒方案 未启用", label(custom));
		assertNull(alarmManager().peekNextScheduledAlarm());

		// the plan's list switches it on again
		AlarmSelectTypeActivity types = open(AlarmSelectTypeActivity.class,
				intent(AlarmSelectTypeActivity.class).putExtra("status", 5));
		// Status 5 opens the custom plan's list; row 0 is blood sugar (type 41), and tapping its
		// status turns both reminders on again and schedules the next one with type_id 41.
		tap(((ListView) types.findViewById(R.id.typeList)).getChildAt(0).findViewById(R.id.status));
		assertEquals("[1 07:00 #2 on, 3 07:00 #2 on]", alarms(41).toString());
		assertEquals(1, typeEnable(41));
		assertEquals(41, carried(scheduled()).type_id);
	}

	@Test
	public void planListsItsFourTypesAndOpensTheirEditors() throws Exception {
		AlarmShowActiviy home = home();
		ListView plans = home.findViewById(R.id.types);
		// An item click on the plan row opens that plan's type list, unlike the allLayout tap,
		// which unfolds the row in place.
		plans.performItemClick(plans.getChildAt(1), 1, 1);
		AlarmSelectTypeActivity custom = openNext(home, AlarmSelectTypeActivity.class);
		assertEquals("自定义提醒方案", text(custom, R.id.mTitle));
		ListView list = custom.findViewById(R.id.typeList);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((AlarmsAlertTypeDto) list.getItemAtPosition(i)).getName());
		}
		assertEquals("[血糖监测提醒, 血压监测提醒, 睡眠提醒, 运动提醒]", names.toString());
		// The custom plan hides tvRests; the recommended plan shows it once answered and uses it
		// to restart the questionnaire.
		assertEquals(View.GONE, custom.findViewById(R.id.tvRests).getVisibility());
		// Position 3 is the sport reminder, whose editor gets type id 49.
		list.performItemClick(null, 3, 3);
		assertEquals(49, started(custom, AlarmsSportAlertActivity.class).getIntExtra("typeId", 0));

		// the recommended plan, once answered, offers the questionnaire again
		GuiceContainer.get(Configure.class).saveAlarms();
		plans.performItemClick(plans.getChildAt(0), 0, 0);
		AlarmSelectTypeActivity recommended = openNext(home, AlarmSelectTypeActivity.class);
		assertEquals("推荐提醒方案", text(recommended, R.id.mTitle));
		click(recommended, R.id.tvRests);
		assertEquals(2, started(recommended, AlarmsQuestionActivity.class).getIntExtra("status", 0));
	}

	/** The questionnaire's own radio view shows the red mark while selected, as its page marks do, and grey again after. */
	@Test
	public void radioViewShowsItsSelection() {
		MyRadioButton radio = new MyRadioButton(RuntimeEnvironment.getApplication());
		ImageView mark = radio.findViewById(R.id.radio);
		// Each ChageImage call flips the mark: the first shows the red drawable, the second the
		// grey one again.
		radio.ChageImage();
		assertEquals(R.drawable.ic_alarms_n_r, shadowOf(mark.getDrawable()).getCreatedFromResId());
		radio.ChageImage();
		assertEquals(R.drawable.ic_alarms_n_g, shadowOf(mark.getDrawable()).getCreatedFromResId());
	}
}
