/*
 * Holds one line's data for PressureChart: a label used as both label and line key, colour, dot
 * style and a list of readings whose high pressure, low pressure and heart rate renderLine reads.
 * A separate integer list, filled by the (label, list) constructor, is kept alongside but never
 * read by PressureChart.
 */
package com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.chart;

import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.ui.main.view.chart.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

public class PressureLineData extends LnData {


    public static final int HIGHT_PRESURE = 120;
    public static final int LOW_PRESSURE = 80;
    private List<MainChildDto> mLinePoint;
    /**
     * Starts empty rather than null; setList and the (label, list) constructor replace it.
     */
    List<List<Integer>> list = new ArrayList<List<Integer>>();

    public PressureLineData() {
        super();
    }

    public PressureLineData(String label, List<List<Integer>> linePoint) {
        setLabel(label);
        setLineKey(label);
        setList(linePoint);
    }

    /**
     * Leaves the integer list empty and takes the readings as the points.
     */
    public PressureLineData(String label, List<MainChildDto> linePoint, int color) {
        setLabel(label);
        setLineKey(label);
        setLinePoint(linePoint);
        setLineColor(color);
    }

    public PressureLineData(String label, List<MainChildDto> linePoint, int color,
                            XEnum.DotStyle dotStyle) {
        setLabel(label);
        setLineKey(label);
        setLineColor(color);
        setLinePoint(linePoint);
        setDotStyle(dotStyle);

    }

    /**
     * The list is kept as given, not copied.
     */
    public void setLinePoint(List<MainChildDto> linePoint) {
        mLinePoint = linePoint;
    }

    public List<MainChildDto> getLinePoint() {
        return mLinePoint;
    }

    public List<List<Integer>> getList() {
        return list;
    }

    public void setList(List<List<Integer>> list) {
        this.list = list;
    }
}
