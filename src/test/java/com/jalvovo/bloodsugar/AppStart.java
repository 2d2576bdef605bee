package com.jalvovo.bloodsugar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvovo.bloodsugar.manager.Configure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): starts the app under Robolectric at the manifest's launcher activity, with
 * the real IApplication and the stand-in server behind the proxy setting, follows the screens the
 * app opens by itself and prints what the last one shows. Not a test: run it by name,
 * {@code mvn -B -q test -Dtest=AppStart} (add {@code -Dstart.user=10001:13700000001} to start as
 * that logged-in user).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends ServerTestCase {

	@Test
	public void start() throws Exception {
		String user = System.getProperty("start.user", "");
		if (user.contains(":")) {
			GuiceContainer.get(Configure.class).saveUserId(user.split(":")[0], user.split(":")[1]);
		}
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent next = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		Activity screen = null;
		while (next != null) {
			System.out.println("start: " + next.getComponent().getClassName());
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			waitFor(() -> running.get() == 0);
			next = shadowOf(screen).getNextStartedActivity();
		}
		System.out.println("screen: " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : ""));
		print(screen.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
