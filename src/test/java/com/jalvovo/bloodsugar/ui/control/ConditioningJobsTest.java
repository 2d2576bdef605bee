package com.jalvovo.bloodsugar.ui.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.dto.Glucose;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerInputActivity;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** RP-C1, C2: today's conditioning tasks and score; the conditioning history. */
@RunWith(RobolectricTestRunner.class)
public class ConditioningJobsTest extends ConditioningTestCase {

	private static final String WATER = "今天分次喝水1500-1700毫升";
	private static final String FASTING = "早餐前测一次空腹血糖";

	@Test
	public void todaysTasksAreMarkedDoneOrRecordedAndRaiseTheScore() throws Exception {
		ActivityController<GlucoseControlActivity> controller = openToday();
		GlucoseControlActivity today = controller.get();
		StringBuilder times = new StringBuilder();
		for (int i = 0; i < tasks(today).getCount(); i++) {
			times.append(text(tasks(today).getAdapter().getView(i, null, tasks(today)), R.id.tv_time)).append(' ');
		}
		assertEquals("07:00 07:00 10:00 12:00 19:00 20:00 21:30 22:00 ", times.toString());
		assertEquals("0分 0", score(today));

		// a task the user only confirms: 1 of 8 done
		tap(today, WATER);
		settle();
		assertTrue(done(today, WATER));
		assertEquals("13分 13", score(today));
		// a task done on a screen: asked first, then the record screen opens
		tap(today, FASTING);
		assertEquals("去记录", text(popup(), R.id.tv_content));
		popup().findViewById(R.id.btn_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = started(today, SugerInputActivity.class);
		assertEquals("0", next.getStringExtra("isBind"));
		SugerInputActivity input = open(SugerInputActivity.class, next);
		((Gallery) input.findViewById(R.id.sugerGallery)).performItemClick(null, 0, 0); // 空腹
		((EditText) input.findViewById(R.id.sugerText)).setText("5.6");
		click(input, R.id.tvRests);
		waitUntilFinishing(input);
		// back on the tasks: reloaded, the fasting reading of today counts
		controller.pause().stop().restart().start().resume();
		settle();
		assertTrue(done(today, FASTING));
		assertEquals("25分 25", score(today));
		// a done task takes no more taps
		tap(today, FASTING);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void historyPagesThroughAllDaysAndShowsATaskReadOnly() throws Exception {
		// the user had the tasks of the last four days and did one of yesterday's
		RPCService rpc = GuiceContainer.get(RPCService.class);
		for (int d = 1; d <= 4; d++) {
			assertEquals(1, rpc.queryGlucoseDayOne(LocalDate.now().minusDays(d).toString(), "", "").what);
		}
		List<Glucose> yesterday = (List<Glucose>) rpc.queryGlucoseDayOne(LocalDate.now().minusDays(1).toString(),
				"", "").obj;
		Glucose water = yesterday.get(2);
		assertEquals(WATER, water.getContent());
		assertEquals(1, rpc.updateGlucose(water.getGlucoseId()).what);

		GlucoseControlActivity today = openToday().get();
		click(today, R.id.tvRests);
		GlucoseControlHistoryActivity history = openNext(today, GlucoseControlHistoryActivity.class);
		settle();
		ListView list = list(history);
		assertEquals(30, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// newest first: today's 8, then yesterday's from 22:00; yesterday's water is done
		int waterRow = list.getHeaderViewsCount() + 8 + 5;
		View row = list.getAdapter().getView(waterRow, null, list);
		assertEquals("14 " + WATER + " 昨天 10:00 已完成", text(row, R.id.tv_postion) + " " + text(row, R.id.tv_content)
				+ " " + text(row, R.id.tv_time) + " " + text(row, R.id.tv_state));
		assertEquals("未完成", text(list.getAdapter().getView(waterRow + 1, null, list), R.id.tv_state));

		// "more" at the foot of the list loads the other 10
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		settle();
		assertEquals(40, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		// a tapped row is highlighted and its text shown, with nothing to confirm
		list.performItemClick(null, waterRow, waterRow);
		PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(shown.isShowing());
		assertEquals(WATER, text(popup(), R.id.tv_content));
		assertEquals(View.GONE, popup().findViewById(R.id.btn_submit).getVisibility());
		assertEquals(history.getResources().getColor(R.color.glucose_control_adapter_sel), background(list, waterRow));
		// back closes the popup and clears the highlight, staying on the history
		history.onBackPressed();
		assertFalse(shown.isShowing());
		assertFalse(history.isFinishing());
		assertEquals(0xFFFFFFFF, background(list, waterRow));
		assertNull(shadowOf(history).getNextStartedActivity());
	}

	private static int background(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((ColorDrawable) row.findViewById(R.id.rl_content).getBackground()).getColor();
	}
}
