/*
 * Holds one blood-sugar reading with its high and low bounds, capture time and measurement-point
 * type, all kept as text. The no-argument constructor leaves every field null for the setters to
 * fill, while the numeric constructor turns three doubles into strings and leaves time and type
 * null.
 */
package com.jalvovo.bloodsugar.ui.main.dto;

public class IndexControlChild {
    /**
     * 血糖高值
     */
    private String bsHigVal;
    /**
     * 血糖低值
     */
    private String bsLowVal;
    /**
     * 血糖当前值
     */
    private String bsNowVal;
    /**
     * 采集时间
     */
    private String time;
    /**
     * 测量时间点类型
     */
    private String type;

    public IndexControlChild() {
    }

    /**
     * String concatenation uses Double.toString, so a value of 7 arrives as "7.0" and 5.6 as
     * "5.6"; callers reading these fields get that decimal text, not the original double.
     */
    public IndexControlChild(double bsHigVal, double bsLowVal, double bsNowVal) {
        this.bsHigVal = "" + bsHigVal;
        this.bsLowVal = "" + bsLowVal;
        this.bsNowVal = "" + bsNowVal;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBsNowVal() {
        return bsNowVal;
    }

    public void setBsNowVal(String bsNowVal) {
        this.bsNowVal = bsNowVal;
    }

    public String getBsHigVal() {
        return bsHigVal;
    }

    public void setBsHigVal(String bsHigVal) {
        this.bsHigVal = bsHigVal;
    }

    public String getBsLowVal() {
        return bsLowVal;
    }

    public void setBsLowVal(String bsLowVal) {
        this.bsLowVal = bsLowVal;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
