/*
 * A BaseGraph whose getData and setData each return a new empty array and whose draw leaves the
 * canvas untouched.
 */
package com.net.my.calendar.ovulation.chart;

import android.graphics.Canvas;

public class BarGraph implements BaseGraph {
    @Override
    public DataPoint[] getData() {
        return new DataPoint[0];
    }

    @Override
    public DataPoint[] setData(DataPoint[] points) {
        return new DataPoint[0];
    }

    @Override
    public void draw(Canvas canvas) {

    }
}
