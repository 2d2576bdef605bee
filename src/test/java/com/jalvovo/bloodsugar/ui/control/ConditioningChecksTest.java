/*
 * Tests the glucose-control today screen and its history against the stub server. Each open task
 * starts its own screen, either at once or after a confirm popup, and both screens report the
 * server's refusals. The tests change the stub server's shared state under its lock, before or
 * after openToday builds the screen. Each started screen is read with getNextStartedActivity,
 * which removes it from the queue.
 */
package com.jalvovo.bloodsugar.ui.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodRecordActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerInputActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportInputActivity;
import com.jalvovo.bloodsugar.ui.myinfo.UserControlActivity;
import com.jalvovo.bloodsugar.ui.myinfo.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.GlucoseControlService;

/** Where each open task leads, and what the conditioning screens say when the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class ConditioningChecksTest extends ConditioningTestCase {

	/** Taps the task and confirms the question; returns the screen started. */
	private static String confirmed(GlucoseControlActivity today, String content) {
		// Taps the task's row, presses the popup's submit, then drains the main looper so the
		// start is queued; taking it from the queue means each call sees only its own start.
		tap(today, content);
		popup().findViewById(R.id.btn_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(today).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachOpenTaskLeadsToItsOwnScreen() throws Exception {
		// a user who has not given a name yet also has the personal-info task
		synchronized (server.state()) {
			// The name is cleared under the state lock before openToday loads, so the server also
			// lists the personal-info task.
			server.state().profileForWrite(USER).set("name", null);
		}
		GlucoseControlActivity today = openToday().get();
		// the two profile forms open at once
		tap(today, "完善体征信息，获取适合您的控糖调理方案");
		// These two tasks start their screens on tap, with no question popup.
		started(today, UserControlActivity.class);
		tap(today, "完善个人资料（姓名、性别、出生日期、身高、体重）");
		started(today, UserInfoActivity.class);
		// the record screens after the question
		assertEquals(PressuerInputActivity.class.getName(), confirmed(today, "测量一次血压"));
		assertEquals(FoodRecordActivity.class.getName(), confirmed(today, "记录今天三餐的饮食"));
		assertEquals(SportInputActivity.class.getName(), confirmed(today, "餐后1小时做30分钟中等强度运动，如快走"));
		// back closes the question and nothing else
		tap(today, "测量一次血压");
		// The window is taken right after the tap and before back is pressed, so the test checks
		// that very popup.
		PopupWindow question = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		today.onBackPressed();
		assertFalse(question.isShowing());
		assertFalse(today.isFinishing());
		// Nothing was started, so back only dismissed the question.
		assertNull(shadowOf(today).getNextStartedActivity());
	}

	@Test
	public void aStrangerIsToldTheServerRefused() throws Exception {
		// 99999 is a user the stub server does not know, so each load comes back refused.
		GuiceContainer.get(Configure.class).saveUserId("99999", "13799999999");
		GlucoseControlActivity today = openToday().get();
		assertEquals("服务器异常，请稍后重试", toast());
		// With nothing loaded, the score reads zero and the empty-list hint shows.
		assertEquals("0分 0", score(today));
		assertEquals(View.VISIBLE, today.findViewById(R.id.tv_list_hint).getVisibility());

		click(today, R.id.tvRests);
		GlucoseControlHistoryActivity history = openNext(today, GlucoseControlHistoryActivity.class);
		settle();
		assertEquals("服务器异常，请稍后重试", toast());
		assertEquals(View.VISIBLE, history.findViewById(R.id.tv_list_hint).getVisibility());
	}

	@Test
	public void markingATaskTheServerNoLongerHasIsRefused() throws Exception {
		GlucoseControlActivity today = openToday().get();
		synchronized (server.state()) {
			// The tasks are removed after the screen has shown them, so the tap marks a task the
			// server no longer has.
			GlucoseControlService.tasks(server.state()).clear();
		}
		tap(today, "今天分次喝水1500-1700毫升");
		settle();
		assertEquals("网络异常，请稍后重试", toast());
		// and the loading cover is gone again
		assertEquals(View.GONE, today.findViewById(R.id.rl_animation).getVisibility());
	}
}
