/*
 * One static check that treats null, empty and whitespace-only text alike.
 */
package com.jalvovo.bloodsugar.ui.path;

/**
 * 推送用的小工具
 */
public class ExampleUtil {

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
