package com.jalvovo.bloodsugar.ui.goHealth.dto;

import java.util.List;

/**
 * A city of the geo tree with its districts. The id is numeric text (parsed with Integer.parseInt).
 */
public class GoCity {
    private String id;
    private String name;
    private List<GoDistrict> geos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GoDistrict> getGeos() {
        return geos;
    }

    public void setGeos(List<GoDistrict> geos) {
        this.geos = geos;
    }

    @Override
    public String toString() {
        return "GoCity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", geos=" + geos +
                '}';
    }
}
