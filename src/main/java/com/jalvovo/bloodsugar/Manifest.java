/*
 * Declares the app's custom push-message permission name as a string constant.
 */
package com.jalvovo.bloodsugar;

public final class Manifest {
    public static final class permission {
        /**
         * 极光推送用
         */
        public static final String JPUSH_MESSAGE = "com.jalvovo.bloodsugar.permission.JPUSH_MESSAGE";
    }
}
