package com.net.my.calendar.ovulation.chart;

/**
 * One point of a graph: x is epoch milliseconds in the weight chart, y the weight.
 */
public class DataPoint {
    private final double mX;
    private final double mY;

    public DataPoint(double x, double y) {
        mX = x;
        mY = y;
    }

    public double getX() {
        return mX;
    }

    public double getY() {
        return mY;
    }
}
