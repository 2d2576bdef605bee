/*
 * Plots blood-sugar readings as ring-shaped dots on a SugerChart with dashed horizontal grid
 * lines. Constructors run initView, which sets nine empty x slots and applies the base styling in
 * chartRender. The data constructor then loads readings through change and restyles the axes in
 * showLeftButtom. change copies the caller's list, prepends a placeholder with value -1, sets the
 * axis bounds and replaces the chart's series. The flag field gates the dot-text callback: change
 * sets it and changeInvalidate clears it, so the forwarded callback runs only between a data load
 * and the next selection change.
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
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.common.IFormatterTextCallBack;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.XEnum;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 血糖折线图
 * 
 * 
 */
public class SugerDrawView extends GraphicalView {
	//圆环
	private PressureChart.DotPaintInterface dotPaintInterface;
	/**
	 * 显示图表
	 */
	public SugerChart chart = new SugerChart();
	private boolean flag = false;

	public SugerDrawView(Context context) {
		super(context);
		initView();
	}

	public SugerDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SugerDrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public SugerDrawView(Context context, List<MainChildDto> dataIbm, int max, int steps, int min) {
		super(context);
		initView();
		// This path uses the create-size dimension for the ring radius, while changeData uses the
		// sugar-stroke dimension, so ring size depends on which entry point loaded the data.
		int size = context.getResources().getDimensionPixelOffset(R.dimen.main_adapter_strok_create);
		// change runs here before any caller can call setDotPaintInterface, so this path installs
		// no dot-text callback; only a later changeData call can.
		change(dataIbm, max, steps, min, size);
		// showLeftButtom runs after change and replaces the zero padding and hidden category axis
		// line left by chartRender.
		showLeftButtom();
	}

	/**
	 *刷新操作
	 *
	 * @param selIndex 选中点
	 */
	public void changeInvalidate(int selIndex) {
		// Clearing flag stops the callback installed by change from forwarding until change runs
		// again.
		chart.setSelIndex(selIndex);
		flag = false;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		chart.setChartRange(w, h);
	}

	/**
	 * 是否显示下标
	 *
	 * @param isShowButtom    是否显示
	 */
	public void setIsShowButtom(boolean isShowButtom) {
		// The setting lives only in the chart; the view keeps no copy.
		chart.setIsShowButtom(isShowButtom);
	}

	private void initView() {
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
		chartRender();
	}

	// 增加图表下方条
	private void showLeftButtom() {
		int color = this.getResources().getColor(R.color.health_car_suger_left);
		int left = context.getResources().getDimensionPixelOffset(R.dimen.main_yc_left);
		int buttom = context.getResources().getDimensionPixelOffset(R.dimen.health_car_img_butoom_text);
		// 设置绘图区默认缩进px值
		chart.setPadding(0f, buttom, left, 0f);
		chart.getDataAxis().setAxisLineVisible(false);
		chart.getDataAxis().setTickMarksVisible(false);
		chart.getCategoryAxis().setAxisLineVisible(true);
		chart.getDataAxis().getTickLabelPaint().setColor(color);
		chart.getDataAxis().getTickLabelPaint().setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.health_car_suger_left_text));
		chart.getDataAxis().getTickMarksPaint().setColor(color);
		chart.getCategoryAxis().getTickLabelPaint().setColor(color);
		chart.getCategoryAxis().getTickLabelPaint().setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.health_car_suger_left_text));
		chart.getCategoryAxis().getTickMarksPaint().setColor(color);
		
		chart.getCategoryAxis().setLabelFormatter(new IFormatterTextCallBack() {

			@Override
			public String textFormatter(String value) {
				String label = StringUtils.subZeroAndDot(value);
				return label;
			}
			
		});
		
		chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {

			@Override
			public String textFormatter(String value) {
				// Data-axis labels are parsed and rounded to whole numbers with DecimalFormat's
				// default HALF_EVEN mode: 7.0 gives 7, 12.5 gives 12, 13.5 gives 14. A non-numeric
				// value throws NumberFormatException.
				Double tmp = Double.parseDouble(value);
				DecimalFormat df = new DecimalFormat("#0");
				return df.format(tmp);
			}
			
		});
		
	}

	private void chartRender() {
		try {
			int color = this.getResources().getColor(R.color.main_adapter_xx_color);
			// 设置绘图区默认缩进px值
			chart.setPadding(0, 0, 0, 0);
			chart.getDataAxis().setAxisMax(60);
			chart.getDataAxis().setAxisMin(0);
			// The category axis line is hidden here; showLeftButtom turns it back on for the data
			// constructor only.
			chart.getCategoryAxis().setAxisLineVisible(false);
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
			// The chart has an empty series until change supplies one.
			chart.setDataSource(chartData);
		} catch (Exception e) {
		}
	}

	/**
	 * 改变圆环的显示
	 *
	 * @param dotPaintInterface 显示圆环
	 */
	public void setDotPaintInterface(PressureChart.DotPaintInterface dotPaintInterface) {
		this.dotPaintInterface = dotPaintInterface;
	}

	/**
	 * 修改数据
	 *
	 * @param dataIbm data
	 * @param max 最大值
	 * @param steps 步长
	 * @param min 最小值
	 */
	public void changeData(List<MainChildDto> dataIbm, int max, int steps, int min) {
		// The ring radius uses the sugar-stroke dimension, not the create-size one used by the
		// data constructor.
		int size = context.getResources().getDimensionPixelOffset(R.dimen.main_adapter_strok_suger);
		// Arguments are passed in max, steps, min order to match change's signature.
		change(dataIbm, max, steps, min, size);
		invalidate();
	}

	private void change(List<MainChildDto> data, int max, int steps, int min, int size) {
		// The index comes from the caller's list size before the placeholder is added; an empty
		// list gives -1, and a null list throws here.
		chart.setSelIndex(data.size() - 1);
		List<MainChildDto> dataIbm = new ArrayList<MainChildDto>();
		// Copying into a new ArrayList keeps the prepend below from altering the caller's list.
		dataIbm.addAll(data);
		//拼接0点为了0点隐藏
		MainChildDto mainChildDto = new MainChildDto();
		mainChildDto.setBsValue(-1);
		// For example, seven readings become eight entries, with the -1 placeholder at index 0 and
		// the readings at 1 to 7.
		dataIbm.add(0, mainChildDto);
		chart.getDataAxis().setAxisMax(max);
		chart.getDataAxis().setAxisMin(min);
		chart.getDataAxis().setAxisSteps(steps);
		LinkedList<LineData> chartData = new LinkedList<LineData>();
		// A single series; its line paint is made transparent below, so only the dots show.
		LineData xxx = new LineData("", dataIbm, this.getResources().getColor(R.color.suger_chart_normal));
		xxx.setDotStyle(XEnum.DotStyle.RING);
		// 空心
		xxx.getLinePaint().setColor(Color.TRANSPARENT);
		xxx.getDotPaint().setColor(this.getResources().getColor(R.color.suger_chart_normal));
		// 外边圈大小
		xxx.setDotRadius(size);
		chartData.add(xxx);
		// Each call replaces any earlier series, so only the latest data is drawn.
		chart.setDataSource(chartData);
		flag = true;
		//选中点操作
		if (dotPaintInterface != null) {
			chart.setDotPaintInterface(new PressureChart.DotPaintInterface() {

				@Override
				public void dotPaintText(float x1, float y1, float r, float top, float radius1, float radius2) {
					// flag is true from the end of change until the next changeInvalidate.
					if (flag) {
						dotPaintInterface.dotPaintText(x1, y1, r, top, radius1, radius2);
					}
				}

			});
		}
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
