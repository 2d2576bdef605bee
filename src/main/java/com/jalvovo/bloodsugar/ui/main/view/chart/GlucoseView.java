/*
 * Draws a DountChart ring that fills in proportion to an integer count out of seven. initView sets
 * the start angle and padding and shows one full slice in the normal color. change rebuilds the
 * slice list from the count, and changeData applies it and redraws. onSizeChanged hands the size
 * to the chart, and render delegates to the chart and swallows its exceptions.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.DountChart;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.PieData;

import java.util.LinkedList;

public class GlucoseView extends GraphicalView {

	private DountChart chart = new DountChart();
	
	LinkedList<PieData> lPieData;
	public GlucoseView(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * Applies the count during construction, so no invalidate is needed before the first draw.
	 */
	public GlucoseView(Context context,int data) {
		super(context);
		initView();
		change(data);
	}
	
        public GlucoseView(Context context, AttributeSet attrs){
		super(context,attrs);
		
		initView();
	}
	
	public GlucoseView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		
		initView();
	}
	
	private void initView(){
		try {
			chart.setInitialAngle(300);
			chart.setPadding(2.f, 0.f, 0.f, 0.f);
			lPieData = new LinkedList<PieData>();
			lPieData.add(new PieData("", 100d,context.getResources().getColor(R.color.main_adapter_suger_yc_nor)));
			chart.setDataSource(lPieData);
			
		} catch (Exception e) {
		}
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		chart.setChartRange(w,h);
	}
	
	public void changeData(int data){
		change(data);
		invalidate();
	}

	/**
	 * Replaces the slice list with one or two slices whose values add up to 100. A count of 7 or
	 * more fills the ring with the selected color, and 0 fills it with the normal color. For
	 * example, 3 gives 100/7*3 ≈ 42.86 selected and 57.14 normal.
	 */
	private void change(int data){
		try {
			lPieData = new LinkedList<PieData>();
			if(data >= 7){
				lPieData.add(new PieData("", 100d,context.getResources().getColor(R.color.main_adapter_suger_yc_sel)));
			}else if(data == 0){
				lPieData.add(new PieData("", 100d,context.getResources().getColor(R.color.main_adapter_suger_yc_nor)));
			}else{
				// 100d makes the division run in double arithmetic, so 100/7 is not truncated to
				// 14.
				double num = 100d / 7 * data ;
				lPieData.add(new PieData("", num,context.getResources().getColor(R.color.main_adapter_suger_yc_sel)));
				lPieData.add(new PieData("", 100 - num,context.getResources().getColor(R.color.main_adapter_suger_yc_nor)));
			}

			chart.setDataSource(lPieData);
			
		} catch (Exception e) {
		}
	}
	
	@Override
	public void render(Canvas canvas) {
		try
		{
			chart.render(canvas);
		}catch (IllegalArgumentException e)
		{
			
		}
		catch (Exception e)
		{
			
		}
	}


}
