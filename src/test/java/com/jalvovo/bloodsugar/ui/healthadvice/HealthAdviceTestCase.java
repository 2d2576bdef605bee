package com.jalvovo.bloodsugar.ui.healthadvice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.HealthAdviceDto;
import com.jalvovo.bloodsugar.ui.doctor.DoctorTestCase;
import com.jalvovo.bloodsugar.ui.healthadvice.adapter.HealthAdviceReasonAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The health-advice list (fresh server per test, no doctor or nutritionist). */
public abstract class HealthAdviceTestCase extends DoctorTestCase {

	/** The advice list as a home card opens it (HealthCarAdapter: int extra type = adviceType). */
	protected static HealthAdviceActivity advices(int type) throws Exception {
		Intent intent = intent(HealthAdviceActivity.class);
		intent.putExtra("type", type);
		HealthAdviceActivity screen = open(HealthAdviceActivity.class, intent);
		settle();
		return screen;
	}

	/** Every kind of advice, through the type filter. */
	protected static HealthAdviceActivity allAdvices() throws Exception {
		HealthAdviceActivity screen = advices(2);
		click(screen, R.id.tvRests);
		popup().findViewById(R.id.tv_all).performClick();
		settle();
		return screen;
	}

	/** The advices the list shows, top first. */
	protected static List<HealthAdviceDto> shown(HealthAdviceActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		List<HealthAdviceDto> out = new ArrayList<HealthAdviceDto>();
		for (int p = 0; p < list.getCount(); p++) {
			Object item = list.getItemAtPosition(p);
			if (item instanceof HealthAdviceDto) {
				out.add((HealthAdviceDto) item);
			}
		}
		return out;
	}

	/** Ids of the advices the list shows, top first. */
	protected static List<String> ids(HealthAdviceActivity screen) {
		List<String> out = new ArrayList<String>();
		for (HealthAdviceDto dto : shown(screen)) {
			out.add(dto.getHealthAdviceId());
		}
		return out;
	}

	/** The row of that advice as the list draws it. */
	protected static View row(HealthAdviceActivity screen, String id) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		for (int p = 0; p < list.getCount(); p++) {
			Object item = list.getItemAtPosition(p);
			if (item instanceof HealthAdviceDto && ((HealthAdviceDto) item).getHealthAdviceId().equals(id)) {
				return list.getAdapter().getView(p, null, list);
			}
		}
		throw new AssertionError("no advice " + id);
	}

	/** Texts of the row's action buttons shown, left to right. */
	protected static List<String> buttons(View row) {
		List<String> out = new ArrayList<String>();
		for (int id : new int[] {R.id.tv_input, R.id.tv_alert, R.id.tv_reason, R.id.tv_call}) {
			TextView b = (TextView) row.findViewById(id);
			if (b.getVisibility() == View.VISIBLE && b.isEnabled()) {
				out.add(b.getText().toString());
			}
		}
		return out;
	}

	/** Taps the row's action button labelled with that string. */
	protected static void action(View row, int label) {
		for (int id : new int[] {R.id.tv_input, R.id.tv_alert, R.id.tv_reason, R.id.tv_call}) {
			TextView b = (TextView) row.findViewById(id);
			if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals(string(label))) {
				b.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no button " + string(label));
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The list of the popup shown last (reasons or articles). */
	protected static ListView popupList() {
		return (ListView) popup().findViewById(R.id.list);
	}

	/** Taps the reason row at that position of the reasons popup. */
	protected static void tick(int position) {
		ListView list = popupList();
		press(list.getAdapter().getView(position, null, list), R.id.ll_parent);
	}

	/** Reason ids the reasons popup has ticked. */
	protected static Set<String> ticked() {
		return new HashSet<String>(((HealthAdviceReasonAdapter) popupList().getAdapter()).getMap().keySet());
	}

	/** Taps a view of a row or popup. */
	protected static void press(View view, int id) {
		view.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
