package com.jalvovo.bloodsugar.ui.setting;

import static com.jalvovo.bloodsugar.ui.setting.RechargeJobsTest.listOf;
import static com.jalvovo.bloodsugar.ui.setting.RechargeJobsTest.menu;
import static com.jalvovo.bloodsugar.ui.setting.RechargeJobsTest.orders;
import static com.jalvovo.bloodsugar.ui.setting.RechargeJobsTest.records;
import static com.jalvovo.bloodsugar.ui.setting.RechargeJobsTest.services;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.ui.doctor.DoctorTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.RechargeService;

/** The form checks, server refusals, paging and tabs the recharge jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RechargeChecksTest extends DoctorTestCase {

	/** The card form as the recharge menu opens it, filled in and sent. */
	private static RechargeCardActivity send(String serial, String password) throws Exception {
		RechargeActivity menu = menu();
		click(menu, R.id.recharge_change);
		RechargeCardActivity card = openNext(menu, RechargeCardActivity.class);
		type(card, R.id.Ed_Serial, serial);
		type(card, R.id.ED_password, password);
		ShadowToast.reset();
		click(card, R.id.BT_submit);
		settle();
		return card;
	}

	private static String popupText() {
		return ((TextView) popup().findViewById(R.id.tv_content)).getText().toString();
	}

	/** SET-9: empty card number or password; each refusal code of the server keeps the form open. */
	@Test
	public void cardRefusals() throws Exception {
		assertEquals(string(R.string.card_number), toast(send("", "123456")));
		assertEquals(string(R.string.card_number), toast(send("   ", "123456")));
		assertEquals(string(R.string.card_pwd), toast(send("88000001", "")));
		assertEquals(string(R.string.recharge_502), toast(send("88009999", "123456")));
		assertEquals(string(R.string.recharge_502), toast(send("88000001", "654321")));
		assertEquals(string(R.string.recharge_505), toast(send("88000004", "123456")));
		assertEquals(string(R.string.recharge_506), toast(send("88000005", "123456")));
		assertEquals(string(R.string.recharge_507), toast(send("88000006", "123456")));
		assertEquals(0, services(records(null)).size());
	}

	/** The toast the form shows; the form stays open. */
	private static String toast(RechargeCardActivity card) {
		assertFalse(card.isFinishing());
		return toast();
	}

	/** SET-9: a doctor card and a nutritionist card each name their own service in the success popup. */
	@Test
	public void successTextPerCardKind() throws Exception {
		send("88000001", "123456");
		assertEquals(String.format(string(R.string.recharge_card_submit_content_5), "30"), popupText());
		send("88000002", "123456");
		assertEquals(String.format(string(R.string.recharge_card_submit_content_8), "30"), popupText());
	}

	/** SET-10: a page address the server refuses shows the retry hint; a tap on it asks again. */
	@Test
	public void onlineRechargeRetry() throws Exception {
		GuiceContainer.get(Configure.class).saveUserId("99999", "13799999999");
		RechargeHtmlActivity online = open(RechargeHtmlActivity.class, intent(RechargeHtmlActivity.class));
		settle();
		WebView web = (WebView) online.findViewById(R.id.mWeb);
		assertEquals(View.VISIBLE, online.findViewById(R.id.tv_hint).getVisibility());
		assertNull(shadowOf(web).getLastLoadedUrl());

		logIn();
		click(online, R.id.tv_hint);
		settle();
		assertEquals(View.GONE, online.findViewById(R.id.tv_hint).getVisibility());
		assertEquals("http://api.example/BloodSugarWebService_V4.1/wap/recharge/"
				+ RechargeService.latestOrder(server.state(), USER) + ".html", shadowOf(web).getLastLoadedUrl());
	}

	/** SET-11: 30 rows a page, the footer fetches the next; the tabs switch lists and reload from page 1. */
	@Test
	public void recordsPagingAndTabs() throws Exception {
		RPCService rpc = GuiceContainer.get(RPCService.class);
		for (int i = 0; i < 31; i++) {
			assertEquals(1, rpc.getAlipay().what);
			RechargeService.pay(server.state(), RechargeService.latestOrder(server.state(), USER), "1");
		}
		RechargeDetailActivity screen = records(null);
		assertEquals(30, services(screen).size());
		ListView list = listOf(screen, R.id.list);
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		settle();
		assertEquals(31, services(screen).size());

		click(screen, R.id.btn_activity);
		settle();
		assertEquals(View.GONE, screen.findViewById(R.id.rl_list).getVisibility());
		assertEquals(4, orders(screen).size());
		click(screen, R.id.btn_service);
		settle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_list).getVisibility());
		assertEquals(30, services(screen).size());
	}

	/**
	 * SET-12: an order whose event was taken down is marked cancelled and opens nothing; a paid
	 * order ignores taps; back from the list opened by the event page returns to the recharge menu.
	 */
	@Test
	public void activityOrderTaps() throws Exception {
		RechargeDetailActivity screen = records(1);
		tap(listOf(screen, R.id.list_1), 4);
		settle();
		assertEquals("活动已下架", toast());
		assertEquals("A2016011500002 | " + string(R.string.recharge_detail_activity_flag_2), orders(screen).get(3));
		tap(listOf(screen, R.id.list_1), 4);
		tap(listOf(screen, R.id.list_1), 1);
		settle();
		assertNull(shadowOf(screen).getNextStartedActivity());

		click(screen, R.id.btnBack);
		started(screen, RechargeActivity.class);
		assertTrue(screen.isFinishing());
		RechargeDetailActivity plain = records(null);
		click(plain, R.id.btnBack);
		assertNull(shadowOf(plain).getNextStartedActivity());
	}
}
