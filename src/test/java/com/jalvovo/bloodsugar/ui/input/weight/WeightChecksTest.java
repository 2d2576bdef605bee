/*
 * Drives the hand-entry and Bluetooth-scale weight screens under Robolectric into their refusal
 * paths and checks the toast each one shows. Hand entry opens through WeightJobsTest.openRecord
 * and the save helper. Server refusals come from storing a user id the stub server does not know.
 * The BMI cases change the default locale or the stub profile's height, and each restores it in a
 * finally block so later tests see the 170 cm profile again.
 */
package com.jalvovo.bloodsugar.ui.input.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;
import com.jalvovo.bloodsugar.ui.input.weight.activity.WeightHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.weight.activity.WeightInputActivity;
import com.jalvovo.bloodsugar.ui.input.weight.dto.WeightDto;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import stub.device.WeightScale;

/** What the weight screens say for an empty or wrong value, a bad scale reading and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class WeightChecksTest extends RecordTestCase {

	/**
	 * Message expected for a weight below 2.5 kg or above 300 kg; the boundary values 2.4 and
	 * 300.1 both produce it.
	 */
	private static final String RANGE = "体重录入范围2.5-300kg，请重新填写！";

	/**
	 * Types the value, taps save, and expects that toast while the save button stays enabled, so
	 * the next attempt can be made on the same screen.
	 */
	private static void save(WeightInputActivity activity, String value, String expected) {
		type(activity, R.id.weighttext, value);
		click(activity, R.id.tvRests);
		assertEquals(expected, toast());
		assertTrue(activity.findViewById(R.id.tvRests).isEnabled());
	}

	@Test
	public void handEntryNamesAMissingOrWrongWeightAndShowsTheServersRefusal() throws Exception {
		WeightInputActivity activity = WeightJobsTest.openRecord();
		save(activity, "", "请录入体重值");
		save(activity, "2.4", RANGE);
		save(activity, "300.1", RANGE);
		assertFalse(activity.isFinishing());

		// the server does not know the user (-501)
		GuiceContainer.get(Configure.class).saveUserId("99999", "13799999999");
		type(activity, R.id.weighttext, "60");
		click(activity, R.id.tvRests);
		// Lets the save request to the stub server finish; without this the toast read would still
		// be the earlier one.
		settle();
		assertEquals("请求参数有误", toast());
		assertFalse(activity.isFinishing());

		// With Bluetooth reported as unsupported, the scale shortcut shows a toast instead of
		// opening the scale screen.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		click(activity, R.id.input_more2);
		assertEquals("当前设备不支持蓝牙", toast());
	}

	/** A locale whose decimal mark is a comma still gets the BMI of the typed weight. */
	@Test
	public void handEntryShowsTheBmiUnderACommaDecimalLocale() throws Exception {
		// The previous locale is kept so the finally block can put it back for the other tests in
		// the run.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			WeightInputActivity activity = WeightJobsTest.openRecord();
			settle();
			type(activity, R.id.weighttext, "66.6");
			// Even under a comma-decimal locale the BMI shows a point: 66.6 kg at 170 cm is 66.6 /
			// 2.89 = 23.04, shown as 23.0.
			assertEquals("23.0", text(activity, R.id.weightbmi));
		} finally {
			Locale.setDefault(before);
		}
	}

	/** A profile without a height shows no BMI for the typed weight. */
	@Test
	public void handEntryWithoutAProfileHeightShowsNoBmi() throws Exception {
		// The stub server's state is edited only while holding its lock, as entry() does when it
		// reads that state.
		synchronized (server.state()) {
			server.state().profileForWrite(USER).set("height", "");
		}
		try {
			WeightInputActivity activity = WeightJobsTest.openRecord();
			settle();
			type(activity, R.id.weighttext, "66.6");
			// An empty height leaves the BMI field blank rather than showing a value.
			assertEquals("", text(activity, R.id.weightbmi));
		} finally {
			synchronized (server.state()) {
				server.state().profileForWrite(USER).set("height", "170");
			}
		}
	}

	@Test
	public void scaleRefusesAZeroReadingAnAdvertiserWithoutNameAndShowsTheServersRefusal() throws Exception {
		WeightScale scale = new WeightScale();
		WeightScale.installService(RuntimeEnvironment.getApplication());
		GuiceContainer.get(Configure.class).saveUser("1", "", "165.5", ""); // a profile height with decimals
		BleWeightMainActivity screen = open(BleWeightMainActivity.class, intent(BleWeightMainActivity.class));
		settle();
		scale.advertise();
		// The scale sends its user frame 2 s after connecting, so the clock is advanced before
		// waiting for it.
		later(2000);
		assertTrue(scale.awaitUserInfo(5000));
		// The stored height of 165.5 reaches the scale as 165; the fraction is dropped.
		assertEquals(165, scale.userHeightCm());
		// A zero weight with a zero BMI is refused on save with the measurement-error toast.
		scale.sendResult(new WeightScale.Body(0).bmi(0));
		click(screen, R.id.mBtnSave);
		assertEquals("您的测量有误，请重新测量", toast());

		GuiceContainer.get(Configure.class).saveUserId("99999", "13799999999");
		scale.sendResult(new WeightScale.Body(61.5));
		click(screen, R.id.mBtnSave);
		settle();
		assertEquals("请求参数有误", toast());
		assertFalse(screen.isFinishing());
		// After the server refuses, the screen stays open and save remains clickable.
		assertTrue(screen.findViewById(R.id.mBtnSave).isClickable());

		// Built through a controller so the screen can be paused, stopped and destroyed later.
		ActivityController<BleWeightMainActivity> shown = Robolectric.buildActivity(BleWeightMainActivity.class,
				intent(BleWeightMainActivity.class)).setup();
		BleWeightMainActivity other = shown.get();
		settle();
		// An advertiser without a name must neither raise the system Bluetooth error toast nor
		// close the screen.
		scale.advertiseNameless("00:11:22:33:44:99");
		assertNotEquals("系统蓝牙出现异常，请重新进入", toast());
		assertFalse(other.isFinishing());

		// left before the scale shows up: its scan no longer sees the scale
		click(other, R.id.btnBack);
		shown.pause().stop().destroy();
		assertEquals(0, scale.advertise());
	}

	@Test
	public void historyRefusesAStartAfterTheEndAndReportsAFailedDelete() throws Exception {
		WeightJobsTest.recorded("65.0,0,0,0,0,0,22.5,2025-09-01 07:00:00");
		historyRefusals(WeightHistoryActivity.class, r -> ((WeightDto) r).getRecordsTime().startsWith("2025-09-01"));
		// No scale-type entry for the record's day is left on the stub server afterwards.
		assertEquals(null, WeightJobsTest.entry("2025-09-01", "2"));
	}
}
