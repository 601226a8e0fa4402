package com.net.my.calendar.ovulation.etc;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One section of the day summary below the calendar: a title line, and below it a row that the
 * caller fills with icons or text.
 */
public class ViewNoteCalendar extends LinearLayout {
    public TextView mtvTitle;
    public LinearLayout mllContent;

    public ViewNoteCalendar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);

        mtvTitle = new TextView(context);
        mtvTitle.setTypeface(null, Typeface.BOLD);
        addView(mtvTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mllContent = new LinearLayout(context);
        mllContent.setOrientation(HORIZONTAL);
        addView(mllContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
