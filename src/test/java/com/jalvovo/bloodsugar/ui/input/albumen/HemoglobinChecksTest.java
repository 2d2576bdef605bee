/*
 * Drives the HbA1c record screen through an empty value, two out-of-range values and a save the
 * server refuses, then runs the shared history refusals of RecordTestCase on the HbA1c history
 * screen. The record screen comes from HemoglobinJobsTest.openRecord, and the seeded row comes
 * from its recorded helper.
 */
package com.jalvovo.bloodsugar.ui.input.albumen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.AlbumenDto;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;
import com.jalvovo.bloodsugar.ui.input.albumen.activity.AlbumenHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.albumen.activity.AlbumenInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the HbA1c screens say for an empty or wrong value and for the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class HemoglobinChecksTest extends RecordTestCase {

	private static final String RANGE = "HbA1c录入范围为3.0-15.0%，请重新填写！";

	/**
	 * The toast is checked right after the click, with no settle, so these refusals come from the
	 * screen itself. The enabled check shows the save control still works after each one.
	 */
	private static void save(AlbumenInputActivity activity, String value, String expected) {
		type(activity, R.id.albumenText, value);
		click(activity, R.id.tvRests);
		assertEquals(expected, toast());
		assertTrue(activity.findViewById(R.id.tvRests).isEnabled());
	}

	@Test
	public void recordNamesAMissingOrWrongValueAndShowsTheServersRefusal() throws Exception {
		AlbumenInputActivity activity = HemoglobinJobsTest.openRecord();
		settle();
		save(activity, "", "请录入糖化血红蛋白值");
		// 2.9 and 15.1 each lie 0.1 outside the 3.0-15.0 bounds that RANGE names.
		save(activity, "2.9", RANGE);
		save(activity, "15.1", RANGE);
		assertFalse(activity.isFinishing());

		// the server does not know the user (-501)
		GuiceContainer.get(Configure.class).saveUserId("99999", "13799999999");
		// 6.0 is inside the range, so the screen lets it through and the refusal only shows after
		// settle.
		type(activity, R.id.albumenText, "6.0");
		click(activity, R.id.tvRests);
		settle();
		assertEquals("请求参数有误", toast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void historyRefusesAStartAfterTheEndAndReportsAFailedDelete() throws Exception {
		HemoglobinJobsTest.recorded("6.2,7.3,2025-09-01 09:00:00");
		historyRefusals(AlbumenHistoryActivity.class, r -> ((AlbumenDto) r).getEntryTime().startsWith("2025-09-01"));
		// The first screen's delete did take effect, so no entry is left at that date.
		assertEquals(null, HemoglobinJobsTest.entry("2025-09-01", null));
	}
}
