package com.jalvovo.bloodsugar.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.ConsultService;
import com.jalvovo.bloodsugar.rpc.dto.CreateOrderDto;
import com.jalvovo.bloodsugar.ui.doctor.DoctorTestCase;
import com.jalvovo.bloodsugar.ui.goHealth.dto.GoOrderInfo;
import com.jalvovo.bloodsugar.ui.myinfo.area.WheelView;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.ArrayList;
import java.util.List;

import stub.server.GoHealthService;

/** The GoHealth screens: the orders tab as push and home card open it, seeded orders of user 10001. */
public abstract class GoHealthTestCase extends DoctorTestCase {

	/** Seeded orders: report ready (11), in service (3), cancelled (20). */
	protected static final String REPORTED = "GH2016031000001";
	protected static final String IN_SERVICE = "GH2016032000002";
	protected static final String CANCELLED = "GH2016040100003";

	/** The orders screen on its GoHealth tab, as the push and the home card open it (type 2). */
	protected static RechargeDetailActivity goHealthTab() throws Exception {
		Intent intent = intent(RechargeDetailActivity.class);
		intent.putExtra("type", 2);
		RechargeDetailActivity screen = open(RechargeDetailActivity.class, intent);
		settle();
		return screen;
	}

	protected static ListView orders(RechargeDetailActivity screen) {
		return ((PullDownView) screen.findViewById(R.id.list_2)).getListView();
	}

	/** The rows as drawn: "orderNo | title | money | status". */
	protected static List<String> rows(RechargeDetailActivity screen) {
		ListView list = orders(screen);
		List<String> out = new ArrayList<String>();
		for (int i = 1; i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(t(row, R.id.orderNo) + " | " + t(row, R.id.name) + " | " + t(row, R.id.totalMoney) + " | "
					+ t(row, R.id.status));
		}
		return out;
	}

	/** Taps the row of that order and returns the intent it started (null if none). */
	protected static Intent tapOrder(RechargeDetailActivity screen, String orderNo) {
		ListView list = orders(screen);
		for (int i = 1; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof GoOrderInfo && orderNo.equals(((GoOrderInfo) item).getOrderNo())) {
				tap(list, i);
				return shadowOf(screen).getNextStartedActivity();
			}
		}
		throw new AssertionError("no row of " + orderNo);
	}

	/** A package bought through the app's own order call and then paid (only a test pays). */
	protected static String paidOrder(String packageId, String title, String money, String cities) throws Exception {
		Message m = GuiceContainer.get(ConsultService.class).createOrder(USER, packageId, title, money, "1", "", cities);
		assertEquals(1, m.what);
		String orderNo = ((CreateOrderDto) m.obj).getOrderNo();
		assertTrue(GoHealthService.markPaid(server.state(), orderNo));
		return orderNo;
	}

	/** A paid 糖尿病筛查套餐 (served in 北京, 上海, 广州). */
	protected static String paidOrder() throws Exception {
		return paidOrder("1001", "糖尿病筛查套餐", "399", "[101, 201, 301]");
	}

	protected static GoHealthService.Order stored(String orderNo) {
		return GoHealthService.order(server.state(), orderNo);
	}

	/** Waits until a screen shows that message (its server call has answered). */
	protected static void shows(String message) throws Exception {
		try {
			waitFor(() -> message.equals(toast()));
		} catch (AssertionError e) {
			assertEquals(message, toast());
		}
	}

	/** Text of a view of a drawn row. */
	protected static String t(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The items a wheel of a popup offers. */
	protected static List<String> items(View popup, int wheelId) {
		WheelView wheel = (WheelView) popup.findViewById(wheelId);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < wheel.getViewAdapter().getItemsCount(); i++) {
			out.add(((TextView) wheel.getViewAdapter().getItem(i, null, null)).getText().toString());
		}
		return out;
	}

	protected static void turn(View popup, int wheelId, int item) {
		((WheelView) popup.findViewById(wheelId)).setCurrentItem(item);
	}
}
