/*
 * Drives three device flows through Robolectric screens: a Bluetooth meter reading saved in a
 * picked slot, a GPRS meter bound by scanning a QR code, and the entry mode chosen after the first
 * device reading. Each test opens a screen with the extras its caller would pass and clicks
 * through it with the SugerTestCase helpers. It then checks toasts, finishing screens, Configure
 * settings and the readings or bindings the server holds. The GPRS test relies on openScanner,
 * which gives the camera a single W×H preview size and calls surfaceCreated by hand, and on frame,
 * which paints a QR code into a preview buffer of that same size.
 */
package com.jalvovo.bloodsugar.ui.input.suger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.box.MipcaActivityCapture;
import com.jalvovo.bloodsugar.ui.input.suger.activity.GprsSugarShwoActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.InputSelectTypeActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerInputActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import stub.device.GlucoseMeter;
import stub.server.BloodSugarService;

/** REC-J4, J5, J9: the Bluetooth meter, binding the GPRS meter, the entry mode after the first reading. */
@RunWith(RobolectricTestRunner.class)
public class SugerDeviceJobsTest extends SugerTestCase {

	/**
	 * Sizes both the only preview size the shadow camera offers and the NV21 buffer built by
	 * frame, so the scanner's preview and the fed bytes share one geometry.
	 */
	private static final int W = 320;
	private static final int H = 240;

	@Test
	public void bluetoothMeterReadingIsSavedInThePickedSlot() throws Exception {
		// The scripted meter is created before any screen so it can be announced once the
		// Bluetooth screen is up.
		GlucoseMeter meter = new GlucoseMeter();
		SugerInputActivity input = open(SugerInputActivity.class,
				intent(SugerInputActivity.class).putExtra("isBind", "0").putExtra("back", "健康"));
		click(input, R.id.input_more2);
		BluetoothSugerShowActivity intro = openNext(input, BluetoothSugerShowActivity.class);
		click(intro, R.id.connBle);
		BleSugerActivity screen = openNext(intro, BleSugerActivity.class);

		// The handshake runs off the main thread, so the test blocks up to 2000 ms for the link
		// before sending any data.
		meter.announce(screen);
		assertTrue(meter.awaitConnected(2000));
		// Ready, measuring and reading are sent in order, and each step's effect on the screen is
		// checked before the next message goes out.
		meter.sendReady();
		assertEquals("开始检测", text(screen, R.id.showText));
		meter.sendMeasuring();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.gifView).getVisibility());
		meter.sendReading(6.0);
		assertEquals("6.0", text(screen, R.id.mSugerData));
		click(screen, R.id.next);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.show).getVisibility());
		// Background work started by the "next" step must finish before a slot is picked, or the
		// slot view may not be populated yet.
		settle();
		click(screen, R.id.car_suger_monning_1);
		click(screen, R.id.done);
		waitUntilFinishing(screen);
		// The meter is disconnected only after the screen finishes, so the save is not disturbed
		// by a dropped link.
		meter.disconnect();

		assertEquals("血糖录入成功", toast());
		assertTrue(intro.isFinishing());
		// the first device reading asks how to record from now on
		assertEquals(InputSelectTypeActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The slot button clicked above is stored under entry flag "1", and the entry type "1" is
		// what a device reading is expected to carry.
		BloodSugarService.Reading r = stored(today(), "1");
		assertEquals("6.0", r.bsValue);
		assertEquals("1", r.bsEntryType);
		assertEquals("2", r.exceptionFlag);
	}

	@Test
	public void gprsMeterIsBoundByScanningItsCode() throws Exception {
		// the record tab opens it with type "1" while no GPRS meter is bound
		GprsSugarShwoActivity intro = open(GprsSugarShwoActivity.class,
				intent(GprsSugarShwoActivity.class).putExtra("type", "1"));
		assertEquals(View.VISIBLE, intro.findViewById(R.id.btnLayout).getVisibility());
		click(intro, R.id.connBle);
		// The intro screen closes itself as it starts the scanner, which openScanner then picks up
		// from its started intents.
		assertTrue(intro.isFinishing());
		MipcaActivityCapture scanner = openScanner(intro);
		// A null camera is passed because the frame bytes alone carry the image.
		scanner.onPreviewFrame(frame("GS20160001"), null);
		waitUntilFinishing(scanner);

		assertEquals("绑定成功", toast());
		assertTrue(GuiceContainer.get(Configure.class).getBindGprsSugarStatus());
		// The server's state is read only under its own lock, as every reader in these classes
		// does.
		synchronized (server.state()) {
			BloodSugarService.GprsBinding b = BloodSugarService.gprsBindings(server.state()).get(0);
			// The three fields are joined into one string so a failure message shows all of them
			// together.
			assertEquals(USER + " GS20160001 9", b.userId + " " + b.hardwareId + " " + b.hardwareType);
		}
		// bound: the record tab opens it with type "2", without the buttons
		GprsSugarShwoActivity bound = open(GprsSugarShwoActivity.class,
				intent(GprsSugarShwoActivity.class).putExtra("type", "2"));
		// With type "2" the bind and buy buttons are hidden.
		assertEquals(View.GONE, bound.findViewById(R.id.btnLayout).getVisibility());
	}

	@Test
	public void entryModeChosenAfterTheFirstDeviceReadingIsKept() {
		// as BleSugerActivity opens it
		InputSelectTypeActivity chooser = open(InputSelectTypeActivity.class, intent(InputSelectTypeActivity.class));
		click(chooser, R.id.suger_yiwen);
		// Tapping the help icon opens a dialog, and the latest dialog is the one to inspect.
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) help.findViewById(R.id.dialog_pay_hint)).getText().toString().startsWith("手动录入"));
		help.findViewById(R.id.dialog_hint_ok).performClick();
		assertTrue(!help.isShowing());

		// The manual option is picked and confirmed, and the choice is kept as 1 in Configure.
		click(chooser, R.id.new_suger_shoudong);
		click(chooser, R.id.suger_input_enter);
		assertTrue(chooser.isFinishing());
		assertEquals(1, GuiceContainer.get(Configure.class).getUserSelectCheckbox());
	}


	/** The scanner the GPRS screen started, with a camera offering one preview size. */
	static MipcaActivityCapture openScanner(Activity from) {
		// Shadow camera parameters are set up before the scanner opens, so it finds exactly one
		// supported preview size.
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		// The supported size list is reset first, which leaves W×H as the only entry.
		shadowOf(parameters).initSupportedPreviewSizes();
		shadowOf(parameters).addSupportedPreviewSize(W, H);
		camera.setParameters(parameters);
		camera.release();
		Intent next = shadowOf(from).getNextStartedActivity();
		// All three extras are joined into one string so a single assertion shows the whole set on
		// failure.
		assertEquals("9 1 1", next.getStringExtra("scanType") + " " + next.getStringExtra("boxId") + " "
				+ next.getStringExtra("isUpdate"));
		MipcaActivityCapture scanner = open(MipcaActivityCapture.class, next);
		// Robolectric never creates a real surface, so the scanner's holder callbacks are fired
		// here by hand.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view))
				.getFakeSurfaceHolder();
		// The callbacks are copied into an array before the loop, so a callback that adds or
		// removes callbacks cannot break the iteration.
		for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
			callback.surfaceCreated(holder);
		}
		return scanner;
	}

	/** An NV21 preview frame holding the QR code of text. */
	static byte[] frame(String text) throws Exception {
		// An NV21 frame is a W×H luminance plane followed by a half-size chroma plane: 320×240×3/2
		// = 115200 bytes.
		byte[] nv21 = new byte[W * H * 3 / 2];
		// Every byte starts light, so the luminance plane reads as a bright background.
		Arrays.fill(nv21, (byte) 0xE0);
		// The 200×200 code fits inside 320×240 with room to spare.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				if (qr.get(x, y)) {
					// Dark modules are written as low luminance at an offset of 60 across and 20
					// down, which centres the code: (320−200)/2 = 60 and (240−200)/2 = 20.
					nv21[(y + 20) * W + x + 60] = 0x10;
				}
			}
		}
		return nv21;
	}
}
