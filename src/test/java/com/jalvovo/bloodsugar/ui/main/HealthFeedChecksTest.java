package com.jalvovo.bloodsugar.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.rpc.SportService;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsPressuerCardAvtivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSleepCardActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSleepOnStartActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSportCardActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSportOnStartActivity;
import com.jalvovo.bloodsugar.ui.alarms203.activity.AlarmsSugarCardActivity;
import com.jalvovo.bloodsugar.ui.consult.ConsultActivity;
import com.jalvovo.bloodsugar.ui.control.GlucoseControlActivity;
import com.jalvovo.bloodsugar.ui.doctor.activity.DoctorFzDetailActivity;
import com.jalvovo.bloodsugar.ui.doctoradvice.DoctorAdviceDetailActivity;
import com.jalvovo.bloodsugar.ui.expert.ExpertForumActivity;
import com.jalvovo.bloodsugar.ui.follow.FollowActivity;
import com.jalvovo.bloodsugar.ui.follow.FollowMyActivity;
import com.jalvovo.bloodsugar.ui.healthadvice.HealthAdviceActivity;
import com.jalvovo.bloodsugar.ui.html.estimate.EstimateDetailActivity;
import com.jalvovo.bloodsugar.ui.html.flup.FlupDetailActivity;
import com.jalvovo.bloodsugar.ui.html.health.HealthAnalyseActivity;
import com.jalvovo.bloodsugar.ui.html.pressuer.PressuerPdfActivity;
import com.jalvovo.bloodsugar.ui.html.suger.SugerPdfActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodInputActivity;
import com.jalvovo.bloodsugar.ui.input.hemoglobin.CardHemoglobinActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.CardPressuerActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerInputActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.CardSportActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.CardSugerActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerInputActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineAnalysisRecordActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineMainActivity;
import com.jalvovo.bloodsugar.ui.input.weight.activity.CarWeightActivity;
import com.jalvovo.bloodsugar.ui.myinfo.IndexGlucoseInfoActivity;
import com.jalvovo.bloodsugar.ui.normal.NormalActivity;
import com.jalvovo.bloodsugar.ui.register.SetInfoSuccessActivity;
import com.jalvovo.bloodsugar.ui.share.PreviewPhotoActivity;
import com.jalvovo.bloodsugar.ui.share.ShareActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.AnnouncementService;

/** MAIN-J9, J10, J11, J20: the rules the health feed, its hiding, sharing and web page rest on. */
@RunWith(RobolectricTestRunner.class)
public class HealthFeedChecksTest extends HealthFeedTestCase {

	private static final String E = "2026-01-05 08:00:00";

	/**
	 * The cards the seed user has not: cardType, value1, value2, value3, context, dataId; the
	 * screen the row opens (null: none) and its extras.
	 */
	private static final Object[][] ROWS = {
			{13, "", "", "", "请按时服药", 7, DoctorAdviceDetailActivity.class, "id=7"},
			{15, "0", "1", "0,0,0,0", "0,0,0,0", 7, AlarmsSugarCardActivity.class,
					"alarmsid=7, context=0,0,0,0, time=" + E + ", typeId=15, value1=0, value2=1, value3=0,0,0,0"},
			{16, "0", "1", "0,0,0,0", "0,0,0,0", 7, AlarmsPressuerCardAvtivity.class,
					"alarmsid=7, context=0,0,0,0, time=" + E + ", typeId=16, value1=0, value2=1, value3=0,0,0,0"},
			{18, "0", "1", "0,0,0,0", "0,0,0,0", 7, AlarmsSleepCardActivity.class,
					"alarmsid=7, context=0,0,0,0, time=" + E + ", typeId=18, value1=0, value2=1, value3=0,0,0,0"},
			{41, "0", "1", "0,0,0,0", "0,0,0,0", 7, AlarmsSportCardActivity.class,
					"alarmsid=7, context=0,0,0,0, time=" + E + ", typeId=41, value1=0, value2=1, value3=0,0,0,0"},
			{20, "2026年05月健康报告", "http://api.example/r/20", "", "", 0, HealthAnalyseActivity.class, "id=http://api.example/r/20"},
			{21, "风险评估结果", "http://api.example/r/21", "", "得分 11", 3, EstimateDetailActivity.class, "id=http://api.example/r/21"},
			{22, "2026年05月血糖报告", "http://api.example/r/22", "", "", 0, SugerPdfActivity.class, "id=http://api.example/r/22"},
			{23, "2026年05月血压报告", "http://api.example/r/23", "", "", 0, PressuerPdfActivity.class, "id=http://api.example/r/23"},
			{24, "尿液分析报告", "", "", "您的尿液分析结果已出。", 4, HealthUrineAnalysisRecordActivity.class, ""},
			{25, "林清远", "东城社区医院", "1", "请复诊。", 9, DoctorFzDetailActivity.class,
					"hosp=东城社区医院, id=9, name=林清远, state=1, time=" + E},
			{26, "林清远", "1", "", "首次随访", 3, FlupDetailActivity.class,
					"url=/BloodSugarWebService_V4.1/wap/jsp/followUp/doctorFollowUpDetail/tpl/form.jsp?userId=10001&flupId=3"},
			{31, "王医生", "", "5001", "您好", 8001, ConsultActivity.class, "consultType=yisheng, docId=5001, groomDocId=8001"},
			{32, "张营养师", "", "5001", "您好", 8001, ConsultActivity.class, "consultType=yingyangshi, docId=5001, groomDocId=8001"},
			{33, "", "", "", "", 0, SetInfoSuccessActivity.class, ""},
			{61, "该测血糖了", "", "", "", 0, SugerInputActivity.class, "back=健康, isBind=0"},
			{62, "该测血压了", "", "", "", 0, PressuerInputActivity.class, "isBind=0"},
			{63, "4.4,7.0,10.0", "130,80", "1800,200", "", 0, SetInfoSuccessActivity.class, ""},
			{71, "6.5", "0,0,0,0,0,0,0", "0", "", 0, CardSugerActivity.class, ""},
			{72, "120", "80", "0", "72", 0, CardPressuerActivity.class, ""},
			{73, "1800", "500", "100", "1", 0, FoodInputActivity.class, "time=" + E},
			{74, "200", "100", "1", "", 0, CardSportActivity.class, "time=" + E},
			{76, "65", "22.5", "1", "", 0, CarWeightActivity.class, ""},
			{80, "90", "2,2,2,2,2,2,2,2,2,2,2", "", "", 0, HealthUrineMainActivity.class, "type=1"},
			{81, "6.5", "7.8", "", "", 0, CardHemoglobinActivity.class, ""},
			{34, "消息", "", "", "内容", 0, null, null},
			{35, "消息", "", "", "内容", 0, null, null},
			{43, "消息", "", "", "内容", 0, null, null},
			{64, "1", "", "", "早餐", 0, null, null},
			{75, "8", "睡眠适度", "2026-01-04 23:00:00", E, 0, null, null},
			{77, "1", "", "", "", 0, null, null},
			{78, "", "", "", "", 0, null, null},
			{79, "36.5", "", "", "0", 0, null, null}};

	/** Variants of one card type: the other branches of the row tap. */
	private static final Object[][] VARIANTS = {
			{18, "0", "2", "0,7,30,0", "0,0,0,0", 7, AlarmsSleepOnStartActivity.class, ""},
			{41, "0", "2", "0,0,30,0", "0,0,0,0", 7, AlarmsSportOnStartActivity.class, ""},
			{29, "父亲", "10003", "1", "刘静请求关注您，点击查看", 1, FollowMyActivity.class, ""},
			{29, "父亲", "10003", "2", "父亲已同意您的关注", 1, NormalActivity.class, "isFollow=true, userId=10003, userName=父亲"},
			{29, "父亲", "10003", "3", "", 1, FollowActivity.class, ""},
			{29, "父亲", "10003", "5", "父亲取消了对您的关注", 1, null, "父亲取消了对您的关注"}};

	/** Record card, what its left panel opens (and "type"), the "type" of the articles on its right. */
	private static final Object[][] PANELS = {
			{71, GlucoseControlActivity.class, 0, 1}, {72, HealthAdviceActivity.class, 2, 2},
			{73, HealthAdviceActivity.class, 4, 3}, {74, HealthAdviceActivity.class, 3, 4},
			{75, HealthAdviceActivity.class, 7, 5}, {76, HealthAdviceActivity.class, 6, 6},
			{77, HealthAdviceActivity.class, 8, 7}, {78, HealthAdviceActivity.class, 5, 8},
			{79, HealthAdviceActivity.class, 16, 9}, {80, HealthAdviceActivity.class, 12, 10},
			{81, HealthAdviceActivity.class, 14, 11}};

	/**
	 * Cards as the app keeps them on the phone (HealthCarSettingDao.updateAlertData, as the alarm
	 * screens store theirs), shown by the feed's reload from the phone (ActivitiesManager.changeHealth,
	 * as the card settings screen calls it).
	 */
	private static void kept(Object[]... cards) throws Exception {
		for (Object[] c : cards) {
			new HealthCarSettingDao().updateAlertData(1, (Integer) c[0], E, (Integer) c[5], (String) c[1],
					(String) c[2], (String) c[3], (String) c[4]);
		}
		ActivitiesManager.getInstance().changeHealth();
		settle();
	}

	private static String extras(Intent intent) {
		Bundle b = intent.getExtras();
		StringBuilder out = new StringBuilder();
		for (String key : new TreeSet<String>(b == null ? Arrays.<String>asList() : b.keySet())) {
			out.append(out.length() == 0 ? "" : ", ").append(key).append('=').append(b.get(key));
		}
		return out.toString();
	}

	/** Taps the card's row; checks the screen it opens with its extras (or the message it shows). */
	private static void opens(MainActivity main, Object[] row) {
		String which = "card " + row[0] + " " + row[3];
		tapCard(main, (Integer) row[0]);
		Intent next = shadowOf(main).getNextStartedActivity();
		if (row[6] == null) {
			assertNull(which, next == null ? null : next.getComponent().getClassName());
			if (row[7] != null) {
				assertEquals(which, row[7], toast());
			}
			return;
		}
		assertEquals(which, ((Class<?>) row[6]).getName(), next.getComponent().getClassName());
		assertEquals(which, row[7], extras(next));
	}

	/**
	 * J9 §9.2: what the row of every other card opens (records with their card handed over), the
	 * branches of the alarm and follow cards, the "measure now" card that leaves the feed, and the
	 * profile card's popup.
	 */
	@Test
	public void everyOtherCardOpensItsScreen() throws Exception {
		MainActivity main = launch();
		kept(ROWS);
		for (Object[] row : ROWS) {
			opens(main, row);
			if (Arrays.asList(71, 72, 76, 81).contains(row[0])) {
				assertSame(card(main, (Integer) row[0]), ActivitiesManager.getInstance().getMainDto());
			}
		}
		for (Object[] variant : VARIANTS) {
			kept(variant);
			opens(main, variant);
		}

		// 测一下 (value1 "1"): the sugar screen, and this card (not the one two rows below) leaves
		kept(new Object[] {15, "1", "", "", "", 0});
		int others = types(main).size() - 1;
		opens(main, new Object[] {15, "", "", "", "", 0, SugerInputActivity.class, "back=健康, isBind=0"});
		assertFalse(types(main).contains(15));
		assertEquals(others, types(main).size());
		assertEquals(0, stored(15));

		kept(new Object[] {67, "", "", "", "", 0});
		tapCard(main, 67); // the profile popup (its pages are MAIN-J12's)
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertNotNull(popup().findViewById(R.id.rl_sex));
	}

	/** J9: the two panels of each record card: advice (sugar: control targets) and expert articles. */
	@Test
	public void recordCardPanelsOpenAdviceAndArticles() throws Exception {
		MainActivity main = launch();
		kept(ROWS);
		for (Object[] p : PANELS) {
			int type = (Integer) p[0];
			tapIn(main, type, R.id.rl_suger_con_left);
			Intent left = started(main, (Class<?>) p[1]);
			assertEquals("card " + type, p[2], left.getIntExtra("type", 0));
			tapIn(main, type, R.id.rl_suger_con_right);
			assertEquals("card " + type, p[3], started(main, ExpertForumActivity.class).getIntExtra("type", 0));
		}
	}

	/**
	 * J9 header: a bound meter without readings shows the notice (its tap: the control-target
	 * page); with a meter reading, the day's chart under its date (its tap: sugar input, bound).
	 */
	@Test
	public void chartHeaderFollowsTheMeterAndItsReadings() throws Exception {
		assertEquals(1, GuiceContainer.get(SportService.class).bindGprsDevices("GS20160001", "9").what);
		MainActivity main = launch();
		assertEquals(View.VISIBLE, view(main, R.id.ll_yc).getVisibility());
		assertEquals(View.GONE, view(main, R.id.rl_spline_data).getVisibility());
		view(main, R.id.ll_yc).performClick();
		assertEquals("false", started(main, IndexGlucoseInfoActivity.class).getStringExtra("flag"));

		recorded("1", "6.2", now(), "1");
		main.sendBroadcast(new Intent("main_health_jh")); // as the control-target screen does after a change
		settle();
		assertEquals(View.GONE, view(main, R.id.ll_yc).getVisibility());
		assertEquals(View.VISIBLE, view(main, R.id.rl_spline_data).getVisibility());
		assertEquals(View.VISIBLE, view(main, R.id.spline_data).getVisibility());
		assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()),
				((TextView) view(main, R.id.tv_center_time)).getText().toString());
		closeApp();
		main = launch(); // the meter's reading is known from the start
		view(main, R.id.spline_data).performClick();
		Intent input = started(main, SugerInputActivity.class);
		assertEquals("back=健康, isBind=1", extras(input));
	}

	/**
	 * J9/J10: newest cards first; a pull reloads them; cards hidden on the phone only (events,
	 * experts, weather, announcements, web pages) are not sent to the server and stay hidden until
	 * the server has a newer one; a card hidden on the server stays hidden.
	 */
	@Test
	public void newestFirstAndHiddenCardsStayHidden() throws Exception {
		MainActivity main = launch();
		recorded("1", "6.2", now());
		pull(main);
		assertTrue(types(main).toString(), index(main, 71) < index(main, 66));

		for (int type : new int[] {60, 66, 65, 27, 101, 29}) {
			tapIn(main, type, R.id.delete);
			settle();
		}
		assertTrue(serverCards().containsAll(Arrays.asList(60, 66, 65, 27, 101)));
		assertFalse(serverCards().contains(29));
		pull(main);
		closeApp();
		main = launch();
		for (int type : new int[] {60, 66, 65, 27, 101, 29}) {
			assertFalse(type + " in " + types(main), types(main).contains(type));
		}

		AnnouncementService.News news = new AnnouncementService.News();
		news.appNewsId = "90";
		news.newsContext = "新版本上线，欢迎体验。";
		news.newsTime = now();
		synchronized (server.state()) {
			AnnouncementService.news(server.state()).put(news.appNewsId, news);
		}
		pull(main);
		assertEquals("新版本上线，欢迎体验。", card(main, 27).getContext());
	}

	/** J9: no cards at all (first start offline, no weather): the hint; the server back: cards, no hint. */
	@Test
	public void emptyFeedShowsTheHint() throws Exception {
		LocationManagerProxy.clearWeather();
		stopServer();
		MainActivity main = launch();
		assertEquals(0, types(main).size());
		assertEquals(View.VISIBLE, view(main, R.id.tv_list_hint).getVisibility());
		startServer();
		pull(main);
		assertTrue(types(main).contains(82));
		assertEquals(View.GONE, view(main, R.id.tv_list_hint).getVisibility());
	}

	/**
	 * J20: a web page that is not the user's own gets no user id; the weather card's solar-term
	 * block opens its page; a page that fails shows the hint, whose tap loads it again; back.
	 */
	@Test
	public void webPageRules() throws Exception {
		MainActivity main = launch();
		tapIn(main, 101, R.id.btn_web);
		HealthWebActivity page = open(HealthWebActivity.class, started(main, HealthWebActivity.class));
		String url = card(main, 101).getValue3();
		assertEquals(url, loaded(page));

		WebView web = (WebView) page.findViewById(R.id.mWeb);
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", url);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_hint).getVisibility());
		web.loadUrl("about:blank"); // so that the reload shows
		click(page, R.id.tv_hint);
		assertEquals(url, loaded(page));
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.GONE, page.findViewById(R.id.ll_hint).getVisibility());
		click(page, R.id.btnBack);
		assertTrue(page.isFinishing());

		String term = card(main, 65).getUnreadCount().split(",")[2];
		tapIn(main, 65, R.id.health_car_weather_jq);
		Intent opened = started(main, HealthWebActivity.class);
		assertEquals("节气养生", opened.getStringExtra("title"));
		assertEquals(term + "?userId=10001", loaded(open(HealthWebActivity.class, opened)));
	}

	/**
	 * J11: a photo from the gallery goes to the crop; cancel closes the choice; a cancelled crop
	 * opens nothing; a preview left with back keeps the card alone.
	 */
	@Test
	public void shareChoices() throws Exception {
		MainActivity main = launch();
		tapIn(main, 60, R.id.share);
		ShareActivity share = open(ShareActivity.class, started(main, ShareActivity.class));
		while (shadowOf(share).getNextStartedActivityForResult() != null) {
			// the start of this screen itself
		}

		click(share, R.id.share_camera_bt);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		popup().findViewById(R.id.quxiao).performClick();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertNull(shadowOf(share).getNextStartedActivityForResult());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		Intent crop = cropOfGalleryPhoto(share, picked);
		assertEquals(picked, crop.getData());
		shadowOf(share).receiveResult(crop, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(share).getNextStartedActivityForResult());

		crop = cropOfGalleryPhoto(share, picked);
		shadowOf(share).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(250, 300, Bitmap.Config.ARGB_8888)));
		Intent next = shadowOf(share).getNextStartedActivityForResult().intent;
		PreviewPhotoActivity preview = open(PreviewPhotoActivity.class, next);
		click(preview, R.id.btnBack);
		assertTrue(preview.isFinishing());
		shadowOf(share).receiveResult(next, shadowOf(preview).getResultCode(), null);
		assertEquals(View.VISIBLE, share.findViewById(R.id.share_camera_layout).getVisibility());
	}

	/** 相册: the gallery chooser, a picked photo, the crop asked for. */
	private static Intent cropOfGalleryPhoto(ShareActivity share, Uri picked) {
		click(share, R.id.share_camera_bt);
		popup().findViewById(R.id.cancleButton).performClick();
		Intent gallery = forResult(share, Intent.ACTION_GET_CONTENT);
		assertEquals("image/*", ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		shadowOf(share).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		return forResult(share, "com.android.camera.action.CROP");
	}

	/** Pulls the list down from its top and lets it go (the feed reloads its cards). */
	private static void pull(MainActivity main) throws Exception {
		ListView list = list(main);
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 50; y <= 850; y += 100) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 850, 0));
		shadowOf(Looper.getMainLooper()).idle();
		settle();
	}
}
