/*
 * Saves a user id for a user who has no profile, then opens SetInfoSuccessActivity. It checks that
 * the screen shows the no-data toast and a placeholder in each of its eight target fields.
 */
package com.jalvovo.bloodsugar.ui.register;

import static org.junit.Assert.assertEquals;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.input.suger.SugerTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MAIN-J22 (its walk from the feed: HealthFeedJobsTest): the screen of a user without a profile. */
@RunWith(RobolectricTestRunner.class)
public class SetInfoSuccessActivityTest extends SugerTestCase {

	/**
	 * Joins the eight target text views with single spaces in a fixed order, so eight "--"
	 * placeholders give the exact string the test expects.
	 */
	private static String shown(SetInfoSuccessActivity targets) {
		return text(targets, R.id.tv_ideal_before) + " " + text(targets, R.id.tv_ideal_after) + " "
				+ text(targets, R.id.tv_ideal_sleep) + " " + text(targets, R.id.tv_ideal_hba1c) + " "
				+ text(targets, R.id.tv_ph) + " " + text(targets, R.id.tv_sg) + " "
				+ text(targets, R.id.tv_ideal_shuimian) + " " + text(targets, R.id.tv_ideal_yundong);
	}

	@Test
	public void withoutAProfileThereAreNoTargets() throws Exception {
		// The user id and phone are stored before the screen opens, so the screen loads data for
		// this profile-less user.
		GuiceContainer.get(Configure.class).saveUserId("99999", "13799999999");
		SetInfoSuccessActivity targets = open(SetInfoSuccessActivity.class, intent(SetInfoSuccessActivity.class));
		settle();
		assertEquals("暂无控糖数据", toast());
		assertEquals("-- -- -- -- -- -- -- --", shown(targets));
	}
}
