/*
 * Shared singleton with chart text helpers: one measures a paint's line height, the other draws
 * text, rotated about its anchor when an angle is given.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.common;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 绘图辅助
 */
public class DrawHelper {

	private static final DrawHelper instance = new DrawHelper();

	private DrawHelper() {
	}

	public static DrawHelper getInstance() {
		return instance;
	}

	/**
	 * 画笔当前字号下一行文字的高度（像素，向上取整）
	 */
	public int getPaintFontHeight(Paint paint) {
		if (paint == null) {
			return 0;
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative above the baseline, so descent minus ascent is the full line height;
		// a null paint gives 0.
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	/**
	 * 在 (x,y) 处画文字，angle 不为 0 时以该点为中心旋转。
	 */
	public void drawRotateText(String text, float x, float y, float angle, Canvas canvas, Paint paint) {
		if (text == null || text.length() == 0 || canvas == null || paint == null) {
			return;
		}
		if (angle == 0f) {
			canvas.drawText(text, x, y, paint);
		} else {
			// save and restore keep the rotation from affecting later drawing on the same canvas.
			canvas.save();
			canvas.rotate(angle, x, y);
			canvas.drawText(text, x, y, paint);
			canvas.restore();
		}
	}
}
