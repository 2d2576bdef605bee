package com.jalvovo.bloodsugar.ui.announcement;

import static com.jalvovo.bloodsugar.ui.announcement.AnnouncementJobsTest.announcements;
import static com.jalvovo.bloodsugar.ui.announcement.AnnouncementJobsTest.deleteRow;
import static com.jalvovo.bloodsugar.ui.announcement.AnnouncementJobsTest.rows;
import static com.jalvovo.bloodsugar.ui.announcement.AnnouncementJobsTest.state;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.doctor.DoctorTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the announcement job rests on. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementChecksTest extends DoctorTestCase {

	/**
	 * DOC-26: a read row opens its detail at once (no second mark); with every announcement
	 * deleted the list shows its empty hint on the next visit.
	 */
	@Test
	public void readRowsOpenAtOnceAndAnEmptyListSaysSo() throws Exception {
		AnnouncementActivity screen = announcements();
		ListView list = (ListView) screen.findViewById(R.id.announcementlist);
		list.performItemClick(null, 3, 3);
		Intent detail = started(screen, AnnouncementDetail.class);
		assertEquals("2016-03-01 09:00:00", detail.getStringExtra("newtime"));
		assertEquals("2", state("1"));

		for (int i = 3; i >= 0; i--) {
			deleteRow(screen, i);
			settle();
		}
		assertEquals(0, rows(screen).size());
		AnnouncementActivity again = announcements();
		assertEquals(0, rows(again).size());
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_list_hint).getVisibility());
	}
}
