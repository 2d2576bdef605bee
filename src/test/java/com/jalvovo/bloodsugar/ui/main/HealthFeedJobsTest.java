/*
 * Drives the health feed end to end through the launcher, using the helpers inherited from
 * HealthFeedTestCase. Each test launches the main screen and finds cards by their card type rather
 * than by position. It then taps a card's row or a view inside the card and checks which screen
 * was started and with which extras. Server-side dates are moved with serverOn before launch,
 * because the solar-term popup depends on the server's day. closeApp followed by launch stands for
 * a fresh start of the app within one test.
 */
package com.jalvovo.bloodsugar.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.FileManager;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.ui.announcement.AnnouncementDetail;
import com.jalvovo.bloodsugar.ui.event.EventsActivity;
import com.jalvovo.bloodsugar.ui.expert.ExpertForumDetailActivity;
import com.jalvovo.bloodsugar.ui.html.flup.FlupDetailActivity;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.ui.register.SetInfoSuccessActivity;
import com.jalvovo.bloodsugar.ui.setting.RechargeDetailActivity;
import com.jalvovo.bloodsugar.ui.share.PreviewPhotoActivity;
import com.jalvovo.bloodsugar.ui.share.ShareActivity;

import java.io.File;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.sharesdk.onekeyshare.OnekeyShare;
import stub.server.HomePageService;

/** MAIN-J9, J10, J11, J20, J22: the health feed, opened from the launcher by the seed user 10001. */
@RunWith(RobolectricTestRunner.class)
public class HealthFeedJobsTest extends HealthFeedTestCase {

	/**
	 * MAIN-J9: the server's cards newest first under a hidden chart header (no meter bound), the
	 * solar-term popup once per term, and what each of the seed user's cards opens.
	 */
	@Test
	public void healthFeed() throws Exception {
		// The server's clock is shifted by the whole days between today and June 21 of this year,
		// keeping the time of day, so the feed loads as on that day.
		serverOn(LocalDate.of(LocalDate.now().getYear(), 6, 21)); // 夏至
		MainActivity main = launch();

		// The first two cards may come in either order, so only their presence is checked; the
		// other nine must match this exact order.
		assertTrue(types(main).subList(0, 2).containsAll(Arrays.asList(65, 60)));
		assertEquals(Arrays.asList(66, 82, 27, 112, 102, 29, 101, 26, 63), types(main).subList(2, types(main).size()));
		assertEquals(View.GONE, view(main, R.id.rl_spline_data).getVisibility());
		assertEquals(View.GONE, view(main, R.id.ll_yc).getVisibility());
		assertEquals(View.GONE, view(main, R.id.tv_list_hint).getVisibility());

		// The latest popup window is checked to carry the detail button, so a different popup
		// would fail here instead of later.
		PopupWindow popup = termPopup();
		assertTrue(popup.isShowing());
		assertEquals(LocalDate.now().getYear() + "-06-21 夏至", text(popup.getContentView(), R.id.tv_title));
		assertEquals("夏至白昼最长，午间可适当小憩，水果宜在两餐之间少量食用。", text(popup.getContentView(), R.id.tv_content));
		popup.getContentView().findViewById(R.id.iv_close).performClick();
		assertFalse(popup.isShowing());

		MainDto event = card(main, 60);
		tapCard(main, 60);
		Intent opened = started(main, EventsActivity.class);
		assertEquals(event.getValue3(), opened.getStringExtra("url"));
		assertEquals("社区控糖健康讲座", opened.getStringExtra("title"));
		// A tap on the card row opens the card's own URL (value3), while the first event inside
		// the card opens its child's URL and title.
		tapIn(main, 60, R.id.ll_event_1);
		opened = started(main, EventsActivity.class);
		MainChildDto next = (MainChildDto) event.getList().get(0);
		assertEquals(next.getUrl(), opened.getStringExtra("url"));
		assertEquals(next.getTitle(), opened.getStringExtra("title"));

		// For the expert card, the row itself starts nothing; only an entry inside it opens the
		// forum detail with that entry's doctor blog id.
		tapCard(main, 66);
		nothingStarted(main);
		tapIn(main, 66, R.id.rl_expert_1);
		assertEquals(((MainChildDto) card(main, 66).getList().get(0)).getDoctBlogId(),
				started(main, ExpertForumDetailActivity.class).getStringExtra("id"));

		tapCard(main, 82);
		assertEquals(2, started(main, RechargeDetailActivity.class).getIntExtra("type", 0));

		tapCard(main, 27);
		opened = started(main, AnnouncementDetail.class);
		// The notice is passed only its entry time as "newtime", yet the detail screen shows the
		// card's text, which this line and the next one compare.
		assertEquals(card(main, 27).getEntryTime(), opened.getStringExtra("newtime"));
		AnnouncementDetail notice = open(AnnouncementDetail.class, opened);
		assertEquals(card(main, 27).getContext(), text(notice, R.id.TX_content));

		tapCard(main, 29); // refused to be followed: only a message
		nothingStarted(main);
		assertEquals("哥哥拒绝了您的关注请求", toast());

		tapCard(main, 26); // a follow-up already answered: its result page
		opened = started(main, FlupDetailActivity.class);
		assertEquals("2", opened.getStringExtra("type"));
		assertEquals("/BloodSugarWebService_V4.1/wap/jsp/followUp/doctorFollowUpDetail/tpl/result.jsp?flupId=2",
				opened.getStringExtra("url"));

		// These cards have no target, so each row tap must leave no started screen behind.
		for (int plain : new int[] {65, 112, 102, 101}) {
			tapCard(main, plain);
			nothingStarted(main);
		}

		// the same term again after a restart: no popup; the next term: popup
		closeApp();
		// The same term after a relaunch shows no new popup, so the latest popup is still the one
		// closed above and reports not showing.
		launch();
		assertFalse(termPopup().isShowing());
		closeApp();
		serverOn(LocalDate.of(LocalDate.now().getYear(), 7, 7)); // 小暑
		launch();
		// A different PopupWindow instance shows that the new term produced its own popup rather
		// than reopening the old one.
		assertNotSame(popup, termPopup());
		assertTrue(termPopup().isShowing());
		assertEquals(LocalDate.now().getYear() + "-07-07 小暑", text(termPopup().getContentView(), R.id.tv_title));
	}

	/** MAIN-J22: the card of a saved profile shows the user's control targets; its tap opens them. */
	@Test
	public void controlTargets() throws Exception {
		MainActivity main = launch();
		View row = row(main, 63);
		// The seven card values are joined with spaces so that one assertion reports every field
		// when any of them differs.
		assertEquals("4.4~7.0 4.4~10.0 6.0~8.0 90~139 60~89 1950千卡 30分钟", text(row, R.id.tv_health_fw_cq) + " "
				+ text(row, R.id.tv_health_fw_ch) + " " + text(row, R.id.tv_health_fw_sq) + " "
				+ text(row, R.id.tv_health_fw_hight) + " " + text(row, R.id.tv_health_fw_low) + " "
				+ text(row, R.id.tv_health_fw_food) + " " + text(row, R.id.tv_health_fw_sport));

		tapCard(main, 63);
		SetInfoSuccessActivity targets = open(SetInfoSuccessActivity.class, started(main, SetInfoSuccessActivity.class));
		settle();
		// The targets screen shows values the card row does not, such as HbA1c, pH and urine
		// specific gravity, so it is checked separately after opening.
		assertEquals("4.4~7.0 4.4~10.0 6.0~8.0 7.0 5.0-7.0 1.015-1.025 7-9 30", text(targets, R.id.tv_ideal_before)
				+ " " + text(targets, R.id.tv_ideal_after) + " " + text(targets, R.id.tv_ideal_sleep) + " "
				+ text(targets, R.id.tv_ideal_hba1c) + " " + text(targets, R.id.tv_ph) + " " + text(targets, R.id.tv_sg)
				+ " " + text(targets, R.id.tv_ideal_shuimian) + " " + text(targets, R.id.tv_ideal_yundong));
		// Submitting only closes the targets screen; no further screen is checked.
		click(targets, R.id.btn_submit);
		assertTrue(targets.isFinishing());
	}

	/** MAIN-J10: the swipe menu's delete hides a card here and on the server; it stays hidden. */
	@Test
	public void hideCard() throws Exception {
		MainActivity main = launch();
		int before = types(main).size();
		// Delete sits in the row's swipe menu, so it is tapped inside the adapter-built row rather
		// than through a list item click.
		tapIn(main, 82, R.id.delete);
		settle();

		assertFalse(types(main).contains(82));
		assertEquals(before - 1, types(main).size());
		// The stored flag 0 means hidden; the row stays in the table and is not removed.
		assertEquals(0, stored(82));
		assertFalse(serverCards().contains(82));
		closeApp();
		// A relaunch reloads the feed, so this checks that the hidden state survives both locally
		// and on the server.
		assertFalse(types(launch()).contains(82));
	}

	/**
	 * MAIN-J11: the swipe menu's share shows the card as an image and hands it to the share sheet;
	 * a photo from the camera, cropped and placed next to the card, replaces the shared image.
	 */
	@Test
	public void shareCardAsImage() throws Exception {
		MainActivity main = launch();
		tapIn(main, 82, R.id.share);
		// resetStandIns clears ActivitiesManager before each test, so any bitmap here was set by
		// this share tap.
		Bitmap card = ActivitiesManager.getInstance().getBitmap();
		assertNotNull(card);
		ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class,
				started(main, ShareActivity.class)).setup();
		ShareActivity share = controller.get();
		assertSame(card, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_img)).getDrawable()).getBitmap());
		// The card image must already be on disk with content; the share sheet later receives this
		// same file path.
		File image = GuiceContainer.get(FileManager.class).createTmpFile("tttt.jpg");
		assertTrue(image.length() > 0);

		click(share, R.id.share_bt);
		OnekeyShare sheet = OnekeyShare.getLastShare();
		assertEquals("分享", sheet.getTitle());
		assertEquals("SugarApp", sheet.getText());
		assertEquals("http://www.sugarapp.example/wap/jsp/index.jsp", sheet.getUrl());
		assertEquals(image.getPath(), sheet.getImagePath());
		assertEquals(View.GONE, share.findViewById(R.id.share_close).getVisibility());
		// The close button is hidden while the share sheet is up and comes back when the screen
		// resumes.
		controller.pause().resume(); // back from the share sheet
		assertEquals(View.VISIBLE, share.findViewById(R.id.share_close).getVisibility());

		// 拍照: the camera's picture is cropped, then placed in the preview
		click(share, R.id.share_camera_bt);
		// The confirm button in the photo-source popup is the camera choice; it starts the capture
		// for a result.
		popup().findViewById(R.id.confirmButton).performClick();
		Intent camera = forResult(share, MediaStore.ACTION_IMAGE_CAPTURE);
		shadowOf(share).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = forResult(share, "com.android.camera.action.CROP");
		// The crop reads the picture from the URI that the camera was told to write to, given as
		// its "output" extra.
		assertEquals(camera.getParcelableExtra("output"), crop.getData());
		assertEquals(250, crop.getIntExtra("outputX", 0));
		assertEquals(300, crop.getIntExtra("outputY", 0));
		// The returned crop has the requested 250 by 300 size, matching the outputX and outputY
		// checked above.
		Bitmap photo = Bitmap.createBitmap(250, 300, Bitmap.Config.ARGB_8888);
		shadowOf(share).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		Intent next = shadowOf(share).getNextStartedActivityForResult().intent;
		assertEquals(PreviewPhotoActivity.class.getName(), next.getComponent().getClassName());
		PreviewPhotoActivity preview = open(PreviewPhotoActivity.class, next);
		click(preview, R.id.tvRests);
		waitUntilFinishing(preview);
		// The preview returns result code 300, which the share screen takes as "place the photo";
		// it is forwarded unchanged on the next line.
		assertEquals(300, shadowOf(preview).getResultCode());
		shadowOf(share).receiveResult(next, 300, null);
		assertEquals(View.GONE, share.findViewById(R.id.share_camera_layout).getVisibility());
		assertSame(PreviewPhotoActivity.viewBitmap,
				((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_img)).getDrawable()).getBitmap());
		click(share, R.id.share_bt);
		// After the photo replaces the card image, the share sheet still gets the same file path;
		// the test does not compare the file's contents.
		assertEquals(image.getPath(), OnekeyShare.getLastShare().getImagePath());
		click(share, R.id.share_close);
		assertTrue(share.isFinishing());
	}

	/**
	 * MAIN-J20: the solar-term popup's detail and a web card's button open the health web page with
	 * its title; the user's pages (112) get the user id.
	 */
	@Test
	public void healthWebPage() throws Exception {
		serverOn(LocalDate.of(LocalDate.now().getYear(), 6, 21));
		MainActivity main = launch();
		// btn_submit is the popup's detail button, the same view termPopup uses to recognise the
		// popup.
		termPopup().getContentView().findViewById(R.id.btn_submit).performClick();
		assertFalse(termPopup().isShowing());
		HealthWebActivity page = open(HealthWebActivity.class, started(main, HealthWebActivity.class));
		assertEquals("节气养生", text(page, R.id.mTitle));
		// The user id of the seed user 10001 is appended as a query parameter to the solar-term
		// page.
		assertEquals(HomePageService.PAGE_BASE + "wap/jsp/homePage/solarTerm/12.html?userId=10001", loaded(page));

		MainDto web = card(main, 112);
		tapIn(main, 112, R.id.btn_web);
		Intent opened = started(main, HealthWebActivity.class);
		// The web screen receives the card type as "type", and for type 112 it appends the user id
		// to the card's value3.
		assertEquals(112, opened.getIntExtra("type", 0));
		page = open(HealthWebActivity.class, opened);
		assertEquals("我的一周血糖", text(page, R.id.mTitle));
		assertEquals(web.getValue3() + "?userId=10001", loaded(page));
	}

	/**
	 * A missing id or a view that is not a TextView makes this throw, which fails the test at the
	 * lookup.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void nothingStarted(MainActivity main) {
		Intent next = shadowOf(main).getNextStartedActivity();
		// The class name is asserted instead of the intent, so a failure names the screen that was
		// started unexpectedly.
		assertNull(next == null ? null : next.getComponent().getClassName());
	}
}
