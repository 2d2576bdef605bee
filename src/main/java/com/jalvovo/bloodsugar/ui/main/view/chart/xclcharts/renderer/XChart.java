/*
 * Holds the chart's size and padding and derives the plot area from them. Both setters recompute
 * the area at once, and render recomputes it again before handing the canvas to postRender, so
 * subclasses draw with the current rectangle. The selection index is only stored here, for
 * subclasses to read.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer;

import android.graphics.Canvas;

import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.plot.PlotArea;

/**
 * 所有图表的基类：图表范围 (0,0,宽,高)、内边距、由二者算出的绘图区，以及选中的序号。
 */
public class XChart {

	/** 绘图区 = 图表范围减去内边距，每次 render 时重新计算 */
	protected PlotArea plotArea = new PlotArea();

	/** 选中的序号，-1 表示没有选中 */
	protected int selIndex = -1;

	private float width = 0f;
	private float height = 0f;

	private float paddingTop = 0f;
	private float paddingBottom = 0f;
	private float paddingLeft = 0f;
	private float paddingRight = 0f;

	public XChart() {
	}

	/**
	 * 图表占据 (0,0) 到 (width,height)，一般在 View 的 onSizeChanged 里设置
	 */
	public void setChartRange(float width, float height) {
		this.width = width;
		this.height = height;
		calcPlotArea();
	}

	/**
	 * 内边距，参数顺序为 上、下、左、右
	 */
	public void setPadding(float top, float bottom, float left, float right) {
		paddingTop = top;
		paddingBottom = bottom;
		paddingLeft = left;
		paddingRight = right;
		calcPlotArea();
	}

	public void setSelIndex(int selIndex) {
		this.selIndex = selIndex;
	}

	private void calcPlotArea() {
		// Left and top are the paddings; right and bottom are measured back from the size.
		// Example: a 400 by 300 chart with 20 px on every side gives (20,20) to (380,280).
		plotArea.set(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
	}

	/**
	 * 计算绘图区后交给 postRender 去画
	 */
	public boolean render(Canvas canvas) throws Exception {
		if (canvas == null) {
			return false;
		}
		calcPlotArea();
		return postRender(canvas);
	}

	/**
	 * 子类在这里画图（先调用 super.postRender）
	 */
	protected boolean postRender(Canvas canvas) throws Exception {
		return true;
	}
}
