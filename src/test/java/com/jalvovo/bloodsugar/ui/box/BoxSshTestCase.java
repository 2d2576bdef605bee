package com.jalvovo.bloodsugar.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.box.activity.BoxSettingActivity;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.box.BoxSshServer;

/**
 * The box settings screens: a fresh stand-in box (SSH) per test; every screen a test
 * opens is destroyed after it, so no SSH session or poll thread outlives the test.
 */
public abstract class BoxSshTestCase extends RecordTestCase {

	/** SSH login, key exchange and the 500 ms polls may be slow on a loaded machine. */
	private static final long WAIT_MS = 60000;

	protected BoxSshServer box;
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void startBox() throws Exception {
		box = new BoxSshServer().start().pointAppAtThis();
	}

	@After
	public void stopBox() throws Exception {
		for (int i = screens.size() - 1; i >= 0; i--) {
			close(screens.get(i).get());
		}
		box.stop();
		await(() -> appThreads() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Threads still running the box screens' code or their SSH client. */
	private static int appThreads() {
		int n = 0;
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			boolean app = e.getKey().getName().startsWith("box-ssh-");
			for (StackTraceElement f : e.getValue()) {
				app |= f.getClassName().startsWith("com.jalvovo.bloodsugar.ui.box.activity.")
						|| f.getClassName().startsWith("com.jalvovo.bloodsugar.ui.box.ssh.");
			}
			app &= e.getKey() != Thread.currentThread();
			n += app && e.getKey().isAlive() ? 1 : 0;
		}
		return n;
	}

	/** Like waitFor, with room for a slow machine. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	/** Opens the screen; it is destroyed at the end of the test. */
	protected <T extends Activity> T show(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		screens.add(c);
		return c.get();
	}

	/** Opens the screen {@code from} started last, checking it is {@code screen}. */
	protected <T extends Activity> T showNext(Activity from, Class<T> screen) {
		return show(screen, started(from, screen));
	}

	/** Destroys the screen (its receivers and SSH session go). */
	protected void close(Activity screen) {
		for (ActivityController<?> c : screens) {
			if (c.get() == screen && !screen.isDestroyed()) {
				c.destroy();
			}
		}
	}

	/** BoxSettingActivity as LoginBoxActivity opens it, once the box has answered ("登录成功"). */
	protected BoxSettingActivity loggedIn(String password) throws Exception {
		final BoxSettingActivity setting = show(BoxSettingActivity.class,
				intent(BoxSettingActivity.class).putExtra("pwd", password));
		await(() -> setting.findViewById(R.id.dataLayout).getVisibility() == View.VISIBLE);
		assertEquals("登录成功", toast());
		return setting;
	}

	/** The text of the QR code the image view shows. */
	protected static String qr(Activity activity, int id) throws Exception {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
		assertNotNull(drawable);
		Bitmap bitmap = drawable.getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}
}
