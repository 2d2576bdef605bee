package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for the share service's per-platform customizing hook
 * (cn.sharesdk.onekeyshare.ShareContentCustomizeCallback). The app implements onShare to change the
 * text sent to one platform; OnekeyShare.shareTo calls it before a share is sent.
 */
public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
