/*
 * Draws a fixed sample blood-sugar chart. Every constructor runs initView, which first applies the
 * shared styling in chartRender and then loads eight hard-coded readings into the SugerChart
 * field. Those readings replace the axis range and the empty series that chartRender set. Size
 * changes feed the chart's drawing range, and render hands the canvas to the chart.
 * changeInvalidate moves the selected point and asks for a redraw.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.util.AttributeSet;

import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.LineData;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.PressureChart;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.SugerChart;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 血糖折线图
 * 
 */
public class SugerDrawDefaultView extends GraphicalView {
	
	//圆环
	private PressureChart.DotPaintInterface dotPaintInterface;
	/**
	 * 显示图表
	 */
	public SugerChart chart = new SugerChart();
	private boolean flag = false;

	public SugerDrawDefaultView(Context context) {
		super(context);
		initView();
	}

	public SugerDrawDefaultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SugerDrawDefaultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public SugerDrawDefaultView(Context context, List<MainChildDto> dataIbm, int max, int steps, int min) {
		super(context);
		initView();
		context.getResources().getDimensionPixelOffset(R.dimen.main_adapter_strok_create);
	}

	/**
	 *刷新操作
	 *
	 * @param selIndex 选中点
	 */
	public void changeInvalidate(int selIndex) {
		// Only the selection changes here; the sample series and axis range stay as initView left
		// them.
		chart.setSelIndex(selIndex);
		flag = false;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Passes the new pixel size to the chart so it lays out against the current view bounds.
		chart.setChartRange(w, h);
	}

	private void initView() {
		// Nine empty category labels give the x axis nine slots with no text drawn.
		LinkedList<String> labels = new LinkedList<String>();
		labels.add("");// 1
		labels.add("");// 2
		labels.add("");// 3
		labels.add("");// 4
		labels.add("");// 5
		labels.add("");// 6
		labels.add("");// 7
		labels.add("");// 8
		labels.add("");// 9
		chart.setCategories(labels);
		chart.setDefault(true);
		// chartRender runs before the sample data is set, so the bounds below replace its 0 to 60
		// range and the data source below replaces its empty list.
		chartRender();
		// 模拟数据
		List<MainChildDto> dataIbm = new ArrayList<MainChildDto>();
		//0点
		dataIbm.add(new MainChildDto(-1.0, -1.0, -1.0));
		//2点
		dataIbm.add(new MainChildDto(3.0, 6.0, 5.0));
		// The earlier entry with -1 in all three values fills the first slot ahead of the plotted
		// readings; the rest are fixed sample values.
		dataIbm.add(new MainChildDto(4.0, 6.0, 5.0));
		dataIbm.add(new MainChildDto(7.0, 6.0, 5.0));
		dataIbm.add(new MainChildDto(9.0, 6.0, 5.0));
		dataIbm.add(new MainChildDto(8.0, 6.0, 5.0));
		dataIbm.add(new MainChildDto(8.0, 6.0, 5.0));
		dataIbm.add(new MainChildDto(8.0, 6.0, 5.0));
		// With eight entries this selects index 7, the last sample.
		chart.setSelIndex(dataIbm.size() - 1);
		// A range of 2 to 12 in steps of 2 gives (12 - 2) / 2 = 5 intervals.
		chart.getDataAxis().setAxisMax(12);
		chart.getDataAxis().setAxisMin(2);
		chart.getDataAxis().setAxisSteps(2);
		LinkedList<LineData> chartData = new LinkedList<LineData>();
		// One series drawn as ring dots in the normal sugar colour; its line paint is made
		// transparent below so no connecting line shows.
		LineData xxx = new LineData("", dataIbm, this.getResources().getColor(R.color.suger_chart_normal));
		xxx.setDotStyle(XEnum.DotStyle.RING);
		// 空心
		xxx.getLinePaint().setColor(Color.TRANSPARENT);
		xxx.getDotPaint().setColor(this.getResources().getColor(R.color.suger_chart_normal));
		// Ring radius comes from a dimension resource, truncated to whole pixels.
		xxx.setDotRadius(context.getResources().getDimensionPixelOffset(R.dimen.main_adapter_strok_create));
		chartData.add(xxx);
		chart.setDataSource(chartData);
		flag = true;
	}

	private void chartRender() {
		// Any exception during styling is swallowed, leaving whatever settings were applied before
		// it.
		try {
			int color = this.getResources().getColor(R.color.main_adapter_xx_color);
			// 设置绘图区默认缩进px值
			chart.setPadding(0, 0, 0, 0);
			chart.getDataAxis().setAxisMax(60);
			chart.getDataAxis().setAxisMin(0);
			chart.getDataAxis().setAxisSteps(10);
			chart.getDataAxis().getAxisPaint().setColor(color);
			chart.getCategoryAxis().getAxisPaint().setColor(color);
			chart.getDataAxis().setTickMarksVisible(false);
			chart.getCategoryAxis().setTickMarksVisible(false);
			// 显示横向分割线
			chart.getPlotGrid().showHorizontalLines();
			int size = IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_adapter_grid_suger_line);
			/* 设置数据分隔线 */
			DashPathEffect effects1 = new DashPathEffect(new float[] { size, size, size, size }, 1);
			chart.getPlotGrid().getHorizontalLinePaint().setPathEffect(effects1);
			// 控制每段线的宽度
			chart.getPlotGrid().getHorizontalLinePaint()
					.setStrokeWidth(context.getResources().getDimensionPixelOffset(R.dimen.main_adapter_grid_suger_strok));
			// 控制每段线颜色
			chart.getPlotGrid().getHorizontalLinePaint().setColor(color);
			chart.getPlotGrid().setHorizontalLineStyle(XEnum.LineStyle.DOT);
			LinkedList<LineData> chartData = new LinkedList<LineData>();
			// The chart starts with no series; initView sets the real data source afterwards.
			chart.setDataSource(chartData);
		} catch (Exception e) {
		}
	}
	
	public void setDotPaintInterface(PressureChart.DotPaintInterface dotPaintInterface) {
		this.dotPaintInterface = dotPaintInterface;
	}

	@Override
	public void render(Canvas canvas) {
		// Exceptions thrown while drawing are swallowed, so a failed frame stops drawing instead
		// of crashing the view.
		try {
			chart.render(canvas);
		} catch (Exception e) {
		}
	}
}
