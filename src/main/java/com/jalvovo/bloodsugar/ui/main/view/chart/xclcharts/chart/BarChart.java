/*
 * Draws a bar chart on top of what LnChart renders. postRender draws the horizontal grid, value
 * labels and axis line, then divides the plot width left after marginLeft into equal slots and
 * draws the bars and category labels in them. The slot count is the larger of the category count
 * and the longest data list, so a missing category or value leaves an empty slot. Each bar's
 * height is the item's weight scaled against the data axis minimum and range.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.common.MathHelper;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.LnChart;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.bar.Bar;
import com.jalvovo.bloodsugar.utils.Logger;

import java.util.List;

/**
 * 柱形图（体重、糖化血红蛋白）。
 * 绘图区宽度减去左边距后按分类数等分成格，第 i 个数据画在第 i 格中间；柱高为
 * (weight - 最小值) / 范围 * 绘图区高，超出范围的截到绘图区内。
 * 第 selIndex 根柱用选中色，其余用普通色。每画一根柱回调一次 dotPaintText。
 */
public class BarChart extends LnChart {

	private List<BarData> mDataSet;
	private final Bar bar = new Bar();

	/**
	 * When set, selColor and norColor override every BarData's own color; without selColor the
	 * selected bar uses the normal color.
	 */
	private Integer selColor = null;
	private Integer norColor = null;

	/** 是否画底线和最下面的刻度值 */
	private boolean isShowBottom = false;
	/** 柱顶数值后面的单位，如 "kg" */
	private String dw = "";
	/** 第一格距绘图区左边的距离（像素） */
	private float marginLeft = 0f;

	private PressureChart.DotPaintInterface dotPaintInterface;

	public BarChart() {
		super();
		categoryAxis.setHorizontalTickAlign(Paint.Align.CENTER);
		dataAxis.setHorizontalTickAlign(Paint.Align.LEFT);
	}

	/**
	 * 分类标签；空列表只记日志，原来的分类保留
	 */
	public void setCategories(List<String> categories) {
		if (null == categories || categories.size() == 0) {
			Logger.e("%s", "分类轴不能为空.");
			return;
		}
		categoryAxis.setDataBuilding(categories);
	}

	public void setDataSource(List<BarData> dataSet) {
		mDataSet = dataSet;
	}

	public Bar getBar() {
		return bar;
	}

	public void setSelColor(int color) {
		selColor = color;
	}

	public void setNorColor(int color) {
		norColor = color;
	}

	public void setIsShowBottom(boolean isShowBottom) {
		this.isShowBottom = isShowBottom;
	}

	public void setDw(String dw) {
		this.dw = dw == null ? "" : dw;
	}

	public void setMarginleft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

	public void setDotPaintInterface(PressureChart.DotPaintInterface dotPaintInterface) {
		this.dotPaintInterface = dotPaintInterface;
	}

	@Override
	protected boolean postRender(Canvas canvas) throws Exception {
		super.postRender(canvas);
		renderDataAxis(canvas);
		int slots = getSlotCount();
		if (slots > 0) {
			// Example: a 600px axis width, marginLeft 40 and 7 slots give 80px slots, the first
			// starting 40px right of the plot's left edge.
			float slotWidth = div(getAxisScreenWidth() - marginLeft, slots);
			renderBars(canvas, slotWidth);
			renderCategories(canvas, slotWidth);
		}
		return true;
	}

	/** 格数：分类数与数据个数中较大的一个 */
	private int getSlotCount() {
		int count = 0;
		List<String> categories = categoryAxis.getDataSet();
		if (categories != null) {
			count = categories.size();
		}
		if (mDataSet != null) {
			for (BarData bd : mDataSet) {
				if (bd != null && bd.getDataSet() != null) {
					count = Math.max(count, bd.getDataSet().size());
				}
			}
		}
		return count;
	}

	/**
	 * 横向网格线（中间各刻度；isShowBottom 时加底线）、刻度值（isShowBottom 时从最下面一个起，
	 * 否则从第二个起，最上面一个不画）和数据轴轴线。
	 */
	private void renderDataAxis(Canvas canvas) {
		int tickCount = dataAxis.getAixTickCount();
		float ySteps = getVerticalYSteps(tickCount);
		float plotLeft = plotArea.getLeft();
		float plotTop = plotArea.getTop();
		float plotRight = plotArea.getRight();
		float plotBottom = plotArea.getBottom();
		// With four ticks, tick 0 gets a grid line only when isShowBottom is set, ticks 1 to 3
		// always get one, and the top tick gets none.
		for (int i = 0; i <= tickCount; i++) {
			dataAxis.setAxisTickCurrentID(i);
			float currentY = sub(plotBottom, i * ySteps);
			double tickValue = MathHelper.getInstance().add(dataAxis.getAxisMin(), i * dataAxis.getAxisSteps());
			if (i == 0) {
				if (isShowBottom) {
					plotGrid.renderGridLinesHorizontal(canvas, plotLeft, plotBottom, plotRight, plotBottom);
				}
			} else if (i < tickCount) {
				plotGrid.setPrimaryTickLine(dataAxis.isPrimaryTick());
				plotGrid.renderGridLinesHorizontal(canvas, plotLeft, currentY, plotRight, currentY);
			}
			boolean label = isShowBottom ? i < tickCount : (i > 0 && i < tickCount);
			if (label) {
				// Labels use Double.toString, so whole values appear with a trailing .0.
				dataAxis.renderAxisHorizontalTick(this, canvas, plotLeft, currentY, Double.toString(tickValue));
			}
		}
		dataAxis.renderAxis(canvas, plotLeft, plotBottom, plotLeft, plotTop);
	}

	private void renderBars(Canvas canvas, float slotWidth) {
		if (mDataSet == null) {
			return;
		}
		float plotLeft = plotArea.getLeft();
		float plotTop = plotArea.getTop();
		float plotBottom = plotArea.getBottom();
		float plotHeight = getAxisScreenHeight();
		float range = dataAxis.getAxisRange();
		double min = dataAxis.getAxisMin();
		// Bars are centred in their slot; an inner margin of 0.2 would turn an 80px slot into a
		// 64px bar with 8px on each side.
		float barWidth = (float) (slotWidth * (1d - bar.getBarInnerMargin()));
		Paint barPaint = bar.getBarPaint();
		Paint labelPaint = bar.getItemLabelPaint();

		for (BarData bd : mDataSet) {
			if (bd == null || bd.getDataSet() == null) {
				continue;
			}
			int nor = norColor != null ? norColor : bd.getColor();
			int sel = selColor != null ? selColor : nor;
			List<MainChildDto> items = bd.getDataSet();
			// Positions depend only on the index, so every BarData draws into the same slots and
			// later sets paint over earlier ones at the same index. A null item counts as 0.
			for (int i = 0; i < items.size(); i++) {
				MainChildDto item = items.get(i);
				double value = item == null ? 0d : item.getWeight();
				float slotLeft = plotLeft + marginLeft + i * slotWidth;
				float barLeft = slotLeft + (slotWidth - barWidth) / 2f;
				float barRight = barLeft + barWidth;

				// Example: min 40, range 60 and weight 70 give ratio 0.5, a bar half the plot
				// height; 110 clamps to 1 and 30 to 0. A zero or negative range puts every bar at
				// height 0.
				float ratio = range > 0 ? (float) ((value - min) / range) : 0f;
				ratio = Math.max(0f, Math.min(1f, ratio));
				float barTop = sub(plotBottom, mul(plotHeight, ratio));

				// The index is compared within each data list, so the same index is highlighted in
				// every set.
				barPaint.setColor(i == selIndex ? sel : nor);
				// A zero-height bar draws no rect, but the callback below still runs for it.
				if (barTop < plotBottom) {
					canvas.drawRect(barLeft, barTop, barRight, plotBottom, barPaint);
				}
				if (bar.getItemLabelVisible() && value > 0) {
					// The value label sits 2px above the bar top, measured from the font's
					// descent, and is centred on the bar.
					float baseline = barTop - labelPaint.getFontMetrics().descent - 2f;
					canvas.drawText(getFormatterItemLabel(value) + dw, barLeft + barWidth / 2f, baseline, labelPaint);
				}
				if (dotPaintInterface != null) {
					// (数值, 柱左, 柱右, 柱顶, 绘图区顶, 绘图区底)
					dotPaintInterface.dotPaintText((float) value, barLeft, barRight, barTop, plotTop, plotBottom);
				}
			}
		}
	}

	/** 分类标签画在每格中间、绘图区底边下面 */
	private void renderCategories(Canvas canvas, float slotWidth) {
		List<String> categories = categoryAxis.getDataSet();
		if (categories == null) {
			return;
		}
		float plotLeft = plotArea.getLeft();
		float plotBottom = plotArea.getBottom();
		for (int i = 0; i < categories.size(); i++) {
			// This is the same centre as the bars: slotLeft plus half a slot equals barLeft plus
			// half a bar.
			float centerX = plotLeft + marginLeft + i * slotWidth + slotWidth / 2f;
			categoryAxis.renderAxisVerticalTick1(canvas, centerX, plotBottom, categories.get(i));
		}
	}
}
