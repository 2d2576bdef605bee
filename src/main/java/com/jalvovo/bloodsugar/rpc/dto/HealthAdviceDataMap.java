/*
 * Serializable holder for the data behind a health advice item: its text, an entry time and a
 * level string such as "1_0", all kept as given.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import java.io.Serializable;

public class HealthAdviceDataMap implements Serializable {

    /**
     * conText : 关爱生命，关注血糖，你值得拥有!
     * lv : 1_0
     */

    private String conText;
    private String entryTime;
    /**
     * Stored whole; nothing here splits its parts around the underscore.
     */
    private String lv;


    public String getConText() {
        return conText;
    }

    public void setConText(String conText) {
        this.conText = conText;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }
}
