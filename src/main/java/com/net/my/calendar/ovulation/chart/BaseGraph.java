package com.net.my.calendar.ovulation.chart;

import android.graphics.Canvas;

/**
 * A graph that ChartView draws on top of its grid and labels.
 */
public interface BaseGraph {
    /**
     * get all data
     * */
    public DataPoint[] getData();

    /**
     * set all data
     * */
    public DataPoint[] setData(DataPoint[] points);

    /**
     * draw graph
     * */
    public void draw(Canvas canvas);
}
