package com.jalvovo.bloodsugar.ui.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.ui.doctor.DoctorTestCase;
import com.jalvovo.bloodsugar.ui.normal.NormalActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.FollowService;

/** One walk through each follow job, each screen opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class FollowJobsTest extends DoctorTestCase {

	/** Text of a view of a drawn row. */
	static String t(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The rows of the people I follow as drawn: "name | state" or "name mobile | day: readings". */
	static List<String> shown(FollowActivity follow) {
		ListView list = list(follow);
		List<String> out = new ArrayList<String>();
		for (int i = 1; i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.tv_state).getVisibility() == View.VISIBLE) {
				out.add(t(row, R.id.tv_name) + " | " + t(row, R.id.tv_state));
				continue;
			}
			ListView daily = (ListView) row.findViewById(R.id.list);
			StringBuilder s = new StringBuilder(t(row, R.id.tv_name) + " " + t(row, R.id.tv_mobile) + " | "
					+ t(row, R.id.tv_year) + ":");
			for (int j = 0; j < daily.getAdapter().getCount(); j++) {
				View r = daily.getAdapter().getView(j, null, daily);
				s.append(" ").append(t(r, R.id.tv_name)).append(" ").append(t(r, R.id.tv_time)).append(" ")
						.append(t(r, R.id.tv_value1)).append(t(r, R.id.tv_value2)).append(t(r, R.id.tv_value3));
			}
			out.add(s.toString());
		}
		return out;
	}

	/** The rows of my followers as drawn: "name mobile button". */
	static List<String> followers(FollowMyActivity screen) {
		GridView grid = (GridView) screen.findViewById(R.id.grid_view);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			out.add(t(row, R.id.tv_name) + " " + t(row, R.id.tv_mobile) + " " + t(row, R.id.tv_submit));
		}
		return out;
	}

	/** Taps the button of my follower's row (the screen answers on its main looper). */
	static void button(FollowMyActivity screen, int position) {
		GridView grid = (GridView) screen.findViewById(R.id.grid_view);
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The people I follow, as the health card and pushes 39/40 open the screen (no extras). */
	static FollowActivity follow() throws Exception {
		FollowActivity follow = open(FollowActivity.class, intent(FollowActivity.class));
		settle();
		return follow;
	}

	/** The server's flag of "userId follows attentionUserId", null when there is no such relation. */
	static String flag(String userId, String attentionUserId) {
		synchronized (server.state()) {
			FollowService.Follow f = FollowService.between(server.state(), userId, attentionUserId);
			return f == null ? null : f.flag;
		}
	}

	/** DOC-23: the people I follow, the accepted one with his latest day's readings; unfollow him. */
	@Test
	public void peopleIFollowAndUnfollow() throws Exception {
		FollowActivity follow = follow();
		assertEquals(Arrays.asList("哥哥 | 已拒绝", "母亲 | 已申请，等待对方同意", "父亲 13700000003 | 2016-03-14: 血糖 09:30 8.2mmol/l 早餐后"
				+ " 血压 08:00 150/95mmhg 80bpm 血糖 07:00 9.6mmol/l 空腹"), shown(follow));

		ListView list = list(follow);
		list.getAdapter().getView(3, null, list).findViewById(R.id.tv_more).performClick();
		Intent more = started(follow, NormalActivity.class);
		assertEquals("10003", more.getStringExtra("userId"));
		assertEquals("父亲", more.getStringExtra("userName"));
		assertTrue(more.getBooleanExtra("isFollow", false));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
		assertEquals("确定不再关注“父亲”吗？", ((TextView) popup().findViewById(R.id.tv_content)).getText().toString());
		popup().findViewById(R.id.btn_submit).performClick();
		settle();
		assertEquals(string(R.string.follow_del_ok), toast());
		assertEquals(Arrays.asList("哥哥 | 已拒绝", "母亲 | 已申请，等待对方同意"), shown(follow));
		assertNull(flag("10001", "10003"));
		assertEquals(2, shown(follow()).size());
	}

	/** DOC-24: from the menu of the people I follow, ask to follow a mobile as "爱人"; the list reloads. */
	@Test
	public void followSomeone() throws Exception {
		FollowActivity follow = follow();
		click(follow, R.id.ivRests);
		popup().findViewById(R.id.tv_follow_add).performClick();
		FollowAddActivity add = openNext(follow, FollowAddActivity.class);
		type(add, R.id.ED_phone, "13700000004");
		click(add, R.id.tv_love);
		click(add, R.id.tvRests);
		settle();
		assertEquals(string(R.string.follow_200), toast());
		assertTrue(add.isFinishing());
		assertEquals(FollowService.PENDING, flag("10001", "10004"));
		assertEquals("爱人 | 已申请，等待对方同意", shown(follow).get(0));
		assertEquals(4, shown(follow).size());
	}

	/** DOC-24: a relation typed under "other" and edited after a refused mobile is sent as edited. */
	@Test
	public void followSomeoneAsEditedOther() throws Exception {
		FollowAddActivity add = open(FollowAddActivity.class, intent(FollowAddActivity.class));
		click(add, R.id.tv_other);
		type(add, R.id.ED_remark, "舅舅");
		type(add, R.id.ED_phone, "1370000000");
		click(add, R.id.tvRests);
		assertEquals(string(R.string.login_phone_error), toast());
		type(add, R.id.ED_remark, "叔叔");
		type(add, R.id.ED_phone, "13700000004");
		click(add, R.id.tvRests);
		settle();
		assertEquals(string(R.string.follow_200), toast());
		assertEquals("叔叔 | 已申请，等待对方同意", shown(follow()).get(0));
	}

	/** DOC-25: my followers: accept one request, refuse another, remove an accepted follower. */
	@Test
	public void acceptRejectAndRemoveFollowers() throws Exception {
		GuiceContainer.get(Configure.class).saveUserId("10005", "13700000005");
		assertEquals(1, GuiceContainer.get(RPCService.class).addFollow("13700000001", "女儿").what);
		logIn();
		FollowActivity follow = follow();
		click(follow, R.id.ivRests);
		popup().findViewById(R.id.tv_follow_other).performClick();
		FollowMyActivity mine = openNext(follow, FollowMyActivity.class);
		settle();
		assertEquals(Arrays.asList("陈秀英 13700000005 接受", "刘静 13700000004 接受", "李建国 13700000003 取消关注"),
				followers(mine));
		GridView grid = (GridView) mine.findViewById(R.id.grid_view);

		button(mine, 1);
		settle();
		assertEquals(FollowService.ACCEPTED, flag("10004", "10001"));

		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		assertEquals("确定拒绝陈秀英的关注申请吗？", ((TextView) popup().findViewById(R.id.tv_content)).getText().toString());
		popup().findViewById(R.id.btn_submit).performClick();
		settle();
		assertEquals(FollowService.REFUSED, flag("10005", "10001"));
		assertEquals(Arrays.asList("陈秀英 13700000005 已拒绝", "刘静 13700000004 取消关注", "李建国 13700000003 取消关注"),
				followers(mine));

		button(mine, 2);
		assertEquals(string(R.string.follow_del_my_title), ((TextView) popup().findViewById(R.id.tv_content)).getText().toString());
		popup().findViewById(R.id.btn_submit).performClick();
		settle();
		assertEquals(string(R.string.follow_confirm_ok), toast());
		assertNull(flag("10003", "10001"));
		assertEquals(Arrays.asList("陈秀英 13700000005 已拒绝", "刘静 13700000004 取消关注"), followers(mine));
	}
}
