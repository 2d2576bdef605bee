package com.jalvovo.bloodsugar.ui.goHealth.dto;

/**
 * One tag of a product (Productions.tags); no member is read by the app.
 */
public class ProductionTags {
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
        return "ProductionTags{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
