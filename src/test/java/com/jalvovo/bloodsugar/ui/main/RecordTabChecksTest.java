package com.jalvovo.bloodsugar.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.rpc.dto.AlbumenDto;
import com.jalvovo.bloodsugar.ui.box.MipcaActivityCapture;
import com.jalvovo.bloodsugar.ui.goHealth.activity.GoProductionsActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.BluetoothPressuerShowActivity;
import com.jalvovo.bloodsugar.ui.input.urine.UrineJobsTest;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthConnOrGetNewActivity;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.BoxService;

/** The rules the record tab, the add button, the profile gate and the shop page rest on. */
@RunWith(RobolectricTestRunner.class)
public class RecordTabChecksTest extends RecordTabTestCase {

	/** The gate popup as a user without a profile meets it on a record tile. */
	private static View gate(MainActivity main) throws Exception {
		click(main, R.id.layout1);
		settle();
		return popup();
	}

	private static void submitSays(View gate, int message) throws Exception {
		tap(gate, R.id.btn_submit);
		assertEquals(string(message), toast());
	}

	/**
	 * MAIN-J12: each empty or wrong field of the popup's pages stops it with its message, in the
	 * order the pages check them (height and weight come from wheels inside their ranges, so their
	 * range messages cannot be met); cancel steps back a page and the cross closes it, opening
	 * nothing and storing nothing.
	 */
	@Test
	public void profileGateChecksEachFieldInOrder() throws Exception {
		loggedIn(NEW_USER, "13700000006");
		MainActivity main = recordTab(R.id.handBt);
		View gate = gate(main);
		tap(gate, R.id.btn_submit);
		submitSays(gate, R.string.set_info_berth_null);
		tap(gate, R.id.tv_birth);
		wheelToToday(gate);
		submitSays(gate, R.string.my_info_birth_hint);
		year(gate, 1980);
		submitSays(gate, R.string.my_info_height_hint);
		tap(gate, R.id.tv_height);
		submitSays(gate, R.string.my_info_weight_hint);
		tap(gate, R.id.tv_weight);
		submitSays(gate, R.string.set_info_address_null);
		tap(gate, R.id.tv_area);
		tap(gate, R.id.btn_submit);

		submitSays(gate, R.string.my_info_tlnd_hint);
		tap(gate, R.id.tv_ldqd);
		wheel(gate, 1);
		submitSays(gate, R.string.set_info_mold_null);
		tap(gate, R.id.tv_tlblx);
		assertEquals("无糖尿病", text(gate, R.id.tv_tlblx)); // taken as the wheel opens
		assertEquals(View.GONE, gate.findViewById(R.id.rl_qzrq).getVisibility());
		wheel(gate, 1);
		assertEquals(View.VISIBLE, gate.findViewById(R.id.rl_qzrq).getVisibility());
		submitSays(gate, R.string.my_info_qzrq_hint);
		tap(gate, R.id.tv_qzrq);
		wheelToToday(gate);
		submitSays(gate, R.string.my_info_qzrq_hint_1);
		year(gate, 2010);
		submitSays(gate, R.string.my_info_zlfs_hint);

		tap(gate, R.id.btn_cancel);
		assertEquals(View.VISIBLE, gate.findViewById(R.id.rl_area).getVisibility());
		tap(gate, R.id.btn_cancel);
		assertEquals(View.VISIBLE, gate.findViewById(R.id.tv_alert).getVisibility());
		assertEquals(View.GONE, gate.findViewById(R.id.btn_cancel).getVisibility());
		tap(gate, R.id.iv_close);
		assertFalse(latestPopup().isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(server.state().profileFilled(NEW_USER));
	}

	/**
	 * MAIN-J12: without diabetes no confirmed date or treatment is asked; a refused update
	 * (a user the server does not know) shows the server's message and keeps the popup and the gate.
	 */
	@Test
	public void profileGateRefusedByTheServer() throws Exception {
		loggedIn("19999", "13799999999");
		MainActivity main = recordTab(R.id.handBt);
		View gate = gate(main);
		tap(gate, R.id.btn_submit);
		tap(gate, R.id.tv_birth);
		tap(gate, R.id.tv_height);
		tap(gate, R.id.tv_weight);
		tap(gate, R.id.tv_area);
		tap(gate, R.id.btn_submit);
		tap(gate, R.id.tv_ldqd);
		wheel(gate, 1);
		tap(gate, R.id.tv_tlblx); // no diabetes
		submitSays(gate, R.string.update_pwd_504);
		assertTrue(latestPopup().isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * MAIN-J13: the add button's record screens pass the gate, the shop's health services do not;
	 * the urine analyser asks for Bluetooth first, and with a result already measured opens the
	 * choice between it and a new measurement.
	 */
	@Test
	public void addButtonGateAndUrineAnalyser() throws Exception {
		loggedIn(NEW_USER, "13700000006");
		MainActivity main = launch();
		click(main, R.id.btn_add);
		settle();
		View menu = popup();
		tap(menu, R.id.tv_suger);
		assertTrue(popup().findViewById(R.id.tv_alert).isShown());
		assertNull(shadowOf(main).getNextStartedActivity());
		later(1000);
		click(main, R.id.btn_add);
		tap(menu, R.id.tv_smtj);
		started(main, GoProductionsActivity.class);

		loggedIn(USER, "13700000001");
		UrineJobsTest.recorded(now(), 0, 0, 0, 0, 2, 0, 4, 0, 0, 0, 0);
		main = launch();
		click(main, R.id.btn_add);
		settle();
		tap(popup(), R.id.tv_nj);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivity().getAction());
		later(1000);
		bluetoothOn();
		click(main, R.id.btn_add);
		settle();
		tap(popup(), R.id.tv_nj);
		assertEquals("2", started(main, HealthConnOrGetNewActivity.class).getStringExtra("type"));
	}

	private static String time(int minutesAgo) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
	}

	private static String tile(MainActivity main, int data, int status) {
		return text(main, data) + " " + text(main, status);
	}

	/**
	 * MAIN-J14: the manual tiles' labels: the sugar slot counts from 0, meal, sleep grade, mood,
	 * HbA1c grade and temperature band from 1; "other" adds constipation and the period's phase;
	 * the pressure label follows its bands.
	 */
	@Test
	public void recordTabStatusLabels() throws Exception {
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		recorded("0", "8.1", time(60));
		Map<String, String> food = new HashMap<String, String>();
		food.put("foodName", "米饭");
		food.put("foodWeight", "100");
		food.put("calorie", "300");
		assertEquals(1, GuiceContainer.get(RPCService.class).saveBean(Collections.singletonList(food), "1", time(60)).what);
		assertEquals(1, GuiceContainer.get(InputService.class).insertSleep(USER, time(700), time(60), null).what);
		assertEquals(1, GuiceContainer.get(InputService.class).insertMood(USER, "9", time(60), "").what);
		AlbumenDto hba1c = new AlbumenDto();
		hba1c.setHba1cValue("8.0");
		hba1c.setBsAvg("8.0");
		hba1c.setEntryTime(time(60));
		assertEquals(1, GuiceContainer.get(InputService.class).insertAlbumen(hba1c).what);
		assertEquals(1, GuiceContainer.get(InputService.class).insertOther(USER, "37.5", time(60), "1", "1",
				yesterday, tomorrow, null).what);
		pressureRecorded("150", "85", time(60));

		MainActivity main = recordTab(R.id.handBt);
		assertEquals("8.1mmol/L 睡前", tile(main, R.id.data1, R.id.hmsuger_status));
		assertEquals("300Kcal 早餐", tile(main, R.id.data4, R.id.hmfood_status));
		assertEquals("睡眠偏长", text(main, R.id.hmsleep_status));
		assertEquals("暴躁", text(main, R.id.hmother_status));
		assertEquals(View.GONE, main.findViewById(R.id.data8).getVisibility());
		assertEquals("8.0% 偏高", tile(main, R.id.data10, R.id.hmdb_status));
		assertEquals("便秘   生理期中 体温偏高", tile(main, R.id.data9, R.id.hmother_status1));
		assertEquals("150/85mmHg 单纯收缩期高血压", tile(main, R.id.data2, R.id.hmpressuer_status));

		String[][] bands = { { "120", "80", "正常高值" }, { "110", "70", "正常血压" }, { "85", "55", "低血压" },
				{ "170", "112", "3级高血压" }, { "165", "105", "2级高血压" } };
		for (int i = 0; i < bands.length; i++) {
			pressureRecorded(bands[i][0], bands[i][1], time(50 - i));
			backToRecordTab(main);
			assertEquals(bands[i][0] + "/" + bands[i][1] + "mmHg " + bands[i][2],
					tile(main, R.id.data2, R.id.hmpressuer_status));
		}
	}

	/** Binds that box through the app's own call, the box id being one printed on a box. */
	private static void boxBound(String boxId) throws Exception {
		synchronized (server.state()) {
			BoxService.boxIds(server.state()).add(boxId);
		}
		assertEquals(1, GuiceContainer.get(SportService.class).bindBox(boxId).what);
	}

	/**
	 * MAIN-J14: at most five boxes, labelled I..V, and no add button then; without a box one row
	 * invites to bind by scanning (not without a camera), the add button is greyed and the banner to
	 * the store shows until closed.
	 */
	@Test
	public void uboxListRows() throws Exception {
		for (int i = 3; i <= 6; i++) {
			boxBound("UB2016000" + i);
		}
		MainActivity main = recordTab(R.id.uHezi);
		LinearLayout boxes = (LinearLayout) main.findViewById(R.id.boxList);
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < boxes.getChildCount(); i++) {
			labels.append(text(boxes.getChildAt(i), R.id.txNumber)).append(' ');
		}
		assertEquals("I II III IV V ", labels.toString());
		assertEquals(View.GONE, main.findViewById(R.id.addBox).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.boxGG).getVisibility());
		synchronized (server.state()) {
			BoxService.boxIds(server.state()).add("UB20160007");
		}
		assertNotEquals(1, GuiceContainer.get(SportService.class).bindBox("UB20160007").what);

		loggedIn("10004", "13700000004");
		main = recordTab(R.id.uHezi);
		boxes = (LinearLayout) main.findViewById(R.id.boxList);
		assertEquals(1, boxes.getChildCount());
		View row = boxes.getChildAt(0);
		assertEquals("(ID) 点击绑定 欢迎使用UBOX", text(row, R.id.boxId) + " " + text(row, R.id.boxStatus) + " "
				+ text(row, R.id.boxContent));
		assertFalse(main.findViewById(R.id.addBox).isClickable());
		assertEquals(View.VISIBLE, main.findViewById(R.id.boxGG).getVisibility());
		row.performClick();
		assertEquals("当前设备不支持拍照", toast());
		assertNull(shadowOf(main).getNextStartedActivity());
		cameraOn();
		row.performClick();
		settle();
		assertEquals("0", started(main, MipcaActivityCapture.class).getStringExtra("scanType"));
		click(main, R.id.boxGG);
		assertEquals("9", started(main, CommercialCityActivity.class).getStringExtra("urlid"));
		click(main, R.id.boxsCha);
		assertEquals(View.GONE, main.findViewById(R.id.boxGG).getVisibility());
	}

	/**
	 * MAIN-J14: with Bluetooth off a device tile asks to turn it on (the pressure tile goes on
	 * without asking); the sub-tab picked last is the one shown when the tab comes back.
	 */
	@Test
	public void smartTilesAskForBluetooth() throws Exception {
		MainActivity main = recordTab(R.id.znBt);
		click(main, R.id.layoutSugar);
		settle();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivity().getAction());
		click(main, R.id.layoutPrssuer);
		settle();
		started(main, BluetoothPressuerShowActivity.class);
		backToRecordTab(main);
		assertTrue(main.findViewById(R.id.intell_layout).isShown());
		assertFalse(main.findViewById(R.id.ubox_layout).isShown());
	}

	/**
	 * MAIN-J17: when the goods cannot be fetched the page shows its hint; tapping it fetches them
	 * again and opens the shop; when the page then fails, the hint reloads the goods page; a kind
	 * of goods the shop does not sell leaves the hint.
	 */
	@Test
	public void shopHintRetries() throws Exception {
		MainActivity main = recordTab(R.id.uHezi);
		click(main, R.id.store);
		Intent store = started(main, CommercialCityActivity.class);
		stopServer();
		CommercialCityActivity shop = open(CommercialCityActivity.class, store);
		settle();
		WebView web = (WebView) shop.findViewById(R.id.mWeb);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.ll_hint).getVisibility());
		assertNull(shadowOf(web).getLastLoadedUrl());
		startServer();
		click(shop, R.id.tv_hint);
		settle();
		String login = shadowOf(web).getLastLoadedUrl();
		assertTrue(login, login.startsWith("http://shop.example/login.html?username=13700000001&"));
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", login); // the page then fails
		shadowOf(web).getWebViewClient().onPageFinished(web, login);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.tv_hint).getVisibility());
		click(shop, R.id.tv_hint);
		assertEquals("http://shop.example/goods/ubox.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, shop.findViewById(R.id.tv_hint).getVisibility());

		CommercialCityActivity none = open(CommercialCityActivity.class, new Intent(store).putExtra("urlid", "99"));
		settle();
		assertEquals(View.VISIBLE, none.findViewById(R.id.ll_hint).getVisibility());
		assertNull(shadowOf((WebView) none.findViewById(R.id.mWeb)).getLastLoadedUrl());
	}
}
