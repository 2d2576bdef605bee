/*
 * Draws a donut after XChart's rendering. postRender sizes a ring from the plot area and draws
 * each PieData as a stroked arc, advancing the start angle by each sweep so the segments follow
 * one another. It returns false without drawing when there is no data or the plot area has no
 * size.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.XChart;

import java.util.List;

/**
 * 环形图：圆环居中放在绘图区里，外径为绘图区宽高较小者的一半，环宽为外径的 30%。
 * 各段按百分比（合计 100）从起始角度起顺时针依次画。
 */
public class DountChart extends XChart {

	private static final float RING_WIDTH_RATIO = 0.3f;

	private int initialAngle = 0;
	private List<PieData> dataSet;
	private final Paint arcPaint;

	public DountChart() {
		super();
		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * 第一段的起始角度（度，0 为 3 点钟方向，顺时针）
	 */
	public void setInitialAngle(int angle) {
		initialAngle = angle;
	}

	public void setDataSource(List<PieData> dataSet) {
		this.dataSet = dataSet;
	}

	@Override
	protected boolean postRender(Canvas canvas) throws Exception {
		super.postRender(canvas);
		if (dataSet == null || dataSet.isEmpty()) {
			return false;
		}
		float width = plotArea.getWidth();
		float height = plotArea.getHeight();
		float radius = Math.min(width, height) / 2f;
		if (radius <= 0f) {
			return false;
		}
		float centerX = plotArea.getLeft() + width / 2f;
		float centerY = plotArea.getTop() + height / 2f;
		float ringWidth = radius * RING_WIDTH_RATIO;
		// The stroke is centred on the arc, so pulling the arc in by half the ring width keeps the
		// ring inside the outer radius. A 400 by 300 plot gives radius 150, ring width 45 and arc
		// radius 127.5, filling 105 to 150.
		float arcRadius = radius - ringWidth / 2f;
		RectF oval = new RectF(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);
		arcPaint.setStrokeWidth(ringWidth);

		float startAngle = initialAngle;
		for (PieData pd : dataSet) {
			if (pd == null) {
				continue;
			}
			float sweep = (float) (pd.getPercentage() / 100d * 360d);
			// Null and non-positive segments are skipped without moving the start angle; 25
			// percent sweeps 90 degrees.
			if (sweep <= 0f) {
				continue;
			}
			arcPaint.setColor(pd.getColor());
			canvas.drawArc(oval, startAngle, sweep, false, arcPaint);
			startAngle += sweep;
		}
		return true;
	}
}
