/*
 * Walks each settings and health-mall job once along its success path and checks the result on
 * screen, on the server and in local storage. Each test opens its screen from a plain intent, acts
 * through clicks and typed text, then settles so server calls answer. Some tests first set up
 * state that login would normally create: the saved account entry or the home-card rows. Those
 * that register a listener on the shared ActivitiesManager singleton remove it again at the end.
 */
package com.jalvovo.bloodsugar.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.db.entity.HealthCarSettingEntity;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.healthmall.HealthMallActivity;
import com.jalvovo.bloodsugar.ui.healthmall.TaoBaoListActivity;
import com.jalvovo.bloodsugar.ui.register.ClauseWebActivity;
import com.jalvovo.bloodsugar.utils.UrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.SettingService;

/** One walk through each settings and health-mall job, each screen opened as Android opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest extends SettingTestCase {

	/** The card rows of the home-card screen: "name flag". */
	private static List<String> cards(HealthSettingActivity screen) {
		// This plain ListView has no header row, so rows are read from index 0. Each drawn name is
		// paired with the alive flag of the entity behind that row.
		ListView list = (ListView) screen.findViewById(R.id.list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(t(row, R.id.tv_name) + " " + ((HealthCarSettingEntity) list.getItemAtPosition(i)).getAliveFlag());
		}
		return out;
	}

	/** SET-2: the password changes on the server and in the saved account entry. */
	@Test
	public void changePassword() throws Exception {
		GuiceContainer.get(Configure.class).saveUsers("10001@13700000001@0@123456@null@演示用户"); // as the login saved it
		UpdatePwdActivity screen = open(UpdatePwdActivity.class, intent(UpdatePwdActivity.class));
		assertEquals("13700000001", text(screen, R.id.tv_login_id));
		type(screen, R.id.mOldPwd, "123456");
		type(screen, R.id.mNewPwd, "654321");
		type(screen, R.id.mNextNewPwd, "654321");
		click(screen, R.id.btn_submit);
		settle();
		assertEquals(string(R.string.update_pwd_200), toast());
		// Success closes the screen, updates the server's digest and updates both local copies of
		// the password.
		assertTrue(screen.isFinishing());
		assertTrue(UrlUtils.md5("654321").equalsIgnoreCase(server.state().user(USER).password));
		assertEquals("654321", GuiceContainer.get(Configure.class).getUsers().split("@")[3]);
		assertEquals("654321", GuiceContainer.get(Configure.class).getUserPwd());
		// a password with the list's separators in it is kept whole
		UpdatePwdActivity again = open(UpdatePwdActivity.class, intent(UpdatePwdActivity.class));
		type(again, R.id.mOldPwd, "654321");
		// "65@4,321" contains both an '@' and a ','. It is read back through getSPMembers, because
		// splitting getUsers on '@' would cut it in two.
		type(again, R.id.mNewPwd, "65@4,321");
		type(again, R.id.mNextNewPwd, "65@4,321");
		click(again, R.id.btn_submit);
		settle();
		assertEquals("65@4,321", again.getSPMembers().get(0).getPassword());
	}

	/** SET-3: each measurement keeps its own input mode; the screen shows what was kept. */
	@Test
	public void inputModePerMeasurement() throws Exception {
		NumInputActivity screen = open(NumInputActivity.class, intent(NumInputActivity.class));
		// Before any choice the sugar mode defaults to the sd button.
		assertTrue(screen.findViewById(R.id.btn_suger_sd).isSelected());
		click(screen, R.id.btn_suger_zn);
		click(screen, R.id.btn_pressuer_zn);
		// Weight is set to zn and then sd, so the last click wins. The saved values read 2 for zn
		// and 1 for sd, giving sugar 2, pressure 2 and weight 1.
		click(screen, R.id.btn_weight_zn);
		click(screen, R.id.btn_weight_sd);
		Configure configure = GuiceContainer.get(Configure.class);
		assertEquals(Arrays.asList(2, 2, 1), Arrays.asList(configure.getUserSelectCheckbox(),
				configure.getPressureSelectCheckbox(), configure.getWeightSelectCheckbox()));

		// A fresh screen reads the saved modes back, so each button's selected state reflects
		// storage, not the earlier screen.
		NumInputActivity again = open(NumInputActivity.class, intent(NumInputActivity.class));
		assertTrue(again.findViewById(R.id.btn_suger_zn).isSelected());
		assertTrue(again.findViewById(R.id.btn_pressuer_zn).isSelected());
		assertTrue(again.findViewById(R.id.btn_weight_sd).isSelected());
		assertFalse(again.findViewById(R.id.btn_weight_zn).isSelected());
	}

	/** SET-4: the 4 cards of health_car (filled at login, all hidden); a tap flips one and tells the home page. */
	@Test
	public void homeCardVisibility() throws Exception {
		// defaultAdd writes the four cards with alive flag 0, as asserted below.
		new HealthCarSettingDao().defaultAdd(); // as the login fills it
		// A one-element array, because the anonymous listener can only capture effectively final
		// locals.
		final int[] told = new int[1];
		ActivitiesManager.getInstance().setChangeHealth(new ActivitiesManager.ChangeUi() {
			@Override
			public void change() {
				told[0]++;
			}
		});
		HealthSettingActivity screen = open(HealthSettingActivity.class, intent(HealthSettingActivity.class));
		settle();
		assertEquals(Arrays.asList(string(R.string.main_mine_adapter_doctor_expet_forum) + " 0",
				string(R.string.mine_announcement) + " 0", string(R.string.mine_events) + " 0",
				string(R.string.main_adapter_weater) + " 0"), cards(screen));
		ListView list = (ListView) screen.findViewById(R.id.list);
		// Tapping the add icon of row 3 (weather) flips its flag to 1 and calls the home page
		// listener exactly once.
		list.getAdapter().getView(3, null, list).findViewById(R.id.iv_add).performClick();
		assertEquals(1, told[0]);

		// A new screen reloads the rows from the database, so flag 1 proves the tap was stored.
		HealthSettingActivity again = open(HealthSettingActivity.class, intent(HealthSettingActivity.class));
		settle();
		assertEquals(string(R.string.main_adapter_weater) + " 1", cards(again).get(3));
		list = (ListView) again.findViewById(R.id.list);
		list.getAdapter().getView(3, null, list).findViewById(R.id.iv_add).performClick();
		// A second tap flips the stored flag back to 0.
		assertEquals(0, new HealthCarSettingDao().select().get(3).getAliveFlag());
		// The listener lives on the ActivitiesManager singleton, so it is cleared to keep later
		// tests' taps away from this counter.
		ActivitiesManager.getInstance().setChangeHealth(null);
	}

	/** SET-5: the feedback is kept on the server with the phone's data. */
	@Test
	public void feedback() throws Exception {
		FeedbackActivity screen = open(FeedbackActivity.class, intent(FeedbackActivity.class));
		type(screen, R.id.feed_content, "希望增加夜间模式");
		click(screen, R.id.tvRests);
		settle();
		assertEquals(string(R.string.advice_200), toast());
		assertTrue(screen.isFinishing());
		SettingService.Advice kept = SettingService.advice(server.state()).get(0);
		// The server keeps the user id and text plus two fields the app sends with every advice:
		// system "1" and projectName "2".
		assertEquals(Arrays.asList(USER, "希望增加夜间模式", "1", "2"),
				Arrays.asList(kept.userId, kept.content, kept.system, kept.projectName));
	}

	/** SET-6: release 2 is offered, its file downloaded from the stand-in and handed to the installer. */
	@Test
	public void checkForUpdate() throws Exception {
		File card = sdCard();
		AboutActivity about = open(AboutActivity.class, intent(AboutActivity.class));
		click(about, R.id.btnSJ);
		// The update check answers asynchronously, so the test polls for the popup instead of
		// relying on settle().
		waitFor(() -> shadowOf(about.getApplication()).getLatestPopupWindow() != null);
		assertEquals(string(R.string.soft_update_info), t(popup(), R.id.tv_content));
		confirm();
		final Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(about).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The installer gets a content URI from the app's file provider that points to
		// download/app-release-2.apk, the same path the download wrote on the card.
		assertEquals("content://com.jalvovo.bloodsugar.fileprovider/download/app-release-2.apk",
				install[0].getData().toString());
		// Opening the saved file as a zip and finding release.txt as its first entry shows that
		// the downloaded bytes are the served archive.
		ZipInputStream apk = new ZipInputStream(new FileInputStream(
				new File(card, "download/app-release-2.apk")));
		assertEquals("release.txt", apk.getNextEntry().getName());
		apk.close();
	}

	/** SET-7: the call goes out as ACTION_CALL; the number (about_call_tv) is blank in the first commit. */
	@Test
	public void phoneTheServiceLine() throws Exception {
		AboutActivity about = open(AboutActivity.class, intent(AboutActivity.class));
		click(about, R.id.btnKF);
		assertEquals(string(R.string.about_call), t(popup(), R.id.tv_content));
		confirm();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The service number resource is blank, so the call intent carries "tel:" with nothing
		// after it.
		assertEquals("tel:", call.getDataString());
	}

	/** SET-8: the terms page (type 1) of the stand-in. */
	@Test
	public void termsPage() throws Exception {
		AboutActivity about = open(AboutActivity.class, intent(AboutActivity.class));
		click(about, R.id.btnFW);
		// started() returns the intent aimed at ClauseWebActivity; its type extra of 1 selects the
		// terms page.
		Intent next = started(about, ClauseWebActivity.class);
		assertEquals(1, next.getIntExtra("type", 0));
		ClauseWebActivity terms = open(ClauseWebActivity.class, next);
		String url = loaded(terms, R.id.mWeb);
		assertEquals("http://api.example/BloodSugarWebService_V4.1/wap/jsp/clause.html?type=1", url);
		// page() fetches the served HTML for the loaded address, so the heading proves the right
		// document exists at that URL.
		assertTrue(page(url).contains("<h1>服务条款</h1>"));
	}

	/** SET-35: the web shop opens for the user's login id; its links stay in the WebView. */
	@Test
	public void healthMall() throws Exception {
		HealthMallActivity mall = open(HealthMallActivity.class, intent(HealthMallActivity.class));
		String home = loaded(mall, R.id.mWeb);
		// The shop home address carries the login id of the saved account as loginId.
		assertEquals("http://m.uepin.com/mobile/index.php?loginId=13700000001", home);
		String shop = page(home);
		assertTrue(shop.contains("您好，演示用户"));
		// In the HTML source the link's '&' is escaped as &amp;, while the address tapped below
		// uses a plain '&'.
		assertTrue(shop.contains("goods.php?id=1003&amp;loginId=13700000001"));
		String goods = "http://m.uepin.com/mobile/goods.php?id=1003&loginId=13700000001";
		WebView web = (WebView) mall.findViewById(R.id.mWeb);
		// Returning true means the client handled the link itself; the next assertion shows it
		// loaded the link in the same WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, goods));
		assertEquals(goods, loaded(mall, R.id.mWeb));
	}

	/** SET-36: the search of the extra text, then one typed in; rows as drawn. */
	@Test
	public void taobaoSearch() throws Exception {
		Intent intent = intent(TaoBaoListActivity.class);
		// A "text" extra makes the screen search for it on opening; two goods match here.
		intent.putExtra("text", "血糖");
		TaoBaoListActivity screen = open(TaoBaoListActivity.class, intent);
		settle();
		assertEquals(Arrays.asList("家用血糖仪套装（含50支试纸） | ￥198.00 | 广东  深圳", "血糖试纸 100支装 | ￥159.00 | 广东  深圳"),
				shopRows(screen));
		// A typed term replaces the earlier results rather than adding to them.
		type(screen, R.id.et_search, "血压计");
		click(screen, R.id.btn_market_search);
		settle();
		assertEquals(Arrays.asList("上臂式电子血压计 | ￥269.00 | 江苏  南京"), shopRows(screen));
	}
}
