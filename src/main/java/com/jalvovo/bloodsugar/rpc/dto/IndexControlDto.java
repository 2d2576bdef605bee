/*
 * Bundles chart data: two pre-drawn line-chart Bitmaps, a point list, and a maximum value that
 * getMaxSize adjusts as it reads it.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import android.graphics.Bitmap;

import com.jalvovo.bloodsugar.ui.main.dto.IndexControlChild;

import java.util.List;

public class IndexControlDto {

    private Bitmap bitmap;//血糖波动状态的折线图

    private Bitmap buttomBitmap;//最底部的折线图

    public Bitmap getButtomBitmap() {
        return buttomBitmap;
    }

    public void setButtomBitmap(Bitmap buttomBitmap) {
        this.buttomBitmap = buttomBitmap;
    }

    private List<IndexControlChild> linePoint2;

    private double maxSize;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Mutates the field while reading: a stored 0 becomes 10 and stays 10 for later calls, so
     * setMaxSize(0) then getMaxSize() returns 10.0, while a stored 7 returns 7.0.
     */
    public double getMaxSize() {
        double three  = maxSize%2;
        if(three == 0.1){
            maxSize+=0.1;
        }

        if(maxSize == 0){

            maxSize = 10;
        }
        return maxSize;
    }

    /**
     * Takes an int, which is widened to double when stored.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public List<IndexControlChild> getLinePoint2() {
        return linePoint2;
    }

    public void setLinePoint2(List<IndexControlChild> linePoint2) {
        this.linePoint2 = linePoint2;
    }

    /**
     * Prints linePoint2 and the raw maxSize field, not the adjusted getter value, and omits both
     * bitmaps.
     */
    @Override
    public String toString() {
        return "IndexControlDto{" +
                ", linePoint2=" + linePoint2 +
                ", maxSize=" + maxSize +
                '}';
    }
}
