/*
 * Draws blood pressure values from MainChildDto as one ring-dotted line on a PressureChart.
 * initView sets blank categories and runs chartRender for the grid, axis styling and a default 0
 * to 60 range. change copies the data and prepends a placeholder, sets the range, the line and two
 * reference levels, enables flag and wraps the dot-text listener. The data constructor uses a
 * larger dot radius resource and applies label styling; changeData uses a different radius and
 * redraws. changeInvalidate clears flag so selection redraws skip the listener.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.util.AttributeSet;

import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.PressureChart;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.PressureLineData;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.common.IFormatterTextCallBack;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.XEnum;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PressureDrawView extends GraphicalView {

	/**
	 * Public, so callers can reach and restyle the chart directly.
	 */
	public PressureChart chart = new PressureChart();
	private PressureChart.DotPaintInterface dotPaintInterface;
	/**
	 * Starts false by Java default. change sets it and changeInvalidate clears it.
	 */
	private boolean flag;
	public PressureDrawView(Context context, AttributeSet attrs) {

		super(context, attrs);
		initView();
	}

	public PressureDrawView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * The argument order is max, steps, min, unlike the bar views, which take max, min, step.
	 */
	public PressureDrawView(Context context,List<MainChildDto> dataIbm,int max,int steps,int min) {




		super(context);
		initView();


		// The dot radius here comes from a different dimension resource than the one changeData
		// uses.
		int size = context.getResources().getDimensionPixelOffset(R.dimen.main_adapter_strok_create);
		change(dataIbm, max, steps, min,size);


		showLeftButtom();
	}

	public void setIsShowButtom(boolean isShowButtom){
		chart.setIsShowButtom(isShowButtom);
	}

	public void changeInvalidate(int selIndex){
		flag = false;
		chart.setSelIndex(selIndex);
		invalidate();
	}

	public void setDotPaintInterface(PressureChart.DotPaintInterface dotPaintInterface){
		this.dotPaintInterface = dotPaintInterface;
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		chart.setChartRange(w, h);
	}

	@Override
	public void render(Canvas canvas) {
		try {

			chart.render(canvas);

		} catch (IllegalArgumentException e) {

		} catch (Exception e) {

		}
	}
	/**
	 * Nine empty categories are installed here, while the bar views use seven.
	 */
	private void initView() 
	{
		LinkedList<String> labels = new LinkedList<String>();
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		labels.add("");
		chart.setCategories(labels);
		chartRender();
	}


	private void showLeftButtom(){
		int color = getResources().getColor(R.color.health_car_suger_left);
		int left = context.getResources().getDimensionPixelOffset(R.dimen.main_yc_left);
		int buttom = context.getResources().getDimensionPixelOffset(R.dimen.health_car_img_butoom_text);
		chart.setPadding(0.f,buttom,left,0.f);

		chart.getDataAxis().setAxisLineVisible(false);
		chart.getDataAxis().setTickMarksVisible(false);
		chart.getDataAxis().getTickLabelPaint().setColor(color);
		chart.getDataAxis().getTickLabelPaint().setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.health_car_suger_left_text));
		chart.getDataAxis().getTickMarksPaint().setColor(color);

		chart.getCategoryAxis().getTickLabelPaint().setColor(color);
		chart.getCategoryAxis().getTickLabelPaint().setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.health_car_suger_left_text));
		chart.getCategoryAxis().getTickMarksPaint().setColor(color);


		chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
			@Override
			public String textFormatter(String value) {
				Double tmp = Double.parseDouble(value);

				DecimalFormat df = new DecimalFormat("#0");
				return df.format(tmp);
			}
		});
	}


	private void chartRender() 
	{
		try 
		{	
			int color = getResources().getColor(R.color.main_adapter_xx_color);
			// Zero padding here is the default. showLeftButtom overwrites it when the data
			// constructor runs.
			chart.setPadding(0.f,0.f,0.f,0.f);
			//设置数据源
			LinkedList<PressureLineData> chartData = new LinkedList<>();

			chart.setDataSource(chartData);

			chart.getDataAxis().setAxisMax(60);
			chart.getDataAxis().setAxisMin(0);
			chart.getDataAxis().setAxisSteps(10);

			chart.getDataAxis().getAxisPaint().setColor(color);
			chart.getCategoryAxis().getAxisPaint().setColor(color);
			chart.getDataAxis().setTickMarksVisible(false);
			chart.getCategoryAxis().setTickMarksVisible(false);
			chart.getCategoryAxis().setAxisLineVisible(false);

			chart.getPlotGrid().showHorizontalLines();
			int size = IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_adapter_grid_suger_line);
			DashPathEffect effects1 = new DashPathEffect(new float[]{size, size, size, size},1);
			chart.getPlotGrid().getHorizontalLinePaint().setPathEffect(effects1);
			chart.getPlotGrid().getHorizontalLinePaint().setStrokeWidth(context.getResources().getDimensionPixelOffset(R.dimen.main_adapter_grid_suger_strok));
			chart.getPlotGrid().getHorizontalLinePaint().setColor(color);
			chart.getPlotGrid().setHorizontalLineStyle(XEnum.LineStyle.DOT);
		} 
		catch (Exception e) {
		}
	}

	public void changeData(List<MainChildDto> data,int max,int steps,int min)
	{
		int size = context.getResources().getDimensionPixelOffset(R.dimen.main_adapter_strok_suger);
		change(data, max, steps, min,size);
		invalidate();
	}

	private void change(List<MainChildDto> data1,int max,int steps,int min,int size){
		// The selection index comes from the caller's list size, taken before the placeholder is
		// inserted.
		chart.setSelIndex(data1.size() - 1);

		// Placeholder entry at the front of the series
		List<MainChildDto> data = new ArrayList<>();
		// Copying into a new ArrayList keeps the insert below from modifying the caller's list.
		data.addAll(data1);
		MainChildDto mainChildDto = new MainChildDto();
		mainChildDto.setLowPressure(-1.0);
		mainChildDto.setHighPressure(-1.0);
		// The placeholder has both pressures set to -1.0 and becomes index 0 of the series.
		data.add(0,mainChildDto);


		chart.getDataAxis().setAxisMax(max);
		chart.getDataAxis().setAxisMin(min);
		chart.getDataAxis().setAxisSteps(steps);
		
		LinkedList<PressureLineData> chartData = new LinkedList<>();
		PressureLineData lineData1 = new PressureLineData("", data, getResources().getColor(R.color.title_red));
		lineData1.setDotStyle(XEnum.DotStyle.RING);
		lineData1.setDotRadius(size);
		chartData.add(lineData1);
		chart.setDataSource(chartData);

		// Both levels are passed as offsets from the axis minimum. For example, with min 40 the
		// chart receives 80 and 40.
		chart.setHight(120 - min);
		chart.setLow(80 - min);

		// Set on every data load, including the one in the data constructor, so the listener is
		// called until changeInvalidate.
		flag = true;

		// During the data constructor no listener can be set yet, so only a later changeData
		// installs the wrapper.
		if(dotPaintInterface != null){
			chart.setDotPaintInterface(
					new PressureChart.DotPaintInterface() {
						@Override
						public void dotPaintText(float power, float startX, float stopX, float stopY, float top, float buttom) {
							if(PressureDrawView.this.flag){
								dotPaintInterface.dotPaintText(power,startX,stopX,stopY,top,buttom);
							}
						}
					}
			);
		}
	}

}
