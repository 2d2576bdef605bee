// Stand-in for the AMap location SDK's com.amap.api.location.core.AMapException, written from
// the caller in ui/main/MainActivity.java: the error of a weather answer (getErrorCode() 0 = ok).
package com.amap.api.location.core;

public class AMapException extends Exception {

    /** No error. */
    public static final int CODE_OK = 0;
    /** No weather is known for the place asked about. */
    public static final int CODE_NO_WEATHER = 1;

    private final int errorCode;

    public AMapException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
