package com.jalvovo.bloodsugar.ui.healthadvice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.expert.ExpertForumDetailActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerInputActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.onekeyshare.OnekeyShare;
import stub.server.CollectService;
import stub.server.HealthAdviceService;

/** One walk through each health-advice job, the list opened as the home cards open it. */
@RunWith(RobolectricTestRunner.class)
public class HealthAdviceJobsTest extends HealthAdviceTestCase {

	/** The joke the server holds on the advice. */
	private static String joke(String id) {
		return CollectService.advices(server.state()).get(id).path("joke").asText();
	}

	/** The advices the user has collected, in the order collected. */
	private static List<String> collected() {
		return new ArrayList<String>(CollectService.collectedAdvices(server.state(), USER));
	}

	/** DOC-29: the pressure card's list marks pressure read; its row and buttons; the filter shows all. */
	@Test
	public void adviceListWithActions() throws Exception {
		HealthAdviceActivity screen = advices(2);
		assertEquals(Arrays.asList("5"), ids(screen));
		assertEquals(Collections.singleton("5"), HealthAdviceService.readAdvices(server.state(), USER));
		View row = row(screen, "5");
		assertEquals("血压建议", text(row, R.id.tv_title));
		assertEquals("152/96mmHg", text(row, R.id.tv_data));
		assertEquals("心率 88次/分", text(row, R.id.tv_bm));
		assertEquals(Arrays.asList(string(R.string.health_advice_reason), string(R.string.health_advice_input_pressure),
				string(R.string.health_advice_more), string(R.string.health_advice_groom_zx)), buttons(row));

		action(row, R.string.health_advice_input_pressure);
		Intent record = started(screen, PressuerInputActivity.class);
		assertEquals("0", record.getStringExtra("isBind"));
		assertEquals(string(R.string.health_advice_title), record.getStringExtra("back"));

		click(screen, R.id.tvRests);
		press(popup(), R.id.tv_all);
		settle();
		assertEquals(Arrays.asList("6", "5", "4", "8", "7", "3", "2", "1"), ids(screen));
	}

	/** DOC-30: nothing ticked is refused; the ticked reasons are stored and show ticked after the reload. */
	@Test
	public void reasonsForAnAbnormalReading() throws Exception {
		HealthAdviceActivity screen = allAdvices();
		action(row(screen, "4"), R.string.health_advice_reason);
		press(popup(), R.id.btn_submit);
		assertEquals("请您选择原因", toast());
		tick(0); // 饮食过量或吃了甜食
		tick(2); // 漏服或少服降糖药
		press(popup(), R.id.btn_submit);
		settle();
		assertEquals(new HashSet<String>(Arrays.asList("101", "103")),
				HealthAdviceService.chosenReasons(server.state(), USER, "4"));

		action(row(screen, "4"), R.string.health_advice_reason);
		assertEquals(new HashSet<String>(Arrays.asList("101", "103")), ticked());
	}

	/** DOC-31: the joke of the advice, then another one from the server. */
	@Test
	public void joke() throws Exception {
		HealthAdviceActivity screen = allAdvices();
		String first = joke("4");
		action(row(screen, "4"), R.string.health_advice_kai_xin);
		assertEquals(first, text(popup(), R.id.tv_content));
		press(popup(), R.id.btn_submit);
		settle();
		String next = joke("4");
		assertNotEquals(first, next);
		assertEquals(next, text(popup(), R.id.tv_content));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals(next, shown(screen).get(2).getJoke());
	}

	/** DOC-32: the swipe menu collects the advice, a second tap drops it again. */
	@Test
	public void collectAndUncollect() throws Exception {
		HealthAdviceActivity screen = allAdvices();
		press(row(screen, "4"), R.id.iv_sc);
		settle();
		assertEquals(Arrays.asList("2", "1", "4"), collected());
		assertEquals(1, shown(screen).get(2).getIsCollect());

		press(row(screen, "4"), R.id.iv_sc);
		settle();
		assertEquals(Arrays.asList("2", "1"), collected());
		assertEquals(0, shown(screen).get(2).getIsCollect());
	}

	/** DOC-33: the share screen gets the advice, snapshots the row and shares the picture. */
	@Test
	public void shareAsPicture() throws Exception {
		HealthAdviceActivity screen = allAdvices();
		OnekeyShare.reset();
		press(row(screen, "4"), R.id.iv_share);
		ShareHealthActivity share = openNext(screen, ShareHealthActivity.class);
		assertEquals("血糖建议", text(share, R.id.tv_title));
		assertEquals(shown(screen).get(2).getAdvice(), text(share, R.id.tv_content));
		settle();
		click(share, R.id.share_bt);
		OnekeyShare sheet = OnekeyShare.getLastShare();
		assertTrue(sheet.getImagePath().endsWith("/tttt.jpg"));
		assertTrue(new File(sheet.getImagePath()).length() > 0);
	}

	/** DOC-34: two articles open a list to pick from, one article opens straight away. */
	@Test
	public void relatedArticles() throws Exception {
		HealthAdviceActivity screen = allAdvices();
		action(row(screen, "4"), R.string.health_advice_more);
		ListView list = popupList();
		assertEquals(2, list.getCount());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals(CollectService.articles(server.state()).get("2").path("title").asText(), text(second, R.id.tv_content));
		press(second, R.id.ll_parent);
		assertEquals("2", started(screen, ExpertForumDetailActivity.class).getStringExtra("id"));

		action(row(screen, "5"), R.string.health_advice_more);
		assertEquals("2", started(screen, ExpertForumDetailActivity.class).getStringExtra("id"));
	}
}
