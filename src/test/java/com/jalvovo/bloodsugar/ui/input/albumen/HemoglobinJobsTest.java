/*
 * Records HbA1c through the record screen, shows seeded values on the card and lists and deletes
 * them in history, checking each screen against the stub server's stored entries. recorded seeds
 * entries through the app's InputService call and entry reads them back from server.state(). Reads
 * take the state object's lock, as the other server reads here do. The card test puts its chart
 * data in ActivitiesManager before opening the card.
 */
package com.jalvovo.bloodsugar.ui.input.albumen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.dto.AlbumenDto;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;
import com.jalvovo.bloodsugar.ui.input.albumen.activity.AlbumenHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.albumen.activity.AlbumenInputActivity;
import com.jalvovo.bloodsugar.ui.input.hemoglobin.CardHemoglobinActivity;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.ui.normal.HemoglobinLookActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stub.server.Hba1cService;

/** REC-J19..J21: HbA1c recorded, its card and its history (target range 4.0-7.0 %). */
@RunWith(RobolectricTestRunner.class)
public class HemoglobinJobsTest extends RecordTestCase {

	/** The record screen as the quick-record popup opens it. */
	static AlbumenInputActivity openRecord() {
		// The extras main_input 1 and back are what the quick-record popup passes.
		return open(AlbumenInputActivity.class, intent(AlbumenInputActivity.class).putExtra("main_input", 1)
				.putExtra("back", "健康"));
	}

	/** A record made earlier ("value,avg,time") through the app's remote call. */
	static void recorded(String record) throws Exception {
		// The record is split on commas, so the time must contain none; fewer than three fields
		// throws, and extra fields are ignored.
		String[] f = record.split(",");
		AlbumenDto dto = new AlbumenDto();
		dto.setHba1cValue(f[0]);
		dto.setBsAvg(f[1]);
		dto.setEntryTime(f[2]);
		// A reply whose what is 1 counts as stored; anything else fails the test here.
		assertEquals(1, GuiceContainer.get(InputService.class).insertAlbumen(dto).what);
	}

	/** The user's last stored record at that time (of that value, if not null). */
	static Hba1cService.Entry entry(String time, String value) {
		Hba1cService.Entry found = null;
		synchronized (server.state()) {
			for (Hba1cService.Entry e : Hba1cService.entriesOf(server.state(), USER)) {
				// The time is matched as a prefix, so a date such as today() matches any hour.
				// Later matches overwrite found, so the last one in list order wins.
				if (e.entryTime.startsWith(time) && (value == null || value.equals(e.hba1cValue))) {
					found = e;
				}
			}
		}
		// Null when no entry matches.
		return found;
	}

	@Test
	public void recordSavesTheValueWithItsEstimatedAverageSugar() throws Exception {
		AlbumenInputActivity activity = openRecord();
		settle(); // the target range has come
		EditText value = (EditText) activity.findViewById(R.id.albumenText);
		value.setText("7.05");
		// The screen rewrites 7.05 as 7.0 and shows 8.5 as its estimated average. 7.0 is still
		// green because it is the top of the 4.0-7.0 target; 7.1 turns red.
		assertEquals("7.0 8.5", value.getText() + " " + text(activity, R.id.albumen_avgsuger));
		assertEquals(Color.parseColor("#5eb914"), value.getCurrentTextColor());
		value.setText("7.1");
		assertEquals(Color.parseColor("#d71314"), value.getCurrentTextColor());
		type(activity, R.id.albumen_rank, "体检");
		click(activity, R.id.tvRests);
		waitUntilFinishing(activity);

		assertEquals("录入成功", toast());
		// Result 20 is the request code the card uses when it opens this screen (see the card
		// test).
		assertEquals(20, shadowOf(activity).getResultCode());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("main_input", broadcasts.get(broadcasts.size() - 1).getAction());
		Hba1cService.Entry e = entry(today(), "7.1");
		// The stored average for 7.1 is 8.7, the value the screen estimated, stored with the
		// remark typed.
		assertEquals("7.1 8.7 体检", e.hba1cValue + " " + e.bsAvg + " " + e.remark);
	}

	@Test
	public void cardShowsTheLatestValueAPointTappedAndReloadsAfterARecord() throws Exception {
		MainDto dto = new MainDto();
		List<MainChildDto> points = new ArrayList<MainChildDto>();
		// Two records three months apart; the April one is the newest.
		for (String record : new String[] {"6.5,7.7,2025-01-05 09:00:00", "7.5,9.3,2025-04-05 09:00:00"}) {
			recorded(record);
			String[] f = record.split(",");
			MainChildDto point = new MainChildDto();
			point.setHba1cValue(Double.parseDouble(f[0]));
			point.setWeight(point.getHba1cValue()); // the bar height, as the card's chart task fills it
			point.setBsAvg(Double.parseDouble(f[1]));
			point.setEntryTime(f[2]);
			points.add(point);
		}
		dto.setList(points);
		// Chart scale of 0 to 15 in steps of 3, so both bars (6.5 and 7.5) fall inside it.
		dto.setMax(15);
		dto.setStep(3);
		dto.setMin(0);
		// as the home feed opens card 81
		ActivitiesManager.getInstance().setMainDto(dto);
		CardHemoglobinActivity card = open(CardHemoglobinActivity.class, intent(CardHemoglobinActivity.class));
		// Before any touch, the card shows the newest point, 7.5 from April.
		assertEquals("7.5% 2025-04-05 09:00 9.3mmol/L", text(card, R.id.tv_draw_data) + " "
				+ text(card, R.id.tv_draw_time) + " " + text(card, R.id.tv_data));
		// Any tap that changes the shown value must have hit the other bar, the January 6.5.
		touchUntil(card.findViewById(R.id.draw_suger), () -> !"7.5%".equals(text(card, R.id.tv_draw_data)));
		assertEquals("6.5% 2025-01-05 09:00 7.7mmol/L", text(card, R.id.tv_draw_data) + " "
				+ text(card, R.id.tv_draw_time) + " " + text(card, R.id.tv_data));
		click(card, R.id.iv_alert_icon);
		Intent look = started(card, HemoglobinLookActivity.class);
		// The look screen gets the selected point's value and its time without seconds.
		assertEquals("6.5 2025-01-05 09:00", look.getStringExtra("data") + " " + look.getStringExtra("time"));

		click(card, R.id.ivRests);
		View menu = popup();
		menu.findViewById(R.id.tv_record).performClick();
		ShadowActivity.IntentForResult record = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(AlbumenInputActivity.class.getName() + " 20",
				record.intent.getComponent().getClassName() + " " + record.requestCode);
		// The new record is stored through the remote call, not the screen; handing the card
		// result 20 makes it reload and show 6.8 as the newest.
		recorded("6.8,8.2," + now());
		shadowOf(card).receiveResult(record.intent, 20, null);
		settle();
		assertEquals("6.8% 8.2mmol/L", text(card, R.id.tv_draw_data) + " " + text(card, R.id.tv_data));
	}

	@Test
	public void historyListsTheRecordsOpensOneAndDeletesOneTakingUpTheNextPagesFirstRow() throws Exception {
		// Values are 6.(day mod 10): day 31 gives 6.1 and days 10, 20 and 30 give 6.0. Days below
		// 10 get a leading zero so dates sort as text.
		for (int day = 1; day <= 31; day++) {
			recorded("6." + (day % 10) + ",8.0,2024-07-" + (day < 10 ? "0" : "") + day + " 09:00:00");
		}
		// as the card menu opens it (for result 20): the newest 30 of 31 and more to come
		AlbumenHistoryActivity history = open(AlbumenHistoryActivity.class, intent(AlbumenHistoryActivity.class));
		settle();
		ListView list = list(history);
		// The count includes the header row at position 0.
		int rows = list.getCount();
		int position = row(list, r -> ((AlbumenDto) r).getEntryTime().startsWith("2024-07-31"));
		list.performItemClick(null, position, position);
		Intent look = started(history, HemoglobinLookActivity.class);
		assertEquals("6.1 2024-07-31 09:00:00", look.getStringExtra("data") + " " + look.getStringExtra("time"));
		// the newest row deleted
		String newest = ((AlbumenDto) list.getItemAtPosition(1)).getId();
		delete(list, 1);
		synchronized (server.state()) {
			for (Hba1cService.Entry e : Hba1cService.entriesOf(server.state(), USER)) {
				assertTrue(!e.id.equals(newest));
			}
		}
		// the first row of the second page moves up into the first
		assertEquals(rows, list.getCount());
		history.onBackPressed();
		// Back hands result 20 to the card that opened the history.
		assertEquals(20, shadowOf(history).getResultCode());
	}
}
