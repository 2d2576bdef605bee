/*
 * Drives the exercise form, the exercise history, the band dashboard and the band settings screen
 * under Robolectric, and checks what each one says when a field is empty or invalid, when
 * Bluetooth, a bound band or a link is missing, or when the server refuses a request. The tests
 * open screens, pick values and move the SportBand object with helpers shared from SportJobsTest
 * and SportBandJobsTest. Besides each toast, the tests assert that a refusal has no effect: the
 * form stays open, its save button stays enabled, or the band counts no target or name write.
 */
package com.jalvovo.bloodsugar.ui.input.sport;

import static com.jalvovo.bloodsugar.ui.input.sport.SportBandJobsTest.boundBand;
import static com.jalvovo.bloodsugar.ui.input.sport.SportBandJobsTest.dashboard;
import static com.jalvovo.bloodsugar.ui.input.sport.SportBandJobsTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.SportDto;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;
import com.jalvovo.bloodsugar.ui.input.sport.activity.BleSportMainActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportInputActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.device.SportBand;

/** What the exercise and band screens say for an empty or wrong entry, a missing band or link, and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class SportChecksTest extends RecordTestCase {

	/**
	 * Runs before every test, so each test starts from the statics as SportBandJobsTest.fresh
	 * leaves them, whatever an earlier test did.
	 */
	@Before
	public void freshStatics() {
		SportBandJobsTest.fresh();
	}

	@Test
	public void exerciseFormNamesTheFirstMissingFieldAndShowsTheServersRefusal() throws Exception {
		SportInputActivity form = SportJobsTest.form();
		// The form checks its fields in a fixed order, so an empty form reports the type first.
		// Each following step fills one field, and the next submit names the next missing field.
		click(form, R.id.tvRests);
		assertEquals("请选择运动类型", toast());
		SportJobsTest.intensity(form, 0);
		click(form, R.id.tvRests);
		assertEquals("请选择运动开始时间", toast());
		click(form, R.id.sport_starttimelayout);
		pick(); // now
		click(form, R.id.tvRests);
		assertEquals("请选择运动持续时间", toast());

		// the server does not know the user
		GuiceContainer.get(Configure.class).saveUserId("99999", "13799999999");
		click(form, R.id.sport_layout3);
		// Minute index 29 shows 30 because the hour-0 minute wheel starts at 1.
		pick(-1, 0, 29); // 30 minutes
		click(form, R.id.tvRests);
		// settle waits for the save round trip to finish before the toast is read.
		settle();
		assertEquals("请求参数有误", toast());
		// A refused save leaves the form open and the save button enabled, so the user can submit
		// again.
		assertFalse(form.isFinishing());
		assertTrue(form.findViewById(R.id.tvRests).isEnabled());
	}

	@Test
	public void historyRefusesAStartAfterItsEndAndASecondDeleteOfTheSameExercise() throws Exception {
		SportJobsTest.exercised("1", "2024-08-08 08:00:00", "100", "0.30");
		// The predicate finds the row of the exercise just recorded by the prefix of its start
		// time. The inherited historyRefusals helper then drives the refusals named in the test.
		historyRefusals(SportHistoryActivity.class, r -> ((SportDto) r).getmTime().startsWith("2024-08-08 08:00"));
	}

	@Test
	public void dashboardAsksForBluetoothABoundAndLinkedBandAndATarget() throws Exception {
		// With Bluetooth off, the form's band button asks the system to enable it instead of
		// opening the dashboard.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		SportInputActivity form = SportJobsTest.form();
		click(form, R.id.input_more2);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(form).getNextStartedActivity().getAction());

		SportBand band = SportBandJobsTest.band(); // switches Bluetooth on
		// With no band bound, the start button, the target button and the menu item at index 1 all
		// refuse with a bind-first toast.
		BleSportMainActivity unbound = open(BleSportMainActivity.class, intent(BleSportMainActivity.class));
		click(unbound, R.id.mBtnStartBle);
		assertEquals("请您先绑定设备", toast());
		click(unbound, R.id.btnTarget);
		assertEquals("请您先绑定设备", toast());
		menu(unbound, 1);
		assertEquals("抱歉，您还未绑定设备", toast());

		// bound, the band out of reach
		SportBandJobsTest.bound(band).goAway();
		BleSportMainActivity screen = open(BleSportMainActivity.class, intent(BleSportMainActivity.class));
		settle();
		click(screen, R.id.btnTarget);
		// Bound but not linked, the target button is refused with a connect-first toast.
		assertEquals("请您先连接设备", toast());
		band.comeBack();
		// Once the band returns and awaitLink confirms the link within 3000 ms, the target button
		// opens its input dialog.
		assertTrue(band.awaitLink(3000));
		click(screen, R.id.btnTarget);
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, "");
		dialog.findViewById(R.id.dialog_hint_ok).performClick();
		assertEquals("您还未输入目标", toast());
		// The empty target is refused inside the dialog, and no SET_TARGET command reaches the
		// band.
		assertEquals(0, band.count(SportBand.SET_TARGET));
	}

	@Test
	public void bandSettingsNeedALinkAStrideAndAName() throws Exception {
		SportBand band = boundBand();
		// as the dashboard's menu opens it, the band not linked
		SportSettingActivity unlinked = open(SportSettingActivity.class, intent(SportSettingActivity.class));
		// Without a link, Done is refused before any field is looked at.
		click(unlinked, R.id.mBtnDone);
		assertEquals("未连接设备，请连接设备", toast());

		// Only after the dashboard has been opened for the band does the second settings screen
		// pass the link check and reach the field checks.
		dashboard(band);
		SportSettingActivity settings = open(SportSettingActivity.class, intent(SportSettingActivity.class));
		// An empty stride and a stride of "0" both count as missing.
		for (String stride : new String[] {"", "0"}) {
			type(settings, R.id.mBj, stride);
			click(settings, R.id.mBtnDone);
			assertEquals("您还未输入步距", toast());
		}
		type(settings, R.id.mBj, "65");
		type(settings, R.id.mDeviceName, "");
		click(settings, R.id.mBtnDone);
		assertEquals("您还未输入设备名称", toast());
		assertFalse(settings.isFinishing());
		// With a valid stride of 65, the empty name is the next thing refused; the screen stays
		// open and no name is written to the band.
		assertEquals(0, band.count(SportBand.NAME_WRITE));
	}

	/**
	 * Unlike the screen-level type helper, this one fills the mBS field inside the target dialog.
	 */
	private static void type(Dialog dialog, String text) {
		((android.widget.EditText) dialog.findViewById(R.id.mBS)).setText(text);
	}
}
