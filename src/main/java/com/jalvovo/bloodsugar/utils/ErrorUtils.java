/*
 * Builds Handler messages that carry an error text. what is 0, and obj holds a string resolved
 * through the application instance: either the fixed connection error or a string resource id
 * given by the caller.
 */
package com.jalvovo.bloodsugar.utils;

import android.os.Message;

import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;

public class ErrorUtils {

    public static Message errorConnection() {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = IApplication.getInstance().getString(R.string.connection_error);
        return msg;
    }

    public static Message errorHttp(int resource) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = IApplication.getInstance().getString(resource);
        return msg;
    }

}
