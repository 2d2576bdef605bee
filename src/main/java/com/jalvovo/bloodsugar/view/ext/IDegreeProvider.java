package com.jalvovo.bloodsugar.view.ext;

/**
 * The returned array must have both entries: the start angle and the degree.
 */
public interface IDegreeProvider {
    /**
     * Gets starting angle and degree of a specified item index on circle
     *
     * @param index item index
     * @param radius radius of the circle
     * @return float[] float[0] is the starting angle, and float[1] is the degree
     */
    public float[] getDegrees(int index, float radius);
}
