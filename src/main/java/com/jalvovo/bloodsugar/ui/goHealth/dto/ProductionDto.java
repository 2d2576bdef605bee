/*
 * Wraps the product list of a reply; the list is null until set, and toString prints it through
 * each product's toString.
 */
package com.jalvovo.bloodsugar.ui.goHealth.dto;

import java.util.List;

/**
 * Data of the product list reply (Production.data).
 */
public class ProductionDto {
    private List<Productions> productions;

    public List<Productions> getProductions() {
        return productions;
    }

    public void setProductions(List<Productions> productions) {
        this.productions = productions;
    }

    @Override
    public String toString() {
        return "ProductionDto{" +
                "productions=" + productions +
                '}';
    }
}
