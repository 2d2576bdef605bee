/*
 * Draws the lower band of a blood-sugar chart over what LnChart renders. It adds value tick labels
 * on the data axis, horizontal and dashed vertical grid lines, and category ticks, and prints each
 * point's current reading as text along the plot bottom. postRender sets the order: base rendering
 * first, then renderVerticalPlot, then the custom lines in mCustomLine. Data comes in through
 * setDataSource, setCategories and setCustomLines before drawing. Points and categories use the
 * same X spacing and the same main_top_line_left offset, so the value text lines up with the
 * vertical lines when both lists have the same length.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.main.dto.IndexControlChild;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.common.DrawHelper;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.common.IFormatterTextCallBack;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.common.MathHelper;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.LnChart;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.XChart;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.XEnum;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.line.PlotCustomLine;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.line.PlotDot;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.line.PlotLine;

import java.util.List;

public class  SplineChartButtom  extends LnChart
{

	/**
	 * These two only gate the data drawing in renderVerticalPlot; when both are 0, the grid,
	 * category ticks and values are skipped.
	 */
	private double mMaxValue = 0d;
	private double mMinValue = 0d;
	private int isToday = 0;

	Paint paintFill;
	Paint paint;
	Paint paintText;


	/**
	 * While true, renderHorizontalTick draws nothing, so the data axis shows no tick labels.
	 */
	private boolean isDefault = true;
	public void setDefault(boolean isDefault){
		this.isDefault = isDefault;
	}
	public void setIsToday(int i){
		isToday = i;
	}

	/**
	 * Receives the plot-area bottom Y on every render, before renderVerticalPlot draws anything.
	 */
	private ChangBg changBg;
	public void setChangBg(ChangBg changBg){
		this.changBg = changBg;
	}
	public interface ChangBg{
		void change(float startY);
	}

	/**
	 * Sets the font of the per-point value text; paintText is created in the constructor, so this
	 * works only on a constructed chart.
	 */
	public void setTypeface(Typeface typeface){
		paintText.setTypeface(typeface);
	}


	public SplineChartButtom()
	{
		// initChart runs first because it creates mCustomLine, which setCustomLines and postRender
		// use.
		initChart();
		paint =  new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(40);
		paint.setColor(IApplication.getInstance().getResources().getColor(R.color.main_top_yc_data));
		paint.setAntiAlias(true);

		paintText =  new Paint();
		paintText.setStyle(Paint.Style.FILL);
		paintText.setTextSize(IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_adapter_strok_text_data));
		paintText.setColor(IApplication.getInstance().getResources().getColor(R.color.main_top_yc_data));

	}

	private void initChart()
	{
		mCustomLine = new PlotCustomLine();

		categoryAxis.setHorizontalTickAlign(Paint.Align.CENTER);
		dataAxis.setHorizontalTickAlign(Paint.Align.LEFT);

		paintFill =  new Paint();
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setAntiAlias(true);
		paintFill.setColor(IApplication.getInstance().getResources().getColor(R.color.main_top_yc_tv));
		paintFill.setTextSize(IApplication.getInstance().getResources().getDimension(R.dimen.main_adapter_strok_yc_green));

	}

	public void setCategories(List<String> categories)
	{
		categoryAxis.setDataBuilding(categories);
	}

	/**
	 * 设置数据源
	 * @param dataSeries
	 */
	public void setDataSource(SplineData dataSeries)
	{
		mDataset = dataSeries;
	}

	/**
	 *
	 * 设置分类轴最大值
	 */
	public void setCategoryAxisMax(double value)
	{
		mMaxValue = value;
	}
	/**
	 * 设置分类轴最小值
	 */
	public void setCategoryAxisMin(double value)
	{
		mMinValue = value;
	}


	/**
	 * 设置数据点 label标签显示格式
	 * @param
	 */
	public void setDotLabelFormatter(IFormatterTextCallBack pIFormatterTextCallBack) {
		mLabelFormatter =	pIFormatterTextCallBack;
	}



	/**
	 * Any exception from the formatter, including a NullPointerException when no formatter was
	 * set, makes the raw value come back unchanged.
	 */
	protected String getFormatterDotLabel(String value) {
		String itemLabel = "";

		try {
			itemLabel = (String)mLabelFormatter.textFormatter(value);
		} catch (Exception e) {
			itemLabel = value;
		}

		return itemLabel;
	}


	/**
	 * 自定义的线
	 * @param
	 */
	public void setCustomLines(List<CustomLineData> customLineDataset) {
		mCustomLine.setCustomLines(customLineDataset);
	}

	/**
	 *  画线
	 * @param
	 * @param bd
	 * @param type - "LINE"           线
	 * 					- "DOT2LABEL"  点和标签
	 */
	private void renderLine(Canvas canvas,SplineData bd, String type)
	{
		int aixsCount = dataAxis.getAixTickCount();
		float startSteps =  plotArea.getLeft();

		float XSteps = 0;
		if(null == bd.getLineDataSet())
			return;
		// With n points the axis width is split into n-1 gaps, so the first and last points sit at
		// the two ends; a single point uses the full width as its step, so the divisor is never
		// zero. Example: width 300 and 4 points give XSteps 100.
		if(bd.getLineDataSet().size() == 1)
		{
			XSteps = div(getAxisScreenWidth(),bd.getLineDataSet().size());
		}
		else
		{
			XSteps = div(getAxisScreenWidth(),bd.getLineDataSet().size() - 1);
		}

		float initX = plotArea.getLeft();
		float initY = plotArea.getBottom();

		float lineStartX = initX,lineStartY = initY;
		float lineEndX = 0,lineEndY = 0;
		float startY = 0;
		float endHigY = 0;
		float endLowY = 0;

		float axisScreenHeight = getAxisScreenHeight();
		float axisDataHeight   = dataAxis.getAxisRange();

		Double curValue = 0d;
		Double curHigValue = 0d;
		Double curLowValue = 0d;
		List<IndexControlChild> chartValues = bd.getLineDataSet();
		if(null == chartValues)
			return;
		int sid= 0;
		int times = 0;
		
		float leftCurrentX = IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_top_line_left);
		float left = 0,top = 0,right = 0,buttom = 0;
		Paint tmPaint = new Paint();
		tmPaint.setColor(IApplication.getInstance().getResources().getColor(R.color.main_top_grid_tm_color));
		tmPaint.setAlpha(76);

		for(IndexControlChild dto : chartValues)
		{
			// X comes from the index times the step, shifted by main_top_line_left to match
			// renderVertical; with XSteps 100, point 2 sits at left + 200 + offset.
			lineEndX = MathHelper.getInstance().add(plotArea.getLeft(),sid * XSteps) + leftCurrentX;
			sid++;


			// Each reading string must parse as a number; otherwise parseDouble throws and the
			// exception passes out of postRender.
			curValue = Double.parseDouble(dto.getBsNowVal());
			curHigValue = Double.parseDouble(dto.getBsHigVal());
			curLowValue = Double.parseDouble(dto.getBsLowVal());

			//当前值对应的Y轴点坐标
			startY = (float)(axisScreenHeight * ((curValue - dataAxis.getAxisMin())/axisDataHeight));
			// High and low map like the current value: height above the bottom = screen height ×
			// (value − axis min) / axis range. Example: height 200, min 0, range 20 and value 5
			// give 50 px.
			endHigY = (float)(axisScreenHeight * ((curHigValue - dataAxis.getAxisMin())/axisDataHeight));
			endLowY = (float)(axisScreenHeight * ((curLowValue - dataAxis.getAxisMin())/axisDataHeight));


			// The first point has no predecessor, so its start Y equals its own Y, and its box is
			// centred on lineStartX, which is still the plot's left edge without the offset.
			if (times == 0){
				lineStartY = lineEndY = sub(initY, startY);
				left = lineStartX - 18;
				top = sub(initY, endHigY);
				right = lineStartX + 18;
				buttom = sub(initY, endLowY);
			}else {
				lineEndY = sub(initY, startY);
				left = lineEndX - 18;
				top = sub(initY, endHigY);
				right = lineEndX + 18;
				buttom = sub(initY, endLowY);
			}

			PlotLine pLine = bd.getPlotLine();
			if(type.equalsIgnoreCase("LINE"))
			{
				canvas.drawLine(lineStartX, lineStartY,
						lineEndX,lineEndY ,
						pLine.getLinePaint());
			}
			else
			{
				// Any type other than LINE or DOT2LABEL stops the rendering
				if(!type.equalsIgnoreCase("DOT2LABEL"))
					return;
				if(!pLine.getDotStyle().equals(XEnum.DotStyle.HIDE))
				{
					// Text appears only for readings above zero, so a 0 reading leaves a gap. It
					// is shifted left by the dot radius, and curValue+"" prints the Double form,
					// for example 6 becomes "6.0".
					if(Double.parseDouble(dto.getBsNowVal()) > 0){
						PlotDot pDot = pLine.getPlotDot();
						float rendEndX =   sub(lineEndX,pDot.getDotRadius());
						canvas.drawText(curValue+"",rendEndX,plotArea.getBottom() - IApplication.getInstance().getResources().getDimension(R.dimen.spline_chart_buttom), paintText);
					}
				}
			}//添加label


			// This point's end becomes the next segment's start.
			lineStartX = lineEndX;
			lineStartY = lineEndY;
			times ++;
		}

	}

	private void renderVerticalPlot(Canvas canvas)
	{
		i = 1;
		int aixsCount = dataAxis.getAixTickCount();
		float startSteps = getVerticalYSteps(aixsCount);
		float currentX =  plotArea.getLeft();

		float startY = plotArea.getBottom();
		if(changBg != null){
			changBg.change(startY);
		}
		// Labels aixsCount+1 tick positions from the bottom up, each at axis min + index × axis
		// step; with min 0 and step 5, index 2 gives 10.
		if(dataAxis.getTickLabelVisible())
		{
			//得到数据轴刻度值
			for(int cntID=0;cntID <= aixsCount;cntID ++)
			{
				dataAxis.setAxisTickCurrentID(cntID);
				float currentY = MathHelper.getInstance().sub(startY,cntID * startSteps);
				//刻度值, 根据指定的格式返回标签值
				double dsLabel = MathHelper.getInstance().add(dataAxis.getAxisMin(),cntID * dataAxis.getAxisSteps());
				dataAxis.getTickMarksPaint().setColor(Color.WHITE);

				// Double.toString writes 10 as "10.0"; only zero is shortened to "0".
				String str = Double.toString(dsLabel);
				if(dsLabel == 0){
					str = "0";
				}
				renderHorizontalTick(this,canvas, currentX, currentY, str);
			}
		}

		// The data is skipped only when both bounds are 0: max 0 and min 0 skip it, while max 0
		// and min -5 draw it.
		if(mMaxValue != mMinValue || 0d != mMaxValue)
		{
			if(mDataset != null){
				// Grid lines come first, then vertical lines and category ticks, then the value
				// text, so the text is painted last and sits on top.
				renderVerticalDataAxis1(canvas);
				renderVertical(canvas);
				renderLine(canvas,mDataset,"DOT2LABEL");
			}
		}
	}

	private int i = 1;

	protected void renderVertical(Canvas canvas)  {
		float left  =  plotArea.getLeft();

		List<String> dataSet = categoryAxis.getDataSet();

		float xSteps = 0;
		// Uses the same spacing rule as renderLine, so category positions match the point
		// positions.
		if(dataSet.size() == 1)
		{
			xSteps = div(getAxisScreenWidth(),dataSet.size());
		}
		else
		{
			xSteps = div(getAxisScreenWidth(),dataSet.size() - 1);
		}

		float currentX =  plotArea.getLeft();

		float leftCurrentX = IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_top_line_left);

		int i_line = IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_adapter_grid_bg_line);
		int i_line_1 = IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_adapter_grid_bg_line_1);

		// Dash pattern of i_line on and i_line_1 off, phase 1; it is set on the shared
		// vertical-line paint on every render.
		DashPathEffect effects1 = new DashPathEffect(new float[] { i_line, i_line_1, i_line, i_line_1}, 1);
		plotGrid.getVerticalLinePaint().setPathEffect(effects1);
		int buttomHeight = IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.header_height);
		//得到数据轴刻度值
		for(int cntID=0;cntID < dataSet.size() ;cntID ++)
		{
			currentX = MathHelper.getInstance().add(plotArea.getLeft(),cntID * xSteps) + leftCurrentX;
			//画竖向网络线
			if(plotGrid.isShowVerticalLines() && !dataSet.get(cntID).equals(""))
			{
				// Runs from header_height up to canvas top y 0, not across the plot area;
				// categories with an empty label get a tick but no line.
				canvas.drawLine(currentX, buttomHeight, currentX, 0, plotGrid.getVerticalLinePaint());
			}

			categoryAxis.renderAxisVerticalTick1(canvas,currentX,plotArea.getBottom(),dataSet.get(cntID));

		}
		// When the category axis line or the axis is hidden, one replacement line is drawn at the
		// plot's left edge, from the bottom to 10 px above the top, unless the first category
		// label is empty.
		if(
				(categoryAxis.getAxisLineVisible() && categoryAxis.getVisible()) == false
				&&
				!dataSet.get(0).equals("")
				)
		{
			plotGrid.renderGridLinesVertical(canvas,
					left,plotArea.getBottom(),
					left,plotArea.getTop()-10);
		}

	}



	@Override
	public boolean postRender(Canvas canvas) throws Exception
	{
		try {
			// Base content is drawn first, so everything added here lands on top of it.
			super.postRender(canvas);
			renderVerticalPlot(canvas);
			//渲染顶层自定义线
			mCustomLine.setVerticalPlot(dataAxis,plotArea,getAxisScreenHeight());
			// Custom lines are laid out against the current axis and plot area and drawn last;
			// their result is the render result.
			return mCustomLine.renderVerticalCustomlinesDataAxis(canvas);

		}catch (Exception e) {
			throw e;
		}

	}

	protected void renderVerticalDataAxis1(Canvas canvas)
	{
		int aixsCount = dataAxis.getAixTickCount();
		float startSteps = getVerticalYSteps(aixsCount);
		float startX = plotArea.getLeft();
		float endX = plotArea.getRight();
		float startY = plotArea.getBottom();

		// Draws a line at each tick except index 0, the plot bottom, so aixsCount lines appear.
		for(int cntID=0;cntID <= aixsCount;cntID ++)
		{
			float currentY = MathHelper.getInstance().sub(startY,cntID * startSteps);
			//对数据轴画网格线
			if (cntID != 0){
				plotGrid.renderGridLinesHorizontal(canvas,
						startX,currentY,
						endX,currentY);
			}
		}

	}

	/**
	 * The label's X is x1 minus the tick length and the tick label margin, plus 10; Y moves down a
	 * quarter of the font height so the text sits roughly centred on the tick. The tick mark
	 * itself is not drawn.
	 */
	protected void renderHorizontalTick(XChart xchart,Canvas canvas,float x1,float y1,String lable) {
		String label = lable;
		float startX = x1;
		//画刻度
		float endX = MathHelper.getInstance().sub(startX,dataAxis.getTickMarksLength());
		//画标签
		float txtX = MathHelper.getInstance().sub(endX,dataAxis.getTickLabelMargin());

		int baseMove = DrawHelper.getInstance().getPaintFontHeight(dataAxis.getTickLabelPaint()) / 4;//大约

		if (!isDefault){
			DrawHelper.getInstance().drawRotateText(dataAxis.getFormatterLabel(label),
					txtX + 10 ,y1 + baseMove,
					dataAxis.getTickLabelRotateAgent(),
					canvas,dataAxis.getTickLabelPaint());
		}
	}




	private IFormatterTextCallBack mLabelFormatter = null;

	private SplineData mDataset = null;
	private PlotCustomLine mCustomLine = null;
}
