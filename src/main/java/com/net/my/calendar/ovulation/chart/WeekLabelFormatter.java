/*
 * Labels X values, read as millisecond timestamps, with a short day-of-week name from a string
 * array; Y values fall back to DefaultLabelFormatter.
 */
package com.net.my.calendar.ovulation.chart;

import android.content.Context;

import com.net.my.calendar.ovulation.R;

import java.util.Calendar;

public class WeekLabelFormatter extends DefaultLabelFormatter {
    private Calendar mCalendar;
    private String[] mDayOfWeekArr;

    public WeekLabelFormatter(Context context) {
        mCalendar = Calendar.getInstance();
        mDayOfWeekArr = context.getResources().getStringArray(R.array.day_of_week_shorten_arr);
    }

    @Override
    public String formatLabel(double value, boolean isValueX) {
        String result;
        if (isValueX) {
            mCalendar.setTimeInMillis((long) value);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so minus one gives a zero-based
            // index; the array needs seven entries starting with Sunday.
            result = mDayOfWeekArr[mCalendar.get(Calendar.DAY_OF_WEEK) - 1];
        } else {
            result = super.formatLabel(value, isValueX);
        }
        return result;
    }
}
