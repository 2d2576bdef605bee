package com.jalvovo.bloodsugar.ui.healthadvice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.FileManager;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.dto.SugerDto;
import com.jalvovo.bloodsugar.ui.consult.ConsultActivity;
import com.jalvovo.bloodsugar.ui.input.drug.activity.DrugInputActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerInputActivity;
import com.jalvovo.bloodsugar.ui.main.view.FindUserPopup;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.onekeyshare.OnekeyShare;
import stub.server.CollectService;

/** The rules, branches and refusals the health-advice jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HealthAdviceChecksTest extends HealthAdviceTestCase {

	/** DOC-29: the consult buttons ask for a doctor / nutritionist first, then open the chat with both. */
	@Test
	public void consultButtonsNeedTheirDoctor() throws Exception {
		HealthAdviceActivity screen = allAdvices();
		action(row(screen, "4"), R.string.health_advice_zx);
		assertEquals("请您聘请U糖医生", toast());
		action(row(screen, "5"), R.string.health_advice_groom_zx);
		assertEquals("请您聘请U糖营养师", toast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		employed("5001", "8001");
		screen = allAdvices();
		action(row(screen, "4"), R.string.health_advice_zx);
		Intent doctor = started(screen, ConsultActivity.class);
		assertEquals("yisheng", doctor.getStringExtra("consultType"));
		assertEquals("5001", doctor.getStringExtra("docId"));
		assertEquals("8001", doctor.getStringExtra("groomDocId"));
		action(row(screen, "5"), R.string.health_advice_groom_zx);
		Intent nutritionist = started(screen, ConsultActivity.class);
		assertEquals("yingyangshi", nutritionist.getStringExtra("consultType"));
		assertEquals("5001", nutritionist.getStringExtra("docId"));
		assertEquals("8001", nutritionist.getStringExtra("groomDocId"));
	}

	/**
	 * DOC-29: 120 is called straight away; the drug reminder code gets no button and the drug
	 * record opens without a profile lookup; record sugar opens after the profile is found.
	 */
	@Test
	public void directActionsAndRecordSugar() throws Exception {
		HealthAdviceActivity screen = allAdvices();
		View low = row(screen, "6");
		action(low, R.string.health_advice_call);
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:120", call.getDataString());

		View drug = row(screen, "8");
		assertEquals(Arrays.asList(string(R.string.health_advice_input_durg)), buttons(drug));
		action(drug, R.string.health_advice_input_durg);
		started(screen, DrugInputActivity.class);

		action(low, R.string.health_advice_input_suger);
		settle();
		Intent sugar = started(screen, SugerInputActivity.class);
		assertEquals("0", sugar.getStringExtra("isBind"));
		assertEquals(string(R.string.health_advice_title), sugar.getStringExtra("back"));
	}

	/** DOC-29: without a profile the record button asks for one instead (advice made from a high reading). */
	@Test
	public void recordButtonWithoutProfile() throws Exception {
		GuiceContainer.get(Configure.class).saveUserId("10006", "13700000006");
		SugerDto high = new SugerDto();
		high.setUserId("10006");
		high.setBsEntryFlag("1");
		high.setBsValue("12.5");
		high.setBsEntryTime(now());
		high.setBsEntryType("0");
		high.setAppAuthId("100000");
		assertEquals(1, GuiceContainer.get(InputService.class).insertSuger(high).what);
		HealthAdviceActivity screen = allAdvices();
		View row = row(screen, ids(screen).get(0));
		assertEquals("血糖建议", text(row, R.id.tv_title));
		action(row, R.string.health_advice_input_suger);
		settle();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof FindUserPopup);
	}

	/** DOC-30: the ticked reasons of the server come pre-ticked; "其他原因" and the others exclude each other. */
	@Test
	public void reasonRules() throws Exception {
		HealthAdviceActivity screen = allAdvices();
		action(row(screen, "5"), R.string.health_advice_reason);
		assertEquals(Collections.singleton("203"), ticked());
		tick(0);
		assertEquals(new HashSet<String>(Arrays.asList("201", "203")), ticked());
		tick(5); // 其他原因
		assertEquals(Collections.singleton("209"), ticked());
		tick(1);
		assertEquals(Collections.singleton("202"), ticked());
	}

	/** DOC-33: a snapshot that cannot be written: "分享失败", and nothing is shared. */
	@Test
	public void shareFailure() throws Exception {
		HealthAdviceActivity screen = allAdvices();
		File temp = GuiceContainer.get(FileManager.class).createTmpFile("x").getParentFile();
		temp.delete();
		assertTrue(temp.createNewFile());
		OnekeyShare.reset();
		press(row(screen, "4"), R.id.iv_share);
		ShareHealthActivity share = openNext(screen, ShareHealthActivity.class);
		settle();
		assertEquals("分享失败", toast());
		click(share, R.id.share_bt);
		settle();
		assertEquals("分享失败", toast());
		assertNull(OnekeyShare.getLastShare());
	}

	/** DOC-29/31/32: an advice gone from the server cannot be collected or joked about; a failed or empty list shows the hint. */
	@Test
	public void serverRefusals() throws Exception {
		HealthAdviceActivity screen = allAdvices();
		View row = row(screen, "4");
		synchronized (server.state()) {
			CollectService.advices(server.state()).remove("4");
		}
		press(row, R.id.iv_sc);
		settle();
		assertEquals(string(R.string.health_advice_sc_no), toast());
		assertEquals(0, shown(screen).get(2).getIsCollect());
		action(row, R.string.health_advice_kai_xin);
		press(popup(), R.id.btn_submit);
		settle();
		assertEquals(string(R.string.rpc_error), toast());

		GuiceContainer.get(Configure.class).saveUserId("10006", "13700000006");
		screen = advices(2);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_list_hint).getVisibility());
		assertTrue(ids(screen).isEmpty());

		GuiceContainer.get(Configure.class).saveUserId("99999", "13700009999");
		screen = advices(2);
		assertEquals(string(R.string.rpc_error), toast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_list_hint).getVisibility());
	}
}
