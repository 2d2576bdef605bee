/*
 * Wraps the list of GoProvinces that GetGeosResult carries as its data, with a toString that
 * prints that list.
 */
package com.jalvovo.bloodsugar.ui.goHealth.dto;

import java.util.List;

public class GoProvince {
    private List<GoProvinces> geos;

    public List<GoProvinces> getGeos() {
        return geos;
    }

    public void setGeos(List<GoProvinces> geos) {
        this.geos = geos;
    }

    @Override
    public String toString() {
        return "GoProvince{" +
                "geos=" + geos +
                '}';
    }
}
