package com.jalvovo.bloodsugar.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;

import com.jalvovo.bloodsugar.ui.doctor.DoctorTestCase;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The settings and health-mall screens: a fresh stand-in server per test (passwords, feedback). */
public abstract class SettingTestCase extends DoctorTestCase {

	/** The URL the screen's WebView was told to load last. */
	protected static String loaded(Activity screen, int webView) {
		return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
	}

	/**
	 * External storage mounted, at one folder for the whole run as on a device (FileProvider keeps
	 * the storage root it read first in a static cache; Robolectric's own folder changes per test).
	 */
	protected static File sdCard() {
		File card = new File(System.getProperty("java.io.tmpdir"), "sdcard-" + ManagementFactory.getRuntimeMXBean().getName());
		card.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(card.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return card;
	}

	/** The page at that URL as the stand-in serves it (the WebView itself loads nothing under Robolectric). */
	protected static String page(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, conn.getResponseCode());
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Text of a view of a drawn row. */
	protected static String t(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The Taobao rows as drawn: "title | price | location". */
	protected static List<String> shopRows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(t(row, R.id.title) + " | " + t(row, R.id.price) + " | " + t(row, R.id.city));
		}
		return out;
	}

	/** Confirms the popup shown last (its reply goes through a Handler). */
	protected static void confirm() {
		popup().findViewById(R.id.btn_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
