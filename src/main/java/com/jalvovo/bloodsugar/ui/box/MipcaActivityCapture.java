/*
 * Scans QR codes from the camera preview and routes the decoded text by the scanType extra. Frames
 * flow one at a time: requestFrame asks CameraManager for a preview frame, and onPreviewFrame
 * hands it to a background decode thread. decodeFrame runs ZXing, and the result comes back on the
 * main thread, either to handleDecode or to another requestFrame. The handling flag halts this
 * loop while a result is processed; invalidCode and bindFailed clear it through restartScan. The
 * camera and decode thread exist only between onResume and onPause, and the camera opens only once
 * a surface exists.
 */
package com.jalvovo.bloodsugar.ui.box;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.Doctor;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.box.asynctask.BindBoxTask;
import com.jalvovo.bloodsugar.ui.box.asynctask.BoxBindDevicesTask;
import com.jalvovo.bloodsugar.ui.box.zxing.camera.AutoFocusListener;
import com.jalvovo.bloodsugar.ui.box.zxing.camera.CameraManager;
import com.jalvovo.bloodsugar.ui.input.suger.asynctask.BindGPRSDevicesTask;
import com.jalvovo.bloodsugar.utils.ProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫一扫：相机预览中识别二维码，按 scanType 处理结果。
 * <ul>
 * <li>"0"：绑定 UBOX 盒子（二维码 {"account":"盒子id","type":0}）→ BindBoxTask</li>
 * <li>"1".."4"：把硬件绑到盒子 boxId 的对应位置（{"account":"硬件id","type":n}）→ BoxBindDevicesTask，
 * 成功后广播 box.devices.show.finish</li>
 * <li>"5"：扫医生二维码，setResult(100) 带 extra "doc"（Doctor，doctCode 为扫到的编码）</li>
 * <li>"9"：绑定 GPRS 血糖仪 → BindGPRSDevicesTask，成功后记下已绑定</li>
 * </ul>
 * 每个识别出的文字都走 handleDecode(String)；识别一帧用 decodeFrame(byte[], int, int)。
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback, AutoFocusListener, View.OnClickListener {

    /** 医生二维码的返回码，调用方 onActivityResult 只认这个 */
    public static final int RESULT_DOCTOR = 100;
    /**
     * Delay after each focus callback before the next autofocus request, which gives a repeating
     * focus cycle every 1.5 s.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private String scanType;
    private String boxId;

    private CameraManager cameraManager;
    private SurfaceView surfaceView;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; it decides whether onResume opens the
     * camera at once or waits for the surface callback.
     */
    private boolean hasSurface;
    /** 已识别到结果（正在处理），不再取帧 */
    private boolean handling;
    private HandlerThread decodeThread;
    /**
     * Non-null only between onResume and onPause. onPreviewFrame and the posted result check it to
     * drop work after a pause.
     */
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each focus callback reposts this runnable, so the focus loop stops only when onPause removes
     * it.
     */
    private final Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            cameraManager.requestAutoFocus(MipcaActivityCapture.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.box_sacn_capture);
        Intent intent = getIntent();
        scanType = intent.getStringExtra("scanType");
        boxId = intent.getStringExtra("boxId");
        // isUpdate（"0"/"1"）没有地方用到
        if (scanType == null) {
            // A missing scanType becomes empty, so the equals checks in handleDecode fall through
            // to the branch that returns the raw text.
            scanType = "";
        }
        cameraManager = new CameraManager();
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread is created on each resume because onPause quits the old one, and a Thread
        // cannot be started twice.
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        SurfaceHolder holder = surfaceView.getHolder();
        // If the surface survived the pause, surfaceCreated will not fire again, so the camera is
        // opened directly.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Stops focusing, closes the camera, then quits decoding. Nulling decodeHandler makes any
        // result already posted to the main thread bail out.
        mainHandler.removeCallbacks(autoFocusRunnable);
        cameraManager.closeDriver();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        // When there is no surface yet, the callback added in onResume is removed, so a surface
        // that arrives while paused does not open the camera.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            cameraManager.openDriver(holder);
        } catch (IOException e) {
            Toast.makeText(this, R.string.capture_camera_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        cameraManager.startPreview();
        cameraManager.requestAutoFocus(this);
        requestFrame();
    }

    /** 要下一帧预览数据 */
    private void requestFrame() {
        // Only one frame is requested at a time; the next is asked for after the current one fails
        // to decode.
        if (!handling) {
            cameraManager.requestPreviewFrame(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard prevents a repeated surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onFocus(boolean success) {
        // The success value is ignored; focus is retried after the same delay either way.
        mainHandler.removeCallbacks(autoFocusRunnable);
        mainHandler.postDelayed(autoFocusRunnable, AUTO_FOCUS_INTERVAL_MS);
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Read once into a local so the null check and the post use the same handler, even if
        // onPause clears the field in between.
        final Handler handler = decodeHandler;
        if (handler == null || data == null || handling) {
            return;
        }
        // The preview size is read now, on the callback thread, and captured for the decode
        // thread.
        final int width = cameraManager.getPreviewWidth();
        final int height = cameraManager.getPreviewHeight();
        handler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decodeFrame(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A decode that finishes after pause or finish is dropped, and no new
                        // frame is requested.
                        if (isFinishing() || decodeHandler == null) {
                            return;
                        }
                        if (text != null) {
                            handleDecode(text);
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    /**
     * 从一帧相机预览数据（NV21：先 width*height 个亮度字节）中识别二维码。
     *
     * @return 二维码里的文字，识别不到为 null
     */
    public static String decodeFrame(byte[] data, int width, int height) {
        // The luminance plane needs width*height bytes; for example, 640x480 requires at least
        // 307,200. A shorter buffer or a non-positive size returns null instead of throwing.
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        // The crop covers the whole frame from (0,0) at full size, and false means no horizontal
        // flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        // Hints limit decoding to QR codes and read byte-mode text as UTF-8.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new QRCodeReader().decode(bitmap, hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * 处理识别出的二维码文字（相机识别后调用，测试也可直接调用）。
     */
    public void handleDecode(String text) {
        // Set first so onPreviewFrame and requestFrame stop feeding frames while this result is
        // handled.
        handling = true;
        cameraManager.stopPreview();
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200L);
        }
        // Example: {"account":" AB12 ","type":1} gives account "AB12" and type "1"; plain text
        // AB12 stays whole as the account, with type null.
        String code = text == null ? "" : text.trim();
        // 本应用生成的二维码形如 {"account":"...","type":n}
        String account = code;
        String type = null;
        try {
            JSONObject json = new JSONObject(code);
            account = json.optString("account", "").trim();
            if (json.has("type")) {
                type = json.optString("type");
            }
        } catch (JSONException e) {
            // 不是 JSON，整段文字就是编码
        }
        // Also rejects JSON without an account key, because optString defaults to "", and blank
        // text.
        if (account.length() == 0) {
            invalidCode();
            return;
        }
        // The doctor path accepts any QR type and returns only the account as the doctor code.
        if ("5".equals(scanType)) {
            Doctor doc = new Doctor();
            doc.setDoctCode(account);
            Intent data = new Intent();
            data.putExtra("doc", doc);
            setResult(RESULT_DOCTOR, data);
            finish();
        } else if ("0".equals(scanType)) {
            // The type is checked only when the QR carries one, so a code without a type, or plain
            // text, is taken as the box id.
            if (type != null && !"0".equals(type)) {
                invalidCode();
                return;
            }
            bindBox(account);
        } else if ("1".equals(scanType) || "2".equals(scanType) || "3".equals(scanType)
                || "4".equals(scanType)) {
            // Example: scanType "3" accepts type "3" or no type, and rejects type "1".
            if (type != null && !scanType.equals(type)) {
                invalidCode();
                return;
            }
            bindDevice(account);
        } else if ("9".equals(scanType)) {
            // GPRS 血糖仪的硬件类型取二维码里的 type，没有就用 scanType
            bindGprs(account, type != null && type.length() > 0 ? type : scanType);
        } else {
            // For any other scanType, the trimmed full text, not the extracted account, is
            // returned under "result".
            Intent data = new Intent();
            data.putExtra("result", code);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void invalidCode() {
        Toast.makeText(this, R.string.capture_invalid_code, Toast.LENGTH_SHORT).show();
        restartScan();
    }

    /** 失败后继续扫 */
    private void restartScan() {
        // Clearing handling lets requestFrame run again. Without a surface or while finishing,
        // scanning waits for the next onResume or surfaceCreated.
        handling = false;
        if (hasSurface && !isFinishing()) {
            cameraManager.startPreview();
            cameraManager.requestAutoFocus(this);
            requestFrame();
        }
    }

    private void bindBox(String id) {
        ProgressBar.start(this, null);
        // The reply Handler is created on the main thread, so results arrive there. what 1 means
        // success; 201 shows its own message and closes; anything else is a failure that resumes
        // scanning.
        getTaskManager().submit(new BindBoxTask(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                ProgressBar.stop();
                if (msg.what == 1) {
                    bindSucceeded();
                } else if (msg.what == 201) {
                    Toast.makeText(MipcaActivityCapture.this, R.string.capture_box_201,
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    bindFailed(msg);
                }
                return true;
            }
        })), id);
    }

    private void bindDevice(String hardwareId) {
        ProgressBar.start(this, null);
        // The task receives the hardware id, scanType as the slot number, and boxId from the
        // intent, which may be null.
        getTaskManager().submit(new BoxBindDevicesTask(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                ProgressBar.stop();
                if (msg.what == 1) {
                    // 关掉盒子设备页，回到盒子页
                    sendBroadcast(new Intent("box.devices.show.finish"));
                    bindSucceeded();
                } else {
                    bindFailed(msg);
                }
                return true;
            }
        })), hardwareId, scanType, boxId);
    }

    private void bindGprs(String hardwareId, String hardwareType) {
        ProgressBar.start(this, null);
        getTaskManager().submit(new BindGPRSDevicesTask(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                ProgressBar.stop();
                if (msg.what == 1) {
                    // The GPRS bound status is stored only on success, before the screen closes.
                    getConfigure().setBindGprsSugarStatus("1");
                    bindSucceeded();
                } else {
                    bindFailed(msg);
                }
                return true;
            }
        })), hardwareId, hardwareType);
    }

    private void bindSucceeded() {
        Toast.makeText(this, R.string.capture_bind_ok, Toast.LENGTH_SHORT).show();
        // All three bind paths finish with RESULT_OK and no data intent.
        setResult(RESULT_OK);
        finish();
    }

    private void bindFailed(Message msg) {
        // The failure text comes from msg.obj when present, otherwise a generic string; scanning
        // then resumes so the user can retry.
        String text = msg.obj == null ? getString(R.string.capture_bind_fail) : msg.obj.toString();
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        restartScan();
    }
}
