/*
 * Drives the food screens end to end under Robolectric against a stub server. Seeding helpers
 * store meals and private-kitchen dishes through the app's own RPCService. Screens are then opened
 * with the intents the app itself would send, and assertions read both the views and the stub
 * server's stored state. A screen started for a result is opened from the intent captured on its
 * caller's shadow, and its result is handed back with receiveResult, so each step depends on the
 * previous screen's handoff. The list helpers find rows by name across the three DTO kinds the
 * lists hold.
 */
package com.jalvovo.bloodsugar.ui.input.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.dto.FoodDetailDto;
import com.jalvovo.bloodsugar.rpc.dto.FoodDetailSaveDto;
import com.jalvovo.bloodsugar.rpc.dto.FoodHistoryDto;
import com.jalvovo.bloodsugar.rpc.dto.PrivateKitchenDto;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;
import com.jalvovo.bloodsugar.ui.input.food.activity.DietRecommendActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodDetailActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodHistoryActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodInputActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodListActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodMyActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodMyJiSuanActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodRecordActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodShowActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodTypeHistoryActivity;
import com.jalvovo.bloodsugar.ui.normal.FoodLookActivity;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;
import stub.server.DietService;

/** FSU-F1..F11: the day's calories, recording a meal and the screens around it, the private kitchen, sharing. */
@RunWith(RobolectricTestRunner.class)
public class FoodJobsTest extends RecordTestCase {

	/** Meals the user recorded earlier (through the app's own remote call): "name,grams,kcal" each. */
	static void eaten(String ealsType, String time, String... foods) throws Exception {
		// Each entry is split on commas into name, grams and kcal. A name containing a comma would
		// shift the fields, and non-integer grams or kcal make parseInt throw
		// NumberFormatException before anything is saved.
		List<FoodDetailSaveDto> list = new ArrayList<FoodDetailSaveDto>();
		for (String food : foods) {
			String[] f = food.split(",");
			FoodDetailSaveDto item = new FoodDetailSaveDto();
			item.setFoodName(f[0]);
			item.setFoodWeight(Integer.parseInt(f[1]));
			item.setCalorie(Integer.parseInt(f[2]));
			list.add(item);
		}
		// All entries go out in one saveBean call under the same meal type and time. A result
		// whose what is not 1 stops the test here, during seeding, rather than later in the screen
		// assertions.
		assertEquals(1, GuiceContainer.get(RPCService.class).saveBean(list, ealsType, time).what);
	}

	/** The user's stored records of that day: "ealsType name grams kcal", oldest first. */
	static List<String> meals(String day) {
		List<String> out = new ArrayList<String>();
		// The stub server's state is read while holding its monitor, as every read of it in these
		// tests is.
		synchronized (server.state()) {
			for (DietService.Record r : DietService.recordsOf(server.state(), USER)) {
				// Only records of the given day are kept. A day with no records gives an empty
				// list, which prints as [].
				if (r.day().equals(day)) {
					out.add(r.ealsType + " " + r.foodName + " " + r.foodWeight + " " + r.calorie);
				}
			}
		}
		return out;
	}

	/** A private-kitchen dish added earlier (through the app's own remote call). */
	static void dish(String name) throws Exception {
		// Every dish gets the same relative photo path and differs only by name; the call must
		// report what equal to 1.
		assertEquals(1, GuiceContainer.get(RPCService.class).insertPrivateKitchens(name, "uploadPhoto/privateKitchens/1.jpg").what);
	}

	/** The day overview as the home card opens it (extra time = the card's entry time, may be empty). */
	static FoodInputActivity overview(String time) throws Exception {
		// The time is passed through unchanged, even when empty. The tests expect today's title
		// when it is empty and that day's title when a time is given.
		FoodInputActivity day = open(FoodInputActivity.class, intent(FoodInputActivity.class).putExtra("time", time));
		// Lets the loads the screen starts on opening complete before any text is read.
		settle();
		return day;
	}

	/** Opens the food list from the record screen as its "add" row does. */
	static FoodListActivity foodList(FoodRecordActivity record) throws Exception {
		click(record, R.id.ll_add);
		// The add row starts the list for a result. Its captured intent is what opens the list, so
		// whatever the record screen put in it, such as the chosen slot, travels along.
		ShadowActivity.IntentForResult list = shadowOf(record).getNextStartedActivityForResult();
		FoodListActivity foods = open(FoodListActivity.class, list.intent);
		settle();
		return foods;
	}

	static ListView foods(Activity list, int id) {
		// Both food lists are wrapped in a PullDownView; the rows live in the ListView inside it.
		return ((PullDownView) list.findViewById(id)).getListView();
	}

	static Predicate<Object> named(String name) {
		// Detail and history rows match on food name; anything else is cast to PrivateKitchenDto
		// and matched on dish name, so an object of another type throws ClassCastException.
		return o -> o instanceof FoodDetailDto ? name.equals(((FoodDetailDto) o).getFoodName())
				: o instanceof FoodHistoryDto ? name.equals(((FoodHistoryDto) o).getFoodName())
						: name.equals(((PrivateKitchenDto) o).getPkName());
	}

	/** Taps the add icon of the food's row: the amount popup opens. */
	static void tapAdd(ListView list, String food) {
		int at = row(list, named(food));
		// A fresh row view is built from the adapter rather than found on screen. Clicking its add
		// icon relies on the listener the adapter attaches while building the row.
		list.getAdapter().getView(at, null, list).findViewById(R.id.iv_add).performClick();
	}

	/** Picks preset 1 (half), 2 (one) or 3 (two portions) in the amount popup, or types grams, and confirms. */
	static void amount(int preset, String grams) {
		View p = popup();
		if (grams == null) {
			// Presets 1 to 3 index this array, so with null grams any other preset is out of its
			// bounds. When grams are given, the preset is ignored.
			p.findViewById(new int[] {R.id.ll_1, R.id.ll_2, R.id.ll_3}[preset - 1]).performClick();
		} else {
			p.findViewById(R.id.ll_input).performClick();
			((EditText) p.findViewById(R.id.et_input)).setText(grams);
		}
		p.findViewById(R.id.btn_submit).performClick();
		// Runs what the submit posted to the main looper, so the list's count and totals are up to
		// date before the caller reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Chooses the meal slot in the record screen's gallery (0 breakfast .. 5 late snack). */
	static void slot(FoodRecordActivity record, int position) {
		Gallery gallery = (Gallery) record.findViewById(R.id.sugerGallery);
		gallery.setSelection(position);
		// The listener is called directly, with the position used as both position and id, so the
		// screen switches slot at once instead of waiting for a posted selection callback.
		gallery.getOnItemSelectedListener().onItemSelected(gallery, null, position, position);
	}

	/** Text of view id in each row of an adapter view (header rows left out), joined by " ". */
	static String rows(AdapterView<?> list, int id) {
		StringBuilder out = new StringBuilder();
		// Each row is built afresh with getView. Rows without the view id add nothing, and an
		// empty adapter gives an empty string.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView text = (TextView) row.findViewById(id);
			if (text != null) {
				// A space goes in only once something has been written, so the result never starts
				// with a space.
				out.append(out.length() == 0 ? "" : " ").append(text.getText());
			}
		}
		return out.toString();
	}

	@Test
	public void dayOverviewShowsTheNeedWhatEachMealBroughtAndTheLatestDish() throws Exception {
		// Breakfast at 174 kcal and the type 4 meal at 104 kcal fall in the morning, and lunch
		// adds 221, so the day's total is 174 + 104 + 221 = 499.
		eaten("1", "2025-05-10 07:30:00", "米饭,150,174");
		eaten("4", "2025-05-10 10:00:00", "苹果,200,104");
		eaten("2", "2025-05-10 12:00:00", "馒头,100,221");
		dish("家常豆腐");
		FoodInputActivity day = overview("2025-05-10 07:30:00");
		assertEquals("当日已摄入 499 1950kcal", text(day, R.id.tv_today_sum_kcal) + " " + text(day, R.id.tv_now_kcal)
				+ " " + text(day, R.id.tv_sum_kcal));
		// The 1950 kcal need is split 30/40/30: 585 for morning and evening, 780 for noon. The
		// morning shows 278 = 174 + 104, so the type 4 meal is counted with breakfast, while the
		// evening stays at 0.
		assertEquals("278kcal/585kcal 221kcal/780kcal 0kcal/585kcal",
				text(day, R.id.tv_mornning_kcal) + "/" + text(day, R.id.tv_mornning_recommend_kcal) + " "
						+ text(day, R.id.tv_center_kcal) + "/" + text(day, R.id.tv_center_recommend_kcal) + " "
						+ text(day, R.id.tv_night_kcal) + "/" + text(day, R.id.tv_night_recommend_kcal));
		ProgressBar morning = (ProgressBar) day.findViewById(R.id.progress_morning);
		// The morning bar works in kcal: progress 278 against a max of 585.
		assertEquals("278/585", morning.getProgress() + "/" + morning.getMax());
		// Once a private-kitchen dish exists, ll_my_img is shown and iv_my is gone.
		assertEquals(View.VISIBLE, day.findViewById(R.id.ll_my_img).getVisibility());
		assertEquals(View.GONE, day.findViewById(R.id.iv_my).getVisibility());
	}

	@Test
	public void recordingAMealSavesTheChosenFoodsAndTheOverviewCountsThem() throws Exception {
		// With an empty entry time the overview is today's, and today starts with nothing
		// recorded.
		FoodInputActivity day = overview("");
		assertEquals("今日已摄入", text(day, R.id.tv_today_sum_kcal));
		click(day, R.id.ivRests);
		popup().findViewById(R.id.tv_record).performClick();
		FoodRecordActivity record = openNext(day, FoodRecordActivity.class);
		// Position 2 of the gallery becomes meal type 2 in the records saved below.
		slot(record, 2); // 午餐
		click(record, R.id.rl_time);
		// The time is set to midnight so the stored recordsTime can be checked by its prefix
		// further down.
		pick(-1, 0, 0); // today 00:00
		click(record, R.id.ll_add);
		ShadowActivity.IntentForResult choose = shadowOf(record).getNextStartedActivityForResult();
		FoodListActivity list = open(FoodListActivity.class, choose.intent);
		settle();
		assertEquals("午餐", text(list, R.id.mTitle));
		tapAdd(foods(list, R.id.list_normal), "米饭");
		amount(2, null); // one bowl, 150 g
		// Searching narrows the normal list to the single egg row, shown with its kcal per 100 g.
		type(list, R.id.et_search, "鸡蛋");
		settle();
		assertEquals("鸡蛋 144.0Kcal/100g", rows(foods(list, R.id.list_normal), R.id.name) + " "
				+ rows(foods(list, R.id.list_normal), R.id.content));
		tapAdd(foods(list, R.id.list_normal), "鸡蛋");
		// Typed grams override the preset: 100 g of egg at 144 kcal per 100 g adds 144.
		amount(0, "100");
		// Two foods are chosen, 174 + 144 = 318 kcal in total.
		assertEquals("2 318kcal 17.2", text(list, R.id.tv_conut) + " " + text(list, R.id.tv_sum_kcal) + " "
				+ text(list, R.id.tv_proteid));
		click(list, R.id.btn_submit);
		// The list's result code and intent are handed back to the record screen by hand, as is
		// done after every screen opened for a result in these tests.
		shadowOf(record).receiveResult(choose.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("318kcal", text(record, R.id.tv_sum_kcal));

		click(record, R.id.tvRests);
		waitUntilFinishing(record);
		assertEquals("饮食录入成功", toast());
		List<String> saved = meals(today());
		// Both foods are stored under meal type 2 with their grams and kcal, in the order they
		// were chosen.
		assertEquals("[2 米饭 150 174, 2 鸡蛋 100 144]", saved.toString());
		synchronized (server.state()) {
			for (DietService.Record r : DietService.recordsOf(server.state(), USER)) {
				// Each of today's records must carry the picked midnight time; records of other
				// days pass unchecked.
				assertTrue(!r.day().equals(today()) || r.recordsTime.startsWith(today() + " 00:00:"));
			}
		}
		settle(); // food_add reloads the overview
		assertEquals("318kcal", text(day, R.id.tv_center_kcal));
	}

	@Test
	public void aRowOfTheFoodListShowsTheFoodsDetailAndItsAddButtonAsksTheAmount() throws Exception {
		// The record screen is opened with a bare intent; only the food list reached from it is
		// under test.
		FoodListActivity list = foodList(open(FoodRecordActivity.class, intent(FoodRecordActivity.class)));
		ListView normal = foods(list, R.id.list_normal);
		int at = row(normal, named("鸡蛋"));
		// Clicking the row itself, not its add icon, starts the detail screen for a result.
		normal.performItemClick(null, at, at);
		ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		FoodDetailActivity detail = open(FoodDetailActivity.class, open.intent);
		assertEquals("鸡蛋 88.0% 13.3克 8.8克 2.8克 144.0kcal", text(detail, R.id.tv_name) + " " + text(detail, R.id.tv_eat)
				+ " " + text(detail, R.id.tv_d) + " " + text(detail, R.id.tv_fat) + " " + text(detail, R.id.tv_c) + " "
				+ text(detail, R.id.tv_kcal));
		int[] stars = {R.id.iv_eat_1, R.id.iv_eat_2, R.id.iv_eat_3, R.id.iv_eat_4, R.id.iv_eat_5};
		int lit = 0;
		for (int star : stars) {
			// A star counts as lit when its drawable was created from food_list_pop_3; the egg
			// lights four of the five.
			lit += shadowOf(((ImageView) detail.findViewById(star)).getDrawable()).getCreatedFromResId()
					== R.drawable.food_list_pop_3 ? 1 : 0;
		}
		assertEquals(4, lit);

		click(detail, R.id.btn_add);
		// Add finishes the detail screen. Its result, passed back to the list, brings up the
		// amount popup.
		assertTrue(detail.isFinishing());
		shadowOf(list).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals("60克", ((TextView) popup().findViewById(R.id.tv_2)).getText().toString());
		amount(2, null);
		// One portion of egg is 60 g, and 60 g at 144 kcal per 100 g is 86.4, shown as 86 kcal.
		assertEquals("1 86kcal", text(list, R.id.tv_conut) + " " + text(list, R.id.tv_sum_kcal));
	}

	@Test
	public void theAmountPopupOpensTheNutritionExplanation() throws Exception {
		FoodListActivity list = foodList(open(FoodRecordActivity.class, intent(FoodRecordActivity.class)));
		tapAdd(foods(list, R.id.list_normal), "米饭");
		// The amount popup's btn_show starts the explanation screen, which closes on its back
		// button.
		popup().findViewById(R.id.btn_show).performClick();
		FoodShowActivity show = openNext(list, FoodShowActivity.class);
		assertEquals("营养价值说明", text(show, R.id.mTitle));
		click(show, R.id.btnBack);
		assertTrue(show.isFinishing());
	}

	@Test
	public void historyListsAPeriodDeletesARecordAndOpensTheMealsRating() throws Exception {
		// Three meals on three days in a row; only the first two days fall inside the period
		// picked below.
		eaten("1", "2025-04-01 07:30:00", "米饭,500,580");
		eaten("2", "2025-04-02 12:00:00", "馒头,100,221");
		eaten("3", "2025-04-03 18:00:00", "面条(煮),200,218");
		FoodInputActivity day = overview("2025-04-02 12:00:00");
		// The overview opened on the middle day counts only that day's lunch.
		assertEquals("221kcal", text(day, R.id.tv_center_kcal));
		click(day, R.id.ivRests);
		popup().findViewById(R.id.tv_history).performClick();
		ShadowActivity.IntentForResult open = shadowOf(day).getNextStartedActivityForResult();
		// History is started for a result with request code 20. The same intent is used later to
		// hand its result back to the overview.
		assertEquals(20, open.requestCode);
		FoodHistoryActivity history = open(FoodHistoryActivity.class, open.intent);
		settle();
		click(history, R.id.tv_start_time);
		// As the trailing comments read them, the wheel indexes are the year minus 1900, then the
		// month and the day counted from zero.
		pick(2025 - 1900, 3, 0); // 2025-04-01
		click(history, R.id.tv_end_time);
		pick(2025 - 1900, 3, 1); // 2025-04-02
		settle();
		ListView rows = list(history);
		// Both records in the period are listed, the later day first; the third day's noodles fall
		// outside it.
		assertEquals("馒头 米饭", rows(rows, R.id.tv_value2));

		// Deleting the lunch row removes it both from the list and from the server, leaving that
		// day with no records.
		delete(rows, row(rows, named("馒头")));
		assertEquals("米饭", rows(rows, R.id.tv_value2));
		assertEquals("[]", meals("2025-04-02").toString());

		// Position 1 is the remaining breakfast record, as the extras checked below show: meal
		// type 1, its day and the user.
		rows.performItemClick(null, 1, 1);
		Intent look = started(history, FoodLookActivity.class);
		assertEquals("1 2025-04-01 " + USER, look.getStringExtra("type") + " " + look.getStringExtra("time") + " "
				+ look.getStringExtra("userId"));
		FoodLookActivity rating = open(FoodLookActivity.class, look);
		settle();
		assertEquals("适量", text(rating, R.id.pressuer_look_title));
		assertEquals(View.VISIBLE, rating.findViewById(R.id.pressure_sbp_img3).getVisibility());

		history.onBackPressed();
		// Back ends the history with a result code and no data. Handing that result to the
		// overview makes it reload, so the deleted lunch no longer counts.
		shadowOf(day).receiveResult(open.intent, shadowOf(history).getResultCode(), null);
		settle();
		assertEquals("0kcal", text(day, R.id.tv_center_kcal));
	}

	@Test
	public void recommendationShowsEachMealsFoodGroupsForTheDaysNeed() throws Exception {
		FoodInputActivity day = overview("2025-05-20 12:00:00");
		// The lunch target opens the recommendation on lunch, with the same 780 kcal the overview
		// derives from 1950.
		click(day, R.id.tv_center_recommend_kcal);
		DietRecommendActivity advice = openNext(day, DietRecommendActivity.class);
		settle();
		AdapterView<?> grid = (AdapterView<?>) advice.findViewById(R.id.grid);
		assertEquals("午餐 780kcal", text(advice, R.id.title) + " " + text(advice, R.id.kcal));
		// The grid has one cell per food group with its grams, read in grid order.
		assertEquals("谷类：110g 豆类及豆制品：15g 蔬菜：200g 水果：100g 肉类：60g 水产类：40g 油脂类：10g", rows(grid, R.id.tv_kcal));
		// Only that the dish list is not empty is checked.
		assertTrue(((AdapterView<?>) advice.findViewById(R.id.list)).getAdapter().getCount() > 0);

		// Switching to the morning reloads the title, the kcal and the grid for that meal's 585
		// kcal.
		click(advice, R.id.ll_morning);
		settle();
		assertEquals("早餐 585kcal", text(advice, R.id.title) + " " + text(advice, R.id.kcal));
		assertEquals("谷类：85g 蔬菜：100g 奶类：240g 蛋类：60g 油脂类：5g", rows(grid, R.id.tv_kcal));
	}

	@Test
	public void aMealsKcalOpensThatMealsRecordsOfTheDay() throws Exception {
		eaten("1", "2025-06-03 07:30:00", "白米粥,250,115");
		eaten("4", "2025-06-03 10:00:00", "香蕉,120,109");
		eaten("2", "2025-06-03 12:00:00", "米饭,150,174");
		FoodInputActivity day = overview("2025-06-03 12:00:00");
		// The morning kcal opens the morning's records: breakfast and the type 4 meal, but not the
		// lunch.
		click(day, R.id.tv_mornning_kcal);
		FoodTypeHistoryActivity meal = openNext(day, FoodTypeHistoryActivity.class);
		settle();
		assertEquals("早餐记录", text(meal, R.id.mTitle));
		assertEquals("白米粥 香蕉", rows(list(meal), R.id.tv_value2));
	}

	@Test
	public void aDishWithAPhotoFromTheGalleryIsAddedToThePrivateKitchen() throws Exception {
		FoodMyJiSuanActivity kitchen = open(FoodMyJiSuanActivity.class, intent(FoodMyJiSuanActivity.class));
		settle();
		// The kitchen's action starts the add screen; the kitchen stays open until the dish is
		// saved.
		click(kitchen, R.id.ivRests);
		FoodMyActivity my = openNext(kitchen, FoodMyActivity.class);
		click(my, R.id.img);
		// In the photo popup, cancleButton starts the gallery chooser with request code 0, as
		// asserted below.
		popup().findViewById(R.id.cancleButton).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(my).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER + " 0", gallery.intent.getAction() + " " + gallery.requestCode);
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// A picked image URI is returned, and the screen answers by starting a crop of that same
		// URI with request code 2 and an outputX of 250.
		shadowOf(my).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
		ShadowActivity.IntentForResult crop = shadowOf(my).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP 2 " + picture + " 250", crop.intent.getAction() + " "
				+ crop.requestCode + " " + crop.intent.getData() + " " + crop.intent.getIntExtra("outputX", 0));
		shadowOf(my).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
		settle();
		type(my, R.id.et_name, "清蒸鲈鱼");
		click(my, R.id.tvRests);
		settle();
		// Confirming the save popup finishes both the add screen and the kitchen it came from, and
		// starts a fresh kitchen list.
		popup().findViewById(R.id.btn_ok).performClick();
		assertTrue(my.isFinishing() && kitchen.isFinishing());

		FoodMyJiSuanActivity fresh = openNext(my, FoodMyJiSuanActivity.class);
		settle();
		PrivateKitchenDto added = (PrivateKitchenDto) list(fresh).getItemAtPosition(row(list(fresh), named("清蒸鲈鱼")));
		// The stored file is looked up by the part of the URL from uploadPhoto/ onward, whatever
		// comes before it.
		String path = added.getPkUrl().substring(added.getPkUrl().indexOf("uploadPhoto/"));
		synchronized (server.state()) {
			assertNotNull("picture not stored", server.state().file(path));
			byte[] jpeg = server.state().file(path).bytes;
			// The uploaded bytes must decode as an image 250 pixels wide, the crop's outputX.
			assertEquals(250, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
		}
	}

	@Test
	public void aDishOfThePrivateKitchenIsDeletedOnLongPress() throws Exception {
		dish("红烧肉");
		dish("凉拌黄瓜");
		FoodMyJiSuanActivity kitchen = open(FoodMyJiSuanActivity.class, intent(FoodMyJiSuanActivity.class));
		settle();
		ListView rows = list(kitchen);
		// After the confirmation, only the long-pressed dish leaves the list and the server; the
		// other dish stays.
		assertEquals("确定删除这个食物吗？", deleteAsked(rows, row(rows, named("红烧肉"))));
		assertTrue(rows(rows, R.id.name).contains("凉拌黄瓜"));
		assertFalse(rows(rows, R.id.name).contains("红烧肉"));
		synchronized (server.state()) {
			for (DietService.Kitchen k : DietService.kitchens(server.state())) {
				assertFalse(k.pkName.equals("红烧肉"));
			}
		}
	}

	/** Long-press on the row, confirm the delete; the question asked. */
	static String deleteAsked(ListView list, int position) throws Exception {
		// The long-press listener is called directly, with the position used as both position and
		// id; no row view is passed.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		// The question is read from the popup before the confirm click.
		String asked = ((TextView) popup().findViewById(R.id.tv_content)).getText().toString();
		popup().findViewById(R.id.btn_submit).performClick();
		// Lets the delete request and the list reload complete before the caller checks them.
		settle();
		return asked;
	}

	@Test
	public void aFoodOfMyOwnIsDeletedOnLongPressAndLeavesTheMeal() throws Exception {
		// The food is put straight into the stub server. Calorie 31 and contg 250 give one portion
		// 250 × 31 / 100 = 77.5, shown as 78 below.
		DietService.Food soy = new DietService.Food();
		soy.userId = USER;
		soy.foodName = "自制豆浆";
		soy.calorie = 31;
		soy.container = 4;
		soy.contg = 250;
		synchronized (server.state()) {
			DietService.addUserFood(server.state(), soy);
		}
		FoodListActivity list = foodList(open(FoodRecordActivity.class, intent(FoodRecordActivity.class)));
		// The my-foods tab shows the user's own foods in list_my.
		click(list, R.id.btn_my);
		settle();
		ListView mine = foods(list, R.id.list_my);
		tapAdd(mine, "自制豆浆");
		amount(2, null);
		assertEquals("1 78kcal", text(list, R.id.tv_conut) + " " + text(list, R.id.tv_sum_kcal));

		// Deleting a food that was chosen also takes it out of the meal, so the count and total
		// fall back to 0 and 0 kcal.
		deleteAsked(mine, row(mine, named("自制豆浆")));
		assertFalse(rows(mine, R.id.name).contains("自制豆浆"));
		assertEquals("0 0kcal", text(list, R.id.tv_conut) + " " + text(list, R.id.tv_sum_kcal));
		synchronized (server.state()) {
			assertFalse(DietService.userFoods(server.state()).contains(soy));
		}
	}

	@Test
	public void theDayOverviewIsHandedToTheShareSheet() throws Exception {
		// Clears the last share so the wait below can only end on the share this test makes.
		OnekeyShare.reset();
		FoodInputActivity day = overview("");
		click(day, R.id.ivRests);
		popup().findViewById(R.id.tv_share).performClick();
		waitFor(() -> OnekeyShare.getLastShare() != null);
		OnekeyShare share = OnekeyShare.getLastShare();
		assertEquals("分享 http://www.app-share.example/wap/index.jsp", share.getTitle() + " " + share.getTitleUrl());
		Bitmap image = BitmapFactory.decodeFile(share.getImagePath());
		View shown = day.findViewById(R.id.share_view);
		// The shared image file must have exactly the pixel size of share_view as laid out.
		assertEquals(shown.getWidth() + "x" + shown.getHeight(), image.getWidth() + "x" + image.getHeight());
	}
}
