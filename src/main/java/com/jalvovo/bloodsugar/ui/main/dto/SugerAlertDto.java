/*
 * Value holder for one tap area. Both field constructors set the rectangle and num the same way,
 * because the six-argument one chains to the five-argument one and then sets buttomLow, which
 * otherwise stays 0.
 */
package com.jalvovo.bloodsugar.ui.main.dto;

/**
 * 图表上一个点的点击区域（由图表绘制时回传）：左、上、右、下，点的半径等参数 num，
 * 以及血压图下端点的 y（buttomLow）。
 */
public class SugerAlertDto {

	/**
	 * Values are kept as passed: nothing checks that left <= right or top <= bottom.
	 */
	private float left;
	private float top;
	private float right;
	private float bottom;
	private float num;
	private float buttomLow;

	/**
	 * Leaves all six floats at 0 until the setters run.
	 */
	public SugerAlertDto() {
	}

	public SugerAlertDto(float left, float top, float right, float bottom, float num) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.num = num;
	}

	public SugerAlertDto(float left, float top, float right, float bottom, float num, float buttomLow) {
		this(left, top, right, bottom, num);
		this.buttomLow = buttomLow;
	}

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public float getRight() {
		return right;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public float getBottom() {
		return bottom;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	public float getNum() {
		return num;
	}

	public void setNum(float num) {
		this.num = num;
	}

	public float getButtomLow() {
		return buttomLow;
	}

	public void setButtomLow(float buttomLow) {
		this.buttomLow = buttomLow;
	}
}
