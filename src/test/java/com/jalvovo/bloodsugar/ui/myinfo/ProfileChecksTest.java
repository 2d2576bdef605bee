package com.jalvovo.bloodsugar.ui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * What the two profile forms say for each empty or wrong field, in the order they check them, and
 * for the server's refusal. Past the seed user's stored height and weight out of range, the user is
 * one the server does not know: it has no profile to show (-502) and refuses to store one (-504).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileChecksTest extends ProfileTestCase {

	private static final String TYPE = "请选择糖尿病类型";

	@Before
	public void stranger() {
		GuiceContainer.get(Configure.class).saveUserId("99999", "13799999999");
	}

	private static void refused(Activity form, int save, String message) {
		ShadowToast.reset();
		click(form, save);
		assertEquals(message, toast());
	}

	/** The seed user's stored height, then weight, out of the range the pickers offer. */
	private static void storedOutOfRange(Class<? extends Activity> screen, int save) throws Exception {
		GuiceContainer.get(Configure.class).saveUserId(USER, "13700000001");
		String[][] wrong = {{"10", "65", "身高应在20-280cm之间"}, {"170", "2.4", "体重应在2.5-300kg之间"}};
		for (String[] w : wrong) {
			synchronized (server.state()) {
				server.state().profileForWrite(USER).set("height", w[0]);
				server.state().profileForWrite(USER).set("weight", w[1]);
			}
			Activity form = open(screen, intent(screen));
			settle();
			refused(form, save, w[2]);
		}
		GuiceContainer.get(Configure.class).saveUserId("99999", "13799999999");
	}

	/** Name, birth date (today, then 40 years ago), height and weight, each refused while missing. */
	private static void basics(Activity form, int save) {
		refused(form, save, "请输入姓名");
		type(form, R.id.et_name, "张三");
		refused(form, save, "请选择出生日期");
		date(form, R.id.rl_birth, 0);
		refused(form, save, "出生日期不能晚于今天");
		date(form, R.id.rl_birth, -40 * 365);
		refused(form, save, "请选择身高");
		click(form, R.id.rl_height);
		pick(170 - 20);
		refused(form, save, "请选择体重");
		click(form, R.id.rl_weight);
		pick(60 - 3);
	}

	/** A woman's gestational diabetes left in place after switching to man. */
	private static void gestationalMan(Activity form, int save) {
		click(form, R.id.btn_woman);
		choose(form, R.id.rl_tlblx, R.id.my_info_tlblx_3);
		click(form, R.id.btn_man);
		assertEquals("", text(form, R.id.et_tlblx));
		refused(form, save, TYPE);
		choose(form, R.id.rl_tlblx, R.id.my_info_tlblx_2);
	}

	/** Meal times: one alone, lunch not after breakfast, dinner not after lunch; then in order. */
	private static void meals(Activity form, int save) {
		meal(form, R.id.rl_food_eat_morning, 7, 0);
		refused(form, save, "请设置完整的三餐时间");
		meal(form, R.id.rl_food_eat_center, 7, 0);
		meal(form, R.id.rl_food_eat_night, 18, 0);
		refused(form, save, "午餐时间应晚于早餐时间");
		meal(form, R.id.rl_food_eat_center, 12, 0);
		meal(form, R.id.rl_food_eat_night, 11, 0);
		refused(form, save, "晚餐时间应晚于午餐时间");
		meal(form, R.id.rl_food_eat_night, 18, 0);
	}

	@Test
	public void personalInfoNamesEachMissingOrWrongFieldAndTheServersRefusal() throws Exception {
		storedOutOfRange(UserInfoActivity.class, R.id.tvRests);
		UserInfoActivity form = open(UserInfoActivity.class, intent(UserInfoActivity.class));
		settle();
		assertEquals("请先完善个人资料", toast());
		// a device without a camera
		click(form, R.id.rl_heard);
		popup().findViewById(R.id.confirmButton).performClick();
		assertEquals("请在系统权限打开允许本应用拍照权限", toast());
		assertNull(shadowOf(form).getNextStartedActivityForResult());
		basics(form, R.id.tvRests);
		refused(form, R.id.tvRests, "请选择劳动强度");
		choose(form, R.id.rl_tlnd, R.id.qdhd);
		refused(form, R.id.tvRests, "请选择地区");
		click(form, R.id.rl_area);
		popup().findViewById(R.id.button_ok).performClick();
		refused(form, R.id.tvRests, TYPE);
		gestationalMan(form, R.id.tvRests);
		// the confirmed date may be left out, but not be today
		date(form, R.id.rl_qzrq, 0);
		refused(form, R.id.tvRests, "确诊日期不能晚于今天");
		date(form, R.id.rl_qzrq, -365);
		meals(form, R.id.tvRests);

		click(form, R.id.tvRests);
		settle();
		assertEquals("修改失败，请稍后重试", toast());
		assertFalse(form.isFinishing());
		assertTrue(form.findViewById(R.id.tvRests).isEnabled());
	}

	@Test
	public void conditioningProfileNamesEachMissingOrWrongFieldAndTheServersRefusal() throws Exception {
		storedOutOfRange(UserControlActivity.class, R.id.btn_submit);
		UserControlActivity form = open(UserControlActivity.class, intent(UserControlActivity.class));
		settle();
		assertEquals("请先完善个人资料", toast());
		basics(form, R.id.btn_submit);
		refused(form, R.id.btn_submit, "请选择地区");
		click(form, R.id.rl_area);
		popup().findViewById(R.id.button_ok).performClick();
		refused(form, R.id.btn_submit, "请选择劳动强度");
		choose(form, R.id.rl_tlnd, R.id.qdhd);
		refused(form, R.id.btn_submit, TYPE);
		gestationalMan(form, R.id.btn_submit);
		refused(form, R.id.btn_submit, "请选择确诊日期");
		date(form, R.id.rl_qzrq, 0);
		refused(form, R.id.btn_submit, "确诊日期不能晚于今天");
		date(form, R.id.rl_qzrq, -365);
		refused(form, R.id.btn_submit, "请选择治疗方式");
		choose(form, R.id.rl_zlfs, R.id.my_info_zlfs_1);
		refused(form, R.id.btn_submit, "请选择低血糖发作频率");
		choose(form, R.id.rl_dxtpl, R.id.my_info_dxtpl_2);
		refused(form, R.id.btn_submit, "请选择有无无感知低血糖");
		choose(form, R.id.rl_wgzxdxt, R.id.my_info_wgzxdxt_1);
		refused(form, R.id.btn_submit, "请选择其他疾病");
		tick(form, R.id.rl_qtjb, R.id.my_info_qtjb_20);
		click(form, R.id.btn_woman);
		refused(form, R.id.btn_submit, "请选择妊娠分期");
		choose(form, R.id.rl_rcf, R.id.my_info_rcf_1);
		refused(form, R.id.btn_submit, "请设置完整的三餐时间");
		meals(form, R.id.btn_submit);

		click(form, R.id.btn_submit);
		settle();
		assertEquals("保存失败，请稍后重试", toast());
		assertFalse(form.isFinishing());
		assertTrue(form.findViewById(R.id.btn_submit).isEnabled());
	}
}
