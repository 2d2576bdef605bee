/*
 * Carries string flags that tell which app sections have new items, plus three int codes naming
 * those sections.
 */
package com.jalvovo.bloodsugar.rpc.dto;

public class AlertRedDto {

    /**
     * All four flags are stored as raw strings with no parsing, so any test against "1" or
     * emptiness happens in the code that reads them.
     */
    private String auReadFlag;//所有相关。如果为1则有新消息

    private String activityFlag;  //商城不为空，则有新消息
    private String newsFlag;//有新的赛事
    private String uepFlag;//关注有新消息

    /**
     * These int codes are not tied to the flag fields anywhere in this class.
     */
    public static final int SHOPPING = 1;
    public static final int EVENTS = 2;
    public static final int FOLLOW = 3;

    public String getAuReadFlag() {
        return auReadFlag;
    }

    public void setAuReadFlag(String auReadFlag) {
        this.auReadFlag = auReadFlag;
    }

    public String getActivityFlag() {
        return activityFlag;
    }

    public void setActivityFlag(String activityFlag) {
        this.activityFlag = activityFlag;
    }

    public String getNewsFlag() {
        return newsFlag;
    }

    public void setNewsFlag(String newsFlag) {
        this.newsFlag = newsFlag;
    }

    public String getUepFlag() {
        return uepFlag;
    }

    public void setUepFlag(String uepFlag) {
        this.uepFlag = uepFlag;
    }
}
