package com.jalvovo.bloodsugar.ui.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.InputService;
import com.jalvovo.bloodsugar.rpc.dto.PressuerDto;
import com.jalvovo.bloodsugar.ui.doctor.DoctorTestCase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.BloodPressureService;

/**
 * The WebView screens (estimate_layout): what a screen loads, the calls the page's
 * script makes on its "Android" object (Robolectric's WebView runs no script), and the stand-in's
 * pages fetched over HTTP where they show a job's result.
 */
public abstract class WebPagesTestCase extends DoctorTestCase {

	/** What the screens put before a page's relative URL. */
	protected static final String BASE = "http://app-server.example/";

	private static final Pattern PUSH = Pattern.compile("Android\\.pushScreen\\('([^']*)'\\)");

	/** A blood-pressure reading the user recorded by hand just now (through the app's own remote call). */
	protected static void pressureRecorded(String high, String low) throws Exception {
		PressuerDto dto = new PressuerDto();
		dto.setUserId(USER);
		dto.setHighPressure(high);
		dto.setLowPressure(low);
		dto.setHeartRate("72");
		dto.setBpEntryTime(now());
		dto.setBpEntryType("0");
		dto.setExceptionFlag(BloodPressureService.grade(Integer.parseInt(high), Integer.parseInt(low)));
		dto.setAppAuthId("100000");
		assertEquals(1, GuiceContainer.get(InputService.class).insertPressuer(dto).what);
	}

	protected static WebView web(Activity screen) {
		return (WebView) screen.findViewById(R.id.estimate_webview);
	}

	/** The URL the screen's WebView was told to load last. */
	protected static String loaded(Activity screen) {
		return shadowOf(web(screen)).getLastLoadedUrl();
	}

	/** The page's script calls that method of the screen's "Android" object. */
	protected static void pageCalls(Activity screen, String method, String... args) throws Exception {
		Object android = shadowOf(web(screen)).getJavascriptInterface("Android");
		assertNotNull("no Android object", android);
		for (Method m : android.getClass().getDeclaredMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				m.invoke(android, (Object[]) args);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no " + method + " on the Android object");
	}

	/** The page at that URL as the stand-in serves it (a form POST when {@code form} is given). */
	protected static String fetch(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(form.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		assertEquals(url, 200, c.getResponseCode());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		in.close();
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	protected static String fetch(String url) throws Exception {
		return fetch(url, null);
	}

	/** The URLs the page hands to Android.pushScreen, in page order. */
	protected static List<String> pushes(String page) {
		Matcher m = PUSH.matcher(page.replace("&#39;", "'").replace("&quot;", "\"").replace("&amp;", "&"));
		List<String> out = new ArrayList<String>();
		while (m.find()) {
			out.add(m.group(1));
		}
		return out;
	}

	/** The value of a JSON reply's string key. */
	protected static String json(String reply, String key) {
		Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(reply);
		assertEquals(reply, true, m.find());
		return m.group(1);
	}
}
