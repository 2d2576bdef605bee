/*
 * Draws a line chart of readings on an Android Canvas. After the base chart's postRender, it lays
 * out value-axis labels, horizontal grid lines and dashed vertical grid lines with category
 * labels. It then draws one marker per reading, with its high and low threshold bars and its value
 * as text, and draws any custom reference lines last. Readings and category labels share the same
 * spacing (plot width divided by count minus one, shifted right by a dimension offset), so their x
 * positions line up when the counts match. Callers set categories, the data source and a non-zero
 * min or max before rendering.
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

/**
 * @Description: 折线图
 */
public class SplineChart extends LnChart {
    /**
     * Optional listener; when set, each vertical-plot render passes it the plot area's bottom
     * pixel before anything else is drawn.
     */
    private ChangBg changBg;

    /**
     * With mMinValue, this only gates data drawing in renderVerticalPlot: while both stay 0, the
     * grids, category labels and points are skipped.
     */
    private double mMaxValue = 0.0d;
    private double mMinValue = 0.0d;
    private int isToday = 0;
    private boolean isDefault = true;
    /**
     * Points come from its line data set; while null, nothing beyond the value-axis tick labels is
     * drawn.
     */
    private SplineData mDataset;
    private PlotCustomLine mCustomLine = null;
    private int plotIndex = 1;

    private IFormatterTextCallBack mLabelFormatter;

    /**
     * paint draws the faint (alpha 40) outer disc behind each point; paintText draws the value
     * text above the high threshold bar.
     */
    Paint paint, paintText;

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setIsToday(int isToday) {
        this.isToday = isToday;
    }

    public void setChangBg(ChangBg changBg) {
        this.changBg = changBg;
    }

    public void setTypeface(Typeface typeface) {
        paintText.setTypeface(typeface);
    }

    //初始化画笔
    public SplineChart() {
        // initChart runs first, creating mCustomLine and paintFill, and then the two point paints
        // are built from app resources, so the application instance must already exist.
        super();
        initChart();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(IApplication.getInstance().getResources().getColor(R.color.main_top_yc_data));
        paint.setAlpha(40);
        paint.setAntiAlias(true);
        paintText = new Paint();
        paintText.setStyle(Paint.Style.FILL);
        paintText.setTextSize(IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_adapter_strok_text_data));
        paintText.setColor(IApplication.getInstance().getResources().getColor(R.color.main_top_yc_data));
    }

    private void initChart() {
        mCustomLine = new PlotCustomLine();
        categoryAxis.setHorizontalTickAlign(Paint.Align.CENTER);//X轴文字和图表的关系
        dataAxis.setHorizontalTickAlign(Paint.Align.LEFT);
        // paintFill is shared by renderLine for threshold bars and inner dots, which set its
        // colour each time before drawing.
        paintFill = new Paint();
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setAntiAlias(true);
        paintFill.setColor(IApplication.getInstance().getResources().getColor(R.color.main_top_yc_tv));
        paintFill.setTextSize(IApplication.getInstance().getResources().getDimension(R.dimen
                .main_adapter_strok_yc_green));
    }

    /**
     * 设置分类轴标签数据
     *
     * @param categories 标签数据
     */
    public void setCategories(List<String> categories) {
        categoryAxis.setDataBuilding(categories);
    }

    /**
     * 设置图表的数据源
     *
     * @param dataSeries 数据源
     */
    public void setDataSource(SplineData dataSeries) {
        mDataset = dataSeries;
    }

    /**
     * 设置分类轴最大值
     *
     * @param max 最大值
     */
    public void setCategoryAxisMax(double max) {
        mMaxValue = max;
    }

    public void setCategoryAxisMin(double min) {
        mMinValue = min;
    }

    /**
     * 设置点标签的格式化回调
     *
     * @param formatter 格式化回调
     */
    public void setDotLabelFormatter(IFormatterTextCallBack formatter) {
        mLabelFormatter = formatter;
    }

    /**
     * Falls back to the raw value when the formatter throws, including when none was set and the
     * call fails on null.
     */
    protected String getFormatterDotLabel(String value) {
        String label = "";
        try {
            label = mLabelFormatter.textFormatter(value);
        } catch (Exception e) {
            label = value;  //用法不当，则输出源数据
        }
        return label;
    }

    public void setCustomLines(List<CustomLineData> lineData) {
        mCustomLine.setCustomLines(lineData);
    }

    private void renderLine(Canvas canvas, SplineData bd, String bUnionType) {
        int plotInitX = dataAxis.getAixTickCount();
        /* 计算刻度值（等分）的起始位置X轴值*/
        plotArea.getLeft();
        /* 计算刻度值（等分）的步长值X轴值*/
        float xSteps;
        // With one point, the width is divided by 1 instead of 0, and that point sits at the left
        // edge plus the offset; for example, 5 points over 400 px give steps of 100.
        if (bd.getLineDataSet().size() == 1)
            xSteps = div(getAxisScreenWidth(), bd.getLineDataSet().size());
        else
            xSteps = div(getAxisScreenWidth(), bd.getLineDataSet().size() - 1);
        float lineStartX = plotArea.getLeft();
        float lineStartY = plotArea.getBottom();
        float lineEndY;

        float axisHeight = getAxisScreenHeight();
        //Y轴从最小值到最大值总的步长
        float axisDataHeight = (float) dataAxis.getAxisRange();
        // Each item's current, high and low values are strings parsed as doubles; a non-numeric or
        // null value throws out of the render, and postRender passes it on.
        List<IndexControlChild> chartValues = bd.getLineDataSet();
        if (null != chartValues) {
            int j = 0;
            int i = 0;
            int left_current = IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_top_line_left);
            float YvaluePostion, YvaluePostion1, YvaluePostion2;
            float lineEndY1, lineEndY2;
            Double Yvalue;

            Paint tmPaint = new Paint();
            tmPaint.setColor(IApplication.getInstance().getResources().getColor(R.color.main_top_grid_tm_color));
            tmPaint.setAlpha(76);
            for (IndexControlChild dto : chartValues) {
                // The x position adds the left-offset dimension to left + i*xSteps, matching the
                // label positions in renderVertical.
                float lineEndX_current = MathHelper.getInstance().add(plotArea.getLeft(),
                        i * xSteps) + left_current;
                i++;
                // Values map linearly into the axis height: with an axis min of 2, a range of 20
                // and a height of 400 px, a value of 7 sits 400*(5/20)=100 px above the plot
                // bottom. The high and low thresholds use the same mapping.
                Yvalue = Double.parseDouble(dto.getBsNowVal());//在Y轴的值
                //获取该点在Y的像素位置
                YvaluePostion = (float) (axisHeight * ((Yvalue - dataAxis.getAxisMin()) / axisDataHeight));

                //该健康阀值点的位置对应的像素位置
                YvaluePostion1 = (float) (axisHeight * ((Double.parseDouble(dto.getBsHigVal()) - dataAxis.getAxisMin()) / axisDataHeight));
                YvaluePostion2 = (float) (axisHeight * ((Double.parseDouble(dto.getBsLowVal()) - dataAxis.getAxisMin()) / axisDataHeight));
                //如果是第一个点，则 lineStartY 等于 lineEndY
                if (j == 0) {
                    // Setting lineStartY here makes the first LINE segment run level from the
                    // plot's left edge to the first point.
                    lineStartY = lineEndY = sub(plotArea.getBottom(), YvaluePostion);
                    lineEndY1 = sub(plotArea.getBottom(), YvaluePostion1);
                    lineEndY2 = sub(plotArea.getBottom(), YvaluePostion2);
                } else {
                    //否则 lineStartY不用重新赋值，还是等于 lineEndY
                    lineEndY = sub(plotArea.getBottom(), YvaluePostion);
                    lineEndY1 = sub(plotArea.getBottom(), YvaluePostion1);
                    lineEndY2 = sub(plotArea.getBottom(), YvaluePostion2);
                }
                PlotLine pLine = bd.getPlotLine();
                // Only DOT2LABEL is requested in this class; LINE draws a segment from the
                // previous point, and any other mode returns at the first point.
                if (bUnionType.equalsIgnoreCase("LINE")) {
                    //此点到上一点之间的连接线
                    canvas.drawLine(lineStartX, lineStartY, lineEndX_current, lineEndY, pLine.getLinePaint());
                } else if (bUnionType.equalsIgnoreCase("DOT2LABEL")) {
                    // Points whose current value is 0 or below, or whose dot style is HIDE, draw
                    // nothing but still become the previous point for the next one.
                    if (!pLine.getDotStyle().equals(XEnum.DotStyle.HIDE)
                            && Double.parseDouble(dto.getBsNowVal()) > 0) {
                        //健康阀值点
                        int left_max_current = IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_top_max_left);
                        int top_max_current = IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_top_max_top);
                        int top_max1_current = IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_top_max_top_1);
                        paintFill.setColor(IApplication.getInstance().getResources().getColor(R.color.main_top_yc_data));
                        // Bars of half-height top_max_current mark the high (lineEndY1) and low
                        // (lineEndY2) thresholds; the third rectangle spans the band between their
                        // inner edges with the translucent tmPaint.
                        canvas.drawRect(lineEndX_current - left_max_current, lineEndY1 - top_max_current, lineEndX_current + left_max_current, lineEndY1 + top_max_current, paintFill);
                        canvas.drawRect(lineEndX_current - left_max_current, lineEndY2 - top_max_current, lineEndX_current + left_max_current, lineEndY2 + top_max_current, paintFill);
                        canvas.drawRect(lineEndX_current - left_max_current, lineEndY2 + top_max_current, lineEndX_current + left_max_current, lineEndY1 - top_max_current, tmPaint);
                        paintFill.setAlpha(225);
                        PlotDot pDot = pLine.getPlotDot();
                        float dot_radical = pDot.getDotRadius();
                        float dot_radical_small = MathHelper.getInstance().mul(dot_radical, 0.5f);
                        paintFill.setColor(IApplication.getInstance().getResources().getColor(R.color.main_top_yc_tv));
                        // Two concentric circles: the full dot radius in the faint paint, then
                        // half that radius in paintFill on top.
                        canvas.drawCircle(lineEndX_current, lineEndY, dot_radical, paint);
                        canvas.drawCircle(lineEndX_current, lineEndY, dot_radical_small, paintFill);
                        float text_start_x = sub(lineEndX_current, pDot.getDotRadius());
                        // The text is the Double's string form, so 5 prints as 5.0; it starts one
                        // dot radius left of the point and sits top_max1_current above the high
                        // threshold.
                        canvas.drawText("" + Yvalue, text_start_x, lineEndY1 - top_max1_current, paintText);
                    }
                } else {
                    return;
                }
                //把当前点赋值给上一点
                lineStartX = lineEndX_current;
                lineStartY = lineEndY;
                j++;
            }
        }
    }


    Paint paintFill;

    private void renderVerticalPlot(Canvas canvas) {
        plotIndex = 1;
        //画图
        int plotInitY = dataAxis.getAixTickCount();//刻度线条数
        float yStep = getVerticalYSteps(plotInitY);//步长
        float plotInitX = plotArea.getLeft();
        float plotInitXEnd = plotArea.getBottom();
        // The listener gets the bottom pixel before any drawing, so it can react to the plot's
        // layout.
        if (changBg != null)
            changBg.change(plotInitXEnd);

        String label = "";

        if (dataAxis.getTickLabelVisible()) {
            // Loops tick count + 1 times so both the bottom (i=0) and top ticks get labels; for
            // example, min 0, step 5 and 4 ticks give 0, 5.0, 10.0, 15.0 and 20.0.
            for (int i = 0; i <= plotInitY; i++) {
                dataAxis.setAxisTickCurrentID(i);
                float py = MathHelper.getInstance().sub(plotInitXEnd, i * yStep);
                double value = MathHelper.getInstance().add(dataAxis.getAxisMin(), i * dataAxis.getAxisSteps());
                dataAxis.getTickMarksPaint().setColor(Color.WHITE);
                label = Double.toString(value);
                // Double.toString prints 0.0, so zero is shortened to 0; other whole values keep
                // their .0.
                if (value == 0) {
                    label = "0";
                }
                renderHorizontalTick(this, canvas, plotInitX, py, label);
            }
        }
        // False only when both stored bounds are 0, the initial state, so data draws once either
        // setter supplies a non-zero value.
        if (mMaxValue != mMinValue || 0 != mMaxValue) {
            if (mDataset != null) {
                // Grid lines go down first so the point markers drawn by renderLine stay on top of
                // them.
                renderVerticalDataAxis1(canvas);

                renderVertical(canvas);//竖直刻度线
                renderLine(canvas, mDataset, "DOT2LABEL");
            }
        }
    }

    protected void renderVertical(Canvas canvas) {
        //画图
        float xStep;
        plotArea.getLeft();
        List<String> labels = categoryAxis.getDataSet();
        // Uses the same spacing rule as renderLine, but counts labels instead of points.
        if (labels.size() == 1)
            xStep = div(getAxisScreenWidth(), labels.size());
        else

            xStep = div(getAxisScreenWidth(), labels.size() - 1);
        float left_current = IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_top_line_left);

        int grid_current_1 = IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_adapter_grid_bg_line);

        int grid_current_2 = IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_adapter_grid_bg_line_1);
        // Dash and gap lengths come from two dimensions, with phase 1; the effect is set on the
        // grid's shared vertical paint on every render.
        DashPathEffect effects1 = new DashPathEffect(new float[]{grid_current_1, grid_current_2, grid_current_1, grid_current_2}, 1);
        plotGrid.getVerticalLinePaint().setPathEffect(effects1);
        int grid_x_0 = IApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.header_height);
        for (int i = 0; i < labels.size(); i++) {
            float lineEndX = MathHelper.getInstance().add(plotArea.getLeft(),
                    i * xStep) + left_current;
            //X轴线
            if (plotGrid.isShowVerticalLines()) {
                // Empty labels get no grid line; each line runs from y at the header_height
                // dimension up to the canvas top, not across the plot area.
                if (!labels.get(i).equals(""))
                    canvas.drawLine(lineEndX, grid_x_0, lineEndX, 0, plotGrid.getVerticalLinePaint());
            }
            //x轴 刻度值与标签
            categoryAxis.renderAxisVerticalTick1(
                    canvas, lineEndX, plotArea.getBottom(), labels.get(i));

        }
        // When the category axis line is hidden or the axis is invisible, a grid line is drawn at
        // the plot's left edge instead, reaching 10 px above the plot top, provided the first
        // label is not empty.
        if (!(categoryAxis.getAxisLineVisible() && categoryAxis.getVisible())) {
            // An empty label list draws no grid line here when the axis line is hidden.
            if (!labels.isEmpty() && !labels.get(0).equals(""))
                plotGrid.renderGridLinesVertical(canvas,
                        plotArea.getLeft(),
                        plotArea.getBottom(),
                        plotArea.getLeft(),
                        plotArea.getTop() - 10);
        }
    }

    @Override
    public boolean postRender(Canvas canvas) throws Exception {
        try {
            // The base render happens first and this class draws over it; the custom lines are
            // then positioned against the current data axis and plot area, drawn last, and their
            // result is returned.
            super.postRender(canvas);
            renderVerticalPlot(canvas);
            mCustomLine.setVerticalPlot(dataAxis,
                    plotArea,
                    this.getAxisScreenHeight());
            return mCustomLine.renderVerticalCustomlinesDataAxis(canvas);
        } catch (Exception e) {
            throw e;
        }
    }

    protected void renderVerticalDataAxis1(Canvas canvas) {

        // Skips i=0 so no grid line lies on the bottom edge; with 4 ticks, a 50 px step and the
        // bottom at 500, lines are drawn at 450, 400, 350 and 300.
        int plotInitY = dataAxis.getAixTickCount();//刻度线条数
        float yStep = getVerticalYSteps(plotInitY);//步长
        float left = plotArea.getLeft();
        float right = plotArea.getRight();
        float Y = plotArea.getBottom();
        float py = 0;
        for (int i = 0; i <= plotInitY; i++) {
            py = MathHelper.getInstance().sub(Y, i * yStep);//当前Y轴线
            if (i != 0)
                plotGrid.renderGridLinesHorizontal(canvas, left, py, right, py);
        }
    }

    /**
     * 绘制数据轴刻度标签
     *
     * @param xchart  图表
     * @param canvas  画布
     * @param centerX x中心值
     * @param centerY y中心值
     * @param label   标签
     */
    protected void renderHorizontalTick(XChart xchart, Canvas canvas, float centerX, float centerY, String label) {
        float py = centerY;
        //Y轴
        float sx = MathHelper.getInstance().sub(centerX, dataAxis.getTickMarksLength());
        // Labels sit left of the tick by its length plus the label margin and are then shifted 10
        // px right; adding a quarter of the font height lowers the text so it roughly centres on
        // its grid line.
        float ex = MathHelper.getInstance().sub(sx, dataAxis.getTickLabelMargin());
        //数字标签
        int fontHeight = (int) DrawHelper.getInstance().getPaintFontHeight(dataAxis.getTickLabelPaint());
        fontHeight = fontHeight / 4;
        // Nothing is drawn in the default state, so value labels appear only after
        // setDefault(false).
        if (!isDefault) {
            DrawHelper.getInstance().drawRotateText(dataAxis.getFormatterLabel(label), 10 + ex, (float) fontHeight + py,
                    dataAxis.getTickLabelRotateAgent(),
                    canvas,
                    dataAxis.getTickLabelPaint()
            );
        }

    }

    /**
     * 背景变化
     */
    public interface ChangBg {
        /**
         * 变化
         */
        void change(float y);
    }

}
