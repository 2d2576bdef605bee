/*
 * Shared base for the data and category axes. It owns three paints that start in one grey, the
 * visibility flags, the tick label alignment and an optional label formatter. Subclasses read
 * these through getters and protected fields while drawing. The paints are returned by reference,
 * so styling them changes every later draw.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.axis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.common.IFormatterTextCallBack;

/**
 * 数据轴和分类轴共有的部分：轴线、刻度线、刻度文字三支画笔，各自的显示开关，刻度文字的对齐和格式化。
 */
public class Axis {

	private final Paint axisPaint;
	private final Paint tickMarksPaint;
	private final Paint tickLabelPaint;

	private boolean visible = true;
	private boolean axisLineVisible = true;
	/**
	 * Protected so the subclasses can read it when deciding whether to draw a tick mark and
	 * reserve its length.
	 */
	protected boolean tickMarksVisible = true;
	private boolean tickLabelVisible = true;

	/** 刻度文字相对刻度点的位置：LEFT 在左边，RIGHT 在右边，CENTER 居中 */
	protected Paint.Align horizontalTickAlign = Paint.Align.CENTER;

	/**
	 * Tick mark length and the gap between the mark and its label, in pixels; subclasses offset
	 * the label by both.
	 */
	private float tickMarksLength = 10f;
	private float tickLabelMargin = 5f;
	/**
	 * Returned by getTickLabelRotateAgent; DataAxis passes it as the rotation of its tick labels.
	 */
	private float tickLabelRotateAngle = 0f;

	private IFormatterTextCallBack labelFormatter;

	public Axis() {
		// The axis line, the tick marks and the tick labels all start in this same mid grey.
		int color = Color.rgb(0x99, 0x99, 0x99);
		axisPaint = new Paint();
		axisPaint.setAntiAlias(true);
		axisPaint.setStyle(Paint.Style.STROKE);
		axisPaint.setStrokeWidth(1);
		axisPaint.setColor(color);

		tickMarksPaint = new Paint();
		tickMarksPaint.setAntiAlias(true);
		tickMarksPaint.setStyle(Paint.Style.STROKE);
		tickMarksPaint.setStrokeWidth(1);
		tickMarksPaint.setColor(color);

		tickLabelPaint = new Paint();
		tickLabelPaint.setAntiAlias(true);
		tickLabelPaint.setColor(color);
		tickLabelPaint.setTextSize(18);
		// CENTER matches the default horizontalTickAlign; each subclass resets it through
		// setHorizontalTickAlign in its constructor.
		tickLabelPaint.setTextAlign(Paint.Align.CENTER);
	}

	public Paint getAxisPaint() {
		return axisPaint;
	}

	public Paint getTickMarksPaint() {
		return tickMarksPaint;
	}

	public Paint getTickLabelPaint() {
		return tickLabelPaint;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setAxisLineVisible(boolean visible) {
		axisLineVisible = visible;
	}

	public boolean getAxisLineVisible() {
		return axisLineVisible;
	}

	public void setTickMarksVisible(boolean visible) {
		tickMarksVisible = visible;
	}

	public void setTickLabelVisible(boolean visible) {
		tickLabelVisible = visible;
	}

	public boolean getTickLabelVisible() {
		return tickLabelVisible;
	}

	/**
	 * 设置刻度文字在刻度点的哪一边，并让文字画笔按此对齐：文字在左边时右对齐贴住刻度，在右边时左对齐。
	 */
	public void setHorizontalTickAlign(Paint.Align align) {
		horizontalTickAlign = align;
		if (Paint.Align.LEFT == align) {
			tickLabelPaint.setTextAlign(Paint.Align.RIGHT);
		} else if (Paint.Align.RIGHT == align) {
			tickLabelPaint.setTextAlign(Paint.Align.LEFT);
		} else {
			tickLabelPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	public float getTickMarksLength() {
		return tickMarksLength;
	}

	public float getTickLabelMargin() {
		return tickLabelMargin;
	}

	public float getTickLabelRotateAgent() {
		return tickLabelRotateAngle;
	}

	public void setLabelFormatter(IFormatterTextCallBack formatter) {
		labelFormatter = formatter;
	}

	/**
	 * 用格式化回调转换文字；没有回调或回调出错（例如文字不是数字）时返回原文字。
	 */
	public String getFormatterLabel(String value) {
		if (labelFormatter == null) {
			return value;
		}
		// Only Exception is caught, so an Error thrown by the callback still propagates to the
		// caller.
		try {
			String label = labelFormatter.textFormatter(value);
			return label == null ? value : label;
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * 轴线（轴和轴线都显示时才画）
	 */
	public void renderAxis(Canvas canvas, float x1, float y1, float x2, float y2) {
		if (canvas == null || !visible || !axisLineVisible) {
			return;
		}
		canvas.drawLine(x1, y1, x2, y2, axisPaint);
	}
}
