package com.net.my.calendar.ovulation.chart;

import java.text.NumberFormat;

/**
 * Shows a value as a plain number with at most two decimals, for either axis.
 */
public class DefaultLabelFormatter implements LabelFormatter {
    protected Viewport mViewport;
    private final NumberFormat mNumberFormat = NumberFormat.getNumberInstance();

    public DefaultLabelFormatter() {
        mNumberFormat.setMaximumFractionDigits(2);
    }

    @Override
    public String formatLabel(double value, boolean isValueX) {
        return mNumberFormat.format(value);
    }

    @Override
    public void setViewport(Viewport viewport) {
        mViewport = viewport;
    }
}
