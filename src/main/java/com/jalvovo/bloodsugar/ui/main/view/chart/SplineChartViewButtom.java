/*
 * Draws the same smoothed line over seven fixed category labels as SplineChart01View, but through
 * SplineChartButtom. Both grid-line directions and the data-axis tick labels are hidden, leaving
 * the curve with only category labels. Construction runs chartRender for the static look, and the
 * IndexControlDto constructor and changeData swap in a new series and data-axis range through
 * change. onSizeChanged gives the chart the view's pixel size, and render passes each frame to it.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.IndexControlDto;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.SplineChartButtom;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.SplineData;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.XEnum;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.plot.PlotGrid;

import java.util.ArrayList;
import java.util.LinkedList;

public class SplineChartViewButtom extends GraphicalView {
	
	/**
	 * Uses the tag string of SplineChart01View, so log lines from both views carry the same tag.
	 */
	private String TAG = "SplineChart01View";
	/**
	 * Single chart owned by this view; chartRender's settings stay until change overrides the axis
	 * range and series.
	 */
	private SplineChartButtom chart = new SplineChartButtom();;
	
	public SplineChartViewButtom(Context context) {
		super(context);
		initView();
	}

	public SplineChartViewButtom(Context context, AttributeSet attrs){
		super(context, attrs);
		initView();
	}
	
	public SplineChartViewButtom(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	/**
	 * Default setup runs first, so change can replace its placeholder series and its 0–15 range.
	 */
	public SplineChartViewButtom(Context context, IndexControlDto indexControlDto){
		super(context);
		initView();
		change(indexControlDto);
	}

	private void initView(){
		chartRender();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
        //设置绘图区域大小
        chart.setChartRange(w,h);
	}
	
	/**
	 * Everything sits in one try block: if any step throws, such as loading the font asset, the
	 * error is logged and the later steps are skipped.
	 */
	private void chartRender() {
		try 
	    {
			int left = context.getResources().getDimensionPixelOffset(R.dimen.main_yc_top);
			int top = context.getResources().getDimensionPixelOffset(R.dimen.main_yc_left);
			int right = context.getResources().getDimensionPixelOffset(R.dimen.main_yc_button);
			int bottom = context.getResources().getDimensionPixelOffset(R.dimen.main_yc_right);
			chart.setPadding(left, right, top, bottom);
			

		  LinkedList<String> labels = new LinkedList<String>();
		  labels.add("空腹");
		  labels.add("早餐后");
		  labels.add("午餐前");
		  labels.add("午餐后");
		  labels.add("晚餐前");
		  labels.add("晚餐后");
		  labels.add("睡前");
		  

		 chart.setCategories(labels);

		 //数据轴
		 chart.getDataAxis().setTickMarksVisible(false);
		//类别轴
		 chart.getCategoryAxis().setTickMarksVisible(false);
		  
			SplineData monthData = new SplineData("", new ArrayList(), -1);
			chart.setDataSource(monthData);
			
			chart.getDataAxis().setAxisMax(15);
			chart.getDataAxis().setAxisMin(0);
			chart.getDataAxis().setAxisSteps(5);
			chart.setCategoryAxisMax(7);
			
	        // Both grid directions are hidden, so the vertical line style, width and colour set
	        // just below matter only if the lines are shown again.
	        PlotGrid plot = chart.getPlotGrid();
	        //隐藏垂直方向的网格线
	        plot.hideVerticalLines();
	        plot.hideHorizontalLines();
	        plot.setVerticalLineStyle(XEnum.LineStyle.DOT);
	        int id = IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_adapter_grid_bg_strok);
	        plot.getVerticalLinePaint().setStrokeWidth(id);
	        plot.getVerticalLinePaint().setColor(this.getResources().getColor(R.color.main_adapter_grid_line_bg));

	        // Data-axis values are not drawn, yet their paint is still styled below, so turning
	        // the labels back on shows them in the shared font and colour.
	        chart.getDataAxis().setTickLabelVisible(false);
	        
	        Typeface mFont = Typeface.createFromAsset(this.getContext().getAssets(), "CONTEXT ULTRA CONDENSED SSI ULTRA CONDENSED_0.TTF");
			chart.getDataAxis().getTickLabelPaint().setColor(this.getResources().getColor(R.color.main_top_yc_tv));
	        chart.getDataAxis().getTickLabelPaint().setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.main_adapter_strok_text));
	        chart.getDataAxis().getTickLabelPaint().setTypeface(mFont);
	        
	        chart.getDataAxis().getTickMarksPaint().setColor(this.getResources().getColor(R.color.main_top_yc_tv));
	        
	        chart.getCategoryAxis().getTickLabelPaint().setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.main_adapter_strok_text_1));
	        chart.getCategoryAxis().getTickLabelPaint().setColor(this.getResources().getColor(R.color.main_top_yc_tv));
	        chart.getCategoryAxis().getTickLabelPaint().setTypeface(mFont);
	        chart.setTypeface(mFont);
	      } 
	      catch (Exception e) 
	      {
	           e.printStackTrace();
	           Log.e(TAG,e.toString());
	      }
	}
	
	
	/**
	 * invalidate is needed because the view may already be visible; change by itself only updates
	 * the chart model.
	 */
	public void changeData(IndexControlDto indexControlDto) {
		change(indexControlDto);
		invalidate();
	}
	
	/**
	 * The axis runs from 0 to the DTO's maximum with a step of half of it. Dividing by 2.0 keeps
	 * the division floating-point, so a maximum of 15 gives 7.5 rather than 7. A newly styled
	 * series from getLinePoint2 then replaces the previous one.
	 */
	private void change(IndexControlDto indexControlDto) {
		chart.getDataAxis().setAxisMax(indexControlDto.getMaxSize());
		chart.getDataAxis().setAxisMin(0);
		chart.getDataAxis().setAxisSteps(indexControlDto.getMaxSize()/2.0);
		
		SplineData monthData = new SplineData("", indexControlDto.getLinePoint2(), this.getResources().getColor(R.color.main_top_yc_tv));
		monthData.setDotRadius(context.getResources().getDimensionPixelOffset(R.dimen.main_adapter_strok_yc));
		monthData.setDotStyle(XEnum.DotStyle.DOT);
		monthData.getLinePaint().setColor(this.getResources().getColor(R.color.main_top_yc_line));
		monthData.getLinePaint().setStrokeWidth(context.getResources().getDimensionPixelOffset(R.dimen.main_adapter_strok_line));
		monthData.getLinePaint().setAntiAlias(true);
		monthData.getLinePaint().setStyle(Paint.Style.STROKE);
		chart.setDataSource(monthData);
		
		chart.setDefault(false);
	}
	
	/**
	 * Drawing exceptions are logged and swallowed, so a failed frame does not propagate to the
	 * view system.
	 */
	@Override
	public void render(Canvas canvas) {
		try{

            chart.render(canvas);

		}catch (Exception e){
			Log.e(TAG, e.toString());

		}
	}

}
