package com.jalvovo.bloodsugar.ui.control;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.Glucose;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.server.GlucoseControlService;

/** The sugar-conditioning screens: each test starts on a day with no tasks made yet. */
public abstract class ConditioningTestCase extends RecordTestCase {

	@Before
	public void freshDay() {
		// the profile is known complete, so the input screens open at once (ActivitiesManager.getUser)
		GuiceContainer.get(Configure.class).saveMyInfo("true");
		synchronized (server.state()) {
			GlucoseControlService.tasks(server.state()).clear();
		}
	}

	/** Today's tasks as the sugar card's left panel opens them (no extras), loaded. */
	protected static ActivityController<GlucoseControlActivity> openToday() throws Exception {
		ActivityController<GlucoseControlActivity> today = Robolectric.buildActivity(GlucoseControlActivity.class,
				intent(GlucoseControlActivity.class)).setup();
		settle();
		return today;
	}

	protected static ListView tasks(GlucoseControlActivity today) {
		return (ListView) today.findViewById(R.id.list_history);
	}

	/** Position of today's task with that text. */
	protected static int task(GlucoseControlActivity today, String content) {
		ListView list = tasks(today);
		for (int i = 0; i < list.getCount(); i++) {
			if (((Glucose) list.getItemAtPosition(i)).getContent().equals(content)) {
				return i;
			}
		}
		throw new AssertionError("no task " + content);
	}

	/** The row of that task as the list draws it. */
	protected static View row(GlucoseControlActivity today, String content) {
		ListView list = tasks(today);
		return list.getAdapter().getView(task(today, content), null, list);
	}

	/** Taps the check icon of the task's row. */
	protected static void tap(GlucoseControlActivity today, String content) {
		row(today, content).findViewById(R.id.tv_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static boolean done(GlucoseControlActivity today, String content) {
		return row(today, content).findViewById(R.id.rl_line).getVisibility() == View.VISIBLE;
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The score as shown, and the height of the bar's fill. */
	protected static String score(GlucoseControlActivity today) {
		return ((TextView) today.findViewById(R.id.tv_suger_advice_data)).getText() + " "
				+ today.findViewById(R.id.tv_suger_advice_progress).getLayoutParams().height;
	}
}
