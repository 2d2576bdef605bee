// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent, written from the
// callers in this tree (ui/BaseActivity.java): page-time statistics are not collected.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
