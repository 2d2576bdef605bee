/*
 * Holds three int counts in a bean; a new instance starts with all at 0, and nothing here keeps
 * them non-negative or sums them.
 */
package com.jalvovo.bloodsugar.rpc.dto;

/**
 * 月统计: counts of high, low and normal values.
 */
public class MonthDto {
	private int high;
	private int low;
	private int normal;

	public int getHigh() {
		return high;
	}

	public void setHigh(int high) {
		this.high = high;
	}

	public int getLow() {
		return low;
	}

	public void setLow(int low) {
		this.low = low;
	}

	public int getNormal() {
		return normal;
	}

	public void setNormal(int normal) {
		this.normal = normal;
	}
}
