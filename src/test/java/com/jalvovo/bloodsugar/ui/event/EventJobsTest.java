package com.jalvovo.bloodsugar.ui.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.DoctorTestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.onekeyshare.OnekeyShare;
import stub.server.EventService;

/** The event jobs: the list as Android opens it, an event page as the list opens it. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest extends DoctorTestCase {

	/** The list as Android starts it from its manifest entry (no extras). */
	static EventListActivity eventList() throws Exception {
		EventListActivity screen = open(EventListActivity.class, intent(EventListActivity.class));
		settle();
		return screen;
	}

	/** The rows as drawn: "title | status | area · time | heat". */
	static List<String> rows(EventListActivity screen) {
		ListView list = list(screen);
		List<String> out = new ArrayList<String>();
		for (int i = 1; i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(t(row, R.id.tv_activity_title) + " | " + t(row, R.id.tv_activity_status) + " | "
					+ t(row, R.id.tv_activity_city) + " | " + t(row, R.id.tv_activity_hot));
		}
		return out;
	}

	/** Text of a view of a drawn row. */
	static String t(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The URL the page's WebView was told to load last. */
	static String loaded(EventsActivity page) {
		return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
	}

	/** The server's view count of the event. */
	static int heat(String id) {
		synchronized (server.state()) {
			return EventService.events(server.state()).get(id).heat;
		}
	}

	/** DOC-27: the event page loads with the user, counts one more view and shares its link. */
	@Test
	public void eventPage() throws Exception {
		Intent intent = intent(EventsActivity.class);
		intent.putExtra("id", "1");
		intent.putExtra("url", EventService.pageUrl("1"));
		intent.putExtra("title", "社区控糖健康讲座");
		EventsActivity page = open(EventsActivity.class, intent);
		settle();
		assertEquals("http://www.events-host.example/activity/1.html?userId=10001&isInApp=1", loaded(page));
		assertEquals(string(R.string.mine_events), text(page, R.id.mTitle));
		assertEquals(129, heat("1"));

		OnekeyShare.reset();
		click(page, R.id.ivRests);
		OnekeyShare share = OnekeyShare.getLastShare();
		assertEquals("社区控糖健康讲座", share.getTitle());
		assertEquals(EventService.pageUrl("1"), share.getUrl());
		assertEquals(EventService.pageUrl("1"), share.getTitleUrl());
	}

	/** DOC-28: all events on the shelf, then the ongoing ones; a tap opens that event's page. */
	@Test
	public void allAndOngoingEvents() throws Exception {
		EventListActivity screen = eventList();
		assertEquals(Arrays.asList("社区控糖健康讲座 | 进行中 | 北京市 · 03月18日-03月31日 | 128",
				"健步走打卡挑战 | 进行中 | 上海市 · 03月01日-04月30日 | 356", "糖友烹饪课堂 | 预告 | 北京市 · 04月10日 | 45"), rows(screen));
		click(screen, R.id.btn_jxz);
		settle();
		assertEquals(Arrays.asList("社区控糖健康讲座 | 进行中 | 北京市 · 03月18日-03月31日 | 128",
				"健步走打卡挑战 | 进行中 | 上海市 · 03月01日-04月30日 | 356"), rows(screen));
		click(screen, R.id.btn_all);
		settle();
		assertEquals(3, rows(screen).size());

		tap(list(screen), 3);
		EventsActivity page = openNext(screen, EventsActivity.class);
		settle();
		assertEquals(EventService.pageUrl("3") + "?userId=10001&isInApp=1", loaded(page));
		assertEquals(46, heat("3"));
		click(page, R.id.ivRests);
		assertEquals("糖友烹饪课堂", OnekeyShare.getLastShare().getTitle());
	}
}
