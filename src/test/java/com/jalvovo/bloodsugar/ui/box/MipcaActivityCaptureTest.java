/*
 * Runs the scan screen with the extras the doctor screens use, and feeds it hand-built NV21
 * preview frames instead of camera images. The test first gives the shadow camera one preview
 * size, opens the screen, and fires surfaceCreated on the preview's fake holder so the screen has
 * a surface. A blank frame must leave the screen open. A frame carrying a QR code must make it
 * finish with a Doctor whose code is the text drawn into that frame.
 */
package com.jalvovo.bloodsugar.ui.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ServerTestCase;
import com.jalvovo.bloodsugar.rpc.dto.Doctor;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/** The scan screen as the doctor screens start it: preview frames in, the doctor's code out. */
@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

	/**
	 * The single preview size offered to the camera, and so the width and height of every frame
	 * built below.
	 */
	private static final int W = 320;
	private static final int H = 240;

	/** An NV21 preview frame: light luminance, the QR code's modules dark. */
	private static byte[] frame(String text) throws Exception {
		// An NV21 frame is W*H luminance bytes followed by W*H/2 chroma bytes, so 320*240*3/2 =
		// 115200 bytes; filling them all with 0xE0 makes the luminance evenly light.
		byte[] nv21 = new byte[W * H * 3 / 2];
		Arrays.fill(nv21, (byte) 0xE0);
		// With null no code is drawn, which gives a frame with nothing to decode.
		if (text != null) {
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
			for (int y = 0; y < 200; y++) {
				for (int x = 0; x < 200; x++) {
					if (qr.get(x, y)) {
						// Only the luminance plane is written: the 200x200 code lands at columns
						// 60..259 and rows 20..219, inside the 320x240 picture; for example module
						// (0,0) goes to index 20*320+60 = 6460.
						nv21[(y + 20) * W + x + 60] = 0x10;
					}
				}
			}
		}
		return nv21;
	}

	@Test
	public void doctorScanReturnsTheCodeReadFromTheFirstFrameHoldingAQrCode() throws Exception {
		// the device camera offers one preview size
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		shadowOf(parameters).initSupportedPreviewSizes();
		shadowOf(parameters).addSupportedPreviewSize(W, H);
		camera.setParameters(parameters);
		camera.release();

		// SelectDoctorActivity's extras
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MipcaActivityCapture.class)
				.putExtra("scanType", "5").putExtra("boxId", "0").putExtra("isUpdate", "0");
		final MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class, intent)
				.setup().get();
		SurfaceView preview = (SurfaceView) activity.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
			callback.surfaceCreated(holder);
		}

		// A frame without a code must not end the scan; the 300 ms real sleep gives any work the
		// frame started time to post back before the looper is drained.
		activity.onPreviewFrame(frame(null), null);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		activity.onPreviewFrame(frame("620815"), null);
		// Polls, because the second frame's result does not arrive within the call.
		ServerTestCase.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		// SelectDoctorActivity.onActivityResult: result 100 with the scanned code in "doc"
		assertEquals(100, shadowOf(activity).getResultCode());
		Doctor doctor = (Doctor) shadowOf(activity).getResultIntent().getSerializableExtra("doc");
		assertEquals("620815", doctor.getDoctCode());
	}
}
