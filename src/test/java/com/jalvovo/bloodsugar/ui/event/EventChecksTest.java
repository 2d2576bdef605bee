package com.jalvovo.bloodsugar.ui.event;

import static com.jalvovo.bloodsugar.ui.event.EventJobsTest.eventList;
import static com.jalvovo.bloodsugar.ui.event.EventJobsTest.heat;
import static com.jalvovo.bloodsugar.ui.event.EventJobsTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.DoctorTestCase;
import com.jalvovo.bloodsugar.ui.setting.RechargeDetailActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.EventService;

/** The page kinds, the load error and the page's order button that the event jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class EventChecksTest extends DoctorTestCase {

	/** An event screen opened with these extras. */
	static EventsActivity page(int type, String url, String id) throws Exception {
		Intent intent = intent(EventsActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("url", url);
		intent.putExtra("id", id);
		EventsActivity page = open(EventsActivity.class, intent);
		settle();
		return page;
	}

	/** What the page's script calls on the object the screen gives it as "Android". */
	static void pageCalls(EventsActivity page, String method) throws Exception {
		Object android = shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("Android");
		Method m = android.getClass().getMethod(method);
		m.setAccessible(true);
		m.invoke(android);
	}

	/**
	 * DOC-28/27: the list's orders button opens the orders page with the user appended, without
	 * share button or view count; any other kind of page loads its url as it is.
	 */
	@Test
	public void ordersPageAndPlainPages() throws Exception {
		EventListActivity list = eventList();
		click(list, R.id.ivRests);
		EventsActivity orders = openNext(list, EventsActivity.class);
		settle();
		assertEquals("http://www.events-host.example/activity/order?userId=10001", loaded(orders));
		assertEquals(string(R.string.events_jp_lb), text(orders, R.id.mTitle));
		assertEquals(View.GONE, orders.findViewById(R.id.ivRests).getVisibility());

		EventsActivity plain = page(2, EventService.pageUrl("2"), "2");
		assertEquals(EventService.pageUrl("2"), loaded(plain));
		assertEquals(string(R.string.recharge_detail_title_zf), text(plain, R.id.mTitle));
		assertEquals(356, heat("2"));
	}

	/** DOC-27: a page that fails to load shows the retry hint; tapping it loads the page again. */
	@Test
	public void loadErrorOffersRetry() throws Exception {
		EventsActivity page = page(0, EventService.pageUrl("1"), "1");
		WebView web = (WebView) page.findViewById(R.id.web_view);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", loaded(page));
		client.onPageFinished(web, loaded(page));
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_hint).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_hint).getVisibility());

		web.loadUrl("about:blank"); // the error page the WebView shows instead
		click(page, R.id.tv_hint);
		assertEquals(EventService.pageUrl("1") + "?userId=10001&isInApp=1", loaded(page));
		client.onPageFinished(web, loaded(page));
		assertEquals(View.GONE, page.findViewById(R.id.ll_hint).getVisibility());
	}

	/**
	 * DOC-27: the event page's order button opens my orders (RechargeDetailActivity type 1) and
	 * closes the event screens; on a plain page it answers 500 and closes.
	 */
	@Test
	public void orderButtonOfThePage() throws Exception {
		EventListActivity list = eventList();
		EventsActivity event = page(0, EventService.pageUrl("1"), "1");
		pageCalls(event, "startOrderList");
		Intent orders = started(event, RechargeDetailActivity.class);
		assertEquals(1, orders.getIntExtra("type", 0));
		assertTrue(event.isFinishing());
		assertTrue(list.isFinishing());

		EventsActivity plain = page(2, "http://payments.example/payment/A2016031800001.html", null);
		pageCalls(plain, "startOrderList");
		assertEquals(500, shadowOf(plain).getResultCode());
		assertTrue(plain.isFinishing());
	}
}
