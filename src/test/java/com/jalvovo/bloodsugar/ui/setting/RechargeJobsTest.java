package com.jalvovo.bloodsugar.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.ui.doctor.DoctorTestCase;
import com.jalvovo.bloodsugar.ui.event.EventsActivity;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stub.server.GoHealthService;
import stub.server.RechargeService;

/** The recharge jobs: by card, online, the records and the activity orders. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest extends DoctorTestCase {

	/** The recharge menu as the consult popup opens it (no extras). */
	static RechargeActivity menu() {
		return open(RechargeActivity.class, intent(RechargeActivity.class));
	}

	/** The records screen as the consult chat opens it (no extras) or with the event page's type. */
	static RechargeDetailActivity records(Integer type) throws Exception {
		Intent intent = intent(RechargeDetailActivity.class);
		if (type != null) {
			intent.putExtra("type", type);
		}
		RechargeDetailActivity screen = open(RechargeDetailActivity.class, intent);
		settle();
		return screen;
	}

	/** Text of a view of a drawn row. */
	static String t(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static ListView listOf(Activity screen, int id) {
		return ((PullDownView) screen.findViewById(id)).getListView();
	}

	/** Service rows as drawn: "orderNo | money | days | use | account". */
	static List<String> services(Activity screen) {
		ListView list = listOf(screen, R.id.list);
		List<String> out = new ArrayList<String>();
		for (int i = 1; i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(t(row, R.id.tv_id) + " | " + t(row, R.id.tv_money) + " | " + t(row, R.id.tv_day) + " | "
					+ t(row, R.id.tv_use) + " | " + t(row, R.id.tv_user));
		}
		return out;
	}

	/** Activity order rows as drawn: "orderNumber | state". */
	static List<String> orders(Activity screen) {
		ListView list = listOf(screen, R.id.list_1);
		List<String> out = new ArrayList<String>();
		for (int i = 1; i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(t(row, R.id.tv_id) + " | " + t(row, R.id.tv_type));
		}
		return out;
	}

	/** SET-9: a card credits both services; confirming the popup closes the form; the records list shows the card. */
	@Test
	public void rechargeByCard() throws Exception {
		RechargeActivity menu = menu();
		click(menu, R.id.recharge_change);
		RechargeCardActivity card = openNext(menu, RechargeCardActivity.class);
		type(card, R.id.Ed_Serial, "88000003");
		type(card, R.id.ED_password, "123456");
		click(card, R.id.BT_submit);
		settle();
		View done = popup();
		assertEquals(String.format(string(R.string.recharge_card_submit_content_9), "90", "90"),
				((TextView) done.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(View.GONE, done.findViewById(R.id.btn_cancel).getVisibility());
		done.findViewById(R.id.btn_submit).performClick();
		waitUntilFinishing(card);

		click(menu, R.id.tvRests);
		RechargeDetailActivity records = openNext(menu, RechargeDetailActivity.class);
		settle();
		List<String> rows = services(records);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).matches("CZ\\d+ \\| ￥150 \\| 90天 \\| " + string(R.string.recharge_detail_use_no)
				+ " \\| 13700000001"));
	}

	/**
	 * SET-10: the online recharge screen loads the page of a new order; the order is credited only when
	 * paid (here by the test), then a pull on the records list shows it.
	 */
	@Test
	public void onlineRecharge() throws Exception {
		RechargeActivity menu = menu();
		click(menu, R.id.recharge_zx);
		RechargeHtmlActivity online = openNext(menu, RechargeHtmlActivity.class);
		settle();
		String order = RechargeService.latestOrder(server.state(), USER);
		assertNotNull(order);
		assertEquals("http://api.example/BloodSugarWebService_V4.1/wap/recharge/" + order + ".html",
				shadowOf((WebView) online.findViewById(R.id.mWeb)).getLastLoadedUrl());
		assertEquals(View.GONE, online.findViewById(R.id.tv_hint).getVisibility());

		click(menu, R.id.tvRests);
		RechargeDetailActivity records = openNext(menu, RechargeDetailActivity.class);
		settle();
		assertEquals(0, services(records).size());
		assertEquals(View.VISIBLE, records.findViewById(R.id.tv_list_hint).getVisibility());

		assertEquals(order, RechargeService.pay(server.state(), order, "2"));
		records.onRefresh();
		settle();
		assertEquals(Arrays.asList(order + " | ￥30 | 30天 | " + string(R.string.recharge_detail_use_no) + " | 13700000001"),
				services(records));
		assertEquals(View.GONE, records.findViewById(R.id.tv_list_hint).getVisibility());
	}

	/** SET-11: the service tab lists the user's recharges newest first, spent ones marked used. */
	@Test
	public void rechargeRecords() throws Exception {
		RPCService rpc = GuiceContainer.get(RPCService.class);
		serverLater(-40 * 86400L);
		assertEquals(1, rpc.insertRecharge("88000001", "123456").what);
		serverLater(0);
		assertEquals(1, rpc.insertRecharge("88000002", "123456").what);

		List<String> rows = services(records(null));
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).endsWith(" | ￥30 | 30天 | " + string(R.string.recharge_detail_use_no) + " | 13700000001"));
		assertTrue(rows.get(1), rows.get(1).endsWith(" | ￥30 | 30天 | " + string(R.string.recharge_detail_use) + " | 13700000001"));
	}

	/**
	 * SET-12: opened from the event page, the activity tab comes first; an unpaid order opens its
	 * payment page; once paid (here by the test) the page answers 500 and the list shows it paid.
	 */
	@Test
	public void payAnUnpaidActivityOrder() throws Exception {
		RechargeDetailActivity records = records(1);
		assertEquals(View.VISIBLE, records.findViewById(R.id.rl_list_1).getVisibility());
		String unpaid = string(R.string.recharge_detail_activity_flag_1);
		assertEquals(Arrays.asList("A2016032500003 | " + string(R.string.recharge_detail_activity_flag_3),
				"A2016031800001 | " + unpaid, "A2016030200004 | " + string(R.string.recharge_detail_activity_flag_2),
				"A2016011500002 | " + unpaid), orders(records));

		tap(listOf(records, R.id.list_1), 2);
		settle();
		ShadowActivity.IntentForResult started = shadowOf(records).getNextStartedActivityForResult();
		assertEquals(500, started.requestCode);
		Intent asked = started.intent;
		assertEquals(EventsActivity.class.getName(), asked.getComponent().getClassName());
		assertEquals(GoHealthService.payUrl("A2016031800001"), asked.getStringExtra("url"));
		assertEquals(2, asked.getIntExtra("type", 0));
		EventsActivity pay = open(EventsActivity.class, asked);
		settle();
		assertEquals(GoHealthService.payUrl("A2016031800001"),
				shadowOf((WebView) pay.findViewById(R.id.web_view)).getLastLoadedUrl());

		assertTrue(GoHealthService.markPaid(server.state(), "A2016031800001"));
		Object android = shadowOf((WebView) pay.findViewById(R.id.web_view)).getJavascriptInterface("Android");
		Method back = android.getClass().getMethod("startOrderList");
		back.setAccessible(true);
		back.invoke(android);
		assertEquals(500, shadowOf(pay).getResultCode());
		assertTrue(pay.isFinishing());
		shadowOf(records).receiveResult(asked, 500, null);
		settle();
		assertEquals("A2016031800001 | " + string(R.string.recharge_detail_activity_flag_3), orders(records).get(1));
	}
}
