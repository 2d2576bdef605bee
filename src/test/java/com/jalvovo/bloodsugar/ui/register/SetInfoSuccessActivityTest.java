package com.jalvovo.bloodsugar.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.input.suger.SugerTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MAIN-J22: the personal control targets the server works out from the user's profile. */
@RunWith(RobolectricTestRunner.class)
public class SetInfoSuccessActivityTest extends SugerTestCase {

	private static String shown(SetInfoSuccessActivity targets) {
		return text(targets, R.id.tv_ideal_before) + " " + text(targets, R.id.tv_ideal_after) + " "
				+ text(targets, R.id.tv_ideal_sleep) + " " + text(targets, R.id.tv_ideal_hba1c) + " "
				+ text(targets, R.id.tv_ph) + " " + text(targets, R.id.tv_sg) + " "
				+ text(targets, R.id.tv_ideal_shuimian) + " " + text(targets, R.id.tv_ideal_yundong);
	}

	@Test
	public void targetsShowTheRangesOfTheUsersProfile() throws Exception {
		// as the home cards 33 and 63 open it (no extras); the seed user: type 2 diabetes, born 1970
		SetInfoSuccessActivity targets = open(SetInfoSuccessActivity.class, intent(SetInfoSuccessActivity.class));
		settle();
		assertEquals("4.4~7.0 4.4~10.0 6.0~8.0 7.0 5.0-7.0 1.015-1.025 7-9 30", shown(targets));
		click(targets, R.id.btn_submit);
		assertTrue(targets.isFinishing());
	}

	@Test
	public void withoutAProfileThereAreNoTargets() throws Exception {
		GuiceContainer.get(Configure.class).saveUserId("99999", "13799999999");
		SetInfoSuccessActivity targets = open(SetInfoSuccessActivity.class, intent(SetInfoSuccessActivity.class));
		settle();
		assertEquals("暂无控糖数据", toast());
		assertEquals("-- -- -- -- -- -- -- --", shown(targets));
	}
}
