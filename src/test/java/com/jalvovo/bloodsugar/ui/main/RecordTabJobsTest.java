/*
 * Robolectric tests that each start the main screen through the launcher, logged in by the shared
 * base class, then walk one job on the record tab against a server restarted before every test.
 * The profile-gate test drives the popup's three pages and checks the codes the server stores. The
 * add-button test opens each record screen from the popup, checks the extras it is given, then
 * saves a sugar reading. Further tests check the record tab's latest values, device tiles and box
 * list, and that the store loads the shop's login page for the user.
 */
package com.jalvovo.bloodsugar.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.ui.box.MipcaActivityCapture;
import com.jalvovo.bloodsugar.ui.box.activity.BoxMianActivity;
import com.jalvovo.bloodsugar.ui.box.activity.BoxSetInfoActivity;
import com.jalvovo.bloodsugar.ui.goHealth.activity.GoProductionsActivity;
import com.jalvovo.bloodsugar.ui.input.albumen.activity.AlbumenInputActivity;
import com.jalvovo.bloodsugar.ui.input.drug.activity.DrugInputActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodRecordActivity;
import com.jalvovo.bloodsugar.ui.input.mood.activity.MoodInputActivity;
import com.jalvovo.bloodsugar.ui.input.other.activity.OtherInputActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.BluetoothPressuerShowActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerInputActivity;
import com.jalvovo.bloodsugar.ui.input.sleep.activity.SleepInputActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportInputActivity;
import com.jalvovo.bloodsugar.ui.input.suger.BleSugerActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.GprsSugarShwoActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerInputActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineBleShowActivity;
import com.jalvovo.bloodsugar.ui.input.weight.activity.WeightInputActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.State;

/** One walk through each record-tab job, from the launcher with a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class RecordTabJobsTest extends RecordTabTestCase {

	/** MAIN-J12: a user without a profile taps a record tile: the popup's pages, submit, then the tile opens. */
	@Test
	public void profileGateLetsTheUserThroughOnceCompleted() throws Exception {
		// NEW_USER has never filled in a profile, so a record tile shows the gate popup instead of
		// opening its screen.
		loggedIn(NEW_USER, "13700000006");
		MainActivity main = recordTab(R.id.handBt);
		click(main, R.id.layout1);
		settle();
		assertNull(shadowOf(main).getNextStartedActivity());
		View gate = popup();
		assertEquals(View.VISIBLE, gate.findViewById(R.id.tv_alert).getVisibility());
		assertEquals("立即完善", text(gate, R.id.btn_submit));

		// The first submit only turns the page: on page 1 the button reads 立即完善 and checks
		// nothing.
		tap(gate, R.id.btn_submit); // page 2: sex, birthday, height, weight, area
		assertEquals(View.VISIBLE, gate.findViewById(R.id.rl_area).getVisibility());
		assertEquals(View.GONE, gate.findViewById(R.id.tv_alert).getVisibility());
		tap(gate, R.id.btn_woman);
		tap(gate, R.id.tv_birth); // the wheels open on 1970-06-15
		assertEquals("1970/6/15", text(gate, R.id.tv_birth));
		tap(gate, R.id.tv_height);
		// The height wheel starts at 20 cm and the weight wheel at 3 kg, so item 145 shows 165cm
		// and item 55 shows 58kg, as asserted below.
		wheel(gate, 165 - 20);
		tap(gate, R.id.tv_weight);
		wheel(gate, 58 - 3);
		tap(gate, R.id.tv_area);
		// The area wheel is left where it opens, so its text is read back here and reused in the
		// stored-profile check.
		String area = text(gate, R.id.tv_area);
		assertEquals("165cm 58kg", text(gate, R.id.tv_height) + " " + text(gate, R.id.tv_weight));

		tap(gate, R.id.btn_submit); // page 3: activity, diabetes type, confirmed date, treatment
		assertEquals(View.VISIBLE, gate.findViewById(R.id.rl_ldqd).getVisibility());
		assertEquals(View.GONE, gate.findViewById(R.id.rl_area).getVisibility());
		tap(gate, R.id.tv_ldqd);
		// Item 2 of the activity wheel shows 中体力劳动.
		wheel(gate, 2);
		tap(gate, R.id.tv_tlblx);
		wheel(gate, 3); // a woman's list has the gestational type
		assertEquals("中体力劳动 妊娠型", text(gate, R.id.tv_ldqd) + " " + text(gate, R.id.tv_tlblx));
		tap(gate, R.id.tv_qzrq); // opens on 2010-06-15
		tap(gate, R.id.tv_zlfs);
		wheel(gate, 2);
		tap(gate, R.id.btn_submit);
		// The stored codes are not the wheel items: woman is 2, activity item 2 and treatment item
		// 2 are stored as 3, type item 3 is stored as 3, and dates go from 1970/6/15 to
		// 1970-06-15.
		assertEquals("个人资料完善成功", toast());
		assertFalse(latestPopup().isShowing());
		State.Profile p = profile(NEW_USER);
		assertEquals("2 1970-06-15 165 58 " + area + " 3 3 2010-06-15 3", p.get("sex") + " " + p.get("birthDate") + " "
				+ p.get("height") + " " + p.get("weight") + " " + p.get("area") + " " + p.get("activity") + " "
				+ p.get("diabetesType") + " " + p.get("confirmedDate") + " " + p.get("treat"));

		// Once the profile is stored, the same tile skips the gate and opens sugar input with the
		// hand-entry back label.
		click(main, R.id.layout1);
		settle();
		assertEquals(string(R.string.main_sd_btn), started(main, SugerInputActivity.class).getStringExtra("back"));
	}

	/** Taps the add button, then that button of its popup; the intent of the screen it opened. */
	private static Intent add(MainActivity main, int button, Class<?> screen) throws Exception {
		click(main, R.id.btn_add);
		settle();
		tap(popup(), button);
		// Time is advanced so the popup's delayed dismissal runs before the next screen's intent
		// is read.
		later(1000); // the popup closes
		assertFalse(latestPopup().isShowing());
		return started(main, screen);
	}

	/** MAIN-J13: the add button's popup opens each record screen with the extras it passes. */
	@Test
	public void addButtonOpensEachRecordScreen() throws Exception {
		// The trailing "1" records the reading from a meter, so the sugar screen gets isBind "1"
		// while pressure and weight below get "0".
		recorded("1", "7.2", now(), "1"); // a meter's reading: the sugar screen is told a meter is bound
		bluetoothOn();
		MainActivity main = launch();
		String back = string(R.string.main_health_btn);
		Intent sugar = add(main, R.id.tv_suger, SugerInputActivity.class);
		assertEquals("1 1 " + back, sugar.getIntExtra("main_input", 0) + " " + sugar.getStringExtra("isBind") + " "
				+ sugar.getStringExtra("back"));
		Intent pressure = add(main, R.id.tv_pressure, PressuerInputActivity.class);
		assertEquals("1 0 " + back, pressure.getIntExtra("main_input", 0) + " " + pressure.getStringExtra("isBind")
				+ " " + pressure.getStringExtra("back"));
		Intent weight = add(main, R.id.tv_weight, WeightInputActivity.class);
		assertEquals("1 0 " + back, weight.getIntExtra("main_input", 0) + " " + weight.getStringExtra("bind") + " "
				+ weight.getStringExtra("back"));
		// These screens receive only main_input and the back label, so one loop checks them all;
		// the class name is the failure message.
		Object[][] plain = { { R.id.tv_sport, SportInputActivity.class }, { R.id.tv_drug, DrugInputActivity.class },
				{ R.id.tv_sleep, SleepInputActivity.class }, { R.id.tv_mood, MoodInputActivity.class },
				{ R.id.tv_other, OtherInputActivity.class }, { R.id.tv_thxhdb, AlbumenInputActivity.class } };
		for (Object[] b : plain) {
			Intent i = add(main, (Integer) b[0], (Class<?>) b[1]);
			assertEquals(b[1] + "", "1 " + back, i.getIntExtra("main_input", 0) + " " + i.getStringExtra("back"));
		}
		assertEquals(1, add(main, R.id.tv_food, FoodRecordActivity.class).getIntExtra("main_input", 0));
		// With Bluetooth already on, the urine analyser opens its Bluetooth screen with no extras
		// at all.
		assertNull(add(main, R.id.tv_nj, HealthUrineBleShowActivity.class).getExtras());
		add(main, R.id.tv_smtj, GoProductionsActivity.class);
		// Each screen is also built from the intent it was given, so it reads these extras itself.
		open(PressuerInputActivity.class, pressure);
		open(WeightInputActivity.class, weight);

		click(main, R.id.btn_record); // the reading saved from the popup's screen: back on the health tab, then on the record tab
		SugerInputActivity record = open(SugerInputActivity.class, sugar);
		((Gallery) record.findViewById(R.id.sugerGallery)).performItemClick(null, 2, 2); // 午餐前
		type(record, R.id.sugerText, "6.5");
		click(record, R.id.tvRests);
		// Saving runs in the background; waiting until the screen finishes lets the main screen
		// switch tabs first.
		waitUntilFinishing(record);
		assertTrue(main.btnHealth.isSelected());
		// Coming back to the record tab reloads it, so the hand tile now shows the 6.5 just saved
		// in slot 2, 午餐前.
		click(main, R.id.btn_record);
		settle();
		click(main, R.id.handBt);
		assertEquals("6.5mmol/L 午餐前", text(main, R.id.data1) + " " + text(main, R.id.hmsuger_status));
	}

	/** MAIN-J14: the latest values by hand, the device entries, the UBOX list and the store. */
	@Test
	public void recordTabShowsLatestValuesDevicesAndBoxes() throws Exception {
		// Slot "3" labels as 午餐前; the meter reading recorded later does not replace it on the hand
		// tile, which keeps the hand-entered value.
		recorded("3", "6.5", now());
		pressureRecorded("150", "95", now());
		assertEquals(1, GuiceContainer.get(InputService.class).SaveWeightText(USER, now(), "70", "24.2", "1", "",
				"100000").what);
		assertEquals(1, GuiceContainer.get(InputService.class).insertMood(USER, "2", now(), "").what);
		recorded("1", "7.2", now(), "1"); // the Bluetooth meter's
		bluetoothOn();
		cameraOn();

		MainActivity main = recordTab(R.id.handBt);
		assertEquals("6.5mmol/L 午餐前", text(main, R.id.data1) + " " + text(main, R.id.hmsuger_status));
		assertEquals("150/95mmHg 1级高血压", text(main, R.id.data2) + " " + text(main, R.id.hmpressuer_status));
		assertEquals("70.0Kg 超重", text(main, R.id.data6) + " " + text(main, R.id.hmweight_status));
		assertEquals("愉快", text(main, R.id.hmother_status));
		// With these records data8 stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.data8).getVisibility());
		click(main, R.id.layout1);
		settle();
		Intent sugar = started(main, SugerInputActivity.class);
		// From the tile isBind is an int extra, while the add button passes it as a string, so
		// each path is read with its own getter.
		assertEquals(string(R.string.main_sd_btn) + " 1", sugar.getStringExtra("back") + " " + sugar.getIntExtra("isBind", -1));

		click(main, R.id.znBt); // the smart devices: the meter with a reading opens its data screen
		assertEquals("7.2", text(main, R.id.sugarData));
		click(main, R.id.layoutSugar);
		settle();
		started(main, BleSugerActivity.class);
		click(main, R.id.layoutPrssuer);
		settle();
		started(main, BluetoothPressuerShowActivity.class);
		click(main, R.id.gprslayoutSugar);
		settle();
		// The GPRS meter tile passes type "1" to its data screen.
		assertEquals("1", started(main, GprsSugarShwoActivity.class).getStringExtra("type"));

		click(main, R.id.uHezi); // the user's boxes
		LinearLayout boxes = (LinearLayout) main.findViewById(R.id.boxList);
		// The seeded user has one bound box, so the list has one row, numbered I, with a remark
		// hint.
		assertEquals(1, boxes.getChildCount());
		View row = boxes.getChildAt(0);
		assertEquals("I UBOX (ID:UB20160001) 已绑定 请添加备注信息", text(row, R.id.txNumber) + " " + text(row, R.id.boxName)
				+ " " + text(row, R.id.boxId) + " " + text(row, R.id.boxStatus) + " " + text(row, R.id.boxContent));
		row.performClick();
		// The box screen is given the box's record id "1", not the printed id shown in the row.
		assertEquals("1", started(main, BoxMianActivity.class).getStringExtra("boxId"));
		tap(row, R.id.boxContent);
		assertEquals("1", started(main, BoxSetInfoActivity.class).getStringExtra("boxid"));
		// The scanner opens only because cameraOn was called above; every extra is "0" for a new
		// binding.
		click(main, R.id.scan);
		settle();
		Intent scan = started(main, MipcaActivityCapture.class);
		assertEquals("0 0 0", scan.getStringExtra("scanType") + " " + scan.getStringExtra("boxId") + " "
				+ scan.getStringExtra("isUpdate"));
		click(main, R.id.store);
		// The store entry opens the shop screen with urlid "9", the UBOX goods.
		assertEquals("9", started(main, CommercialCityActivity.class).getStringExtra("urlid"));
	}

	/** MAIN-J17: the store opens the shop's login page for the user, returning to the UBOX goods. */
	@Test
	public void storeOpensTheShopSignedIn() throws Exception {
		MainActivity main = recordTab(R.id.uHezi);
		click(main, R.id.store);
		CommercialCityActivity shop = open(CommercialCityActivity.class, started(main, CommercialCityActivity.class));
		settle();
		// The web view loads the shop's login page with the user's phone as username and the goods
		// page as rtnUrl, so one load signs in and lands on the goods.
		String url = shadowOf((WebView) shop.findViewById(R.id.mWeb)).getLastLoadedUrl();
		assertEquals("http://shop.example/login.html?username=13700000001&password=e14fcd72fc01736928c70c08a0328de5"
				+ "&rtnUrl=http://shop.example/goods/ubox.html", url);
		// The page is fetched directly to show that the login accepts the user and the return page
		// names the UBOX goods.
		String page = fetch(url);
		assertTrue(page, page.contains("演示用户") && page.contains("UBOX 家庭健康盒"));
		// After a good load the retry hint stays hidden.
		assertEquals(View.GONE, shop.findViewById(R.id.ll_hint).getVisibility());
	}
}
