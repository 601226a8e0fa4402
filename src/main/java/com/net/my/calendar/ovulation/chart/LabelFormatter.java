/*
 * Contract for turning an X or Y axis value into label text, given the chart's Viewport.
 */
package com.net.my.calendar.ovulation.chart;

public interface LabelFormatter {
    public String formatLabel(double value, boolean isValueX);

    public void setViewport(Viewport viewport);
}
