/*
 * Tests the blood-sugar card as the home feed opens it, along with the sugar history, the month
 * list of one grade and sharing the card. openCard records each reading through the inherited
 * recorded helper and also copies it as a point on a MainDto placed in ActivitiesManager, because
 * the card screen is opened with a bare intent. The history and month-list tests instead record
 * readings and open their screens directly. Each test then settles any pending work and checks the
 * shown texts, the intents started, storage through has and stored, or the last share request the
 * share library captured.
 */
package com.jalvovo.bloodsugar.ui.input.suger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.rpc.dto.SugerDto;
import com.jalvovo.bloodsugar.ui.input.suger.activity.CardSugerActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.CardTypeSugerHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerInputActivity;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.utils.BitMapUtils;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** REC-J6..J8, J10: the sugar card, the history, the month list of one grade, sharing the card. */
@RunWith(RobolectricTestRunner.class)
public class SugerCardJobsTest extends SugerTestCase {

	/** Records the readings ("slot,value,time[,type]") and opens the card as the home feed does (card 71). */
	private static CardSugerActivity openCard(int max, int step, int min, String... readings) throws Exception {
		// max, step and min set the chart's value axis. For example, 14, 3 and -1 give the axis
		// from -1 to 14 that the tap test uses.
		MainDto card = new MainDto();
		card.setCardType(MainDto.SUGER);
		List<MainChildDto> points = new ArrayList<MainChildDto>();
		for (String reading : readings) {
			// Each reading holds a slot, a value, a time and an optional type. When the type is
			// left out, the reading is recorded as type "0".
			String[] f = reading.split(",");
			recorded(f[0], f[1], f[2], f.length > 3 ? f[3] : "0");
			MainChildDto point = new MainChildDto();
			point.setBsEntryFlag(Integer.parseInt(f[0]));
			point.setBsValue(Double.parseDouble(f[1]));
			point.setBsEntryTime(f[2]);
			points.add(point);
			// This is overwritten on every pass, so the card's entry time ends up as the time of
			// the last reading given.
			card.setEntryTime(f[2]);
		}
		card.setList(points);
		card.setMax(max);
		card.setStep(step);
		card.setMin(min);
		// The card screen gets no extras, so its data has to be in place here before it opens.
		ActivitiesManager.getInstance().setMainDto(card);
		CardSugerActivity activity = open(CardSugerActivity.class, intent(CardSugerActivity.class));
		settle();
		return activity;
	}


	@Test
	public void cardShowsTheReadingsTheTappedPointAChosenSlotAndTheMonth() throws Exception {
		// Three readings that give one count in each grade. The last one recorded, 3.9, is the
		// reading shown when the card opens.
		CardSugerActivity card = openCard(14, 3, -1, "1,5.5,2025-04-10 07:30:00,1", "5,9.0,2025-04-11 18:00:00",
				"1,3.9,2025-04-12 07:30:00");
		assertEquals("04月份血糖统计", text(card, R.id.cardsuger_month_title));
		assertEquals("偏高1次 偏低1次 正常1次", text(card, R.id.card_hight_text) + " "
				+ text(card, R.id.card_low_text) + " " + text(card, R.id.card_normal_text));
		assertEquals(" 空腹   2025-04-12 07:30", text(card, R.id.tv_suger_time));
		assertEquals("3.9", text(card, R.id.tv_suger_data));

		// the chart is drawn; the second point (9.0 on the axis -1..14) is tapped
		View chart = card.findViewById(R.id.draw_suger);
		// The chart is rendered through BitMapUtils first, so the touch below lands on points that
		// have already been drawn.
		BitMapUtils.getViewBitmap(chart);
		// The second point sits at 2/8 of the width. Its value 9.0 lies (9+1)/15 of the way up the
		// axis from -1 to 14, so y is height × (1 − 10/15), one third of the height from the top.
		float x = 2 * chart.getWidth() / 8f;
		float y = chart.getHeight() * (1 - (9f + 1) / 15);
		long t = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		assertEquals(" 晚餐前   2025-04-11 18:00", text(card, R.id.tv_suger_time));
		// The tapped value is shown without decimals, as 9.
		assertEquals("9", text(card, R.id.tv_suger_data));

		click(card, R.id.tv_type);
		// Choosing the pre-dinner slot relabels the type, while the selected reading stays shown.
		popup().findViewById(R.id.car_suger_night_1).performClick();
		settle();
		assertEquals("晚餐前", text(card, R.id.tv_type));
		assertEquals(" 晚餐前   2025-04-11 18:00", text(card, R.id.tv_suger_time));

		click(card, R.id.card_hight_text);
		Intent high = shadowOf(card).getNextStartedActivity();
		assertEquals(CardTypeSugerHistoryActivity.class.getName(), high.getComponent().getClassName());
		// The month passed on comes from the card's readings, not from today; type "1" is the
		// grade tapped.
		assertEquals("2025-04 1", high.getStringExtra("time") + " " + high.getStringExtra("type"));

		// menu: record, with the meter shortcut since the user has a meter reading
		click(card, R.id.ivRests);
		View menu = popup();
		settle();
		menu.findViewById(R.id.tv_record).performClick();
		ShadowActivity.IntentForResult record = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(SugerInputActivity.class.getName(), record.intent.getComponent().getClassName());
		assertEquals(20, record.requestCode);
		// isBind is "1" because the first reading was recorded with type "1".
		assertEquals("1", record.intent.getSerializableExtra("isBind"));
	}

	@Test
	public void historyListsTheReadingsAndDeletesOneOnLongPress() throws Exception {
		recorded("2", "7.0", "2025-06-01 09:00:00");
		recorded("2", "12.0", "2025-06-02 09:00:00");
		// as the card menu opens it (for result 20)
		SugerHistoryActivity history = open(SugerHistoryActivity.class, intent(SugerHistoryActivity.class));
		settle();
		// The rows sit inside PullDownView's list. The scan starts at position 1 and stops at the
		// reading with the wanted entry time.
		ListView list = ((PullDownView) history.findViewById(R.id.list)).getListView();
		int rows = list.getCount();
		int position = 1;
		while (!"2025-06-02 09:00:00".equals(((SugerDto) list.getItemAtPosition(position)).getBsEntryTime())) {
			position++;
		}
		// The long-click listener is called directly, with the position also passed as the id, and
		// the popup is then confirmed.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		popup().findViewById(R.id.btn_submit).performClick();
		settle();

		assertEquals(rows - 1, list.getCount());
		// The older reading now holds the deleted row's position, so for these two readings the
		// list runs newest first.
		assertEquals("2025-06-01 09:00:00", ((SugerDto) list.getItemAtPosition(position)).getBsEntryTime());
		assertFalse(has("2025-06-02", "2"));
		// The delete reached storage: the later slot-2 reading is gone and the earlier one still
		// holds 7.0.
		assertEquals("7.0", stored("2025-06-01", "2").bsValue);
		history.onBackPressed();
		// Back sets result code 20, even though this screen was opened without
		// startActivityForResult.
		assertEquals(20, shadowOf(history).getResultCode());
	}

	@Test
	public void monthListShowsOnlyTheReadingsOfTheCountTapped() throws Exception {
		// One reading above range and one within it, both in slot 3. Only the first may be listed
		// under grade "1".
		recorded("3", "12.5", "2025-07-03 12:00:00");
		recorded("3", "6.0", "2025-07-04 12:00:00");
		// as the card's "偏高" count opens it
		CardTypeSugerHistoryActivity month = open(CardTypeSugerHistoryActivity.class,
				intent(CardTypeSugerHistoryActivity.class).putExtra("time", "2025-07").putExtra("type", "1"));
		settle();
		assertEquals("2025-07月血糖偏高历史记录", text(month, R.id.normal_top_title_text));
		ListView list = ((PullDownView) month.findViewById(R.id.list)).getListView();
		// Header and footer views are subtracted from the adapter count, leaving only readings;
		// the first reading therefore sits at position 1.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		SugerDto high = (SugerDto) list.getItemAtPosition(1);
		assertEquals("12.5 2025-07-03 12:00:00", high.getBsValue() + " " + high.getBsEntryTime());
	}

	@Test
	public void cardScreenshotIsHandedToTheShareSheet() throws Exception {
		// Clears a share captured by an earlier test, so the wait below can see only this test's
		// request.
		OnekeyShare.reset();
		CardSugerActivity card = openCard(12, 2, 2, "0,7.0,2025-08-01 22:00:00");
		click(card, R.id.ivRests);
		popup().findViewById(R.id.tv_share).performClick();
		// The screenshot is shared asynchronously, so waitFor polls until a request has been
		// captured.
		waitFor(() -> OnekeyShare.getLastShare() != null);

		OnekeyShare share = OnekeyShare.getLastShare();
		assertEquals("分享", share.getTitle());
		assertEquals("http://www.app-share.example/wap/index.jsp", share.getTitleUrl());
		Bitmap image = BitmapFactory.decodeFile(share.getImagePath());
		View shown = card.findViewById(R.id.share_view);
		// The shared image file decodes to exactly the size of share_view, which shows that this
		// view is what was captured.
		assertEquals(shown.getWidth() + "x" + shown.getHeight(), image.getWidth() + "x" + image.getHeight());
	}
}
