/*
 * Drives the blood pressure screens into their refusals and checks the message each one shows,
 * using the shared helpers of the record test base and of the jobs test. The hand-entry test fills
 * the form one field at a time, so the order of the checks matters: an empty pressure is reported
 * first, then an empty heart rate, and only then is the pair itself judged. Meter tests queue an
 * error or an odd frame and expect the popup's OK to close the screen, while a server refusal
 * leaves the screen open.
 */
package com.jalvovo.bloodsugar.ui.input.pressuer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.PressuerDto;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import stub.device.WeightScale;

/** What the pressure screens say for an empty or wrong field, a meter's error and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class PressureChecksTest extends RecordTestCase {

	private static final String HEART_RANGE = "心率录入范围40-250次/分钟，请重新录入或及时就医！";

	/**
	 * Saves and expects the toast; the save button must still be enabled after each refusal so the
	 * user can correct the field and try again.
	 */
	private static void save(PressuerInputActivity activity, String expected) {
		click(activity, R.id.tvRests);
		assertEquals(expected, toast());
		assertTrue(activity.findViewById(R.id.tvRests).isEnabled());
	}

	@Test
	public void handEntryNamesAMissingOrWrongFieldAndShowsTheServersRefusal() throws Exception {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false); // a phone without Bluetooth
		PressuerInputActivity activity = PressureJobsTest.openRecord();
		save(activity, "高压/低压值不能为空");
		click(activity, R.id.pressuer_relative2);
		// The picker indices count up from 70 for the high value and from 40 for the low one, so 0
		// and 30 give 70/70.
		pick(-1, 0, 30); // 70/70
		save(activity, "心率不能为空");
		type(activity, R.id.pressuerheartTv, "70");
		save(activity, "血压选择错误");
		click(activity, R.id.pressuer_relative2);
		pick(-1, 50, 40); // 120/80
		type(activity, R.id.pressuerheartTv, "39");
		// 39 and 251 sit one step outside the range the message names, so both ends of the range
		// are checked.
		save(activity, HEART_RANGE);
		type(activity, R.id.pressuerheartTv, "251");
		save(activity, HEART_RANGE);
		assertFalse(activity.isFinishing());

		// the server does not know the user (-501)
		GuiceContainer.get(Configure.class).saveUserId("99999", "13799999999");
		type(activity, R.id.pressuerheartTv, "70");
		click(activity, R.id.tvRests);
		settle();
		assertEquals("请求参数有误", toast());
		assertFalse(activity.isFinishing());

		click(activity, R.id.input_more2);
		assertEquals("当前设备不支持蓝牙", toast());
	}

	@Test
	public void metersShowTheirErrorAndTheScreenCloses() throws Exception {
		// The error E2 is queued after cuff pressures 60 and 90; the save button stays hidden and
		// OK on the error popup closes the screen.
		BleMUMUPressuerActivity mumu = PressureJobsTest.openMumu(null, "E2", 60, 90);
		click(mumu, R.id.start);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		assertEquals(View.GONE, mumu.findViewById(R.id.mBtnSave).getVisibility());
		popup().findViewById(R.id.btn_ok).performClick();
		assertTrue(mumu.isFinishing());

		// the cigii meter reports a systolic pressure of 512
		WeightScale meter = new WeightScale("00:11:22:33:44:78");
		Ble4PressuerActivity cigii = PressureJobsTest.openCigii(meter);
		// The frame arrives without a tap on start, and its popup still closes the screen with OK.
		meter.notifyApp(PressureJobsTest.frame(12, 0, 0x02, 0x00, 0, 80, 0, 0, 0, 70));
		popup().findViewById(R.id.btn_ok).performClick();
		assertTrue(cigii.isFinishing());
	}

	@Test
	public void meterSaveShowsTheServersRefusal() throws Exception {
		GuiceContainer.get(Configure.class).saveUserId("99999", "13799999999");
		BleMUMUPressuerActivity mumu = PressureJobsTest.openMumu(new int[] {120, 80, 70}, null, 100);
		click(mumu, R.id.start);
		waitFor(() -> "测量完成".equals(text(mumu, R.id.showText)));
		click(mumu, R.id.mBtnSave);
		settle();
		assertEquals("请求参数有误", toast());
		assertFalse(mumu.isFinishing());
	}

	@Test
	public void historyRefusesAStartAfterTheEndAndReportsAFailedDelete() throws Exception {
		PressureJobsTest.recorded("130,85,70,2025-09-01 08:00:00");
		// The row is picked by its entry date; the base helper drives the refusals, and the stored
		// reading is looked up again afterwards.
		historyRefusals(PressuerHistoryActivity.class, r -> ((PressuerDto) r).getBpEntryTime().startsWith("2025-09-01"));
		assertEquals(null, PressureJobsTest.reading("2025-09-01", "0"));
	}
}
