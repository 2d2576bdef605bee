/*
 * Drives the food screens into their refusals: a profile with no activity level, an empty meal, a
 * meal slot already used, bad portion amounts, a second delete of the same row, and the dish form
 * without a picture, camera, storage or a new name. The FoodJobsTest helpers open screens and seed
 * meals and dishes. chosen runs the record screen's round trip through the food list and back, and
 * other checks write the stub server's state directly under its lock.
 */
package com.jalvovo.bloodsugar.ui.input.food;

import static com.jalvovo.bloodsugar.ui.input.food.FoodJobsTest.foods;
import static com.jalvovo.bloodsugar.ui.input.food.FoodJobsTest.named;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;
import com.jalvovo.bloodsugar.ui.input.food.activity.DietRecommendActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodInputActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodListActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodMyActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodMyJiSuanActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodRecordActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import stub.server.DietService;
import stub.server.State;

/** What the food screens say for an empty or wrong entry, and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class FoodChecksTest extends RecordTestCase {

	/** Chooses one portion of the food through the food list the record screen opens. */
	private static void chosen(FoodRecordActivity record, String food) throws Exception {
		// Robolectric does not start the food list by itself. chosen opens it from the captured
		// intent and feeds its result code and intent back to the record screen.
		click(record, R.id.ll_add);
		ShadowActivity.IntentForResult choose = shadowOf(record).getNextStartedActivityForResult();
		FoodListActivity list = open(FoodListActivity.class, choose.intent);
		settle();
		FoodJobsTest.tapAdd(foods(list, R.id.list_normal), food);
		FoodJobsTest.amount(2, null);
		click(list, R.id.btn_submit);
		shadowOf(record).receiveResult(choose.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/**
	 * A null grams leaves the field as it is. The last check shows the refusal kept the popup
	 * open.
	 */
	private static void submitAmount(View amountPopup, String grams, String expected) {
		if (grams != null) {
			((EditText) amountPopup.findViewById(R.id.et_input)).setText(grams);
		}
		amountPopup.findViewById(R.id.btn_submit).performClick();
		assertEquals(expected, toast());
		assertTrue("the popup took it", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/** Opens the camera or gallery choice of the dish form and picks the camera. */
	private static void camera(FoodMyActivity my) {
		click(my, R.id.img);
		popup().findViewById(R.id.confirmButton).performClick();
	}

	@Test
	public void withoutAKnownNeedTheOverviewAndTheRecommendationItOpensSaySo() throws Exception {
		State.Profile profile = server.state().profileForWrite(USER);
		// Clearing the activity level leaves the server no known need. The finally puts "2" back
		// even when an assertion fails.
		profile.set("activity", null);
		try {
			FoodInputActivity day = FoodJobsTest.overview("");
			assertEquals("暂无热量数据", toast());
			click(day, R.id.ivRests);
			popup().findViewById(R.id.tv_recommend).performClick();
			DietRecommendActivity advice = openNext(day, DietRecommendActivity.class);
			settle();
			assertEquals("请求参数有误", toast());
			assertEquals(View.VISIBLE, advice.findViewById(R.id.tv_list_hint).getVisibility());
		} finally {
			profile.set("activity", "2");
		}
	}

	@Test
	public void recordRefusesAnEmptyMealAsksBeforeReplacingARecordedMealAndShowsTheServersRefusal() throws Exception {
		// as the quick-record popup opens it
		FoodRecordActivity record = open(FoodRecordActivity.class, intent(FoodRecordActivity.class).putExtra("main_input", 1));
		click(record, R.id.tvRests);
		assertEquals("您还未添加饮食", toast());

		// A meal recorded for today, so saving another one must ask first.
		FoodJobsTest.eaten("1", today() + " 00:00:00", "小米粥,250,115");
		FoodJobsTest.slot(record, 0); // 早餐
		chosen(record, "鸡蛋");
		click(record, R.id.tvRests);
		settle();
		View ask = popup();
		assertEquals("这一餐已有饮食记录，确定继续添加吗？", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
		ask.findViewById(R.id.btn_submit).performClick();
		waitUntilFinishing(record);
		// Only the egg entry is left in the day's list once the question is confirmed.
		assertEquals("[1 鸡蛋 60 86]", FoodJobsTest.meals(today()).toString());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("main_input", broadcasts.get(broadcasts.size() - 1).getAction());

		// the server does not know the user
		GuiceContainer.get(Configure.class).saveUserId("99999", "13799999999");
		// This screen is opened without the main_input extra, unlike the first one.
		FoodRecordActivity stranger = open(FoodRecordActivity.class, intent(FoodRecordActivity.class));
		chosen(stranger, "鸡蛋");
		click(stranger, R.id.tvRests);
		settle();
		assertEquals("保存失败", toast());
		// The failed save keeps the screen open.
		assertFalse(stranger.isFinishing());
	}

	@Test
	public void amountPopupNamesAMissingZeroOrTooLargeAmountAndAFoodOfMineDeletedTwiceIsRefused() throws Exception {
		FoodListActivity list = FoodJobsTest.foodList(open(FoodRecordActivity.class, intent(FoodRecordActivity.class)));
		FoodJobsTest.tapAdd(foods(list, R.id.list_normal), "米饭");
		View amount = popup();
		// No portion is chosen yet. The ll_input click then switches to typing the grams, where an
		// empty field and 0 both count as missing.
		submitAmount(amount, null, "您还未选择饮食份量");
		amount.findViewById(R.id.ll_input).performClick();
		submitAmount(amount, null, "您还未输入饮食份量");
		submitAmount(amount, "0", "您还未输入饮食份量");
		// 1001 g is refused; 1000 g, set next, is accepted.
		submitAmount(amount, "1001", "请您输入少于1000克的饮食份量");
		((EditText) amount.findViewById(R.id.et_input)).setText("1000");
		amount.findViewById(R.id.btn_submit).performClick();
		settle();
		// One food at 1000 g totals 1160 kcal.
		assertEquals("1 1160kcal", text(list, R.id.tv_conut) + " " + text(list, R.id.tv_sum_kcal));

		DietService.Food mine = new DietService.Food();
		mine.userId = USER;
		mine.foodName = "自制酸梅汤";
		mine.calorie = 40;
		// The food is added to the stub's state directly under its lock, not through a screen.
		synchronized (server.state()) {
			DietService.addUserFood(server.state(), mine);
		}
		FoodListActivity first = FoodJobsTest.foodList(open(FoodRecordActivity.class, intent(FoodRecordActivity.class)));
		FoodListActivity second = FoodJobsTest.foodList(open(FoodRecordActivity.class, intent(FoodRecordActivity.class)));
		// Both lists switch to my foods and load before either one deletes, so the second still
		// shows the row the first removes.
		for (FoodListActivity screen : new FoodListActivity[] {first, second}) {
			click(screen, R.id.btn_my);
			settle();
		}
		delete(foods(first, R.id.list_my), row(foods(first, R.id.list_my), named("自制酸梅汤")));
		delete(foods(second, R.id.list_my), row(foods(second, R.id.list_my), named("自制酸梅汤")));
		assertEquals("删除失败", toast());
	}

	@Test
	public void historyRefusesAPeriodStartingAfterItsEndAndASecondDeleteOfTheSameRecord() throws Exception {
		FoodJobsTest.eaten("2", "2025-03-05 12:00:00", "馒头,100,221");
		historyRefusals(FoodHistoryActivity.class, named("馒头"));
	}

	@Test
	public void dishFormNamesAMissingPictureOrNameACameraItCannotUseAndARepeatedName() throws Exception {
		// A dish of this name already exists, so the form's later save with that name is a repeat.
		FoodJobsTest.dish("红烧肉");
		FoodMyActivity my = open(FoodMyActivity.class, intent(FoodMyActivity.class));
		click(my, R.id.tvRests);
		assertEquals("请先上传菜品图片", toast());

		PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
		// With no camera feature, choosing the camera only toasts. After the camera is restored,
		// an unmounted storage gives a different toast.
		shadowOf(packages).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		camera(my);
		assertEquals("请在系统权限打开允许本应用拍照权限", toast());
		shadowOf(packages).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		camera(my);
		assertEquals("没有SD卡", toast());

		// a photo taken with the camera, cropped
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		camera(my);
		ShadowActivity.IntentForResult shot = shadowOf(my).getNextStartedActivityForResult();
		// The camera is started for request code 1; its result then starts a crop for code 2 into
		// temp.jpg.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " 1", shot.intent.getAction() + " " + shot.requestCode);
		shadowOf(my).receiveResult(shot.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(my).getNextStartedActivityForResult();
		assertEquals("2 temp.jpg", crop.requestCode + " " + crop.intent.getData().getLastPathSegment());
		shadowOf(my).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
		settle();
		click(my, R.id.tvRests);
		assertEquals("请输入菜品名称", toast());

		type(my, R.id.et_name, "红烧肉");
		click(my, R.id.tvRests);
		settle();
		// The repeated name is refused and the form stays open.
		assertEquals("该菜品已存在", toast());
		assertFalse(my.isFinishing());
	}

	@Test
	public void aDishDeletedTwiceIsRefused() throws Exception {
		FoodJobsTest.dish("葱油饼");
		// Both screens load before either delete, so the second one still lists the removed dish.
		FoodMyJiSuanActivity first = open(FoodMyJiSuanActivity.class, intent(FoodMyJiSuanActivity.class));
		FoodMyJiSuanActivity second = open(FoodMyJiSuanActivity.class, intent(FoodMyJiSuanActivity.class));
		settle();
		delete(list(first), row(list(first), named("葱油饼")));
		delete(list(second), row(list(second), named("葱油饼")));
		assertEquals("删除失败", toast());
	}
}
