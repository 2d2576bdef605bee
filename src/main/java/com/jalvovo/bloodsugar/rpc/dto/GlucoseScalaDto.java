/*
 * Holds a single integer count, countSize, which defaults to 0 when never set.
 */
package com.jalvovo.bloodsugar.rpc.dto;

public class GlucoseScalaDto {

    private int countSize;


    public int getCountSize() {
        return countSize;
    }

    public void setCountSize(int countSize) {
        this.countSize = countSize;
    }
}
