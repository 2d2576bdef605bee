/*
 * Drives the back camera for code scanning through the android.hardware.Camera API. openDriver
 * opens and configures the camera once and binds it to the surface; startPreview and stopPreview
 * keep a previewing flag that gates requestPreviewFrame and requestAutoFocus, so those calls are
 * ignored unless preview is running. closeDriver stops preview, releases the camera and clears it,
 * after which openDriver opens a fresh one. The preview size read after configuration is what a
 * frame consumer must use to interpret the NV21 bytes.
 */
package com.jalvovo.bloodsugar.ui.box.zxing.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的后置摄像头：预览画到 SurfaceHolder 上，按需取一帧 NV21 预览数据，并可请求自动对焦。
 * 只在 UI 线程使用。
 */
public class CameraManager {
    /** 预览尺寸上限，够解码又不至于太慢 */
    private static final int MAX_PREVIEW_PIXELS = 1280 * 720;

    private Camera camera;
    private boolean previewing;
    private int previewWidth;
    private int previewHeight;

    /**
     * 打开摄像头并绑定预览界面。
     *
     * @throws IOException 摄像头不存在、被占用或没有权限
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // Opens and configures only once; a later call with the camera open just rebinds the
        // surface.
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("camera open failed", e);
            }
            // Camera.open returns null when the device has no back-facing camera.
            if (camera == null) {
                throw new IOException("no back camera");
            }
            setParameters();
        }
        camera.setPreviewDisplay(holder);
    }

    private void setParameters() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            Camera.Size best = null;
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    // Keeps the largest supported size not above 921600 pixels: among 1920×1080,
                    // 1280×960 (1228800) and 1280×720 it takes 1280×720. If none fits, best stays
                    // null and the default size remains.
                    int pixels = size.width * size.height;
                    if (pixels <= MAX_PREVIEW_PIXELS
                            && (best == null || pixels > best.width * best.height)) {
                        best = size;
                    }
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            // Auto focus is set only when listed, since an unsupported mode would make
            // setParameters throw.
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // 个别机型不接受设置，沿用默认参数
        }
        // 竖屏显示
        camera.setDisplayOrientation(90);
        // Read back from the camera rather than from best, so the stored size is right even when
        // setParameters was rejected and defaults stayed.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears a pending one-shot callback and focus request first, so neither fires against
            // a stopped preview.
            camera.setOneShotPreviewCallback(null);
            camera.cancelAutoFocus();
            camera.stopPreview();
            previewing = false;
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // Preview is stopped before release; nulling camera makes the other calls no-ops until
            // openDriver runs again.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** 下一帧预览数据（NV21，宽高见 getPreviewWidth/getPreviewHeight）交给 callback，只交一次 */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            // Passing null clears a pending request, as stopPreview does.
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /** 对焦一次，结束时回调 listener；不支持对焦的机型直接回调失败 */
    public void requestAutoFocus(final AutoFocusListener listener) {
        if (camera == null || !previewing) {
            return;
        }
        try {
            // Some devices throw a RuntimeException from autoFocus; that case is reported to the
            // listener as a failed focus, like an unsuccessful callback.
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera c) {
                    if (listener != null) {
                        listener.onFocus(success);
                    }
                }
            });
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onFocus(false);
            }
        }
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }
}
