/*
 * Holds several pending counts for a doctor as strings, which may arrive empty rather than "0", as
 * in the sample above.
 */
package com.jalvovo.bloodsugar.rpc.dto;

public class DoctorAlertDto {

    /**
     * ltCount :
     * sfCount : 1
     * ysMsgCount :
     * yyMsgCount :
     */

    private String ltCount;
    /**
     * Counts are not parsed here; readers must handle empty or null before converting them to
     * numbers.
     */
    private String sfCount;
    private String ysMsgCount;
    private String yyMsgCount;
    /**
     * Public, unlike the other fields, so yzCount can be read or written directly as well as
     * through its accessors.
     */
    public String yzCount;

    public String getYzCount() {
        return yzCount;
    }

    public void setYzCount(String yzCount) {
        this.yzCount = yzCount;
    }

    public String getLtCount() {
        return ltCount;
    }

    public void setLtCount(String ltCount) {
        this.ltCount = ltCount;
    }

    public String getSfCount() {
        return sfCount;
    }

    public void setSfCount(String sfCount) {
        this.sfCount = sfCount;
    }

    public String getYsMsgCount() {
        return ysMsgCount;
    }

    public void setYsMsgCount(String ysMsgCount) {
        this.ysMsgCount = ysMsgCount;
    }

    public String getYyMsgCount() {
        return yyMsgCount;
    }

    public void setYyMsgCount(String yyMsgCount) {
        this.yyMsgCount = yyMsgCount;
    }
}
