/*
 * Draws a blood-pressure chart: for each reading after the first it draws a vertical bar between
 * low and high pressure, coloured low and high dots, an optional "high/low" label under the plot,
 * and a heart-rate polyline. Callers set categories, the data source and the optional low/high
 * reference values before the chart renders. postRender clears the custom-line flag, draws the
 * grid and data-axis ticks, then calls renderLine twice per data set, first "LINE" for heart rate
 * and then "DOT2LABEL" for pressure. Both passes restyle the same line and dot paints just before
 * each draw, so every draw sets its own width and colour first.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.common.MathHelper;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.LnChart;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.XEnum;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.line.PlotCustomLine;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.line.PlotDot;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.line.PlotDotRender;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.line.PlotLine;
import com.jalvovo.bloodsugar.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PressureChart extends LnChart {

    /**
     * Decides tick alignment in defaultAxisSetting; starts as LEFT.
     */
    private XEnum.LineDataAxisLocation mDataAxisPosition;
    /**
     * Draws the lines passed to setDesireLines; created in initChart, so setDesireLines works
     * right after construction.
     */
    private PlotCustomLine mCustomLine;
    protected List<PressureLineData> mDataSet;


    public PressureChart() {
        mDataAxisPosition = XEnum.LineDataAxisLocation.LEFT;
        mCustomLine = null;
        mCustomLineFlag = false;
        initChart();
    }

    /**
     * Reference values in data units; both must be above zero before renderVerticalDataAxis1 draws
     * the coloured low/high lines. They also suppress the plain grid line of the row they fall on.
     */
    private int hight;
    private int low;

    /**
     * Controls whether the bottom grid line and the tick label at the axis minimum are drawn.
     */
    public void setIsShowButtom(boolean isShowButtom) {
        this.isShowButtom = isShowButtom;
    }

    private boolean isShowButtom = false;


    public void setHight(int hight) {
        this.hight = hight;
    }

    public void setLow(int low) {
        this.low = low;
    }

    private void initChart() {
        mCustomLine = new PlotCustomLine();
        defaultAxisSetting();
        getDataAxis().getAxisPaint().setStrokeWidth(2);
        getDataAxis().getTickMarksPaint().setStrokeWidth(2);
        getCategoryAxis().getAxisPaint().setStrokeWidth(2);
        getCategoryAxis().getTickMarksPaint().setStrokeWidth(2);
    }

    /**
     * Reapplies tick alignment at once, so a later position change takes effect without rebuilding
     * the chart.
     */
    public void setDataAxisLocation(XEnum.LineDataAxisLocation position) {
        mDataAxisPosition = position;
        defaultAxisSetting();
    }

    /**
     * LEFT centres category ticks and left-aligns data ticks; any other position right-aligns data
     * ticks but draws their label text left-aligned.
     */
    private void defaultAxisSetting() {
        if (XEnum.LineDataAxisLocation.LEFT == mDataAxisPosition) {
            categoryAxis.setHorizontalTickAlign(Paint.Align.CENTER);
            dataAxis.setHorizontalTickAlign(Paint.Align.LEFT);
        } else {
            dataAxis.setHorizontalTickAlign(Paint.Align.RIGHT);
            dataAxis.getTickLabelPaint().setTextAlign(Paint.Align.LEFT);
        }
    }

    /**
     * A null or empty list only logs an error and keeps the previous categories, which renderLine
     * needs for its x spacing.
     */
    public void setCategories(List<String> categories) {
        if (null != categories && (0 != categories.size())) {
            categoryAxis.setDataBuilding(categories);
        } else {
            Logger.e("%s", "分类轴不能为空.");
        }
    }

    /**
     * Null or empty input is ignored silently, so the previously set data stays on screen; the
     * list itself is kept, not copied.
     */
    public void setDataSource(LinkedList<PressureLineData> dataSet) {
        if (null != dataSet && (0 != dataSet.size())) {
            mDataSet = dataSet;
        }
    }

    public void setDesireLines(List<CustomLineData> customLineDataset) {
        mCustomLine.setCustomLines(customLineDataset);
    }

    /**
     * Passed to every PlotDotRender.renderDot call for the pressure dots.
     */
    public void setDrawCircle(PlotDotRender.DrawCircle drawCircle) {
        this.drawCircle = drawCircle;
    }

    private PlotDotRender.DrawCircle drawCircle;

    /**
     * Returns false when categories or points are missing, or when type is neither "LINE" nor
     * "DOT2LABEL"; otherwise draws one pass for a data set and returns true.
     */
    private boolean renderLine(Canvas canvas, PressureLineData bd, String type) {

        float initX = plotArea.getLeft();
        float initY = plotArea.getBottom();

        float lineStartX = initX;
        float lineStartX2 = initX;
        float lineStartY = initY;
        float lineStartY1 = initY;
        float lineStartY2 = initY;

        // Used only for its size to derive the horizontal spacing.
        List<String> dataSet = categoryAxis.getDataSet();

        if (null == dataSet) {
            Logger.e("%s", "分类轴数据为空.");
            return false;
        }

        List<MainChildDto> chartValues = bd.getLinePoint();
        if (null == chartValues) {
            Logger.e("%s", "线的数据序列为空.");
            return false;
        }

        // A value v maps to plotBottom - (v - axisMin) / axisRange * screenHeight; for example,
        // axis 0..200 on 400 px puts 120 at 240 px above the bottom.
        float axisScreenHeight = getAxisScreenHeight();
        float axisDataHeight = dataAxis.getAxisRange();

        // With n categories the points are spaced width/(n-1) apart, so the first point sits on
        // the left edge and the last on the right. With a single category j starts at 1, which
        // puts that point at the right edge instead of dividing by zero.
        int j = 0;
        float XSteps = 0.0f;
        if (dataSet.size() == 1) {
            XSteps = div(getAxisScreenWidth(), dataSet.size());
            j = 1;
        } else {
            XSteps = div(getAxisScreenWidth(), dataSet.size() - 1);
        }
        float leftX = 0;
        int i = 0;
        // Custom lines are drawn only on the first renderLine call of each render pass. The flag
        // is cleared in postRender before every pass.
        if (!mCustomLineFlag) {
            mCustomLine.setVerticalPlot(dataAxis, plotArea, getAxisScreenHeight());
            mCustomLine.renderVerticalCustomlinesDataAxis(canvas);
            mCustomLineFlag = true;
        }

        // The first point only seeds the start positions; drawing begins with the second, and i is
        // the 1-based point counter.
        for (MainChildDto lld : chartValues) {
            i++;
            // Heart rate is placed with the same data-axis scale as the two pressures.
            double vaxlen = MathHelper.getInstance().sub(lld.getHighPressure(), dataAxis.getAxisMin());
            double fvper = div((float) vaxlen, axisDataHeight);
            float valuePostion = mul(axisScreenHeight, (float) fvper);


            double vaxlen1 = MathHelper.getInstance().sub(lld.getLowPressure(), dataAxis.getAxisMin());
            float fvper1 = div((float) vaxlen1, axisDataHeight);
            float valuePostion1 = mul(axisScreenHeight, fvper1);

            double vaxlen2 = MathHelper.getInstance().sub(lld.getHeartRate(), dataAxis.getAxisMin());
            float fvper2 = div((float) vaxlen2, axisDataHeight);
            float valuePostion2 = mul(axisScreenHeight, fvper2);

            float lineEndX;
            float lineEndX2;
            float lineEndY;
            float lineEndY1;
            float lineEndY2;
            if (j == 0) {
                lineStartX = initX;
                lineStartX2 = initX;
                lineStartY = (float) sub(initY, valuePostion);
                lineStartY1 = (float) sub(initY, valuePostion1);
                lineStartY2 = (float) sub(initY, valuePostion2);
                lineEndX = lineStartX;
                lineEndX2 = lineStartX2;
                lineEndY = lineStartY;
                lineEndY1 = lineStartY1;
                lineEndY2 = lineStartY2;
            } else {
                lineEndX = initX + j * XSteps;
                lineEndX2 = initX + j * XSteps;
                lineEndY = (float) sub(initY, valuePostion);
                lineEndY1 = (float) sub(initY, valuePostion1);
                lineEndY2 = (float) sub(initY, valuePostion2);
            }

            // leftX keeps the x of the first point for every later renderDot call.
            if (i == 2) {
                leftX = lineStartX;
            }
            // the first point only sets the start position
            if (i != 1) {
                PlotLine pLine = bd.getPlotLine();
                if (type.equalsIgnoreCase("LINE")) {
                    PlotDot pDot = pLine.getPlotDot();
                    float rendEndX = lineEndX + pDot.getDotRadius();

                    // Needs two earlier points, so heart-rate segments join points 2-3, 3-4 and so
                    // on; no segment ends at point 2.
                    if (i > 2) {
                        pLine.getLinePaint().setStrokeWidth(
                                IApplication.getInstance().getResources().getDimension(R.dimen.main_adapter_strok_heart_rate)); //设置画笔颜色
                        pLine.getLinePaint().setColor(
                                IApplication.getInstance().getResources().getColor(R.color.main_adapter_tv_pressure_heart_rate));
                        canvas.drawLine(lineStartX2, lineStartY2, lineEndX2, lineEndY2, pLine.getLinePaint());
                    }
                    // Pressure x positions move right by one dot radius per drawn point, which
                    // lineStartX carries forward; heart-rate x uses the separate unshifted
                    // lineStartX2/lineEndX2.
                    lineEndX = rendEndX;
                } else if (type.equalsIgnoreCase("DOT2LABEL")) {
                    // A line whose dot style is HIDE draws no pressure bar, dots or labels.
                    if (!pLine.getDotStyle().equals(XEnum.DotStyle.HIDE)) {
                        PlotDot pDot = pLine.getPlotDot();
                        float rendEndX = lineEndX + pDot.getDotRadius();
                        // Readings with a negative pressure are skipped here but still advance the
                        // positions below.
                        if (lld.getHighPressure() > -1 && lld.getLowPressure() > -1) {
                            pLine.getLinePaint().setStrokeWidth(
                                    IApplication.getInstance().getResources().getDimension(R.dimen.main_adapter_strok_line)); //设置画笔颜色
                            pLine.getLinePaint().setColor(
                                    IApplication.getInstance().getResources().getColor(R.color.main_adapter_tv_pressure_line));
                            // The vertical bar from low to high pressure is drawn first, so the
                            // dots are painted over its ends.
                            canvas.drawLine(lineEndX, lineEndY1, lineEndX, lineEndY, pLine.getLinePaint());
                            // i counts from 1 and drawing starts at 2, so selIndex 0 selects the
                            // first drawn point (i = 2) as a filled DOT; every other point becomes
                            // a RING.
                            if (i == (selIndex + 2)) {
                                pLine.setDotStyle(XEnum.DotStyle.DOT);
                            } else {
                                pLine.setDotStyle(XEnum.DotStyle.RING);
                            }
                            pLine.getDotPaint().setColor(
                                    IApplication.getInstance().getResources().getColor(R.color.main_adapter_tv_pressure_low));
                            // The same dot paint is recoloured before each of the two dots, low
                            // first, then high.
                            PlotDotRender.getInstance().renderDot(
                                    lld.getLowPressure(), canvas, pDot, lineStartX, lineStartY1, lineEndX,
                                    lineEndY1, pLine.getDotPaint(), leftX, drawCircle);


                            pLine.getDotPaint().setColor(
                                    IApplication.getInstance().getResources().getColor(R.color.main_adapter_tv_pressure));
                            PlotDotRender.getInstance().renderDot(
                                    lld.getHighPressure(), canvas, pDot, lineStartX, lineStartY, lineEndX,
                                    lineEndY, pLine.getDotPaint(), leftX, drawCircle);

                            if (getCategoryAxis().getVisible()) {
                                float cX = 0;
                                // lineStartX + (lineEndX - lineStartX) equals lineEndX; any other
                                // dot style leaves the label at x = 0.
                                if ((XEnum.DotStyle.DOT == pDot.getDotStyle())
                                        || (XEnum.DotStyle.RING == pDot.getDotStyle())) {
                                    cX = MathHelper.getInstance().add(lineStartX,
                                            (float) MathHelper.getInstance().sub(lineEndX, lineStartX));
                                }
                                double hight = lld.getHighPressure();
                                double low = lld.getLowPressure();
                                // Unlike the bar above, the text label needs both values strictly
                                // above zero.
                                if (hight > 0 && low > 0) {
                                    String strHight = getDataAxis().getFormatterLabel(Double.toString(hight));
                                    String strLow = getDataAxis().getFormatterLabel(Double.toString(low));
                                    // The label sits below the plot bottom by this dimension, in
                                    // the category-label area.
                                    int buttom = (int) IApplication.getInstance().getResources()
                                            .getDimensionPixelSize(R.dimen.health_car_img_butoom_margin);
                                    categoryAxis.renderAxisVerticalTick1(canvas, cX,
                                            plotArea.getBottom() + buttom, strHight + "/" + strLow);
                                }
                            }
                            // The callback gets the previous and current high-pressure positions,
                            // half the dot radius and the low-pressure y of the current point.
                            if (dotPaintInterface != null) {
                                float radius = pDot.getDotRadius();
                                radius = MathHelper.getInstance().div(radius, 2f);
                                dotPaintInterface.dotPaintText(lineStartX, lineStartY, lineEndX, lineEndY, radius, lineEndY1);
                            }
                        }
                        lineEndX = rendEndX;
                    }

                    // The high-pressure value is drawn at the shifted end x.
                    if (bd.getLabelVisible()) {
                        canvas.drawText(getFormatterItemLabel(lld.getHighPressure()), lineEndX, lineEndY,
                                pLine.getDotLabelPaint());
                    }
                } else {
                    Logger.e("%s", "未知的参数标识。");
                    return false;
                }
            }
            // Every point, drawn or not, becomes the start of the next segment.
            lineStartX = lineEndX;
            lineStartX2 = lineEndX2;
            lineStartY = lineEndY;
            lineStartY1 = lineEndY1;
            lineStartY2 = lineEndY2;
            j++;
        }
        return true;
    }

    public DotPaintInterface getDotPaintInterface() {
        return dotPaintInterface;
    }

    public void setDotPaintInterface(DotPaintInterface dotPaintInterface) {
        this.dotPaintInterface = dotPaintInterface;
    }

    private DotPaintInterface dotPaintInterface;

    /**
     * Returns false when no data source is set, after the grid and data axis are already drawn.
     */
    private boolean renderVerticalPlot(Canvas canvas) {
        renderVerticalDataAxis1(canvas);
        if (null == mDataSet) {
            return false;
        }

        List<LnData> lstKey = new ArrayList<LnData>();

        // Drawing "LINE" before "DOT2LABEL" keeps the pressure bars and dots on top of the
        // heart-rate line.
        for (int i = 0; i < mDataSet.size(); i++) {
            renderLine(canvas, mDataSet.get(i), "LINE");
            renderLine(canvas, mDataSet.get(i), "DOT2LABEL");
            String key = mDataSet.get(i).getLineKey();
            if ("" != key && key.length() > 0) {
                lstKey.add(mDataSet.get(i));
            }
        }
        return true;
    }

    /**
     * super.postRender runs first, then this chart's grid, axis and lines are drawn over it.
     */
    @Override
    protected boolean postRender(Canvas canvas) throws Exception {
        super.postRender(canvas);
        // Cleared before each pass so the first renderLine call draws the custom lines again.
        mCustomLineFlag = false;
        renderVerticalPlot(canvas);
        return true;
    }

    /**
     * Set by the first renderLine of a pass so the custom lines are drawn once even though
     * renderLine runs twice per data set.
     */
    private boolean mCustomLineFlag = false;

    /**
     * Draws banded row fills, grid lines, tick labels and the data-axis line, plus the low/high
     * reference lines when both are set.
     */
    protected void renderVerticalDataAxis1(Canvas canvas) {
        int tickCount = dataAxis.getAixTickCount();
        float YSteps = getVerticalYSteps(tickCount);
        float plotLeft = plotArea.getLeft();
        float plotTop = plotArea.getTop();
        float plotRight = plotArea.getRight();
        float plotBottom = plotArea.getBottom();


        if (low > 0 && hight > 0) {
            plotGrid.setPrimaryTickLine(dataAxis.isPrimaryTick());
            float currentY;
            // tickCount1 is the axis span in whole units, so each YSteps1 is one data unit of
            // height; with an axis of 0..200, low 80 lands 80 steps above the plot bottom.
            int tickCount1 = (int) Math.ceil((int) Math.abs(getDataAxis().getAxisMax() - getDataAxis().getAxisMin()) / 1);
            float YSteps1 = getVerticalYSteps(tickCount1);
            getPlotGrid().getHorizontalLinePaint().setColor(
                    IApplication.getInstance().getResources().getColor(R.color.main_adapter_tv_pressure_low));

            // Positions are measured from plotBottom in units of YSteps1, not offset by the axis
            // minimum.
            currentY = (float) MathHelper.getInstance().sub(plotBottom, low * YSteps1);
            plotGrid.renderGridLinesHorizontal(canvas, plotLeft,
                    (float) MathHelper.getInstance().add(currentY, YSteps1), plotRight, currentY);

            getPlotGrid().getHorizontalLinePaint().setColor(
                    IApplication.getInstance().getResources().getColor(R.color.main_adapter_tv_pressure));
            currentY = (float) MathHelper.getInstance().sub(plotBottom, hight * YSteps1);
            plotGrid.renderGridLinesHorizontal(canvas, plotLeft,
                    (float) MathHelper.getInstance().add(currentY, YSteps1), plotRight, currentY);

        }

        // Row i spans from one step below currentY up to currentY; rows alternate odd and even
        // fills from i = 1.
        for (int i = 0; i <= tickCount; i++) {

            // Reset every row because the low/high lines above leave the shared grid paint in
            // their own colours.
            getPlotGrid().getHorizontalLinePaint().setColor(
                    IApplication.getInstance().getResources().getColor(R.color.main_adapter_xx_color));
            dataAxis.setAxisTickCurrentID(i);
            float currentY = (float) MathHelper.getInstance().sub(plotBottom, i * YSteps);
            double currentTickLabel = MathHelper.getInstance().add(dataAxis.getAxisMin(), i * dataAxis.getAxisSteps());

            if (i > 0) {
                if (i % 2 != 0) {
                    plotGrid.renderOddRowsFill(canvas, plotLeft,
                            (float) MathHelper.getInstance().add(currentY, YSteps), plotRight, currentY);
                } else {
                    plotGrid.renderEvenRowsFill(canvas, plotLeft,
                            (float) MathHelper.getInstance().add(currentY, YSteps), plotRight, currentY);
                }
                if (i > 0 && i < tickCount) {
                    // rows at the low/high limits already have their colored line
                    if (low / getDataAxis().getAxisSteps() != i
                            && hight / getDataAxis().getAxisSteps() != i) {
                        plotGrid.setPrimaryTickLine(dataAxis.isPrimaryTick());
                        plotGrid.renderGridLinesHorizontal(canvas, plotLeft, currentY, plotRight, currentY);
                    }

                }
            } else {
                // Row 0 is the bottom edge; it gets only an optional line, no fill.
                if (isShowButtom) {
                    plotGrid.renderGridLinesHorizontal(canvas, plotLeft, plotBottom, plotRight, plotBottom);
                }
            }
            // The top tick never gets a label; the bottom tick gets one only when isShowButtom is
            // set.
            if (isShowButtom) {
                if (i < tickCount) {
                    // 刻度单线
                    dataAxis.renderAxisHorizontalTick(this, canvas, plotLeft, currentY,
                            Double.toString(currentTickLabel));
                }
            } else {
                if (i > 0 && i < tickCount) {
                    // 刻度单线
                    dataAxis.renderAxisHorizontalTick(this, canvas, plotLeft, currentY,
                            Double.toString(currentTickLabel));
                }
            }

        }

        // Drawn last, so the axis line sits above the fills and grid lines.
        dataAxis.renderAxis(canvas, plotLeft, plotBottom, plotLeft, plotTop);

    }

    /**
     * Receives positions for each drawn pressure point so a caller can add its own text.
     */
    public interface DotPaintInterface {
        void dotPaintText(float lineStartX, float lineStartY, float lineEndX, float lineEndY, float radius, float y);
    }

}
