package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.line;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.XEnum;

/**
 * 画数据点：点画在 (endX,endY)。DOT 为实心圆，RING 为空心圆环，HIDE 不画。
 */
public class PlotDotRender {

	private static final PlotDotRender instance = new PlotDotRender();

	private PlotDotRender() {
	}

	public static PlotDotRender getInstance() {
		return instance;
	}

	/**
	 * 点的自定义画法的标记接口。图表只保存它（setDrawCircle），点仍按 PlotDot 的样式画。
	 */
	public interface DrawCircle {
	}

	/**
	 * @param value  点的数值（调用方已按数值决定画不画）
	 * @param canvas 画布
	 * @param dot    样式和半径
	 * @param startX 前一点 X（不用于画点）
	 * @param startY 前一点 Y（不用于画点）
	 * @param endX   本点 X
	 * @param endY   本点 Y
	 * @param paint  点的画笔（颜色由调用方设置；样式和线宽画完后恢复）
	 * @param firstX 第一个点的 X（不用于画点）
	 * @param dc     见 DrawCircle
	 */
	public void renderDot(double value, Canvas canvas, PlotDot dot, float startX, float startY,
			float endX, float endY, Paint paint, float firstX, DrawCircle dc) {
		if (canvas == null || dot == null || paint == null) {
			return;
		}
		float radius = dot.getDotRadius();
		if (radius <= 0f) {
			return;
		}
		XEnum.DotStyle style = dot.getDotStyle();
		if (XEnum.DotStyle.DOT == style) {
			Paint.Style old = paint.getStyle();
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(endX, endY, radius, paint);
			paint.setStyle(old);
		} else if (XEnum.DotStyle.RING == style) {
			Paint.Style old = paint.getStyle();
			float oldWidth = paint.getStrokeWidth();
			// 环宽为半径的三分之一，外沿与实心点一样大
			float ringWidth = Math.max(1f, radius / 3f);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(ringWidth);
			canvas.drawCircle(endX, endY, radius - ringWidth / 2f, paint);
			paint.setStrokeWidth(oldWidth);
			paint.setStyle(old);
		}
	}
}
