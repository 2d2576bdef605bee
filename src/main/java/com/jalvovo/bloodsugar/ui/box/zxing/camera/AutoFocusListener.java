/*
 * A callback that gets one boolean saying whether a focus attempt succeeded.
 */
package com.jalvovo.bloodsugar.ui.box.zxing.camera;

public interface AutoFocusListener {
    void onFocus(boolean success);
}
