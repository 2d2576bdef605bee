package com.jalvovo.bloodsugar.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.ui.box.activity.BindBoxUserInfoActivity;
import com.jalvovo.bloodsugar.ui.box.activity.BoxDeviceShowActivity;
import com.jalvovo.bloodsugar.ui.box.activity.BoxMianActivity;
import com.jalvovo.bloodsugar.ui.box.activity.BoxSetInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BoxService;

/** The checks and refusals of the UBOX jobs (SET-20 .. SET-24). */
@RunWith(RobolectricTestRunner.class)
public class BoxChecksTest extends BoxTestCase {

	/** The user's entry in the box home's user grid, opened as its row opens it. */
	private static BindBoxUserInfoActivity userEntry(BoxMianActivity home, int row) throws Exception {
		GridView users = (GridView) home.findViewById(R.id.users);
		users.getAdapter().getView(row, null, users).performClick();
		BindBoxUserInfoActivity entry = openNext(home, BindBoxUserInfoActivity.class);
		settle();
		return entry;
	}

	/** The slot screen for that slot of the box home. */
	private static BoxDeviceShowActivity slot(BoxMianActivity home, int layout) {
		click(home, layout);
		return openNext(home, BoxDeviceShowActivity.class);
	}

	/**
	 * SET-20: the scanner refuses another kind of code, an unknown box, a box already bound and a
	 * sixth box, and keeps scanning; a box with users takes the user as an ordinary user.
	 */
	@Test
	public void boxScannerRefusals() throws Exception {
		MipcaActivityCapture scanner = boxScanner();
		assertEquals("无效的二维码", scan(scanner, code("GM20160002", 1)));
		assertEquals("无效的二维码", scan(scanner, code("UB20169999", 0)));
		assertEquals("该用户已经绑定过该盒子", scan(scanner, code(BOX, 0)));
		synchronized (server.state()) {
			for (int i = 3; i <= 7; i++) {
				BoxService.boxIds(server.state()).add("UB2016000" + i);
			}
		}
		for (int i = 3; i <= 6; i++) {
			assertEquals(1, GuiceContainer.get(SportService.class).bindBox("UB2016000" + i).what);
		}
		assertEquals("绑定失败", scan(scanner, code("UB20160007", 0)));
		assertFalse(scanner.isFinishing());
		assertNull(binding(USER, "UB20160007"));

		loggedIn("10004", "13700000004");
		scanner = boxScanner();
		assertEquals("该盒子已有其他用户绑定", scan(scanner, code(BOX, 0)));
		assertTrue(scanner.isFinishing());
		assertEquals(BoxService.ORDINARY, binding("10004", BOX).boxUserType);
	}

	/**
	 * SET-23: binding a sugar meter refuses another kind of device, an unknown meter, the meter
	 * already in the box and a second meter for the taken slot, and keeps scanning.
	 */
	@Test
	public void deviceScannerRefusals() throws Exception {
		// as the free slot of BoxDeviceShowActivity starts it
		MipcaActivityCapture scanner = scanner(intent(MipcaActivityCapture.class).putExtra("scanType", "1")
				.putExtra("boxId", BOX).putExtra("isUpdate", "0"));
		assertEquals("无效的二维码", scan(scanner, code("WS20160001", 3)));
		assertEquals("无效二维码", scan(scanner, code("GM20169999", 1)));
		assertEquals("该用户已经绑定过该盒子", scan(scanner, code("GM20160001", 1)));
		assertEquals("绑定失败", scan(scanner, code("GM20160002", 1)));
		assertFalse(scanner.isFinishing());
		assertEquals("1 GM20160001 10003", devices(BOX));
	}

	/** SET-22: the custom remark must not be empty; a preset is sent as its label; an unknown bind record. */
	@Test
	public void remarkChecks() throws Exception {
		BoxSetInfoActivity remark = open(BoxSetInfoActivity.class, intent(BoxSetInfoActivity.class).putExtra("boxid", "1"));
		click(remark, R.id.check5);
		click(remark, R.id.qd);
		assertEquals("备注为空", toast());
		assertFalse(remark.isFinishing());

		click(remark, R.id.check2);
		assertEquals(View.GONE, remark.findViewById(R.id.tx).getVisibility());
		click(remark, R.id.qd);
		waitUntilFinishing(remark);
		assertEquals("给自己的UBOX", binding(USER, BOX).boxName);

		remark = open(BoxSetInfoActivity.class, intent(BoxSetInfoActivity.class).putExtra("boxid", "99"));
		click(remark, R.id.qd);
		settle();
		assertEquals(string(R.string.rpc_error_502), toast());
		assertFalse(remark.isFinishing());
	}

	/**
	 * SET-23: the user's own meter offers no take-over; unbinding a meter already gone keeps the
	 * screen; taking over a meter gone meanwhile fails and closes it.
	 */
	@Test
	public void slotRefusals() throws Exception {
		BoxDeviceShowActivity other = slot(boxHome("1"), R.id.sugarLayout);
		assertEquals("我要使用", text(other, R.id.scanl));

		loggedIn("10003", "13700000003");
		BoxMianActivity home = boxHome("2");
		BoxDeviceShowActivity mine = slot(home, R.id.sugarLayout);
		BoxDeviceShowActivity again = slot(home, R.id.sugarLayout);
		assertEquals("您正在使用中", text(mine, R.id.scanl));
		int toasts = ShadowToast.shownToastCount();
		click(mine, R.id.scanl);
		settle();
		assertNull(shadowOf(mine).getNextStartedActivity());
		assertEquals(toasts, ShadowToast.shownToastCount());

		click(mine, R.id.tvRests);
		waitUntilFinishing(mine);
		click(again, R.id.tvRests);
		settle();
		assertEquals(string(R.string.rpc_error_502), toast());
		assertFalse(again.isFinishing());

		loggedIn(USER, "13700000001");
		click(other, R.id.scanl);
		waitUntilFinishing(other);
		assertEquals("绑定失败", toast());
		assertEquals("", devices(BOX));
	}

	/**
	 * SET-24: another user's entry offers no unbinding; an ordinary user leaves after confirming,
	 * with the meter he uses, and a second try from a stale screen fails; then the admin, now
	 * alone, leaves after confirming.
	 */
	@Test
	public void ordinaryUserAndLastAdminLeave() throws Exception {
		BoxMianActivity home = boxHome("1");
		BindBoxUserInfoActivity other = userEntry(home, 1);
		assertEquals("2", other.getIntent().getStringExtra("status"));
		assertEquals(View.GONE, other.findViewById(R.id.unBind).getVisibility());

		loggedIn("10003", "13700000003");
		BoxMianActivity his = boxHome("2");
		BindBoxUserInfoActivity ordinary = userEntry(his, 1);
		BindBoxUserInfoActivity stale = userEntry(his, 1);
		assertEquals(View.VISIBLE, ordinary.findViewById(R.id.unBind).getVisibility());
		click(ordinary, R.id.unBind);
		popup().findViewById(R.id.btn_submit).performClick();
		waitUntilFinishing(ordinary);
		assertEquals("解绑成功", toast());
		assertNull(binding("10003", BOX));
		assertEquals("", devices(BOX));
		click(stale, R.id.unBind);
		popup().findViewById(R.id.btn_submit).performClick();
		settle();
		assertEquals(string(R.string.rpc_error_502), toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(stale.isFinishing());

		loggedIn(USER, "13700000001");
		home = boxHome("1");
		assertEquals(1, ((GridView) home.findViewById(R.id.users)).getCount());
		BindBoxUserInfoActivity admin = userEntry(home, 0);
		click(admin, R.id.unBind);
		popup().findViewById(R.id.btn_submit).performClick();
		waitUntilFinishing(admin);
		assertEquals("解绑成功", toast());
		assertNull(binding(USER, BOX));
		settle();
		assertTrue(home.isFinishing());
	}

	/** SET-24: handing the box to a user who has left meanwhile fails; the admin stays bound. */
	@Test
	public void failedHandOverKeepsTheAdmin() throws Exception {
		BindBoxUserInfoActivity admin = userEntry(boxHome("1"), 0);
		assertEquals(1, GuiceContainer.get(SportService.class).deleteUserBox("10003", BOX).what);
		click(admin, R.id.unBind);
		popup().findViewById(R.id.btn_ok).performClick();
		settle();
		assertEquals("指派管理员失败", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(admin.isFinishing());
		assertEquals(BoxService.ADMIN, binding(USER, BOX).boxUserType);
	}
}
