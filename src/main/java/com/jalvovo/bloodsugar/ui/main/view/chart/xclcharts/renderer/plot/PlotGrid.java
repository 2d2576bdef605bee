/*
 * Draws horizontal and vertical grid lines across the plot area, each direction with its own
 * paint, visibility flag and line style. Callers set whether the current tick is primary before
 * each line. drawLine then applies a dash effect for DOT or DASH and halves the alpha for
 * non-primary lines. The two row-fill methods draw nothing.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.XEnum;

/**
 * 绘图区的网格线。横线和竖线默认都不显示。
 */
public class PlotGrid {

	private final Paint horizontalLinePaint;
	private final Paint verticalLinePaint;

	private boolean showHorizontalLines = false;
	private boolean showVerticalLines = false;

	private XEnum.LineStyle horizontalLineStyle = XEnum.LineStyle.SOLID;
	private XEnum.LineStyle verticalLineStyle = XEnum.LineStyle.SOLID;

	/** 当前刻度是否主刻度：主刻度线按画笔原样画，非主刻度线画成半透明 */
	private boolean primaryTickLine = true;

	public PlotGrid() {
		horizontalLinePaint = new Paint();
		horizontalLinePaint.setAntiAlias(true);
		horizontalLinePaint.setStyle(Paint.Style.STROKE);
		horizontalLinePaint.setStrokeWidth(1);
		// A light grey at 0xdd per channel, paler than the axis paints at 0x99.
		horizontalLinePaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));

		verticalLinePaint = new Paint();
		verticalLinePaint.setAntiAlias(true);
		verticalLinePaint.setStyle(Paint.Style.STROKE);
		verticalLinePaint.setStrokeWidth(1);
		verticalLinePaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
	}

	public void showHorizontalLines() {
		showHorizontalLines = true;
	}

	public void hideHorizontalLines() {
		showHorizontalLines = false;
	}

	public void showVerticalLines() {
		showVerticalLines = true;
	}

	public void hideVerticalLines() {
		showVerticalLines = false;
	}

	public boolean isShowVerticalLines() {
		return showVerticalLines;
	}

	public Paint getHorizontalLinePaint() {
		return horizontalLinePaint;
	}

	public Paint getVerticalLinePaint() {
		return verticalLinePaint;
	}

	public void setHorizontalLineStyle(XEnum.LineStyle style) {
		horizontalLineStyle = style;
	}

	public void setVerticalLineStyle(XEnum.LineStyle style) {
		verticalLineStyle = style;
	}

	/**
	 * The flag persists until changed: a false left in place also fades every later line, vertical
	 * ones included.
	 */
	public void setPrimaryTickLine(boolean primary) {
		primaryTickLine = primary;
	}

	/**
	 * 画一条水平网格线，位置在 y2（y1 只是这一行的另一边界）。横线未显示时不画。
	 */
	public void renderGridLinesHorizontal(Canvas canvas, float x1, float y1, float x2, float y2) {
		if (!showHorizontalLines || canvas == null) {
			return;
		}
		// Both ends use y2, so the line stays horizontal even when y1 differs.
		drawLine(canvas, x1, y2, x2, y2, horizontalLinePaint, horizontalLineStyle);
	}

	/**
	 * 画一条竖直网格线。竖线未显示时不画。
	 */
	public void renderGridLinesVertical(Canvas canvas, float x1, float y1, float x2, float y2) {
		if (!showVerticalLines || canvas == null) {
			return;
		}
		drawLine(canvas, x1, y1, x2, y2, verticalLinePaint, verticalLineStyle);
	}

	/**
	 * 奇数行的背景填充。没有调用方打开行填充，所以这里不画任何东西。
	 */
	public void renderOddRowsFill(Canvas canvas, float left, float bottom, float right, float top) {
	}

	/**
	 * 偶数行的背景填充。没有调用方打开行填充，所以这里不画任何东西。
	 */
	public void renderEvenRowsFill(Canvas canvas, float left, float bottom, float right, float top) {
	}

	private void drawLine(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint,
			XEnum.LineStyle style) {
		// 调用方自己设置了 PathEffect 时保留它，否则按线型给一个默认的点线/虚线
		if (paint.getPathEffect() == null) {
			// The effect is set on the shared paint itself, so it stays for later lines. It
			// remains even after the style becomes SOLID, until the paint's PathEffect is set back
			// to null.
			if (XEnum.LineStyle.DOT == style) {
				// Dotted pattern: 2 px drawn, 4 px gap.
				paint.setPathEffect(new DashPathEffect(new float[] { 2, 4 }, 0));
			} else if (XEnum.LineStyle.DASH == style) {
				// Dashed pattern: 10 px drawn, 6 px gap.
				paint.setPathEffect(new DashPathEffect(new float[] { 10, 6 }, 0));
			}
		}
		if (primaryTickLine) {
			canvas.drawLine(x1, y1, x2, y2, paint);
		} else {
			int alpha = paint.getAlpha();
			// Halved with integer division, so 255 becomes 127. The original alpha is restored
			// right after the draw, leaving the paint unchanged for the next line.
			paint.setAlpha(alpha / 2);
			canvas.drawLine(x1, y1, x2, y2, paint);
			paint.setAlpha(alpha);
		}
	}
}
