package com.jalvovo.bloodsugar.ui.announcement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

import stub.server.AnnouncementService;

/** The announcement job, the list opened as push 9 opens it. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementJobsTest extends DoctorTestCase {

	/** The list as push 9 opens it (its extras are not read). */
	static AnnouncementActivity announcements() throws Exception {
		Intent push = intent(AnnouncementActivity.class);
		push.putExtra("newId", "4");
		push.putExtra("context", "春季气温变化大");
		push.putExtra("newtime", "2016-03-20 08:00:00");
		AnnouncementActivity screen = open(AnnouncementActivity.class, push);
		settle();
		return screen;
	}

	/** The rows as drawn: "* " before unread ones, then the time and the first 6 characters. */
	static List<String> rows(AnnouncementActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.announcementlist);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String content = ((TextView) row.findViewById(R.id.TX_content)).getText().toString();
			out.add((row.findViewById(R.id.IMage_tp).getVisibility() == View.VISIBLE ? "* " : "")
					+ ((TextView) row.findViewById(R.id.TX_day)).getText() + " " + content.substring(0, 6));
		}
		return out;
	}

	/** Taps the swipe-revealed delete button of the row. */
	static void deleteRow(AnnouncementActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.announcementlist);
		list.getAdapter().getView(position, null, list).findViewById(R.id.item_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user's state of the announcement: "2" read, "3" deleted, null unread. */
	static String state(String appNewsId) {
		synchronized (server.state()) {
			AnnouncementService.UserNews u = AnnouncementService.userNews(server.state(), USER, appNewsId);
			return u == null ? null : u.newsFlag;
		}
	}

	/** DOC-26: newest first with the unread marked; read one; delete a read one and an unread one. */
	@Test
	public void readAndDeleteAnnouncements() throws Exception {
		AnnouncementActivity screen = announcements();
		assertEquals(Arrays.asList("* 2016.03.20 08:00 春季气温变化", "* 2016.03.15 15:30 专家讲堂上线", "* 2016.03.10 10:00 系统将于3月",
				"2016.03.01 09:00 欢迎加入控糖"), rows(screen));

		ListView list = (ListView) screen.findViewById(R.id.announcementlist);
		list.performItemClick(null, 0, 0);
		settle();
		assertEquals("2", state("4"));
		AnnouncementDetail detail = openNext(screen, AnnouncementDetail.class);
		assertEquals("春季气温变化大，请按时测量血糖和血压；外出时随身携带糖果，以防低血糖。", text(detail, R.id.TX_content));
		assertEquals("2016.03.20/08:00", text(detail, R.id.TX_day));
		assertEquals("2016.03.20 08:00 春季气温变化", rows(screen).get(0));

		deleteRow(screen, 3);
		settle();
		assertEquals("3", state("1"));
		deleteRow(screen, 1);
		settle();
		assertEquals("3", state("3"));
		assertEquals(Arrays.asList("2016.03.20 08:00 春季气温变化", "* 2016.03.10 10:00 系统将于3月"), rows(screen));
		assertEquals(rows(screen), rows(announcements()));
	}
}
