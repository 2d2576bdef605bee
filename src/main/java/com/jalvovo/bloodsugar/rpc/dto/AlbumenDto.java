/*
 * Holds one glycated hemoglobin record as strings: the measured value, its high and low bounds, an
 * average blood sugar, an entry time and a remark, plus a date-only title derived from the entry
 * time.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

/**
 * 糖化血红蛋白
 */
public class AlbumenDto {

    /**
     * Capitalized unlike its sibling fields; the accessors still expose it as Hba1cLow, and the
     * setter assigns it without this because the parameter name differs in case.
     */
    private String Hba1cLow;
    private String id;
    private String hba1cHight;

    public String getHba1cHight() {
        return hba1cHight;
    }

    public void setHba1cHight(String hba1cHight) {
        this.hba1cHight = hba1cHight;
    }

    public String getHba1cLow() {
        return Hba1cLow;
    }

    public void setHba1cLow(String hba1cLow) {
        Hba1cLow = hba1cLow;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String hba1cValue;
    private String bsAvg;
    private String entryTime;
    private String remark;

    public String getHba1cValue() {
        return hba1cValue;
    }

    public void setHba1cValue(String hba1cValue) {
        this.hba1cValue = hba1cValue;
    }

    public String getBsAvg() {
        return bsAvg;
    }

    public void setBsAvg(String bsAvg) {
        this.bsAvg = bsAvg;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns an empty string when StringUtils reports entryTime empty, otherwise entryTime
     * reformatted by AbDateUtil.normalTime with dateFormatYMD; nothing is cached, so it is
     * recomputed on every call.
     */
    public String getTitleTime(){

        return StringUtils.isNotEmpty(entryTime)?AbDateUtil.normalTime(entryTime,AbDateUtil.dateFormatYMD):"";
    }
}
