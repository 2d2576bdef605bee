/*
 * Walks through each box job once, opening every screen with the intent the app itself would send
 * and driving it with clicks, typing and scans. After each step the test checks two things: what
 * the screen shows, and the bind and device records read back by binding() and devices(). The
 * assertions rely on some records existing before any test acts, above all the meter GM20160001
 * with did 1 that user 10003 uses in BOX. Helpers inherited from BoxTestCase open screens and let
 * background work finish (settle, waitUntilFinishing) before each check.
 */
package com.jalvovo.bloodsugar.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.box.MipcaActivityCapture;
import com.jalvovo.bloodsugar.ui.box.activity.BindBoxUserInfoActivity;
import com.jalvovo.bloodsugar.ui.box.activity.BoxDeviceShowActivity;
import com.jalvovo.bloodsugar.ui.box.activity.BoxMianActivity;
import com.jalvovo.bloodsugar.ui.box.activity.BoxSetInfoActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.DoctorDetailActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.UpdateDoctorListActivity;
import com.jalvovo.bloodsugar.ui.main.CommercialCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.BoxService;

/** One walk through each UBOX job that needs no SSH, each screen opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class BoxJobsTest extends BoxTestCase {

	/** SET-20: the first user to scan a free box becomes its admin. */
	@Test
	public void boxIsBoundByScanningItsCode() throws Exception {
		// The code for box UB20160002 is fed with kind 0; the string scan() hands back is compared
		// with the success text.
		MipcaActivityCapture scanner = boxScanner();
		assertEquals("绑定成功", scan(scanner, code("UB20160002", 0)));
		// On success the scanner closes itself, whereas the refusals leave it scanning; the
		// binding is an admin one because no user held this box before.
		assertTrue(scanner.isFinishing());
		assertEquals(BoxService.ADMIN, binding(USER, "UB20160002").boxUserType);
	}

	/** SET-21: the box home shows who uses each slot and the box's users, admin first. */
	@Test
	public void boxHomeShowsItsSlotsAndUsers() throws Exception {
		BoxMianActivity home = boxHome("1");
		// In the starting data only the sugar slot is in use, so only its name and head show, and
		// the other three slot names stay GONE.
		assertEquals("李建国", text(home, R.id.sName));
		assertEquals(View.VISIBLE, home.findViewById(R.id.sugarHead).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.pName).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.wName).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.uName).getVisibility());
		GridView users = (GridView) home.findViewById(R.id.users);
		assertEquals(2, users.getCount());
		// Rows are built straight from the adapter: row 0 must be the admin with the admin badge,
		// and row 1 the other user without it.
		View admin = users.getAdapter().getView(0, null, users);
		assertEquals("演示用户", ((TextView) admin.findViewById(R.id.userName)).getText().toString());
		assertEquals(View.VISIBLE, admin.findViewById(R.id.admin).getVisibility());
		View other = users.getAdapter().getView(1, null, users);
		assertEquals("李建国", ((TextView) other.findViewById(R.id.userName)).getText().toString());
		assertEquals(View.GONE, other.findViewById(R.id.admin).getVisibility());
		// Opening the box home leaves the bound-box flag in Configure set to true.
		assertTrue(GuiceContainer.get(Configure.class).getBoxBind());

		// The bmfinish broadcast closes the box home; the check comes after settle so the
		// broadcast has been handled.
		home.sendBroadcast(new Intent("bmfinish"));
		settle();
		assertTrue(home.isFinishing());
	}

	/** SET-22: a remark of the user's own words is stored on the bind record. */
	@Test
	public void remarkIsSaved() throws Exception {
		BoxSetInfoActivity remark = open(BoxSetInfoActivity.class, intent(BoxSetInfoActivity.class).putExtra("boxid", "1"));
		// The free-text field tx is hidden until option check5 is picked; the stored boxName must
		// equal exactly the text typed.
		assertEquals(View.GONE, remark.findViewById(R.id.tx).getVisibility());
		click(remark, R.id.check5);
		assertEquals(View.VISIBLE, remark.findViewById(R.id.tx).getVisibility());
		type(remark, R.id.tx, "客厅的盒子");
		click(remark, R.id.qd);
		waitUntilFinishing(remark);
		assertEquals("添加备注成功", toast());
		assertEquals("客厅的盒子", binding(USER, BOX).boxName);
	}

	/** SET-23: a free slot offers the shop and binding a device by scan; the bound device then shows in its slot. */
	@Test
	public void freeSlotIsBoundByScanningTheDevice() throws Exception {
		BoxMianActivity home = boxHome("1");
		click(home, R.id.pressuerLayout);
		BoxDeviceShowActivity slot = openNext(home, BoxDeviceShowActivity.class);
		// A free slot offers binding by scan and hides the unbind button tvRests.
		assertEquals("我有设备，去绑定", text(slot, R.id.scanl));
		assertEquals(View.GONE, slot.findViewById(R.id.tvRests).getVisibility());

		click(slot, R.id.store);
		// The shop link for this slot carries urlid 2.
		assertEquals("2", started(slot, CommercialCityActivity.class).getStringExtra("urlid"));

		click(slot, R.id.scanl);
		Intent scan = started(slot, MipcaActivityCapture.class);
		// The scan is asked with scanType 2, the box id and isUpdate 0, and the code fed next has
		// the matching kind 2.
		assertEquals("2 " + BOX + " 0", scan.getStringExtra("scanType") + " " + scan.getStringExtra("boxId") + " "
				+ scan.getStringExtra("isUpdate"));
		MipcaActivityCapture scanner = scanner(scan);
		assertEquals("绑定成功", scan(scanner, code("BP20160001", 2)));
		assertTrue(scanner.isFinishing());
		// settle lets the slot screen close as well, after the scanner has finished.
		settle();
		assertTrue(slot.isFinishing());
		// devices() lists "did hardwareId userId" entries joined by ", ": the meter keeps did 1
		// and the new device takes did 2 for USER.
		assertEquals("1 GM20160001 10003, 2 BP20160001 " + USER, devices(BOX));

		// The box home is opened again to see the new user's name under pName.
		home = boxHome("1");
		assertEquals("演示用户", text(home, R.id.pName));
	}

	/** SET-23: the user takes over the meter another user uses, then takes it out of the box. */
	@Test
	public void boundSlotIsTakenOverThenUnbound() throws Exception {
		BoxMianActivity home = boxHome("1");
		click(home, R.id.sugarLayout);
		Intent asked = started(home, BoxDeviceShowActivity.class);
		// The slot carries status 2 here, since its meter is used by 10003 and not by the
		// logged-in USER, along with did 1 and the hardware id.
		assertEquals("2 10003 1 GM20160001", asked.getStringExtra("status") + " " + asked.getStringExtra("userId") + " "
				+ asked.getStringExtra("did") + " " + asked.getStringExtra("hardwareId"));
		BoxDeviceShowActivity slot = open(BoxDeviceShowActivity.class, asked);
		assertEquals("我要使用", text(slot, R.id.scanl));
		click(slot, R.id.scanl);
		waitUntilFinishing(slot);
		assertEquals("更换成功", toast());
		// Taking over keeps did 1 and the hardware id and changes only the user to USER.
		assertEquals("1 GM20160001 " + USER, devices(BOX));

		home = boxHome("1");
		assertEquals("演示用户", text(home, R.id.sName));
		click(home, R.id.sugarLayout);
		slot = openNext(home, BoxDeviceShowActivity.class);
		// Now that USER uses the meter, the button reads as in use; unbinding through tvRests then
		// empties the device list.
		assertEquals("您正在使用中", text(slot, R.id.scanl));
		click(slot, R.id.tvRests);
		waitUntilFinishing(slot);
		assertEquals("解绑成功", toast());
		assertEquals("", devices(BOX));
	}

	/**
	 * SET-24: the admin's entry shows his binding date, his reading and the box's bound devices;
	 * leaving a box with other users, he hands it over first; the box home closes.
	 */
	@Test
	public void adminHandsTheBoxOverAndLeaves() throws Exception {
		// Records a reading of 6.5 taken now, so the entry shows it as 6.5mmol/L.
		recorded("3", "6.5", now());
		BoxMianActivity home = boxHome("1");
		GridView users = (GridView) home.findViewById(R.id.users);
		users.getAdapter().getView(0, null, users).performClick();
		Intent asked = started(home, BindBoxUserInfoActivity.class);
		assertEquals("1", asked.getStringExtra("status"));
		BindBoxUserInfoActivity me = open(BindBoxUserInfoActivity.class, asked);
		// settle lets the entry load its details before they are read.
		settle();
		// Name and phone are separated by exactly three spaces.
		assertEquals("演示用户   13700000001", text(me, R.id.userName));
		assertEquals("2016-03-01", text(me, R.id.bindDate));
		assertEquals("6.5mmol/L", text(me, R.id.sugar));
		// A bound sugar meter is drawn from the ic_box_device_bind_true drawable.
		assertEquals(R.drawable.ic_box_device_bind_true,
				shadowOf(((ImageView) me.findViewById(R.id.Isugar)).getBackground()).getCreatedFromResId());
		assertEquals("绑定UBOX数量：1个", text(me, R.id.boxs));
		assertEquals(View.VISIBLE, me.findViewById(R.id.unBind).getVisibility());

		click(me, R.id.unBind);
		// The popup lets the admin pick a successor, and one other user is listed; btn_ok hands
		// the box over before the admin leaves.
		View pick = popup();
		assertEquals(1, ((GridView) pick.findViewById(R.id.users)).getCount());
		pick.findViewById(R.id.btn_ok).performClick();
		waitUntilFinishing(me);
		assertEquals("解绑成功", toast());
		settle();
		assertTrue(home.isFinishing());
		assertNull(binding(USER, BOX));
		// The admin's binding is gone and 10003 has become the box's admin.
		assertEquals(BoxService.ADMIN, binding("10003", BOX).boxUserType);
	}

	/** SET-33: the code scanned on the doctor list finds that doctor and opens his profile. */
	@Test
	public void doctorIsFoundByScanningHisCode() throws Exception {
		UpdateDoctorListActivity pick = open(UpdateDoctorListActivity.class, intent(UpdateDoctorListActivity.class)
				.putExtra("id", "5001").putExtra("old_doctor_name", "林清远").putExtra("old_code", "100501"));
		settle();
		click(pick, R.id.btn_search_wei_ma);
		Intent scan = started(pick, MipcaActivityCapture.class);
		// scanType 5 is the doctor-code mode of the scanner.
		assertEquals("5", scan.getStringExtra("scanType"));
		MipcaActivityCapture scanner = scanner(scan);
		// A preview frame holding code 100502 is pushed straight into the scanner, and the scanner
		// then finishes with a result.
		scanner.onPreviewFrame(frame("100502"), null);
		waitUntilFinishing(scanner);
		// Hands the scanner's result code and intent back to the list, as the platform would on
		// return, so the list can search for that code.
		shadowOf(pick).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		settle();
		// The doctor found for code 100502 opens in DoctorDetailActivity, and the test checks the
		// name it shows.
		assertEquals("周若兰", text(openNext(pick, DoctorDetailActivity.class), R.id.mName));
	}
}
