/*
 * Checks the year-month-day wheel popup on its own: each test opens it on a plain Activity's decor
 * view with a date string, then presses OK or turns wheels. The listener records every callback as
 * "flag obj arg1", and the tests read the last entries to see the date the popup reported.
 */
package com.jalvovo.bloodsugar.ui.myinfo.popup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.view.AbWheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The date popup as the history and profile screens open it: show(parent, date), then OK. */
@RunWith(RobolectricTestRunner.class)
public class YearMonthDayPopupTest {

	private View parent;
	private YearMonthDayPopup popup;
	private final List<String> results = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		parent = activity.getWindow().getDecorView();
		// Each OK press appends one line; flag 13 and arg1 0 are what this popup sends.
		popup = new YearMonthDayPopup(activity, new MyInfoBasePopup.Change() {
			@Override
			public void change(int flag, String obj, int arg1) {
				results.add(flag + " " + obj + " " + arg1);
			}
		});
	}

	private String pick(String shown) {
		popup.show(parent, shown);
		popup.getContentView().findViewById(R.id.button_ok).performClick();
		// Returns the callback line from this OK press.
		return results.get(results.size() - 1);
	}

	private AbWheelView wheel(int id) {
		return (AbWheelView) popup.getContentView().findViewById(id);
	}

	@Test
	public void shownDateIsKeptInsideTheWheels() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals("13 1970-06-15 0", pick("1970-06-15"));
		// A year before the wheel's first year, 1900, is moved to 1900; one after the current year
		// falls back to the current year, and the time part of the string is ignored.
		assertEquals("13 1900-12-31 0", pick("1899-12-31"));
		assertEquals("13 " + year + "-12-31 0", pick("2999-12-31 10:00"));
		// day past the month's end: 2001 is no leap year
		assertEquals("13 2001-02-28 0", pick("2001-02-30"));
	}

	@Test
	public void turningMonthOrYearFitsTheDaysToTheMonth() {
		popup.show(parent, "2000-01-31");
		wheel(R.id.wheelView2).setCurrentItem(1);
		// With the year on 2000, the second wheel's item 1 is February, a leap February with 29
		// days, and the day wheel is cut from 31.
		assertEquals(29, wheel(R.id.wheelView3).getAdapter().getItemsCount());
		// 1900 is a century year that is not a leap year
		wheel(R.id.wheelView1).setCurrentItem(0);
		assertEquals(28, wheel(R.id.wheelView3).getAdapter().getItemsCount());
		popup.getContentView().findViewById(R.id.button_ok).performClick();
		// Only the final OK reports, so the list holds a single entry with the day cut to 28.
		assertEquals("[13 1900-02-28 0]", results.toString());
	}
}
