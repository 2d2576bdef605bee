/*
 * Displays a BarChart of MainChildDto values with a dashed horizontal grid. The attribute
 * constructors build only the styled empty chart. The data constructor also loads data, styles the
 * axis labels and padding through showLeftButtom, and labels categories with getHba1cValue.
 * changeData and changeData1 both route through change. changeData1 also sets flag and wraps the
 * dot-text listener, while changeInvalidate clears flag, so the listener is only called on draws
 * that follow changeData1.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.util.AttributeSet;

import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.BarChart;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.BarData;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.PressureChart;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.common.IFormatterTextCallBack;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.XEnum;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class HemoglobinView extends GraphicalView {
	
	private BarChart chart = new BarChart();

	private PressureChart.DotPaintInterface dotPaintInterface;
	/**
	 * Gates the wrapped dot-text listener: only changeData1 sets it, and the constructors and
	 * changeInvalidate clear it.
	 */
	private boolean flag;
        public HemoglobinView(Context context, AttributeSet attrs){
		super(context,attrs);
		flag = false;
		initView();
	}
	
	public HemoglobinView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		flag = false;
		initView();
	}
	
	/**
	 * initView first sets blank categories, and the loop below replaces them with value labels.
	 */
	public HemoglobinView(Context context, List<MainChildDto> dataSeriesA,int max,int min,int step) {
		super(context);
		flag = false;
		initView();
		change(dataSeriesA,max,min,step);
		showLeftButtom();

		List<String> chartLabels = new LinkedList<>();
		// Always yields seven labels. For example, four items give four value labels and then
		// three blanks, and items past the seventh get no label.
		int sum = 7;
		for(int i = 0; i < sum; i ++){
			if(dataSeriesA.size() > i){
				chartLabels.add(dataSeriesA.get(i).getHba1cValue() + "");
			}else{
				chartLabels.add("");
			}
		}
		chart.setCategories(chartLabels);
	}

	public void setIsShowBottom(boolean isShowBottom){
		chart.setIsShowBottom(isShowBottom);
	}
	
	/**
	 * Clears flag with the selection change, so the redraw does not call the dot-text listener.
	 */
	public void changeInvalidate(int selIndex){
		chart.setSelIndex(selIndex);
		flag = false;
		invalidate();
	}





	/**
	 * Pads the chart by dimension resources and colors and sizes the tick labels of both axes.
	 * Only the data constructor calls this.
	 */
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
				// Labels are parsed as double and formatted with no decimals. DecimalFormat's
				// default half-even rounding turns "12.6" into "13", and a non-numeric value
				// throws NumberFormatException.
				Double tmp = Double.parseDouble(value);

				DecimalFormat df = new DecimalFormat("#0");
				return df.format(tmp);
			}
		});
		chart.getCategoryAxis().setLabelFormatter(new IFormatterTextCallBack() {
			@Override
			public String textFormatter(String value) {

				String label = StringUtils.subZeroAndDot(value);
				return label;
			}
		});
	}





	/**
	 * The grid styling runs outside the try block, so a failure here escapes the constructor.
	 * Failures inside chartRender are swallowed instead.
	 */
	private void initView(){

		int color = getResources().getColor(R.color.main_adapter_xx_color);

		chart.getPlotGrid().showHorizontalLines();
		int size = IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_adapter_grid_suger_line);
		DashPathEffect effects1 = new DashPathEffect(new float[]{size, size, size, size},1);
		chart.getPlotGrid().getHorizontalLinePaint().setPathEffect(effects1);
		chart.getPlotGrid().getHorizontalLinePaint().setStrokeWidth(context.getResources().getDimensionPixelOffset(R.dimen.main_adapter_grid_suger_strok));
		chart.getPlotGrid().getHorizontalLinePaint().setColor(color);
		chart.getPlotGrid().setHorizontalLineStyle(XEnum.LineStyle.DOT);
		try
		{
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
			PathEffect effects = new DashPathEffect(new float[]{4, 8, 5, 10},1);
			//设置轴线
			int axisColor = getResources().getColor(R.color.main_adapter_xx_color);
			chart.getDataAxis().getAxisPaint().setColor(axisColor);
			chart.getDataAxis().getAxisPaint().setPathEffect(effects);
			chart.getDataAxis().setTickMarksVisible(false);//Y轴刻度线
			chart.getCategoryAxis().setTickMarksVisible(false);

			chart.getDataAxis().setAxisLineVisible(false);

			//设置数据源
			List<BarData> chartData = new LinkedList<>();
			chart.setDataSource(chartData);

			// Default 0 to 60 range in steps of 10, kept until change supplies the caller's
			// values.
			chart.getDataAxis().setAxisMax(60);
			chart.getDataAxis().setAxisMin(0);
			chart.getDataAxis().setAxisSteps(10);

			chart.setSelColor(getResources().getColor(R.color.main_adapter_tv_hemoglobin_sel));
			chart.setNorColor(getResources().getColor(R.color.main_adapter_tv_hemoglobin));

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
	 * Updates the data and redraws without touching flag or the dot-text listener.
	 */
	public void changeData(List<MainChildDto> dataSeriesA,int max,int min,int step)
	{
		change(dataSeriesA,max,min,step);
		invalidate();
	}
	
	/**
	 * flag is set after change and stays true until the next changeInvalidate. The wrapper is
	 * installed only if a listener was set beforehand.
	 */
	public void changeData1(List<MainChildDto> dataSeriesA,int max,int min,int step)
	{
		change(dataSeriesA,max,min,step);
		flag = true;
		if(dotPaintInterface != null){
			chart.setDotPaintInterface(
					new PressureChart.DotPaintInterface() {
						@Override
						public void dotPaintText(float power, float startX, float stopX, float stopY, float top, float buttom) {
							if(HemoglobinView.this.flag){
								dotPaintInterface.dotPaintText(power,startX,stopX,stopY,top,buttom);
							}
						}
					}
			);
		}
		invalidate();
	}


	/**
	 * Replaces the data source with a single BarData over the whole list and selects its last
	 * item, so an empty list selects index -1.
	 */
	private void change(List<MainChildDto> dataSeriesA,int max,int min,int step){
		//设置数据源
		BarData BarDataA = new BarData("",dataSeriesA,Integer.valueOf(getResources().getColor(R.color.main_adapter_tv_hemoglobin)));




		chart.getDataAxis().setAxisMax(max);
		chart.getDataAxis().setAxisMin(min);
		chart.getDataAxis().setAxisSteps(step);

		List<BarData> chartData = new LinkedList<>();
		chartData.add(BarDataA);
		chart.setDataSource(chartData);
		chart.setSelIndex(dataSeriesA.size() - 1);
	}
	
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

}
