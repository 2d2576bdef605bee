/*
 * Draws blood sugar readings as coloured dots on a chart, with each reading's value written under
 * the plot and striped horizontal bands with tick labels behind. The owner supplies categories,
 * one or more LineData series and optional custom lines, then the base class calls postRender.
 * postRender draws the data axis grid and ticks first, then renders each series in DOT2LABEL mode.
 * The custom lines are drawn once per pass, before the first series. Dot colour comes from the
 * reading's entry flag and high and low limits, taken either from the point itself or from the
 * configured ideal ranges.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.SugerIdealDto;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.common.MathHelper;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.LnChart;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.XEnum;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.line.PlotCustomLine;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.line.PlotDot;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.line.PlotDotRender;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.line.PlotLine;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the data axis position and custom line state as fields, and resets a once-per-pass flag on
 * each render.
 */
public class SugerChart extends LnChart{

	/** 各个线的数据集合 */
	protected List<LineData> mDataSet;
	
	/**
	 * When true, dot colours use each point's own high and low limits; otherwise the configured
	 * ideal ranges are used.
	 */
	public boolean isDefault = false;
	public void setDefault(boolean isDefault){
		this.isDefault = isDefault;
	}
	/**
	 * Suffix appended to every data axis tick label, such as a unit; empty by default.
	 */
	private String dw = "";
	
	
	public void setDw(String dw){
		this.dw = dw;
	}
	/**
	 * When true, the bottom grid line and the lowest tick label (i = 0) are drawn as well.
	 */
	private boolean isShowButtom = false;
	
	public void setIsShowButtom(boolean flag){
		isShowButtom = flag;
	}
	 
	public SugerChart(){
		initChart();
	}
 	
	/** 数据轴的显示位置 */
	private XEnum.LineDataAxisLocation mDataAxisPosition = XEnum.LineDataAxisLocation.LEFT;
    
	private void initChart(){
		// Field initializers run before the constructor body, so this assignment is not
		// overwritten by the null initializer further down, and mDataAxisPosition is already LEFT
		// when defaultAxisSetting runs.
		mCustomLine = new PlotCustomLine();
		defaultAxisSetting(); 
		getDataAxis().getAxisPaint().setStrokeWidth(2);
		getDataAxis().getTickMarksPaint().setStrokeWidth(2);
		
		getCategoryAxis().getAxisPaint().setStrokeWidth(2);
		getCategoryAxis().getTickMarksPaint().setStrokeWidth(2);
	}
	
	/** 
	 * 设置数据轴的显示位置
	 * @param position 位置 
	 */	
	public void setDataAxisLocation(XEnum.LineDataAxisLocation position){ 
		mDataAxisPosition = position;
		defaultAxisSetting(); 
	}	
	
	/**
	 * Applies tick alignment for the current mDataAxisPosition, so setDataAxisLocation must call
	 * it again after changing the position.
	 */
	private void defaultAxisSetting(){ 
 		if(XEnum.LineDataAxisLocation.LEFT == mDataAxisPosition)
		{
 			//左轴：分类轴居中，数据轴在左侧
			categoryAxis.setHorizontalTickAlign(Paint.Align.CENTER);
	        dataAxis.setHorizontalTickAlign(Paint.Align.LEFT);
		}
		else
		{
			//右轴：数据轴在右侧，数据刻度文字向左对齐（数值在刻度右边） ，坐标刻度向右延伸
	        dataAxis.setHorizontalTickAlign(Paint.Align.RIGHT);
	        dataAxis.getTickLabelPaint().setTextAlign(Paint.Align.LEFT); 
		}
	}
	
	public void setCategories(List<String> categories) {
		// A null or empty list is logged and ignored, leaving any earlier categories in place.
		if(null == categories ||categories.size()==0){
    		Logger.e("%s","分类轴不能为空.");
    		return ;
    	}  
 		categoryAxis.setDataBuilding(categories);
	}
	
	/**
	 * 添加一条线所组成的数据序列
	 * @param dataSet 数据集合
	 */
	public void setDataSource(LinkedList<LineData> dataSet){
		// A null or empty list is ignored and the previous series are kept.
		if(null == dataSet ||dataSet.size()==0)return ; 
		mDataSet = dataSet;
		
	}  

	/** 客户自定义线 */
	private PlotCustomLine  mCustomLine = null;
	public void setDesireLines(List<CustomLineData> customLineDataset){
		// Relies on mCustomLine having been created in the constructor.
		mCustomLine.setCustomLines(customLineDataset);
	}
	
	//设置是否选择。
	private PlotDotRender.DrawCircle drawCircle ;
	public void setDrawCircle(PlotDotRender.DrawCircle drawCircle){
		this.drawCircle = drawCircle;
	}
	
	/**
	 * 渲染线
	 * @param canvas 画布
	 * @param bd 一条线的数据集合
	 * @param type 渲染类型. [LINE:线][DOT2LABEL:点及文本]
	 */  
	private boolean renderLine(Canvas canvas,LineData bd,String type){ 	
		//上一个点的坐标值
		float lineStartX =plotArea.getLeft();
		// The start point is the previous point's screen position, carried from one loop step to
		// the next; it begins at the plot's bottom-left corner.
		float lineStartY =plotArea.getBottom();
		
		//分类轴的数据
		List<String> categories = categoryAxis.getDataSet();
		if(null == categories){
			Logger.e("%s","分类轴数据为空.");
			return false;
		}
		//线的数据
		List<MainChildDto> ltLinePoints = bd.getLinePoint();
		if(null == ltLinePoints){
			Logger.e("%s","线的数据序列为空.");
			return false;
		}
		
		float plotHeight    = getAxisScreenHeight();//Y轴所占有的屏幕像素高度
		float axisDataRange = dataAxis.getAxisRange()  ;//数轴范围(不可小于最大与最小值)	 
		
		float plotX_nextPoint_x;//下一个相邻点的X位置
 		float plotX_nextPoint_y;//下一个相邻点的Y位置

 		float valueScreenPos;//值所占的屏幕位置
		float valuePostion	;//实际数据所在的位置
		float vaxlen  	    ;//值偏移量
	
 		int divid = 0; //辅助与计算当前点X位置. 
 		float subWidth = 0;
 		float plotX_1st_x = 0;
 		//只有一个数据时,从第一个步长位置开始
 		if(categories.size()==1){
 			// Example: one category over a 400 px axis gives subWidth 400 with divid starting at
 			// 1, so the point sits a full step right of the left edge.
 			subWidth = div(getAxisScreenWidth(),categories.size());
 			divid=1;
 		}else{
 			// Example: five categories over 400 px give subWidth 100, so points fall at left + 0,
 			// 100, 200, 300 and 400.
 			subWidth = div(getAxisScreenWidth(),categories.size()-1);
 		} 
 		int i = 0;
 		// Custom lines are drawn only on the first renderLine call of each render pass; the flag
 		// is reset in renderVerticalPlot.
 		if(!mCustomLineFlag)
 		{
 			//自定义直线(双向)
 	 		mCustomLine.setVerticalPlot(dataAxis, plotArea, getAxisScreenHeight()); 
 	 		mCustomLine.renderVerticalCustomlinesDataAxis(canvas); 
 	 		mCustomLineFlag = true;
 		}

 		// The configured ideal ranges are read once per call and used only when isDefault is
 		// false.
 		SugerIdealDto dto = GuiceContainer.get(Configure.class).getSugerIdeal();
		for( MainChildDto bv:ltLinePoints){//参照绘制线列数据
 			i++;
 			// Maps the value to a height from the axis minimum: with min 0, range 20, plotHeight
 			// 200 and value 5, valuePostion is 50 and y is 50 px above the bottom.
 			vaxlen =(float) MathHelper.getInstance().sub(bv.getBsValue(), dataAxis.getAxisMin());		
			valueScreenPos = div(vaxlen,axisDataRange);			
			valuePostion = mul(plotHeight , valueScreenPos);
			
			if(0 == divid){//第一组数据
				lineStartX = plotArea.getLeft();
				lineStartY = sub(plotArea.getBottom(),valuePostion);		
				
				plotX_nextPoint_x = lineStartX;
				plotX_nextPoint_y = lineStartY; 
			}else{//下一组数据
				plotX_nextPoint_x = plotArea.getLeft() + subWidth*divid;
				plotX_nextPoint_y = sub(plotArea.getBottom(),valuePostion); 
			}
			// After the first step lineStartX holds the first point's x, and later drawing
			// subtracts it as a horizontal offset.
			if(i==2){
				plotX_1st_x = lineStartX;
			}
			
			// The first point only seeds the start coordinates; nothing is drawn for i = 1, so
			// drawing begins with the second point.
			if(i!=1){
				//当前点
				PlotLine pLine = bd.getPlotLine();
 				if(type.equalsIgnoreCase("LINE")){
					//绘制连线
					if(i>2)
					{
						// A segment needs two drawn points, so lines start at i = 3, shifted left
						// by the first point's x.
						canvas.drawLine(lineStartX-plotX_1st_x, lineStartY, plotX_nextPoint_x-plotX_1st_x, plotX_nextPoint_y, pLine.getLinePaint());
					}
				}else if(type.equalsIgnoreCase("DOT2LABEL")){
					if(!pLine.getDotStyle().equals(XEnum.DotStyle.HIDE))
					{
						//绘制点						
						PlotDot pDot = pLine.getPlotDot();//点
	  
						// Offset x one radius to the right; it is written back below, so the tip
						// text and the next point's start are shifted too.
						float rendEndX = plotX_nextPoint_x + pDot.getDotRadius();//向右偏移一个点半径
						
						// Values of zero or below count as missing readings, so they get no dot
						// and no value label.
						if(bv.getBsValue()>0){//有值时绘制点
 			 				// Because i is 1-based and the first point is skipped, selIndex 0
 			 				// marks i = 2, the first drawn point.
 			 				if(i==(this.selIndex+2)){
 								pLine.setDotStyle(XEnum.DotStyle.DOT);//选择的则为实点
							}else{
								pLine.setDotStyle(XEnum.DotStyle.RING);//未选择的则为空心点
							}
							// The dot paint belongs to the line and is shared by all its points,
							// so a point whose flag matches no branch keeps the previous point's
							// colour.
							if(isDefault){
								if(bv.getBsEntryFlag()==7){
									pLine.getDotPaint().setColor(IApplication.getInstance().getResources().getColor(R.color.suger_chart_normal));
								}else{
									if(bv.getBsValue()>bv.getHigh()){
										pLine.getDotPaint().setColor(IApplication.getInstance().getResources().getColor(R.color.suger_chart_hight));
									}else if(bv.getBsValue()<bv.getLow()){
										pLine.getDotPaint().setColor(IApplication.getInstance().getResources().getColor(R.color.suger_chart_low));
									}else{
										pLine.getDotPaint().setColor(IApplication.getInstance().getResources().getColor(R.color.suger_chart_normal));
									}
								}
							}else{
								// This unbraced if guards the whole flag chain: with an empty
								// sleep limit no colour is set at all. Limits are parsed with
								// Double.parseDouble, which throws on non-numeric text.
								if(StringUtils.isNotEmpty(dto.getSleephight()))
									if(bv.getBsEntryFlag()==1||bv.getBsEntryFlag()==3||bv.getBsEntryFlag()==5){//空腹
										if(bv.getBsValue()>Double.parseDouble(dto.getBeforehight())){
											pLine.getDotPaint().setColor(IApplication.getInstance().getResources().getColor(R.color.suger_chart_hight));
										}else if(bv.getBsValue()<Double.parseDouble(dto.getBeforelow())){
											pLine.getDotPaint().setColor(IApplication.getInstance().getResources().getColor(R.color.suger_chart_low));
										}else{
											pLine.getDotPaint().setColor(IApplication.getInstance().getResources().getColor(R.color.suger_chart_normal));
										}
									}else if (bv.getBsEntryFlag()==2||bv.getBsEntryFlag()==4||bv.getBsEntryFlag()==6){//饭后
										if(bv.getBsValue()>Double.parseDouble(dto.getAfterhight())){
											pLine.getDotPaint().setColor(IApplication.getInstance().getResources().getColor(R.color.suger_chart_hight));
										}else if(bv.getBsValue()<Double.parseDouble(dto.getAfterlow())){
											pLine.getDotPaint().setColor(IApplication.getInstance().getResources().getColor(R.color.suger_chart_low));
										}else{
											pLine.getDotPaint().setColor(IApplication.getInstance().getResources().getColor(R.color.suger_chart_normal));
										}
									}else if(bv.getBsEntryFlag()==0){
										if(bv.getBsValue()>Double.parseDouble(dto.getSleephight())){
											pLine.getDotPaint().setColor(IApplication.getInstance().getResources().getColor(R.color.suger_chart_hight));
										}else if(bv.getBsValue()<Double.parseDouble(dto.getSleeplow())){
											pLine.getDotPaint().setColor(IApplication.getInstance().getResources().getColor(R.color.suger_chart_low));
										}else{
											pLine.getDotPaint().setColor(IApplication.getInstance().getResources().getColor(R.color.suger_chart_normal));
										}
									}else if(bv.getBsEntryFlag()==7){
										pLine.getDotPaint().setColor(IApplication.getInstance().getResources().getColor(R.color.suger_chart_normal));
									}

							}

 							// Draws the dot using the previous and current coordinates, the first
 							// point's x offset and the optional selection callback.
 							PlotDotRender.getInstance().renderDot(bv.getBsValue(),canvas, pDot, lineStartX,lineStartY,plotX_nextPoint_x, plotX_nextPoint_y,pLine.getDotPaint(),plotX_1st_x,drawCircle);
		
		 					//渲染Label
							if(getCategoryAxis().getVisible()){
								float cX = 0.0f;
     	        				 
			        			if(XEnum.DotStyle.DOT == pDot.getDotStyle() 
			        				||XEnum.DotStyle.RING == pDot.getDotStyle() 
			        					){
			        				// start + (next - start) reduces to the current dot's x, so
			        				// the value label is centred under the dot; for other dot
			        				// styles it stays at 0.
			        				cX = MathHelper.getInstance().add(lineStartX, MathHelper.getInstance().sub(plotX_nextPoint_x,lineStartX));  
			        			}
			        			double data = bv.getBsValue();
			        			if(data>0){
			        				String str = StringUtils.subZeroAndDot(data+"");
				        			// Places the value label below the plot bottom by a margin
				        			// taken from resources.
				        			int buttom = IApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.health_car_img_butoom_margin);
			        				categoryAxis.renderAxisVerticalTick1(canvas, cX,plotArea.getBottom()+buttom,str);	
			        			}
		        				 
			        		}
		        			if (null!=dotPaintInterface) {
		        				float radius = pDot.getDotRadius();
		        				float radiusp2 = MathHelper.getInstance().div(radius, 2) ;
		        				// Passes the shifted x, the previous y, the current point and half
		        				// the dot radius to the external callback, if one is set.
		        				dotPaintInterface.dotPaintText(rendEndX, lineStartY, plotX_nextPoint_x, plotX_nextPoint_y,radiusp2,0);
							}
							
						
 			 			} 
						plotX_nextPoint_x=rendEndX;
					}//点，线
					//绘制TIP text

					if(bd.getLabelVisible()){
						// Drawn for every point after the first, including values of zero or
						// below, at the possibly shifted x.
						canvas.drawText(
								getFormatterItemLabel(bv.getBsValue()),
 								plotX_nextPoint_x, 
								plotX_nextPoint_y, 
								pLine.getDotLabelPaint());
					}
				}else{
					Logger.e("%s","未知的参数标识。");
					return false;
				}			
			}//if

	 		// The current point, including any one-radius shift, becomes the start of the next
	 		// step.
	 		lineStartX = plotX_nextPoint_x;//当前变成下一个点的前点
			lineStartY = plotX_nextPoint_y;	
		 
			divid++;
		}//for  
			
		return true;

	}
	

	public PressureChart.DotPaintInterface getDotPaintInterface() {
		return dotPaintInterface;
	}
	public void setDotPaintInterface(PressureChart.DotPaintInterface dotPaintInterface) {
		this.dotPaintInterface = dotPaintInterface;
	}
	
	/**
	 * Optional callback invoked for each drawn dot with its coordinates.
	 */
	private PressureChart.DotPaintInterface dotPaintInterface;

	/** 渲染纵向轴线	  */
	private boolean renderVerticalPlot(Canvas canvas){	
		
		// The grid and ticks are drawn before the dots so the dots appear on top.
		renderVerticalDataAxis1(canvas); 
		// With no data set only the axis is drawn, and false is returned.
		if(null == mDataSet)return false;
		List<LnData> lstKey = new ArrayList<LnData>();
		// Cleared so the first renderLine call of this pass draws the custom lines again.
		mCustomLineFlag = false;
		for(int i=0;i< mDataSet.size();i++){ 
  			//绘制点与线  			
			renderLine(canvas,mDataSet.get(i),"DOT2LABEL");
			String key = mDataSet.get(i).getLineKey();
  			if("" != key && key.length()>0){
 				lstKey.add(mDataSet.get(i));
			}
 		}
 		
		return true;
	}

	/**
	 * 渲染后期要画的东西.
	 * @param canvas 画布
	 * 
	 */  
	protected boolean postRender(Canvas canvas) throws Exception{ 
		// The base class renders first; this chart's axis and dots are then drawn over it.
		super.postRender(canvas); 
		renderVerticalPlot(canvas);  
		
		return true;
	}
	

	/** 
	 * 渲染数据轴栅格与刻度 
	 * @param canvas 画布
	 */
	protected void renderVerticalDataAxis1(Canvas canvas){ 
		 
		//数据轴的刻度显示数量
		int tickCount = dataAxis.getAixTickCount();
		//数据轴的刻度线间隔(平均)
 	 	float YSteps = getVerticalYSteps(tickCount);
 	  	
 	  	// Each tick i sits at bottom - i * YSteps with label axisMin + i * axisSteps. Example: min
 	  	// 0, step 5 and 6 ticks give labels 0, 5, 10, 15, 20 and 25; the top tick is never
 	  	// labelled.
 	  	float plotLeft   = plotArea.getLeft();
 		float plotTop    = plotArea.getTop();
		float plotRight  = plotArea.getRight();
		float plotBottom = plotArea.getBottom();
		//渲染刻度线
		for(int i=0;i<=tickCount;i++){
			//当前刻度的id
			dataAxis.setAxisTickCurrentID(i);
			
			//普通刻度线的位置
			float currentY = MathHelper.getInstance().sub(plotBottom,(float) (i * YSteps) );  
			//当前的刻度值
			double currentTickLabel = MathHelper.getInstance().add(
					dataAxis.getAxisMin() , 
				(i *dataAxis.getAxisSteps())); 
	
			// Each band from tick i-1 to tick i is filled, alternating odd and even fills, so i =
			// 0 has no band below it.
			if( i > 0 ){
				//渐变填充背景
				if( (i%2) != 0 ){
					plotGrid.renderOddRowsFill(canvas, 
							plotLeft, 
							//结束位置要加上一个步长位置
							MathHelper.getInstance().add(currentY,(float) (YSteps)), 
							plotRight, 
							currentY);
				}else{
					plotGrid.renderEvenRowsFill(canvas, 
							plotLeft, 
							MathHelper.getInstance().add(currentY,(float) (YSteps)), 
							plotRight, 
							currentY); 
				} 
				// Interior ticks only: the bottom and top edges get no grid line here.
				if(i>0 && i<tickCount){
					//渲染水平栅格线
					plotGrid.setPrimaryTickLine(dataAxis.isPrimaryTick()); 
					plotGrid.renderGridLinesHorizontal(canvas,plotLeft, currentY, plotRight, currentY);
				}
			}else{
				// At i = 0 the bottom edge line is drawn only when isShowButtom is set.
				if(isShowButtom){
					plotGrid.renderGridLinesHorizontal(canvas, plotLeft, plotBottom, plotRight, plotBottom);
				}
			}
			
			// With isShowButtom labels cover ticks 0 to tickCount-1; without it tick 0 is also
			// skipped.
			if(isShowButtom){
				if(i<tickCount){
					//渲染数据刻度
					String str = getDataAxis().getFormatterLabel(Double.toString(currentTickLabel));
					dataAxis.renderAxisHorizontalTick(this , canvas,plotLeft, currentY, str+dw); 
					
				}
			}else{
				if(i>0 && i<tickCount){
					//渲染数据刻度
					String str = getDataAxis().getFormatterLabel(Double.toString(currentTickLabel));
					dataAxis.renderAxisHorizontalTick(this , canvas,plotLeft, currentY, str+dw); 
				}
			} 
		}  
 		//渲染坐标轴 
		dataAxis.renderAxis(canvas, plotLeft, plotBottom, plotLeft, plotTop);   
 	} 

	//自定义线是否已绘制
	private boolean mCustomLineFlag = false;	
    
}
