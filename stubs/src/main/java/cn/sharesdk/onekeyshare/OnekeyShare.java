package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for the share service's one-tap share sheet (cn.sharesdk.onekeyshare.OnekeyShare).
 * Written from the app's callers: they set title, titleUrl, text, imagePath, imageUrl and url,
 * call disableSSOWhenAuthorize(), may set a ShareContentCustomizeCallback (a second call replaces
 * the first), then show(Context). No sheet is shown and nothing leaves the device: show records this
 * share as the last one (getLastShare) so a test can read what the app handed over, and shareTo
 * plays the user picking one platform (the customize callback runs on that platform's params).
 */
public class OnekeyShare {
    private static OnekeyShare lastShare;

    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String imageUrl;
    private String url;
    private boolean ssoDisabled;
    private ShareContentCustomizeCallback customizeCallback;
    private Context context;
    private Platform.ShareParams lastParams;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    /** Records this share as the last one shown. */
    public void show(Context context) {
        this.context = context;
        synchronized (OnekeyShare.class) {
            lastShare = this;
        }
    }

    /**
     * Plays the user choosing a platform in the sheet: builds that platform's params from the
     * values set, lets the customize callback change them, and returns what would be sent.
     */
    public Platform.ShareParams shareTo(Platform platform) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setTitleUrl(titleUrl);
        params.setText(text);
        params.setImagePath(imagePath);
        params.setImageUrl(imageUrl);
        params.setUrl(url);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        lastParams = params;
        return params;
    }

    /** The last OnekeyShare passed to show(Context), or null. */
    public static synchronized OnekeyShare getLastShare() {
        return lastShare;
    }

    /** Forgets the last share (for tests). */
    public static synchronized void reset() {
        lastShare = null;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getText() {
        return text;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSsoDisabled() {
        return ssoDisabled;
    }

    public ShareContentCustomizeCallback getShareContentCustomizeCallback() {
        return customizeCallback;
    }

    public Context getContext() {
        return context;
    }

    /** The params of the last shareTo call, or null. */
    public Platform.ShareParams getLastParams() {
        return lastParams;
    }
}
