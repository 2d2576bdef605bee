/*
 * A plain holder for one bar's colour and value; BarGraph clamps the value to 0..128 when it
 * draws.
 */
package com.jalvovo.bloodsugar.view.graph;

/**
 * 柱状图里的一根柱子：颜色和数值（BarGraph 的数值范围 0..128）。
 */
public class Bar {

	private int color;
	private int value;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
