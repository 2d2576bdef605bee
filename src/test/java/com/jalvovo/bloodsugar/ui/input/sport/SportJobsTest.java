package com.jalvovo.bloodsugar.ui.input.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.dto.SportDto;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;
import com.jalvovo.bloodsugar.ui.input.sport.activity.CardSportActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportInputActivity;
import com.jalvovo.bloodsugar.view.AbWheelView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.SportService;

/** FSU-S1, S2, S11: exercise entered by hand, its history and the day's sport card. */
@RunWith(RobolectricTestRunner.class)
public class SportJobsTest extends RecordTestCase {

	/** The user starts without exercises (the stand-in server lives as long as the class). */
	@Before
	public void noExercises() {
		synchronized (server.state()) {
			SportService.movements(server.state()).clear();
		}
	}

	/** An exercise the user recorded earlier (through the app's own remote call). */
	static void exercised(String type, String time, String kcal, String duration) throws Exception {
		assertEquals(1, GuiceContainer.get(InputService.class).insertSport(USER, type, time, kcal, duration, "", "100000").what);
	}

	/** The user's stored exercises: "mType mTime calorie mDuration remark", newest first. */
	static String exercises() {
		StringBuilder out = new StringBuilder();
		synchronized (server.state()) {
			for (SportService.Movement m : SportService.movementsOf(server.state(), USER)) {
				out.append(m.mType).append(' ').append(m.mTime).append(' ').append(m.calorie).append(' ')
						.append(m.mDuration).append(' ').append(m.remark).append(';');
			}
		}
		return out.toString();
	}

	/** The record screen as the quick-record popup opens it. */
	static SportInputActivity form() {
		return open(SportInputActivity.class, intent(SportInputActivity.class).putExtra("main_input", 1)
				.putExtra("back", "健康"));
	}

	/** Picks the intensity (0 低 .. 3 高) in the type popup. */
	static void intensity(SportInputActivity form, int index) {
		click(form, R.id.sport_layout1);
		View p = popup();
		((RadioButton) p.findViewById(new int[] {R.id.qd, R.id.qzd, R.id.zqd, R.id.gqd}[index])).setChecked(true);
		p.findViewById(R.id.btn_submit).performClick();
	}

	@Test
	public void exerciseIsSavedWithTheKcalOfItsIntensityAndDuration() throws Exception {
		SportInputActivity form = form();
		intensity(form, 1); // 轻中强度: 400 kcal an hour
		click(form, R.id.sport_starttimelayout);
		pick(-1, 0, 0); // today 00:00: never ahead of now, which the screen would save instead
		click(form, R.id.sport_layout3);
		// through hour 0 (minutes 1..59) and back to one hour; the minute showing 30
		((AbWheelView) popup().findViewById(R.id.wheelView2)).setCurrentItem(0);
		((AbWheelView) popup().findViewById(R.id.wheelView2)).setCurrentItem(1);
		AbWheelView minutes = (AbWheelView) popup().findViewById(R.id.wheelView3);
		int shown = 0;
		while (!"30".equals(minutes.getAdapter().getItem(shown))) {
			shown++;
		}
		pick(-1, -1, shown);
		assertEquals("1小时30分钟 600Kcal", text(form, R.id.lasttimeText) + " " + text(form, R.id.sportKcal));
		type(form, R.id.sport_rank, "快走");
		click(form, R.id.tvRests);
		waitUntilFinishing(form);

		assertEquals("运动录入成功", toast());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("main_input", broadcasts.get(broadcasts.size() - 1).getAction());
		String saved = exercises();
		assertTrue(saved, saved.matches("2 " + today() + " 00:00:\\d\\d 600 1\\.30 快走;"));
	}

	@Test
	public void dayCardShowsTheDaysExerciseAgainstTheRecommendationAndOpensTheHistory() throws Exception {
		exercised("2", today() + " 00:10:00", "600", "1.30");
		exercised("1", today() + " 00:40:00", "150", "0.45");
		exercised("4", "2025-03-01 09:00:00", "500", "0.30");
		// as the home feed opens card 74 (time = the card's entry time)
		CardSportActivity card = open(CardSportActivity.class, intent(CardSportActivity.class).putExtra("time",
				today() + " 08:00:00"));
		settle();
		// 65 kg x 4 kcal/kg/h (light activity) x 30 minutes
		assertEquals("今天 750 /130kcal 2小时15分钟 750kcal", text(card, R.id.tv_sport_day) + " "
				+ text(card, R.id.tv_calorie_sum) + " " + text(card, R.id.tv_calorie_recommend) + " "
				+ text(card, R.id.tv_duration_sum) + " " + text(card, R.id.tv_xiaohao));
		ListView recent = (ListView) card.findViewById(R.id.lv_sport_record);
		assertEquals(3, recent.getCount());
		View first = recent.getAdapter().getView(0, null, recent);
		assertEquals("今天 00:40 150 低强度运动", line(first, R.id.mDayText, R.id.mTimeText, R.id.mKcalText, R.id.mSportTypeText));

		click(card, R.id.ivRests);
		popup().findViewById(R.id.tv_record).performClick();
		assertEquals("健康", started(card, SportInputActivity.class).getStringExtra("back"));
		click(card, R.id.tv_more);
		started(card, SportHistoryActivity.class);
	}

	@Test
	public void historyListsTheExercisesByDayAndDeletesOne() throws Exception {
		exercised("3", "2025-05-02 18:00:00", "300", "0.30");
		exercised("2", "2025-05-02 07:00:00", "400", "1.05");
		// as the day card's "more" opens it
		SportHistoryActivity history = open(SportHistoryActivity.class, intent(SportHistoryActivity.class));
		settle();
		ListView list = list(history);
		int position = row(list, r -> ((SportDto) r).getmTime().startsWith("2025-05-02 07"));
		View row = list.getAdapter().getView(position, null, list);
		assertEquals("07:00 400kcal 轻中强度运动  1小时5分钟", line(row, R.id.tv_time, R.id.tv_value1, R.id.tv_value2));
		int rows = list.getCount();
		delete(list, position);
		assertEquals(rows - 1, list.getCount());
		assertEquals("3 2025-05-02 18:00:00 300 0.30 null;", exercises());
	}

	static String line(View row, int... ids) {
		StringBuilder out = new StringBuilder();
		for (int id : ids) {
			out.append(out.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
		}
		return out.toString();
	}
}
