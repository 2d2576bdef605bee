/*
 * Holds one series for SplineChartButtom: a key, a colour, an optional dot style, and the list of
 * readings that renderLine turns into value text.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart;

import com.jalvovo.bloodsugar.ui.main.dto.IndexControlChild;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.XEnum;

import java.util.List;

public  class SplineData extends LnData
{
	public SplineData(String key,List<IndexControlChild> vData,int color)
	{
		setLineKey(key);
		setLineDataSet(vData);
		setLineColor(color);
	}
	

	
	public SplineData(String key,List<IndexControlChild> vData,int color,XEnum.DotStyle dotStyle)
	{
		setLineKey(key);
		setLineDataSet(vData);
		setLineColor(color);
		setDotStyle(dotStyle);
	}

	
	/**
	 * Keeps the given list itself, so later changes to it show on the next render; a null list
	 * makes renderLine draw nothing.
	 */
	public void setLineDataSet(List<IndexControlChild> vData)
	{
		mLinePointMap  = vData;
	}
	
	public  List<IndexControlChild> getLineDataSet()
	{
		return mLinePointMap;
	}

	
	private List<IndexControlChild> mLinePointMap = null;	//线图数据点
	
}
