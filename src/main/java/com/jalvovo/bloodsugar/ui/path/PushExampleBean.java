/*
 * Holds the string fields of a push message's extra data, each with a plain getter and setter that
 * do no checks. Every field stays null until its setter is called, so readers must allow for
 * absent values.
 */
package com.jalvovo.bloodsugar.ui.path;

/**
 * 推送附加字段（cn.jpush.android.EXTRA 的 JSON），command 决定打开哪个页面
 */
public class PushExampleBean {

    /**
     * Read to pick the page to open. It may be null if the data never set it.
     */
    private String command;
    private String keyId;
    private String userId;
    private String value1;
    private String value2;
    private String value3;
    private String value4;
    private String value5;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public String getValue4() {
        return value4;
    }

    public void setValue4(String value4) {
        this.value4 = value4;
    }

    public String getValue5() {
        return value5;
    }

    public void setValue5(String value5) {
        this.value5 = value5;
    }
}
