/*
 * Data holder for one province of a geo tree: id, name and its cities, each city holding its own
 * districts, so provinces form the top of a three-level tree. geos stays null until set, and
 * toString prints the nested lists through their own toString methods.
 */
package com.jalvovo.bloodsugar.ui.goHealth.dto;

import java.util.List;

/**
 * A province of the geo tree with its cities.
 */
public class GoProvinces {
    private String id;
    private String name;
    private List<GoCity> geos;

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

    public List<GoCity> getGeos() {
        return geos;
    }

    public void setGeos(List<GoCity> geos) {
        this.geos = geos;
    }

    @Override
    public String toString() {
        return "GoProvinces{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", geos=" + geos +
                '}';
    }
}
