/*
 * Checks how the blood-sugar screens refuse input: the hand-entry form, the post-meal countdown
 * and its reading popup, batch entry, the meter screen, the history and the meter QR scanner. Each
 * test drives a screen through inherited helpers into an empty, out-of-range, duplicate or refused
 * case, then asserts the toast and, for most refusals, that the screen stays open. Storage is
 * checked through stored and has. Server refusals come from switching to a user id the server does
 * not know through Configure.saveUserId, and a failed meter link comes from
 * GlucoseMeter.failConnect.
 */
package com.jalvovo.bloodsugar.ui.input.suger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.SugerDto;
import com.jalvovo.bloodsugar.ui.box.MipcaActivityCapture;
import com.jalvovo.bloodsugar.ui.input.suger.activity.GprsSugarShwoActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerBatchInputActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerCanHouHourActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerCanhouPopupActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerInputActivity;
import com.jalvovo.bloodsugar.view.AbWheelView;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import stub.device.GlucoseMeter;

/** What the sugar screens say for an empty or wrong field and for the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class SugerChecksTest extends SugerTestCase {

	/**
	 * This is the toast for any value outside 2 to 34 mmol/L. The tests below trigger it with 1.9,
	 * 34.1 and 40.
	 */
	private static final String RANGE = "血糖录入范围2-34mmol/L，请重新录入或及时就医!";

	/**
	 * Uses the stored entry-time format, so a reading recorded with this time falls on today() and
	 * takes today's slot.
	 */
	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Both the hand-entry form and the post-meal popup have a sugerText field, so this helper
	 * fills either one.
	 */
	private static void type(Activity activity, String value) {
		((EditText) activity.findViewById(R.id.sugerText)).setText(value);
	}

	@Test
	public void handEntryScreensNameAMissingOrWrongField() throws Exception {
		SugerInputActivity record = SugerRecordJobsTest.openRecord();
		// An empty value is checked first. After that, 1.9 falls just below the lower bound of 2.
		click(record, R.id.tvRests);
		assertEquals("血糖值不能为空", toast());
		type(record, "1.9");
		click(record, R.id.tvRests);
		assertEquals(RANGE, toast());
		assertTrue(record.findViewById(R.id.tvRests).isEnabled());
		assertFalse(record.isFinishing());

		SugerCanHouHourActivity countdown = open(SugerCanHouHourActivity.class, intent(SugerCanHouHourActivity.class));
		// Starting the countdown with no meal time chosen is refused.
		click(countdown, R.id.suger_canhou_action);
		assertEquals("请选择进食时间", toast());

		// as the countdown opens it at zero
		SugerCanhouPopupActivity reading = open(SugerCanhouPopupActivity.class,
				intent(SugerCanhouPopupActivity.class).putExtra("foodType", 2));
		type(reading, "6.0");
		click(reading, R.id.suger_canhou_popup_submit);
		// In this popup the measuring time is checked before the value, so a valid 6.0 still gets
		// the missing-time toast.
		assertEquals("请选择血糖测量时间", toast());
		click(reading, R.id.suger_canhou_time_layout);
		// Confirming the time popup with its default fills in the time, so the value checks come
		// next.
		popup().findViewById(R.id.button_ok).performClick();
		type(reading, "");
		click(reading, R.id.suger_canhou_popup_submit);
		assertEquals("血糖值不能为空", toast());
		// 34.1 lies just above the upper bound of 34.
		type(reading, "34.1");
		click(reading, R.id.suger_canhou_popup_submit);
		assertEquals(RANGE, toast());
		assertFalse(reading.isFinishing());
	}

	@Test
	public void handEntryOffersToOverwriteTheSlotsReadingAndShowsASaveRefusal() throws Exception {
		String today = today();
		// Today's slot "6" is now taken. Its entry id is kept so the test can show that the
		// overwrite updates this same record.
		recorded("6", "9.0", now());
		String id = stored(today, "6").bsEntryId;
		SugerInputActivity record = SugerRecordJobsTest.openRecord();
		((Gallery) record.findViewById(R.id.sugerGallery)).performItemClick(null, 5, 5); // 晚餐后
		// Gallery position 5 selects the slot stored as "6", as the assertions on stored(today,
		// "6") below confirm.
		type(record, "7.5");
		click(record, R.id.tvRests);
		settle();
		View ask = popup();
		assertEquals("该时间段已存在一条有效数据，是否覆盖?", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
		ask.findViewById(R.id.btn_submit).performClick();
		waitUntilFinishing(record);
		assertEquals("血糖修改成功", toast());
		assertEquals(20, shadowOf(record).getResultCode());
		// The entry id is the same and the value is new, so the record was updated in place rather
		// than added a second time.
		assertEquals(id + " 7.5", stored(today, "6").bsEntryId + " " + stored(today, "6").bsValue);

		// the server refuses a user it does not know (-503)
		GuiceContainer.get(Configure.class).saveUserId("99999", "13799999999");
		SugerInputActivity stranger = SugerRecordJobsTest.openRecord();
		type(stranger, "6.0");
		click(stranger, R.id.tvRests);
		settle();
		assertEquals("保存失败，请重试", toast());
		assertFalse(stranger.isFinishing());
		assertTrue(stranger.findViewById(R.id.tvRests).isEnabled());
	}

	@Test
	public void batchEntryNamesAMissingFieldAndShowsTheServersRefusal() throws Exception {
		// The user is unknown from the start. The field checks still run on the device, and only
		// the final save reaches the server and gets refused.
		GuiceContainer.get(Configure.class).saveUserId("99999", "13799999999");
		SugerBatchInputActivity batch = open(SugerBatchInputActivity.class, intent(SugerBatchInputActivity.class));
		settle();
		click(batch, R.id.tvRests);
		assertEquals("请录入血糖", toast());

		ListView days = (ListView) batch.findViewById(R.id.suger_gview);
		days.setSelection(days.getCount() - 1); // the 1st of the month
		settle();
		// After scrolling to the end, the last visible row's suger_avgtext2 cell opens the entry
		// popup for that day.
		days.getChildAt(days.getChildCount() - 1).findViewById(R.id.suger_avgtext2).performClick();
		View entry = popup();
		EditText value = (EditText) entry.findViewById(R.id.sugerText);
		entry.findViewById(R.id.sugerbatch_submit).performClick();
		// Inside the popup the order is empty value, then range (40), then missing time.
		assertEquals("血糖值不能为空!", toast());
		value.setText("40");
		entry.findViewById(R.id.sugerbatch_submit).performClick();
		assertEquals(RANGE, toast());
		value.setText("5.0");
		entry.findViewById(R.id.sugerbatch_submit).performClick();
		assertEquals("测量时间不能为空!", toast());
		entry.findViewById(R.id.relativeLyaout1).performClick();
		popup().findViewById(R.id.button_ok).performClick();
		// With both value and time set, this submit is accepted into the batch, so the screen's
		// save below goes on to the server.
		entry.findViewById(R.id.sugerbatch_submit).performClick();

		click(batch, R.id.tvRests);
		settle();
		// The batch screen reports the unknown user with a server-error toast, not the save-failed
		// toast of hand entry.
		assertEquals("服务器异常，请稍后重试", toast());
		assertFalse(batch.isFinishing());
	}

	@Test
	public void meterScreenReportsAFailedConnectionAMissingSlotAndATakenSlot() throws Exception {
		GlucoseMeter meter = new GlucoseMeter();
		// A meter set to fail its connection makes the screen close itself and report the failure.
		meter.failConnect();
		// The screen is built through a controller so it can be paused, stopped and destroyed
		// before a second meter is announced.
		ActivityController<BleSugerActivity> failed = Robolectric.buildActivity(BleSugerActivity.class,
				intent(BleSugerActivity.class)).setup();
		meter.announce(failed.get());
		waitUntilFinishing(failed.get());
		assertEquals("连接服务端异常！断开连接重新试一试。", toast());
		failed.pause().stop().destroy();

		// Slot "7" already holds today's reading, so the meter's 6.0 has to meet a taken slot.
		recorded("7", "5.0", now());
		meter = new GlucoseMeter();
		BleSugerActivity screen = open(BleSugerActivity.class, intent(BleSugerActivity.class));
		meter.announce(screen);
		assertTrue(meter.awaitConnected(2000));
		meter.sendReading(6.0);
		click(screen, R.id.next);
		// Done is refused while no slot is chosen.
		click(screen, R.id.done);
		assertEquals("请选择时间", toast());
		click(screen, R.id.car_all);
		click(screen, R.id.done);
		waitUntilFinishing(screen);
		meter.disconnect();
		assertEquals("该时间段已存在一条有效数据", toast());
		// Once car_all is chosen, the save hits the taken slot: the screen closes with the clash
		// toast and the stored value stays 5.0.
		assertEquals("5.0", stored(today(), "7").bsValue);
	}

	@Test
	public void historyRefusesAStartAfterTheEndAndReportsAFailedDelete() throws Exception {
		SugerHistoryActivity history = open(SugerHistoryActivity.class, intent(SugerHistoryActivity.class));
		click(history, R.id.tv_start_time);
		// The start time is confirmed at its default.
		popup().findViewById(R.id.button_ok).performClick();
		click(history, R.id.tv_end_time);
		((AbWheelView) popup().findViewById(R.id.wheelView1)).setCurrentItem(0); // 1900
		popup().findViewById(R.id.button_ok).performClick();
		// An end year of 1900 lies before the default start, so the range is refused.
		assertEquals("开始时间不能晚于结束时间", toast());

		// the same reading deleted from two history screens: the second delete fails
		recorded("0", "7.0", "2025-09-01 22:00:00");
		SugerHistoryActivity first = open(SugerHistoryActivity.class, intent(SugerHistoryActivity.class));
		SugerHistoryActivity second = open(SugerHistoryActivity.class, intent(SugerHistoryActivity.class));
		// Both screens have loaded the list before either one deletes, so the second screen still
		// shows the reading.
		settle();
		delete(first);
		assertFalse(has("2025-09-01", "0"));
		delete(second);
		// The second delete targets a reading that is already gone, and is reported as failed.
		assertEquals("删除失败", toast());
	}

	@Test
	public void scanOfAnUnknownOrAlreadyBoundMeterIsRefused() throws Exception {
		GprsSugarShwoActivity intro = open(GprsSugarShwoActivity.class,
				intent(GprsSugarShwoActivity.class).putExtra("type", "1"));
		click(intro, R.id.connBle);
		MipcaActivityCapture scanner = SugerDeviceJobsTest.openScanner(intro);
		// The first scan of this code binds the meter and closes the scanner.
		scanner.onPreviewFrame(SugerDeviceJobsTest.frame("GS20160002"), null);
		waitUntilFinishing(scanner);

		// later, on a phone that does not know of the binding
		intro = open(GprsSugarShwoActivity.class, intent(GprsSugarShwoActivity.class).putExtra("type", "1"));
		click(intro, R.id.connBle);
		scanner = SugerDeviceJobsTest.openScanner(intro);
		scanner.onPreviewFrame(SugerDeviceJobsTest.frame("XY-1234"), null);
		settle();
		// A code the server does not accept as a meter is refused, and the scanner stays open for
		// another try.
		assertEquals("无效二维码", toast());
		scanner.onPreviewFrame(SugerDeviceJobsTest.frame("GS20160002"), null);
		settle();
		assertEquals("该用户已经绑定过该硬件", toast());
		assertFalse(scanner.isFinishing());
	}

	/** Long-press on the reading of 2025-09-01 and confirm. */
	private static void delete(SugerHistoryActivity history) throws Exception {
		ListView list = ((PullDownView) history.findViewById(R.id.list)).getListView();
		// The scan starts at position 1 and stops at the row with that entry time. The position is
		// also passed as the id to the long-click listener.
		int position = 1;
		while (!"2025-09-01 22:00:00".equals(((SugerDto) list.getItemAtPosition(position)).getBsEntryTime())) {
			position++;
		}
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		popup().findViewById(R.id.btn_submit).performClick();
		// settle waits for the delete round trip, so callers can then check storage or the toast.
		settle();
	}
}
