package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for the third-party share service's WeChat-friends target (cn.sharesdk.wechat.friends.Wechat).
 * The app only reads Wechat.NAME to compare with Platform.getName().
 */
public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
