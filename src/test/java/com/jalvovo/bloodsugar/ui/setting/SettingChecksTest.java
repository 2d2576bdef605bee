/*
 * Drives the settings and health-mall screens through bad input and server refusals, checking the
 * toast or hint shown and that nothing was stored. Each test opens its activity from a plain
 * intent, types into fields and clicks. Checks made on the screen answer at once. Submissions that
 * reach the server need settle() or waitFor before the toast is read. What the server kept is then
 * read back through server.state() and the SettingService accessors, so a refusal is proven by
 * unchanged state as well as by its message.
 */
package com.jalvovo.bloodsugar.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.healthmall.HealthMallActivity;
import com.jalvovo.bloodsugar.ui.healthmall.TaoBaoListActivity;
import com.jalvovo.bloodsugar.utils.UrlUtils;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.SettingService;

/** The checks and refusals of the settings and health-mall jobs. */
@RunWith(RobolectricTestRunner.class)
public class SettingChecksTest extends SettingTestCase {

	/**
	 * Submits without settling, so a caller that expects a server answer must call settle()
	 * itself; the local field checks answer immediately.
	 */
	private static void passwords(UpdatePwdActivity screen, String old, String next, String again) {
		type(screen, R.id.mOldPwd, old);
		type(screen, R.id.mNewPwd, next);
		type(screen, R.id.mNextNewPwd, again);
		click(screen, R.id.btn_submit);
	}

	/** SET-2: each field check in its order, then the server's refusals (-505, -502); nothing changes. */
	@Test
	public void passwordChecks() throws Exception {
		UpdatePwdActivity screen = open(UpdatePwdActivity.class, intent(UpdatePwdActivity.class));
		// All fields empty: the old password is the first field checked.
		passwords(screen, "", "", "");
		assertEquals(string(R.string.update_pwd_old_null), toast());
		// Six spaces count as an empty new password, not as a six-character one.
		passwords(screen, "123456", "      ", "");
		assertEquals(string(R.string.update_pwd_new_null), toast());
		// Five characters trips the length check, so the minimum length is more than five.
		passwords(screen, "123456", "65432", "");
		assertEquals(string(R.string.update_pwd_pwd_length), toast());
		// A single space as the confirmation counts as missing.
		passwords(screen, "123456", "654321", " ");
		assertEquals(string(R.string.update_pwd_next_new_hint), toast());
		passwords(screen, "123456", "654321", "654322");
		assertEquals(string(R.string.update_pwd_new_error), toast());
		// New equal to old is refused on the screen, before any server call.
		passwords(screen, "123456", "123456", "123456");
		assertEquals(string(R.string.update_pwd_new_old_error), toast());

		// The old password "000000" does not match the stored one, so the server is asked and
		// answers with a refusal; that is why settle() comes before the toast is read.
		passwords(screen, "000000", "123456", "123456"); // the new one is the password kept
		settle();
		assertEquals(string(R.string.update_pwd_505), toast());
		passwords(screen, "000000", "654321", "654321");
		settle();
		assertEquals(string(R.string.update_pwd_502), toast());
		assertFalse(screen.isFinishing());
		// The server stores the password as an MD5 hex digest, compared case-insensitively; it
		// still matches "123456", so neither refused attempt changed it.
		assertTrue(UrlUtils.md5("123456").equalsIgnoreCase(server.state().user(USER).password));
	}

	/** SET-5: blank feedback is refused; the server refuses an unknown user (-504). */
	@Test
	public void feedbackChecks() throws Exception {
		FeedbackActivity screen = open(FeedbackActivity.class, intent(FeedbackActivity.class));
		// Three spaces count as blank feedback, refused on the screen without a server call.
		type(screen, R.id.feed_content, "   ");
		click(screen, R.id.tvRests);
		assertEquals(string(R.string.feedback_content_null), toast());

		// Saving a user id the server does not know makes the next submission come back refused
		// with -504.
		GuiceContainer.get(Configure.class).saveUserId("99999", "13799999999");
		type(screen, R.id.feed_content, "闪退");
		click(screen, R.id.tvRests);
		settle();
		assertEquals(string(R.string.advice_504), toast());
		assertFalse(screen.isFinishing());
		// An empty advice list proves the refused submission stored nothing.
		assertTrue(SettingService.advice(server.state()).isEmpty());
	}

	/** SET-6: an app at the latest version is told so; a forced release leaves no way to cancel. */
	@Test
	public void updateChecks() throws Exception {
		sdCard();
		// With the installed versionCode set to 2, the check finds nothing newer, so it shows the
		// no-update toast and opens no popup.
		shadowOf(application().getPackageManager()).getInternalMutablePackageInfo(application().getPackageName()).versionCode = 2;
		AboutActivity about = open(AboutActivity.class, intent(AboutActivity.class));
		click(about, R.id.btnSJ);
		waitFor(() -> string(R.string.soft_update_no).equals(toast()));
		assertNull(shadowOf(application()).getLatestPopupWindow());

		// Dropping back to version 1 makes the first listed release newer again, and its islock of
		// "2" makes it forced.
		shadowOf(application().getPackageManager()).getInternalMutablePackageInfo(application().getPackageName()).versionCode = 1;
		SettingService.releases(server.state()).get(0).islock = "2";
		click(about, R.id.btnSJ);
		waitFor(() -> shadowOf(application()).getLatestPopupWindow() != null);
		assertEquals(View.GONE, popup().findViewById(R.id.btn_cancel).getVisibility());
		confirm();
		// The download dialog that follows the confirm also hides its cancel button.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).getVisibility());
		final Intent[] install = new Intent[1];
		// The one-slot array lets the lambda hand back the started intent, since a lambda can only
		// capture effectively final locals; waitFor polls until the download has handed over to
		// the installer.
		waitFor(() -> (install[0] = shadowOf(about).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
	}

	/** SET-35: a page that fails to load shows the hint; a tap on it loads the shop home again. */
	@Test
	public void healthMallLoadError() throws Exception {
		HealthMallActivity mall = open(HealthMallActivity.class, intent(HealthMallActivity.class));
		String home = loaded(mall, R.id.mWeb);
		WebView web = (WebView) mall.findViewById(R.id.mWeb);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String goods = "http://m.uepin.com/mobile/goods.php?id=1001&loginId=13700000001";
		// The WebView callbacks are fed in the order a failing navigation delivers them: the link
		// is taken over, the host lookup fails, then the page finishes.
		client.shouldOverrideUrlLoading(web, goods);
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", goods);
		client.onPageFinished(web, goods);
		assertEquals(View.VISIBLE, mall.findViewById(R.id.ll_hint).getVisibility());
		assertEquals(View.VISIBLE, mall.findViewById(R.id.tv_hint).getVisibility());

		// A tap on the hint loads the shop home again, the same address the screen loaded at
		// start.
		click(mall, R.id.tv_hint);
		assertEquals(home, loaded(mall, R.id.mWeb));
		// The hint is still up until the finished callback for the reloaded home arrives; feeding
		// it hides the hint.
		client.onPageFinished(web, home);
		assertEquals(View.GONE, mall.findViewById(R.id.ll_hint).getVisibility());
	}

	/** SET-36: opened without text all goods are listed (no check at start); an empty search is refused; no match lists nothing. */
	@Test
	public void taobaoSearchChecks() throws Exception {
		TaoBaoListActivity screen = open(TaoBaoListActivity.class, intent(TaoBaoListActivity.class));
		settle();
		// Six rows is the full catalogue, listed without a search term when no text extra is
		// passed.
		assertEquals(6, shopRows(screen).size());
		click(screen, R.id.btn_market_search);
		// A search with an empty box is refused with this toast and leaves the six rows in place.
		assertEquals("请输入您要搜索的商品", toast());
		assertEquals(6, shopRows(screen).size());
		// A term that matches no goods empties the list.
		type(screen, R.id.et_search, "胰岛素泵");
		click(screen, R.id.btn_market_search);
		settle();
		assertEquals(Collections.emptyList(), shopRows(screen));
	}

	private static android.app.Application application() {
		return RuntimeEnvironment.getApplication();
	}
}
