/*
 * Robolectric tests that walk through each GoHealth job against the stub server set up by
 * GoHealthTestCase: the orders tab, booking and cancelling, the read-only booking, service
 * progress with its QR code and nurse, the report, browsing packages and buying one. Each test
 * seeds or changes server state through GoHealthService helpers such as paidOrder, setStatu and
 * markPaid. It opens screens with the intents that taps produce, calls settle() before checking,
 * and then compares views and stored orders. The small helpers decode QR bitmaps, read the
 * resource id behind a drawable, reach the list inside the pull-down view and call the payment
 * page's JavaScript bridge.
 */
package com.jalvovo.bloodsugar.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.event.EventsActivity;
import com.jalvovo.bloodsugar.ui.goHealth.activity.GoGetOrderActivity;
import com.jalvovo.bloodsugar.ui.goHealth.activity.GoProductionInfoActivity;
import com.jalvovo.bloodsugar.ui.goHealth.activity.GoProductionsActivity;
import com.jalvovo.bloodsugar.view.HorizontalListView;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stub.server.GoHealthService;

/** One walk through each GoHealth job (settings-box-web.md §1 jobs 13-19). */
@RunWith(RobolectricTestRunner.class)
public class GoHealthJobsTest extends GoHealthTestCase {

	/** The text a QR image of a screen encodes. */
	static String qr(ImageView view) throws Exception {
		// The cast assumes the QR view holds a BitmapDrawable; any other drawable throws
		// ClassCastException.
		Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Holds one ARGB int per pixel, read row by row with a stride equal to the width.
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels);
		// HybridBinarizer turns luminance into black and white before QRCodeReader decodes it.
		// decode throws if no QR code is found, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	static int icon(ImageView view) {
		// Returns the resource id the drawable was inflated from, so tests can compare icons with
		// R.drawable constants instead of bitmaps.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** The package list as the home input menu opens it (no extras). */
	static GoProductionsActivity shop() throws Exception {
		GoProductionsActivity shop = open(GoProductionsActivity.class, intent(GoProductionsActivity.class));
		settle();
		return shop;
	}

	static ListView packages(GoProductionsActivity shop) {
		// The rows live in a ListView wrapped by PullDownView, so row positions and footer counts
		// come from this inner list.
		return ((PullDownView) shop.findViewById(R.id.listView)).getListView();
	}

	/** What the payment page's script calls on the object the screen gives it as "Android". */
	static void pageCalls(EventsActivity page, String method) throws Exception {
		// Fetches the object the activity registered with addJavascriptInterface under the name
		// "Android", the same one the page script would call.
		Object android = shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("Android");
		Method m = android.getClass().getMethod(method);
		// getMethod only finds public no-argument methods. setAccessible lets invoke succeed even
		// when the bridge's class itself is not public.
		m.setAccessible(true);
		m.invoke(android);
	}

	/** SET-13: the tab lists the user's paid orders newest first with their state; a tap opens the screen of the state. */
	@Test
	public void goHealthOrders() throws Exception {
		// Added just before the tab loads, so as the newest order it is expected in the first row,
		// ahead of the fixed orders.
		String fresh = paidOrder();
		RechargeDetailActivity screen = goHealthTab();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_list_2).getVisibility());
		// Each row reads "order number | package | price | state"; the state text differs for
		// unbooked, cancelled, in-service and reported orders.
		assertEquals(Arrays.asList(
				fresh + " | 糖尿病筛查套餐 | ￥399 | 待预约时间",
				CANCELLED + " | 血压血脂检测套餐 | ￥199 | 订单已取消",
				IN_SERVICE + " | 中老年全面体检套餐 | ￥680 | 待护士体检",
				REPORTED + " | 糖尿病筛查套餐 | ￥399 | 查看报告"), rows(screen));

		// The intent for an unbooked order carries status 19, the package id and the package's
		// service city ids as a bracketed list string.
		Intent book = tapOrder(screen, fresh);
		assertEquals(GoHealthAddUserActivity.class.getName(), book.getComponent().getClassName());
		assertEquals(19, book.getIntExtra("status", 0));
		assertEquals("1001", book.getStringExtra("productionIds"));
		assertEquals("[101, 201, 301]", book.getStringExtra("avaliableCities"));
		Intent service = tapOrder(screen, IN_SERVICE);
		assertEquals(GoHealthServiceInfoActivity.class.getName(), service.getComponent().getClassName());
		assertEquals(3, service.getIntExtra("status", 0));
		assertEquals("S2016032000002", service.getStringExtra("serviceId"));
		assertEquals("中老年全面体检套餐", service.getStringExtra("name"));
		Intent report = tapOrder(screen, REPORTED);
		assertEquals(GoHealthReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(REPORTED, report.getStringExtra("orderNo"));
		// A cancelled order's row starts nothing, so tapOrder gives null.
		assertNull(tapOrder(screen, CANCELLED));
	}

	/** SET-14: the booking form of an unbooked order, filled through its pickers and saved; another order cancelled. */
	@Test
	public void bookAndCancel() throws Exception {
		String order = paidOrder();
		// A second paid order that is later opened only to be cancelled.
		String other = paidOrder();
		RechargeDetailActivity list = goHealthTab();
		GoHealthAddUserActivity form = open(GoHealthAddUserActivity.class, tapOrder(list, order));
		settle();
		type(form, R.id.name, "李梅");
		type(form, R.id.phone, "13912345678");
		click(form, R.id.sex);
		// The second option is chosen before confirming, and the form then shows the female label.
		popup().findViewById(R.id.nv).performClick();
		popup().findViewById(R.id.btn_submit).performClick();
		assertEquals("女", text(form, R.id.sex));

		click(form, R.id.bookTime);
		String day = LocalDate.now().plusDays(2).toString(); // the popup starts on the second bookable day
		// The hour wheel reuses the city wheel's view id and offers 8 to 10 and 14 to 16.
		assertEquals(Arrays.asList("8", "9", "10", "14", "15", "16"), items(popup(), R.id.city));
		// Index 0 picks 8, so the form shows the date and "8点", and the server later stores "date
		// 8:00:00 +0800".
		turn(popup(), R.id.city, 0);
		popup().findViewById(R.id.button_ok).performClick();
		assertEquals(day + " 8点", text(form, R.id.bookTime));

		click(form, R.id.birthday);
		// Month and day are zero-based wheel indexes: 5 gives June and 14 gives the 15th, so the
		// result is 1970-06-15.
		pick(70, 5, 14);
		assertEquals("1970-06-15", text(form, R.id.birthday));

		click(form, R.id.address1);
		assertEquals(Arrays.asList("北京市", "上海市", "广东省"), items(popup(), R.id.country));
		// Only the province wheel is turned, to index 2; the city and district wheels stay on
		// their first items, giving 广东省-广州市-天河区.
		turn(popup(), R.id.country, 2);
		popup().findViewById(R.id.button_ok).performClick();
		assertEquals("广东省-广州市-天河区", text(form, R.id.address1));
		type(form, R.id.address2, "天河路100号");
		click(form, R.id.btn_save);
		shows("提交成功");
		assertTrue(form.isFinishing());
		GoHealthService.Order booked = stored(order);
		assertEquals(GoHealthService.BOOKED, booked.statu);
		assertEquals(day + " 8:00:00 +0800", booked.bookTime);
		// The female choice is sent to the server as gender 1.
		assertEquals("1 李梅 13912345678", booked.contact.path("gender").asText() + " " + booked.contact.path("name").asText()
				+ " " + booked.contact.path("phone").asText());
		assertEquals("1970-06-15", booked.testees.path("birthday").asText());
		assertEquals("1001", booked.testees.path("productionIds").asText());
		// The region picked above is stored as district id 30106 with its name, followed by the
		// typed street address.
		assertEquals("30106 天河区 天河路100号", booked.address.path("districtId").asText() + " "
				+ booked.address.path("districtName").asText() + " " + booked.address.path("address").asText());

		GoHealthAddUserActivity cancel = open(GoHealthAddUserActivity.class, tapOrder(list, other));
		settle();
		click(cancel, R.id.btn_cancel);
		// Cancelling first asks for confirmation in a popup; btn_submit confirms it, and only then
		// does the server mark the order cancelled.
		assertEquals("您是否要取消订单", t(popup(), R.id.tv_content));
		popup().findViewById(R.id.btn_submit).performClick();
		shows("取消订单成功");
		assertTrue(cancel.isFinishing());
		assertEquals(GoHealthService.CANCELLED, stored(other).statu);
	}

	/** SET-15: the booking of an order in service, shown read-only from the service screen. */
	@Test
	public void viewBooking() throws Exception {
		GoHealthServiceInfoActivity info = open(GoHealthServiceInfoActivity.class, tapOrder(goHealthTab(), IN_SERVICE));
		settle();
		// The booking opens from the service screen's user row rather than from the orders list.
		click(info, R.id.userLayout);
		GoHealthAddUserActivity booking = openNext(info, GoHealthAddUserActivity.class);
		settle();
		// The time appears as the server's full date-time text, not in the picker's "date 8点"
		// form.
		assertEquals("2016-03-25 14:00:00", text(booking, R.id.bookTime));
		assertEquals("演示用户", text(booking, R.id.name));
		assertEquals("男", text(booking, R.id.sex));
		assertEquals("1970-06-15", text(booking, R.id.birthday));
		assertEquals("13700000001", text(booking, R.id.phone));
		assertEquals("北京市-朝阳区", text(booking, R.id.address1));
		assertEquals("建国路88号", text(booking, R.id.address2));
		// Every input field must be disabled, and the buttons and the g1 group are hidden, so
		// nothing can be edited or saved here.
		for (int id : new int[] {R.id.name, R.id.phone, R.id.address2, R.id.sex, R.id.bookTime, R.id.birthday, R.id.address1}) {
			assertFalse(booking.findViewById(id).isEnabled());
		}
		assertEquals(View.GONE, booking.findViewById(R.id.button).getVisibility());
		assertEquals(View.GONE, booking.findViewById(R.id.g1).getVisibility());
	}

	/** SET-16: service progress of an order in service, its QR screen and its nurse. */
	@Test
	public void serviceProgressCodeAndNurse() throws Exception {
		GoHealthServiceInfoActivity info = open(GoHealthServiceInfoActivity.class, tapOrder(goHealthTab(), IN_SERVICE));
		settle();
		HorizontalListView head = (HorizontalListView) info.findViewById(R.id.mHeadList);
		// The progress strip has 12 steps; index 2, the third, is checked for its title and icon.
		assertEquals(12, head.getAdapter().getCount());
		View step3 = head.getAdapter().getView(2, null, head);
		assertEquals("护士已出发", t(step3, R.id.title));
		assertEquals(R.drawable.ic_go_health_status_3_3, icon((ImageView) step3.findViewById(R.id.img)));
		// The fourth step uses the plain status-4 icon, unlike the third step's _3_3 variant.
		assertEquals(R.drawable.ic_go_health_status_4, icon((ImageView) head.getAdapter().getView(3, null, head).findViewById(R.id.img)));
		assertEquals("张强 13800000012", text(info, R.id.nurseinfo));
		// The QR code encodes the service id, not the order number; the code screen below shows
		// the order number as text.
		assertEquals("S2016032000002", qr((ImageView) info.findViewById(R.id.codeImage)));

		click(info, R.id.codeLayout);
		GoHealthCodeActivity code = openNext(info, GoHealthCodeActivity.class);
		assertEquals("订单号：" + IN_SERVICE, text(code, R.id.code));
		assertEquals("套餐类型：中老年全面体检套餐", text(code, R.id.name));
		assertEquals("S2016032000002", qr((ImageView) code.findViewById(R.id.codeImage)));

		click(info, R.id.nurseLayout);
		GoHealthNurseInfoActivity nurse = openNext(info, GoHealthNurseInfoActivity.class);
		settle();
		assertEquals("张强", text(nurse, R.id.name));
		assertEquals("ID:N002", text(nurse, R.id.tx_id));
		assertEquals("13800000012", text(nurse, R.id.phone));
		assertEquals("58", text(nurse, R.id.cs));
		assertEquals(R.drawable.ic_go_health_hs_nan, icon((ImageView) nurse.findViewById(R.id.sex)));
		// The x5 rating view shows the x1 drawable for this nurse.
		assertEquals(R.drawable.ic_go_health_hs_x1, icon((ImageView) nurse.findViewById(R.id.x5)));
		// The avatar must have finished loading into a bitmap after settle().
		assertNotNull(((AsyncAvatarView) nurse.findViewById(R.id.logo)).getBitmap());
	}

	/** SET-17: the report of an order with report ready loads the report page. */
	@Test
	public void report() throws Exception {
		GoHealthReportActivity report = open(GoHealthReportActivity.class, tapOrder(goHealthTab(), REPORTED));
		settle();
		// The web view loads the report URL that the stub server builds for this order, and the
		// no-report hint stays hidden.
		assertEquals(GoHealthService.reportUrl(REPORTED), shadowOf((WebView) report.findViewById(R.id.web)).getLastLoadedUrl());
		assertEquals(View.GONE, report.findViewById(R.id.tv_list_hint).getVisibility());
	}

	/** SET-18: the packages with their prices; a tap opens the package with its first picture. */
	@Test
	public void browsePackages() throws Exception {
		GoProductionsActivity shop = shop();
		ListView list = packages(shop);
		List<String> rows = new ArrayList<String>();
		// Position 0 is skipped and footer views are left out, so only the three package rows are
		// read.
		for (int i = 1; i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(t(row, R.id.name) + " | " + t(row, R.id.testeeNum) + " | " + t(row, R.id.discountPrice) + " | "
					+ t(row, R.id.settlePrice));
			// The settle price is drawn struck through, since the discount price is the one
			// charged.
			assertTrue((((TextView) row.findViewById(R.id.settlePrice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		}
		assertEquals(Arrays.asList("糖尿病筛查套餐 | 1268 | ￥399 | ￥499", "中老年全面体检套餐 | 856 | ￥680 | ￥850",
				"血压血脂检测套餐 | 342 | ￥199 | ￥249"), rows);

		// Position 1 is the first package; its img extra is the URL of that package's thumbnail.
		tap(list, 1);
		Intent first = started(shop, GoProductionInfoActivity.class);
		assertEquals("1001", first.getStringExtra("prdId"));
		assertEquals(GoHealthService.imageUrl("p1001_thumb"), first.getStringExtra("img"));
		// Position 3, the third package, has no picture, so its img extra is empty.
		tap(list, 3);
		assertEquals("", started(shop, GoProductionInfoActivity.class).getStringExtra("img"));
	}

	/**
	 * SET-19: package detail, a service city, two of it, the payment page (unpaid until the test
	 * pays it), then the shop closes and the new order waits for its booking.
	 */
	@Test
	public void buyPackage() throws Exception {
		GoProductionsActivity shop = shop();
		tap(packages(shop), 1);
		GoProductionInfoActivity detail = openNext(shop, GoProductionInfoActivity.class);
		settle();
		assertEquals("糖尿病筛查套餐", text(detail, R.id.name1));
		assertEquals("1268", text(detail, R.id.testeeNum1));
		assertEquals("￥399", text(detail, R.id.discountPrice1));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("护士上门采血"));
		click(detail, R.id.purchase1);
		// Buying first asks for a service city, offering only the provinces of this package's
		// cities.
		assertEquals(Arrays.asList("北京市", "上海市", "广东省"), items(popup(), R.id.country));
		popup().findViewById(R.id.button_ok).performClick();
		Intent ordering = started(detail, GoGetOrderActivity.class);
		assertEquals("1001", ordering.getStringExtra("type"));
		assertEquals("[101, 201, 301]", ordering.getStringExtra("avaliableCities"));

		GoGetOrderActivity order = open(GoGetOrderActivity.class, ordering);
		assertEquals("糖尿病筛查套餐", text(order, R.id.product_subject));
		assertEquals("￥399", text(order, R.id.tv_sum_money));
		click(order, R.id.order_plus);
		assertEquals("2", text(order, R.id.order_number));
		// Two of the ￥399 package give ￥798.
		assertEquals("￥798", text(order, R.id.tv_sum_money));
		click(order, R.id.zf);
		settle();
		String orderNo = GoHealthService.latestOrder(server.state(), USER);
		// The server now holds an order of 2 for 798 that is still unpaid.
		assertEquals("2 798 false", stored(orderNo).number + " " + stored(orderNo).totalMoney + " " + stored(orderNo).paid);
		ShadowActivity.IntentForResult paying = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(EventsActivity.class.getName(), paying.intent.getComponent().getClassName());
		EventsActivity page = open(EventsActivity.class, paying.intent);
		settle();
		assertEquals(GoHealthService.payUrl(orderNo), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

		// The payment is marked on the server before the page script reports back, so the order
		// list later shows the order as paid.
		assertTrue(GoHealthService.markPaid(server.state(), orderNo));
		pageCalls(page, "startOrderList");
		// The page's result code is handed back to the order screen as the result of the payment
		// activity it started for result.
		shadowOf(order).receiveResult(paying.intent, shadowOf(page).getResultCode(), null);
		// Idling the main looper runs the posted work, so the shop, detail and order screens all
		// finish.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shop.isFinishing());
		assertTrue(detail.isFinishing());
		assertTrue(order.isFinishing());
		Intent next = started(order, RechargeDetailActivity.class);
		assertEquals(2, next.getIntExtra("type", 0));
		RechargeDetailActivity mine = open(RechargeDetailActivity.class, next);
		settle();
		// The new order comes first in the list at its full ￥798, waiting for its booking.
		assertEquals(orderNo + " | 糖尿病筛查套餐 | ￥798 | 待预约时间", rows(mine).get(0));
		assertEquals(GoHealthService.UNBOOKED, stored(orderNo).statu);
	}
}
