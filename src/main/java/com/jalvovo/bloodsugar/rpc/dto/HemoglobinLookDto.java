/*
 * Holds only the high and low glycated hemoglobin bounds as strings, the same pair AlbumenDto
 * carries beside its readings.
 */
package com.jalvovo.bloodsugar.rpc.dto;

public class HemoglobinLookDto {



    /**
     * hba1cHight : 0
     * Hba1cLow : 0
     */

    private String hba1cHight;
    private String Hba1cLow;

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
}
