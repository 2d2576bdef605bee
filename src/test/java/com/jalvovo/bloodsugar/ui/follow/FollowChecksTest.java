package com.jalvovo.bloodsugar.ui.follow;

import static com.jalvovo.bloodsugar.ui.follow.FollowJobsTest.button;
import static com.jalvovo.bloodsugar.ui.follow.FollowJobsTest.flag;
import static com.jalvovo.bloodsugar.ui.follow.FollowJobsTest.follow;
import static com.jalvovo.bloodsugar.ui.follow.FollowJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.doctor.DoctorTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.FollowService;

/** The checks and refusals the follow jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class FollowChecksTest extends DoctorTestCase {

	/** DOC-24: phone, own number, relation, phone format are asked for in this order; nothing is sent before. */
	@Test
	public void addAsksForEachFieldInTurn() throws Exception {
		FollowAddActivity add = open(FollowAddActivity.class, intent(FollowAddActivity.class));
		click(add, R.id.tv_other);
		click(add, R.id.tvRests);
		assertEquals(string(R.string.follow_et_number_hint), toast());
		type(add, R.id.ED_phone, "13700000001");
		click(add, R.id.tvRests);
		assertEquals(string(R.string.add_follow_phone_my_null), toast());
		type(add, R.id.ED_phone, "1370000000");
		click(add, R.id.tvRests);
		assertEquals(string(R.string.follow_et_name_hint), toast());
		type(add, R.id.ED_remark, "舅舅");
		click(add, R.id.tvRests);
		assertEquals(string(R.string.login_phone_error), toast());
		settle();
		assertFalse(add.isFinishing());
		assertEquals(3, shown(follow()).size());
	}

	/** DOC-24: the server's refusals are shown and the screen stays: someone I follow already, an unknown mobile. */
	@Test
	public void addShowsTheServerRefusals() throws Exception {
		FollowAddActivity add = open(FollowAddActivity.class, intent(FollowAddActivity.class));
		type(add, R.id.ED_phone, "13700000003");
		click(add, R.id.tvRests);
		settle();
		assertEquals(string(R.string.follow_503), toast());
		assertTrue(add.findViewById(R.id.tvRests).isEnabled());
		type(add, R.id.ED_phone, "13799999999");
		click(add, R.id.tvRests);
		settle();
		assertEquals(string(R.string.follow_alert_505), toast());
		assertFalse(add.isFinishing());
	}

	/** DOC-23: with nobody followed the list is empty and offers the add button, which opens the add screen. */
	@Test
	public void emptyListOffersTheAddButton() throws Exception {
		GuiceContainer.get(Configure.class).saveUserId("10005", "13700000005");
		FollowActivity follow = follow();
		assertEquals(0, shown(follow).size());
		assertEquals(View.VISIBLE, follow.findViewById(R.id.ll_hint).getVisibility());
		assertEquals(View.VISIBLE, follow.findViewById(R.id.btn_add).getVisibility());
		click(follow, R.id.btn_add);
		openNext(follow, FollowAddActivity.class);
	}

	/**
	 * DOC-23 and DOC-25: rows answered meanwhile on another screen: refusing a request already
	 * accepted and removing a relation already ended both fail with follow_confirm_no.
	 */
	@Test
	public void answersOnStaleRowsFail() throws Exception {
		FollowMyActivity first = open(FollowMyActivity.class, intent(FollowMyActivity.class));
		FollowMyActivity second = open(FollowMyActivity.class, intent(FollowMyActivity.class));
		settle();
		button(first, 0); // 刘静: 接受
		settle();
		GridView grid = (GridView) second.findViewById(R.id.grid_view);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		popup().findViewById(R.id.btn_submit).performClick();
		settle();
		assertEquals(string(R.string.follow_confirm_no), toast());
		assertEquals(FollowService.ACCEPTED, flag("10004", "10001"));

		FollowActivity one = follow();
		FollowActivity two = follow();
		delete(list(one), 3); // 父亲
		assertNull(flag("10001", "10003"));
		ListView list = list(two);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
		popup().findViewById(R.id.btn_submit).performClick();
		settle();
		assertEquals(string(R.string.follow_confirm_no), toast());
		assertEquals(3, shown(two).size());
	}
}
