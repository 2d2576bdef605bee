/*
 * Wraps a single area name string under the doctArea key.
 */
package com.jalvovo.bloodsugar.rpc.dto;

public class CityDto {


    /**
     * doctArea : 佛山市
     */

    private String doctArea;


    public String getDoctArea() {
        return doctArea;
    }

    public void setDoctArea(String doctArea) {
        this.doctArea = doctArea;
    }
}
