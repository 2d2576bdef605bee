/*
 * Wraps a single Productions object, with a toString that embeds that object's own toString.
 */
package com.jalvovo.bloodsugar.ui.goHealth.dto;

public class ProDuctionResults {
    private Productions production;

    public Productions getProduction() {
        return production;
    }

    public void setProduction(Productions production) {
        this.production = production;
    }

    @Override
    public String toString() {
        return "ProDuctionResults{" +
                "production=" + production +
                '}';
    }
}
