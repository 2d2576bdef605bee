/*
 * Data holder for one district of a geo tree: an id and a name, both text and null until set;
 * toString prints both fields.
 */
package com.jalvovo.bloodsugar.ui.goHealth.dto;

/**
 * A district of the geo tree. The id is numeric text.
 */
public class GoDistrict {
    private String id;
    private String name;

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

    @Override
    public String toString() {
        return "GoDistrict{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
