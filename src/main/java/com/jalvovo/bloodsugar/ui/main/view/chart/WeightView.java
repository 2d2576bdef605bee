/*
 * Draws up to seven weight readings as bars on a BarChart, with the last reading selected and
 * dashed horizontal grid lines. Every constructor runs initView, which styles the grid, sets seven
 * empty x slots and applies base axis settings through chartRender. Only the two-argument layout
 * constructor also sets fonts, item labels, margin and the kg unit. Data enters through change,
 * which is reached from the data constructor, changeData and changeData1; changeData1 also
 * relabels the x axis with record dates and arms the dot-text callback. The flag field is set by
 * changeData1 and cleared by changeInvalidate, gating that callback.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.BarChart;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.BarData;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart.PressureChart;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.common.IFormatterTextCallBack;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.XEnum;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * 体重
 *
 * 
 */
public class WeightView extends GraphicalView {
    //圆环
    private PressureChart.DotPaintInterface dotPaintInterface;
    private BarChart chart = new BarChart();
    private boolean flag = false;

    public WeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bottom padding comes from the weight dimension; this constructor never calls
        // showLeftButtom, so that padding stays unless changeDataDetail resets it.
        chart.setPadding(0f, IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.weight_draw_buttom), 0f, 0f);
        chart.getDataAxis().setTickLabelVisible(true);
        // The font is loaded from the app assets by file name. Typeface.createFromAsset throws if
        // the asset is missing, and this call is outside any try block.
        Typeface typeface = Typeface.createFromAsset(IApplication.getInstance().getAssets(),"CONTEXT ULTRA CONDENSED SSI ULTRA CONDENSED_0.TTF");
        chart.getCategoryAxis().getTickLabelPaint().setTypeface(typeface);
        chart.getCategoryAxis().getTickLabelPaint().setColor(getResources().getColor(R.color.mian_adapter_sleep_content));
        chart.getCategoryAxis().getTickLabelPaint().setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.weight_draw_text));

        chart.getCategoryAxis().getTickMarksPaint().setColor(getResources().getColor(R.color.mian_adapter_sleep_content));//设置矩形颜色
        chart.getBar().getItemLabelPaint().setColor(IApplication.getInstance().getResources().getColor(R.color.black));
        chart.getBar().getItemLabelPaint().setTextSize(IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.weight_draw_text_top));
        // Item labels above the bars are centred and antialiased, and they use the same font as
        // the category labels.
        chart.getBar().getItemLabelPaint().setTextAlign(Paint.Align.CENTER);//设置居中
        chart.getBar().getItemLabelPaint().setAntiAlias(true);//设置无锯齿
        chart.getBar().getItemLabelPaint().setTypeface(typeface);
        chart.setMarginleft(IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.weight_draw_buttom_left));
        chart.setDw("kg");
        chart.getBar().setItemLabelVisible(true);
        // initView runs after these settings and changes none of the fonts, padding or item-label
        // options set above.
        initView();
    }

    public WeightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This constructor skips the font, item-label, padding and unit setup of the two-argument
        // one.
        initView();
    }

    public WeightView(Context context, List<MainChildDto> dataSeriesA, int max, int min, int step) {
        super(context);
        initView();
        // showLeftButtom and change both run before the labels are built; change replaces the
        // empty series left by chartRender.
        showLeftButtom();
        change(dataSeriesA, max, min, step);
        // 初始化
        List<String> chartLabels = new LinkedList<String>();
        // The first seven readings label the x axis with their weight as text, padded with empty
        // strings. Three readings give three weights followed by four blanks, and readings past
        // the seventh get no label.
        for (int i = 0, sum = 7; i < sum; i++) {
            if (dataSeriesA.size() > i) {
                chartLabels.add(dataSeriesA.get(i).getWeight() + "");
            } else {
                chartLabels.add("");
            }
        }
        // This replaces the seven empty labels that initView set.
        chart.setCategories(chartLabels);
    }

    /**
     *  是否显示X,Y轴下标
     *
     * @param isShowBottom  是否显示
     */
    public void setIsShowBottom(boolean isShowBottom) {
        chart.setIsShowBottom(isShowBottom);
    }

    /**
     * 刷新状态
     *
     * @param selIndex 选中点
     */
    public void changeInvalidate(int selIndex) {
        // Clearing flag stops the dot-text callback from forwarding until changeData1 runs again;
        // changeData and change do not set it back.
        chart.setSelIndex(selIndex);
        flag = false;
        invalidate();
    }

    // 增加图表下方条
    private void showLeftButtom() {
        int color = this.getResources().getColor(R.color.health_car_suger_left);
        int left = context.getResources().getDimensionPixelOffset(R.dimen.main_yc_left);
        int buttom = context.getResources().getDimensionPixelOffset(R.dimen.health_car_img_butoom_text);
        // 设置绘图区默认缩进px值
        chart.setPadding(0f, buttom, left, 0f);
        // The data axis keeps its labels but draws no line or tick marks.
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
                // Data-axis labels are rounded to whole numbers with the default HALF_EVEN mode,
                // so 72.5 gives 72 and 73.5 gives 74. A non-numeric value throws
                // NumberFormatException.
                Double tmp = Double.parseDouble(value);
                DecimalFormat df = new DecimalFormat("#0");
                return df.format(tmp);
            }
        });
    }


    // 图表属性
    private void initView() {
        // The grid uses the same colour resource as the axis paint set in chartRender.
        int color = getResources().getColor(R.color.main_adapter_xx_color);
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
        // Any exception from labelling or chartRender is swallowed, so styling can stop partway
        // without any error surfacing.
        try {
            List<String> chartLabels = new LinkedList<String>();
            chartLabels.add("");// 1
            chartLabels.add("");// 2
            chartLabels.add("");// 3
            chartLabels.add("");// 4
            chartLabels.add("");// 5
            chartLabels.add("");// 6
            chartLabels.add("");// 7
            chart.setCategories(chartLabels);
            chartRender();
        } catch (Exception e) {
        }
    }

    private void chartRender() {
        try {
            // This is a fixed dash of 4 px on, 8 off, 5 on, 10 off, starting 1 px in.
            PathEffect effects = new DashPathEffect(new float[] { 4, 8, 5, 10 }, 1);
            int axisColor = getResources().getColor(R.color.main_adapter_xx_color);
            chart.getDataAxis().getAxisPaint().setColor(axisColor);
            chart.getDataAxis().getAxisPaint().setPathEffect(effects);
            // tick mark line OFF
            chart.getDataAxis().setTickMarksVisible(false);
            chart.getCategoryAxis().setTickMarksVisible(false);

            List<BarData> chartData = new LinkedList<BarData>();
            // The chart has an empty series until change sets one.
            chart.setDataSource(chartData);
            // The range is 0 to 60 in steps of 10 until change applies the caller's bounds.
            chart.getDataAxis().setAxisMax(60);
            chart.getDataAxis().setAxisMin(0);
            chart.getDataAxis().setAxisSteps(10);
            // These set the colours for the selected bar and for the other bars.
            chart.setSelColor(getResources().getColor(R.color.main_adapter_tv_weight_sel));
            chart.setNorColor(getResources().getColor(R.color.main_adapter_tv_weight));
            chart.getDataAxis().setAxisLineVisible(false);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Passes the new pixel size to the chart so it lays out against the current view bounds.
        chart.setChartRange(w, h);
    }

    /**
     * 显示圆环
     */
    public PressureChart.DotPaintInterface getDotPaintInterface() {
        return dotPaintInterface;
    }

    public  void setDotPaintInterface(PressureChart.DotPaintInterface dotPaintInterface) {
        this.dotPaintInterface = dotPaintInterface;
    }

    /**
     * 修改数据
     *
     * @param dataSeriesA 数据
     * @param max 最大值
     * @param min 最小值
     * @param step  步长
     */
    public void changeData(List<MainChildDto> dataSeriesA, int max, int min, int step) {
        // The current x labels, padding and callback are kept; only the bars and axis range
        // change. Arguments go in max, min, step order, unlike the sugar views, which use max,
        // steps, min.
        change(dataSeriesA, max, min, step);
        invalidate();
    }
    // 修改数据
    public void changeDataDetail(int top, List<MainChildDto> dataSeriesA, int max, int min, int step) {
        // top goes in as the first padding value, with the weight bottom dimension second and 0
        // for the rest, replacing any earlier padding including showLeftButtom's left value.
        chart.setPadding(top, IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.weight_draw_buttom), 0f, 0f);
        changeData1(dataSeriesA, max, min, step);
    }
    // 修改数据
    public void changeData1(List<MainChildDto> dataSeriesA, int max, int min, int step) {
        // flag is set before the callback is installed, so the next draw already forwards dot
        // text.
        flag = true;
        //加入圆点
        if (dotPaintInterface != null) {
            chart.setDotPaintInterface(new PressureChart.DotPaintInterface() {

                @Override
                public void dotPaintText(float x1, float y1, float r, float top, float radius1, float radius2) {
                    if (flag) {
                        dotPaintInterface.dotPaintText(x1, y1, r, top, radius1, radius2);
                    }
                }

            });
        }
        List<String> chartLabels = new LinkedList<String>();
        for (int i = 0, sum = 7; i < sum; i++) {
            if (dataSeriesA.size() > i) {
                // Each label is the reading's record time passed through AbDateUtil with the
                // pattern "MM-dd". As in the data constructor, only the first seven readings are
                // labelled and the rest of the slots are blank.
                chartLabels.add(AbDateUtil.getStringByFormat(dataSeriesA.get(i).getRecordsTime(), "MM-dd"));
            } else {
                chartLabels.add("");
            }
        }
        chart.setCategories(chartLabels);
        // Categories and series are both updated before the single invalidate below.
        change(dataSeriesA, max, min, step);
        invalidate();
    }

    private void change(List<MainChildDto> dataSeriesA, int max, int min, int step) {
        // The last reading is selected; an empty list gives -1, and a null list throws here.
        chart.setSelIndex(dataSeriesA.size() - 1);
        // All readings go into one BarData series in the normal weight colour. Unlike the sugar
        // views, no placeholder entry is prepended.
        BarData BarDataA = new BarData("", dataSeriesA, getResources().getColor(R.color.main_adapter_tv_weight));
        chart.getDataAxis().setAxisMax(max);
        chart.getDataAxis().setAxisMin(min);
        chart.getDataAxis().setAxisSteps(step);
        List<BarData> chartData = new LinkedList<BarData>();
        chartData.add(BarDataA);
        // Each call replaces any earlier series, so only the latest readings are drawn.
        chart.setDataSource(chartData);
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
