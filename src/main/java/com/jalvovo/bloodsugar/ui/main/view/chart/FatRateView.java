/*
 * Displays a FatRateChart bar series of MainChildDto values over a dashed horizontal grid. Every
 * constructor runs initView, which installs blank category labels and then chartRender, which
 * styles the axes and grid and sets a default 0 to 60 range with an empty data source. changeData1
 * replaces the axis range and the single bar series, selects the last item and sets flag.
 * changeInvalidate moves the selection and clears flag, so the dot-text callback forwards only on
 * draws after changeData1. onSizeChanged gives the view size to the chart, and render delegates
 * all drawing to it.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.BarData;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.FatRateChart;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.PressureChart;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.XEnum;

import java.util.LinkedList;
import java.util.List;

public class FatRateView extends GraphicalView {
	
	
	private FatRateChart chart = new FatRateChart();
	private PressureChart.DotPaintInterface dotPaintInterface;
	/**
	 * Gates forwarding to dotPaintInterface: only changeData1 sets it, and the constructors and
	 * changeInvalidate clear it.
	 */
	private boolean flag;
	public FatRateView(Context context, AttributeSet attrs){
		super(context,attrs);
		flag = false;
		initView();
	}
	public FatRateView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		flag = false;
		initView();
	}
	public FatRateView(Context context, List<Double> dataSeriesA,int max,int min,int step) {
		super(context);
		flag = false;
		initView();
	}

	/**
	 * Moves the highlighted bar to selIndex and clears flag, so the redraw that follows does not
	 * reach the dot-text listener.
	 */
	public void changeInvalidate(int selIndex){
		chart.setSelIndex(selIndex);
		flag = false;
		invalidate();
	}
	
	private void initView(){
		try
		{
			// The chart gets seven empty strings as its categories, so no category text comes from
			// them.
			List<String> chartLabels = new LinkedList<>();
			chartLabels.add("");
			chartLabels.add("");
			chartLabels.add("");
			chartLabels.add("");
			chartLabels.add("");
			chartLabels.add("");
			chartLabels.add("");
			chart.setCategories(chartLabels);
			chartRender();
		}catch(Exception e)
		{
		}
	}
	
	
	private void chartRender()
	{
		try {
			// On/off dash lengths alternate as 4 on, 8 off, 5 on, 10 off, starting at phase 1.
			PathEffect effects = new DashPathEffect(new float[]{4, 8, 5, 10},1);
			//设置轴线
			int axisColor = getResources().getColor(R.color.main_adapter_xx_color);
			chart.getDataAxis().getAxisPaint().setColor(axisColor);
			chart.getDataAxis().getAxisPaint().setPathEffect(effects);
			chart.getDataAxis().setTickMarksVisible(false);//Y轴刻度线
			chart.getCategoryAxis().setTickMarksVisible(false);
			
			//设置数据源
			List<BarData> chartData = new LinkedList<>();
			chart.setDataSource(chartData);
			
			
			// This default range applies only until changeData1 supplies the caller's max, min and
			// step.
			chart.getDataAxis().setAxisMax(60);
			chart.getDataAxis().setAxisMin(0);
			chart.getDataAxis().setAxisSteps(10);
			chart.getDataAxis().setAxisLineVisible(false);
			

			int color = getResources().getColor(R.color.main_adapter_xx_color);

			chart.getPlotGrid().showHorizontalLines();
			int size = IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_adapter_grid_suger_line);
			// Dashes and gaps of the same pixel size give the grid lines an even dotted pattern.
			DashPathEffect effects1 = new DashPathEffect(new float[]{size, size, size, size},1);
			chart.getPlotGrid().getHorizontalLinePaint().setPathEffect(effects1);
			chart.getPlotGrid().getHorizontalLinePaint().setStrokeWidth(context.getResources().getDimensionPixelOffset(R.dimen.main_adapter_grid_suger_strok));
			chart.getPlotGrid().getHorizontalLinePaint().setColor(color);
			chart.getPlotGrid().setHorizontalLineStyle(XEnum.LineStyle.DOT);


			chart.setSelColor(getResources().getColor(R.color.main_adapter_tv_zhi_fang_sel));
			chart.setNorColor(getResources().getColor(R.color.main_adapter_tv_zhi_fang));
		}
		catch (Exception e) {}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		chart.setChartRange(w,h);
	}

	public void setDotPaintInterface(PressureChart.DotPaintInterface dotPaintInterface){
		this.dotPaintInterface = dotPaintInterface;
	}



	/**
	 * Wraps the whole list in one BarData and replaces the data source with it. The last bar is
	 * selected, so an empty list gives a selection index of -1.
	 */
	public void changeData1(List<MainChildDto> dataSeriesA, int max, int min, int step){
		//设置数据源
		BarData barData = new BarData("",dataSeriesA,Integer.valueOf(getResources().getColor(R.color.main_adapter_tv_zhi_fang)));


		chart.getDataAxis().setAxisMax(max);
		chart.getDataAxis().setAxisMin(min);
		chart.getDataAxis().setAxisSteps(step);
		chart.setSelIndex(dataSeriesA.size() - 1);

		List<BarData> chartData = new LinkedList<>();
		chartData.add(barData);
		chart.setDataSource(chartData);
		chart.getBar().setBarInnerMargin(0.6d);

		// Forwarding stays on until the next changeInvalidate.
		flag = true;

		// The wrapper is installed only if a listener was already set. It reads the field on each
		// call, so a listener swapped in later is still reached. If no listener was set at this
		// point, none is reached until changeData1 runs again.
		if(dotPaintInterface != null){
			chart.setDotPaintInterface(new PressureChart.DotPaintInterface() {
				@Override
				public void dotPaintText(float power, float startX, float stopX, float stopY, float top, float buttom) {
					if(flag){
						dotPaintInterface.dotPaintText(power,startX,stopX,stopY,top,buttom);
					}
				}
			});
		}
		invalidate();
	}

	/**
	 * Every exception thrown while drawing is swallowed here, so a failing chart never stops the
	 * view's draw pass.
	 */
	@Override
	public void render(Canvas canvas) {
		try
		{
			chart.render(canvas);
		}catch (IllegalArgumentException e)
		{}
		catch (Exception e)
		{}
	}
	
	/**
	 * Returning true for every event keeps the view receiving the rest of each gesture after
	 * ACTION_DOWN.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
	
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) 
		{
		}
		return true;
	}
}
