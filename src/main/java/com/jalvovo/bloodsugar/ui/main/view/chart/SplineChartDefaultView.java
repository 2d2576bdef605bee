/*
 * Shows a fixed sample line chart that needs no caller data. chartRender applies the same padding,
 * labels, grid and font setup as the data-driven spline views. initView then overrides the data
 * axis to 0–10 and installs a hard-coded seven-point series. The view owns one SplineChart, sizes
 * it in onSizeChanged and passes drawing to it in render; no method here replaces the data after
 * construction.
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
import com.jalvovo.bloodsugar.ui.main.dto.IndexControlChild;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.SplineChart;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.SplineData;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.XEnum;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.plot.PlotGrid;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SplineChartDefaultView extends GraphicalView {
	/**
	 * Errors from this view are logged under the same tag string SplineChart01View uses.
	 */
	private String TAG = "SplineChart01View";
	private SplineChart chart = new SplineChart();;

	public SplineChartDefaultView(Context context) {
		super(context);
		initView();
	}

	public SplineChartDefaultView(Context context, AttributeSet attrs){
		super(context, attrs);
		initView();
	}

	public SplineChartDefaultView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Order matters: chartRender sets a 0–15 axis and an empty series, and the steps after it
	 * override both. Running chartRender last would leave the chart empty.
	 */
	private void initView(){
		chartRender();
		// Seven entries, one per category label, each built from three values; every value is at
		// most 10.0, the axis maximum set below.
		List<IndexControlChild> ics = new ArrayList<IndexControlChild>();
		ics.add(new IndexControlChild(5.0,1.0,3.0));
		ics.add(new IndexControlChild(6.0,2.0,4.0));
		ics.add(new IndexControlChild(9.5,7.0,8.0));
		ics.add(new IndexControlChild(8.0,4.0,6.0));
		ics.add(new IndexControlChild(5.0,2.0,3.0));
		ics.add(new IndexControlChild(10.0,6.0,8.0));
		ics.add(new IndexControlChild(5.0,1.0,3.0));

		// With step 5, the 0–10 range splits into two equal bands, the same halving the
		// data-driven views compute in change.
		chart.getDataAxis().setAxisMax(10);
		chart.getDataAxis().setAxisMin(0);
		chart.getDataAxis().setAxisSteps(5);

		SplineData monthData = new SplineData("", ics, this.getResources().getColor(R.color.main_top_yc_tv));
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
	 * Runs on first layout and on each resize, so the chart draws to the view's current pixel
	 * size.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		//设置绘图区域大小
		chart.setChartRange(w,h);
	}

	public void setChangBg(SplineChart.ChangBg changBg) {
		chart.setChangBg(changBg);
	}

	/**
	 * Wrapped in one try block: a failure at any step, for example a missing font asset, is logged
	 * and skips the remaining steps, leaving their paints at defaults. initView's data setup runs
	 * outside this block, so it still runs.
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

			// Placeholder so the chart has a data source; initView replaces it right after this
			// method returns.
			SplineData monthData = new SplineData("", new ArrayList<IndexControlChild>(), -1);
			chart.setDataSource(monthData);

			chart.getDataAxis().setAxisMax(15);
			chart.getDataAxis().setAxisMin(0);
			chart.getDataAxis().setAxisSteps(5);
			chart.setCategoryAxisMax(7);

			PlotGrid plot = chart.getPlotGrid();
			//显示垂直方向的网格线，隐藏水平方向的网格线
			plot.showVerticalLines();
			plot.hideHorizontalLines();
			plot.setVerticalLineStyle(XEnum.LineStyle.DOT);

			// getDimensionPixelOffset truncates to whole pixels, so the grid line width is an
			// integer.
			int id = IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_adapter_grid_bg_strok);
			plot.getVerticalLinePaint().setStrokeWidth(id);
			plot.getVerticalLinePaint().setColor(this.getResources().getColor(R.color.main_adapter_grid_line_bg));

			//设置字体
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
	 * Drawing exceptions are logged and swallowed instead of propagating to the view system.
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
