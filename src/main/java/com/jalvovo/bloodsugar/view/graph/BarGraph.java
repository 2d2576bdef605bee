/*
 * Draws bars side by side at equal widths across the padded area, each rising from the bottom in
 * proportion to its value over MAX_VALUE.
 */
package com.jalvovo.bloodsugar.view.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 睡眠柱状图：把各柱子从左到右等宽排开（一天96个15分钟时段），柱高 = value / 128 × 视图高度，
 * 从底部画起；数值为0的柱子只画一条细底线，显示时间轴。
 */
public class BarGraph extends View {

	/** 数值上限，等于满高 */
	public static final int MAX_VALUE = 128;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ArrayList<Bar> bars = new ArrayList<Bar>();

	public BarGraph(Context context) {
		super(context);
	}

	public BarGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBars(ArrayList<Bar> bars) {
		// Keeps the caller's list rather than a copy, so later edits to it show on the next
		// redraw; postInvalidate allows calls off the UI thread.
		this.bars = bars != null ? bars : new ArrayList<Bar>();
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = bars.size();
		if (count == 0) {
			return;
		}
		float left = getPaddingLeft();
		float bottom = getHeight() - getPaddingBottom();
		float usableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float usableHeight = bottom - getPaddingTop();
		if (usableWidth <= 0 || usableHeight <= 0) {
			return;
		}
		// The width per bar is fractional, so the bars fill the width exactly with no gaps left by
		// rounding.
		float barWidth = usableWidth / count;
		float baseLine = Math.max(1f, getResources().getDisplayMetrics().density);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < count; i++) {
			Bar bar = bars.get(i);
			int value = Math.max(0, Math.min(MAX_VALUE, bar.getValue()));
			// Example: a usable height of 200 and a value of 64 give a 100 px bar; values above
			// 128 draw at full height and negatives count as 0.
			float height = value == 0 ? baseLine : usableHeight * value / MAX_VALUE;
			paint.setColor(bar.getColor());
			float x = left + i * barWidth;
			canvas.drawRect(x, bottom - height, x + barWidth, bottom, paint);
		}
	}
}
