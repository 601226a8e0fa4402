/*
 * Labels X values as dates, treating them as millisecond timestamps, with the context's date
 * format or a given DateFormat; Y values fall back to DefaultLabelFormatter.
 */
package com.net.my.calendar.ovulation.chart;

import android.content.Context;

import java.text.DateFormat;
import java.util.Calendar;

public class DateLabelFormatter extends DefaultLabelFormatter {
    protected final DateFormat mDateFormat;
    protected final Calendar mCalendar;

    public DateLabelFormatter(Context ctx) {
        mDateFormat = android.text.format.DateFormat.getDateFormat(ctx);
        mCalendar = Calendar.getInstance();
    }

    public DateLabelFormatter(Context ctx, DateFormat dateFormat) {
        mDateFormat = dateFormat;
        mCalendar = Calendar.getInstance();
    }

    @Override
    public String formatLabel(double value, boolean isValueX) {
        String result;
        if (isValueX) {
            // The cast drops any fraction of a millisecond before the date is formatted.
            mCalendar.setTimeInMillis((long) value);
            result = mDateFormat.format(mCalendar.getTimeInMillis());
        } else {
            result = super.formatLabel(value, isValueX);
        }
        return result;
    }
}
