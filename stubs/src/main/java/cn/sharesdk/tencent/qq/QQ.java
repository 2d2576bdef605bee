package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for the third-party share service's QQ target (cn.sharesdk.tencent.qq.QQ).
 * The app only reads QQ.NAME to compare with Platform.getName().
 */
public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
