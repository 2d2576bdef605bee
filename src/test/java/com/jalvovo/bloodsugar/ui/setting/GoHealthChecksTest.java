package com.jalvovo.bloodsugar.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.goHealth.activity.GoGetOrderActivity;
import com.jalvovo.bloodsugar.ui.goHealth.activity.GoProductionInfoActivity;
import com.jalvovo.bloodsugar.ui.goHealth.activity.GoProductionsActivity;

import java.time.MonthDay;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stub.server.GoHealthService;

/** The checks, refusals and missing data the GoHealth jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class GoHealthChecksTest extends GoHealthTestCase {

	/** The booking form of that order as the GoHealth tab opens it. */
	static GoHealthAddUserActivity form(RechargeDetailActivity list, String orderNo) throws Exception {
		GoHealthAddUserActivity form = open(GoHealthAddUserActivity.class, tapOrder(list, orderNo));
		settle();
		return form;
	}

	static void sex(Activity form) {
		click(form, R.id.sex);
		popup().findViewById(R.id.btn_submit).performClick(); // 男, checked at start
	}

	static void ok(Activity form, int field) {
		click(form, field);
		popup().findViewById(R.id.button_ok).performClick();
	}

	/** Fills every field of the booking form (the pickers at their starting items). */
	static void fill(GoHealthAddUserActivity form) {
		type(form, R.id.name, "王芳");
		type(form, R.id.phone, "13912345678");
		sex(form);
		ok(form, R.id.bookTime);
		click(form, R.id.birthday);
		pick(80, 0, 0);
		ok(form, R.id.address1);
		type(form, R.id.address2, "中山路1号");
	}

	static void save(Activity form) throws Exception {
		click(form, R.id.btn_save);
		settle();
	}

	/** SET-14: each booking check in order; a future birthday is refused; nothing reaches the server. */
	@Test
	public void bookingChecks() throws Exception {
		String order = paidOrder();
		GoHealthAddUserActivity form = form(goHealthTab(), order);
		save(form);
		assertEquals("请输入姓名", toast());
		type(form, R.id.name, "王芳");
		save(form);
		assertEquals("请输入手机号码", toast());
		type(form, R.id.phone, "1391234567");
		save(form);
		assertEquals("请输入正确的手机号码", toast());
		type(form, R.id.phone, "13912345678");
		save(form);
		assertEquals("请选择您的性别", toast());
		sex(form);
		save(form);
		assertEquals("请选择预约时间", toast());
		ok(form, R.id.bookTime);
		save(form);
		assertEquals("请选择生日", toast());
		if (!MonthDay.now().equals(MonthDay.of(12, 31))) {
			click(form, R.id.birthday);
			pick(-1, 11, 30); // 31 December of this year
			assertEquals("选择的生日有误", toast());
			assertEquals("", text(form, R.id.birthday));
		}
		click(form, R.id.birthday);
		pick(80, 0, 0);
		save(form);
		assertEquals("请选择所在地区", toast());
		ok(form, R.id.address1);
		save(form);
		assertEquals("请输入详细地址", toast());
		assertFalse(form.isFinishing());
		assertEquals(GoHealthService.UNBOOKED, stored(order).statu);
		assertNull(stored(order).bookTime);
	}

	/**
	 * SET-14: the region wheels offer only the package's service cities, or every region for a
	 * package served everywhere.
	 */
	@Test
	public void regionsOfThePackage() throws Exception {
		String some = paidOrder("1002", "中老年全面体检套餐", "680", "[101, 301, 302]");
		String everywhere = paidOrder("1003", "血压血脂检测套餐", "199", "null");
		RechargeDetailActivity list = goHealthTab();
		click(form(list, some), R.id.address1);
		assertEquals(Arrays.asList("北京市", "广东省"), items(popup(), R.id.country));
		turn(popup(), R.id.country, 1);
		assertEquals(Arrays.asList("广州市", "深圳市"), items(popup(), R.id.city));
		click(form(list, everywhere), R.id.address1);
		assertEquals(Arrays.asList("北京市", "上海市", "广东省", "浙江省"), items(popup(), R.id.country));
	}

	/**
	 * SET-14: a second form of the same order: the booking saved in the first is refused there with
	 * the server's text, and so is cancelling once a nurse has taken the order.
	 */
	@Test
	public void bookedOrderRefusals() throws Exception {
		String order = paidOrder();
		RechargeDetailActivity list = goHealthTab();
		GoHealthAddUserActivity first = form(list, order);
		GoHealthAddUserActivity second = form(list, order);
		fill(first);
		click(first, R.id.btn_save);
		shows("提交成功");
		assertTrue(GoHealthService.setStatu(server.state(), order, 2));

		click(second, R.id.btn_cancel);
		popup().findViewById(R.id.btn_submit).performClick();
		shows("取消订单失败");
		assertEquals(2, stored(order).statu);
		fill(second);
		click(second, R.id.btn_save);
		shows("订单已预约");
		assertFalse(second.isFinishing());
	}

	/** SET-14, SET-18, SET-19: with the server out of reach: no region or time picker, no packages, no buying. */
	@Test
	public void withoutTheServer() throws Exception {
		String order = paidOrder();
		Intent booking = tapOrder(goHealthTab(), order);
		server.stop();
		GoHealthAddUserActivity form = open(GoHealthAddUserActivity.class, booking);
		settle();
		click(form, R.id.bookTime);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		click(form, R.id.address1);
		assertEquals("网络出现问题", toast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		GoProductionsActivity shop = open(GoProductionsActivity.class, intent(GoProductionsActivity.class));
		settle();
		assertEquals(View.VISIBLE, shop.findViewById(R.id.tv_list_hint).getVisibility());
		Intent detail = intent(GoProductionInfoActivity.class);
		detail.putExtra("prdId", "1001");
		detail.putExtra("img", "");
		GoProductionInfoActivity info = open(GoProductionInfoActivity.class, detail);
		settle();
		click(info, R.id.rl_title2);
		assertEquals("网络出现问题", toast());
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	/**
	 * SET-16, SET-17: an order cancelled by the service after the list was loaded: its service
	 * screen has no nurse to show, its report screen the no-report hint.
	 */
	@Test
	public void noNurseNoReport() throws Exception {
		RechargeDetailActivity list = goHealthTab();
		assertTrue(GoHealthService.setStatu(server.state(), IN_SERVICE, 20));
		assertTrue(GoHealthService.setStatu(server.state(), REPORTED, 20));
		GoHealthServiceInfoActivity info = open(GoHealthServiceInfoActivity.class, tapOrder(list, IN_SERVICE));
		settle();
		assertEquals("", text(info, R.id.nurseinfo));
		click(info, R.id.nurseLayout);
		assertEquals("无服务中护士", toast());
		assertNull(shadowOf(info).getNextStartedActivity());

		GoHealthReportActivity report = open(GoHealthReportActivity.class, tapOrder(list, REPORTED));
		settle();
		assertEquals(View.VISIBLE, report.findViewById(R.id.tv_list_hint).getVisibility());
		assertNull(shadowOf((WebView) report.findViewById(R.id.web)).getLastLoadedUrl());
	}

	/** SET-13: back on the orders screen, the GoHealth tab shows each order's new state. */
	@Test
	public void tabReloadsOnReturn() throws Exception {
		Intent intent = intent(RechargeDetailActivity.class);
		intent.putExtra("type", 2);
		ActivityController<RechargeDetailActivity> controller = Robolectric.buildActivity(RechargeDetailActivity.class, intent).setup();
		settle();
		assertTrue(GoHealthService.setStatu(server.state(), IN_SERVICE, 8));
		controller.pause().stop().restart().start().resume();
		settle();
		assertEquals(IN_SERVICE + " | 中老年全面体检套餐 | ￥680 | 待生成报告", rows(controller.get()).get(1));
	}

	/**
	 * SET-19: at least one; leaving the payment page unpaid keeps the order screen and its order
	 * (paid again as it is), not listed; another quantity is a new order.
	 */
	@Test
	public void unpaidOrder() throws Exception {
		Intent ordering = intent(GoGetOrderActivity.class);
		ordering.putExtra("type", "1003");
		ordering.putExtra("title", "血压血脂检测套餐");
		ordering.putExtra("img", "");
		ordering.putExtra("testeeNum", "342");
		ordering.putExtra("discountPrice", "199");
		ordering.putExtra("avaliableCities", "null");
		GoGetOrderActivity order = open(GoGetOrderActivity.class, ordering);
		click(order, R.id.order_minus);
		assertEquals("1", text(order, R.id.order_number));
		assertEquals("￥199", text(order, R.id.tv_sum_money));
		click(order, R.id.zf);
		settle();
		String first = GoHealthService.latestOrder(server.state(), USER);
		ShadowActivity.IntentForResult paying = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(GoHealthService.payUrl(first), paying.intent.getStringExtra("url"));
		shadowOf(order).receiveResult(paying.intent, Activity.RESULT_CANCELED, null);
		assertFalse(order.isFinishing());

		click(order, R.id.zf);
		settle();
		assertEquals(first, GoHealthService.latestOrder(server.state(), USER));
		assertEquals(GoHealthService.payUrl(first), shadowOf(order).getNextStartedActivityForResult().intent.getStringExtra("url"));
		click(order, R.id.order_plus);
		click(order, R.id.zf);
		settle();
		String second = GoHealthService.latestOrder(server.state(), USER);
		assertNotEquals(first, second);
		assertEquals("2", stored(second).number);
		assertEquals(Arrays.asList(CANCELLED, IN_SERVICE, REPORTED).toString(), orderNos(goHealthTab()));
	}

	private static String orderNos(RechargeDetailActivity screen) {
		StringBuilder b = new StringBuilder("[");
		for (String row : rows(screen)) {
			b.append(b.length() > 1 ? ", " : "").append(row.substring(0, row.indexOf(' ')));
		}
		return b.append(']').toString();
	}
}
