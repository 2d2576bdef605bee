package com.jalvovo.bloodsugar.ui.box;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.box.activity.BoxMianActivity;
import com.jalvovo.bloodsugar.ui.input.RecordTestCase;

import java.util.Arrays;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import stub.server.BoxService;

/**
 * The UBOX screens (box.json: UB20160001 with bind record 1 = 10001 admin, record 2 =
 * 10003, 10003's sugar meter GM20160001 in slot 1; UB20160002 bound to nobody).
 */
public abstract class BoxTestCase extends RecordTestCase {

	protected static final String BOX = "UB20160001";
	private static final int W = 320;
	private static final int H = 240;

	/** A fresh stand-in server per test: the box, its users and slots as seeded. */
	@Before
	public void freshServer() throws Exception {
		stopServer();
		startServer();
	}

	/** A phone with a camera offering one preview size. */
	@Before
	public void camera() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		shadowOf(parameters).initSupportedPreviewSizes();
		shadowOf(parameters).addSupportedPreviewSize(W, H);
		camera.setParameters(parameters);
		camera.release();
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static void loggedIn(String userId, String loginId) {
		GuiceContainer.get(Configure.class).saveUserId(userId, loginId);
	}

	/** The box home as a bound row of the record tab opens it (boxId = the bind record id), loaded. */
	protected static BoxMianActivity boxHome(String bindId) throws Exception {
		BoxMianActivity home = open(BoxMianActivity.class, intent(BoxMianActivity.class).putExtra("boxId", bindId));
		final GridView users = (GridView) home.findViewById(R.id.users);
		waitFor(() -> users.getCount() > 0);
		return home;
	}

	/** The scanner opened with that intent, its preview surface up. */
	protected static MipcaActivityCapture scanner(Intent intent) {
		MipcaActivityCapture scanner = open(MipcaActivityCapture.class, intent);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
			callback.surfaceCreated(holder);
		}
		return scanner;
	}

	/** The record tab's scan: a scanner binding a box. */
	protected static MipcaActivityCapture boxScanner() {
		return scanner(intent(MipcaActivityCapture.class).putExtra("scanType", "0").putExtra("boxId", "0")
				.putExtra("isUpdate", "0"));
	}

	/** Shows the scanner a QR code of text and waits for the toast that answers it. */
	protected static String scan(MipcaActivityCapture scanner, String text) throws Exception {
		final int shown = ShadowToast.shownToastCount();
		scanner.onPreviewFrame(frame(text), null);
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return toast();
	}

	/** The QR code the box or a device carries. */
	protected static String code(String account, int type) {
		return "{\"account\":\"" + account + "\",\"type\":" + type + "}";
	}

	protected static BoxService.Binding binding(String userId, String boxId) {
		synchronized (server.state()) {
			return BoxService.binding(server.state(), userId, boxId);
		}
	}

	/** "hardwareId userId" of each device of the box, by slot. */
	protected static String devices(String boxId) {
		StringBuilder out = new StringBuilder();
		synchronized (server.state()) {
			for (BoxService.Hardware h : BoxService.devicesOf(server.state(), boxId)) {
				out.append(out.length() == 0 ? "" : ", ").append(h.hardwareType).append(' ').append(h.hardwareId)
						.append(' ').append(h.userId);
			}
		}
		return out.toString();
	}

	/** An NV21 preview frame holding the QR code of text. */
	protected static byte[] frame(String text) throws Exception {
		byte[] nv21 = new byte[W * H * 3 / 2];
		Arrays.fill(nv21, (byte) 0xE0);
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				if (qr.get(x, y)) {
					nv21[(y + 20) * W + x + 60] = 0x10;
				}
			}
		}
		return nv21;
	}
}
