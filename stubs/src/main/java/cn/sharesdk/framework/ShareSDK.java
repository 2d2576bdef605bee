package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the third-party share service's entry point (cn.sharesdk.framework.ShareSDK).
 * Written from the app's callers: they only call initSDK(Context) before building a OnekeyShare.
 * Here it just remembers that it was initialised and with which context, so a test can observe it.
 */
public class ShareSDK {
    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
        if (context == null) {
            context = ctx;
        }
    }

    /** Test hook: the context given to the last initSDK call, or null before any. */
    public static Context getContext() {
        return context;
    }
}
