/*
 * Builds a chart with one column per day, from the first of the month four months back up to
 * today, made of three shaded mark rows above a row of date labels. The constructor fills mDates
 * oldest-first in initDates, then adds a fixed-width title column and a HorizontalScrollView
 * holding a TableLayout sized by mDates. mValues is matched to mDates by position: a value of 1, 2
 * or 3 shows the mark in the row with that number, where the top row is 3. scrollView posts a
 * scroll to the right end so the newest days show.
 */
package com.net.my.calendar.ovulation.etc;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.util.AppUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IntercourseChartView extends LinearLayout {

    /**
     * Width of the title column and side of every cell, both in dp; each use converts them to
     * pixels with AppUtil.dpToPx.
     */
    private final int TITLE_WIDTH = 80; // dp
    private final int CELL_SIZE = 40; // dp

    /**
     * Day labels from oldest to newest; index j is also the column index and the index into
     * mValues.
     */
    private List<String> mDates;
    /**
     * One value per day, in mDates order. A value of 1 to 3 marks the row with that number, and
     * any other value marks no row.
     */
    private List<Integer> mValues;
    private HorizontalScrollView mScrollView;
    private String[] mMonthArr;

    public IntercourseChartView(Context context, LayoutInflater inflater, List<Integer> values) {
        super(context);
        // Has to be loaded before initDates, which indexes it by Calendar.MONTH (0 to 11), so the
        // array needs at least 12 entries.
        mMonthArr = getResources().getStringArray(R.array.month_arr_brief);
        setOrientation(HORIZONTAL);
        mValues = values;
        // Runs before addTableView because the number of columns comes from mDates.size().
        initDates();
        addTitleView(inflater);
        addTableView(inflater);
    }

    private void initDates() {
        mDates = new ArrayList<String>();

        Calendar calendar = Calendar.getInstance();
        int curMonthIndex = calendar.get(Calendar.MONTH);

        while (true) {
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            int monthIndex = calendar.get(Calendar.MONTH);
            String month = mMonthArr[monthIndex].toUpperCase();

            String date = "";
            // Pads the day to two digits, so day 5 becomes "05".
            if(day < 10) {
                date += "0" + day;
            } else {
                date += day;
            }

            // The first of a month also gets a space and the upper-cased short month name, so
            // month boundaries show in the labels.
            if(day == 1) {
                date += " " + month;
            }

            // Inserting at the front keeps the list oldest-first while the calendar walks
            // backwards from today.
            mDates.add(0, date);

            // Stops only on a first of the month that lies four months before the current month,
            // so that day becomes the first column. For example, on March 15 the walk stops at
            // November 1.
            if(day == 1 && calMonthDistance(monthIndex, curMonthIndex)) {
                break;
            }

            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
    }

    /**
     * True when month ind is four months before curInd, including across a year boundary. July (6)
     * against March (2) gives 6 - 2 = 4, and March (2) against November (10) gives 10 - 2 = 8.
     */
    private boolean calMonthDistance(int ind, int curInd) {
        return (curInd - ind == 4) || (ind - curInd == 8);
    }

    /**
     * add title
     */
    private void addTitleView(LayoutInflater inflater) {
        LinearLayout titleLayout =  (LinearLayout) inflater.inflate(R.layout.note_intercourse_chart_title, null);

        TextView textView1 = titleLayout.findViewById(R.id.txtContraceptivePill);
        textView1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                AppUtil.dpToPx(getContext(), CELL_SIZE)));

        TextView textView2 = titleLayout.findViewById(R.id.txtOtherPill);
        textView2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                AppUtil.dpToPx(getContext(), CELL_SIZE)));

        TextView textView3 = titleLayout.findViewById(R.id.txt3);
        textView3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                AppUtil.dpToPx(getContext(), CELL_SIZE)));

        TextView textView4 = titleLayout.findViewById(R.id.txt4);
        textView4.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtil.dpToPx(getContext(), CELL_SIZE)));

        // The title column sits outside the scroll view at a fixed TITLE_WIDTH, so the row titles
        // stay put while the day columns scroll.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtil.dpToPx(getContext(), TITLE_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(titleLayout, params);
    }

    /**
     * add table data
     */
    private void addTableView(LayoutInflater inflater) {

        mScrollView = new HorizontalScrollView(getContext());
        mScrollView.setHorizontalScrollBarEnabled(false);
        TableLayout tableLayout = new TableLayout(getContext());

        // table content
        TableRow.LayoutParams params = new TableRow.LayoutParams(AppUtil.dpToPx(getContext(), CELL_SIZE),
                                                                 AppUtil.dpToPx(getContext(), CELL_SIZE));
        // Rows are built 3, 2, 1 from top to bottom, so a row's number both picks its shade and
        // equals the value that marks it.
        for (int i = 3; i > 0; i--) {
            TableRow tableRow = new TableRow(getContext());

            for (int j = 0; j < mDates.size(); j++) {
                RelativeLayout itemLayout = (RelativeLayout) inflater.inflate(R.layout.note_intercourse_chart_gridview_item, null);
                if (i == 3) {
                    setBackground(itemLayout, R.color.blue_light);
                } else if (i == 2) {
                    setBackground(itemLayout, R.color.blue_light_2);
                } else if (i == 1) {
                    setBackground(itemLayout, R.color.blue_light_3);
                }

                View view =  itemLayout.findViewById(R.id.icMark);

                // Cells past the end of mValues are left untouched, keeping the mark visibility
                // set by the item layout.
                if(mValues.size() > j) {
                    if (mValues.get(j) == i) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }

                itemLayout.setLayoutParams(params);
                tableRow.addView(itemLayout);
            }
            tableLayout.addView(tableRow);
        }

        // date row
        TableRow dayRow = new TableRow(getContext());

        // The date row is added last, so it sits at the bottom, and it uses the same cell size so
        // each label lines up under its column.
        for(int i = 0; i< mDates.size(); i++) {
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.note_intercourse_chart_date_item, null);
            setBackground(layout, R.color.white);
            TextView txtView = layout.findViewById(R.id.txtDate);
            txtView.setText(mDates.get(i));

            layout.setLayoutParams(new TableRow.LayoutParams(AppUtil.dpToPx(getContext(), CELL_SIZE),
                    AppUtil.dpToPx(getContext(), CELL_SIZE)));

            dayRow.addView(layout);
        }

        tableLayout.addView(dayRow);

        LinearLayout.LayoutParams tableLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mScrollView.addView(tableLayout, tableLayoutParams);
        LinearLayout.LayoutParams scrollViewParams  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                    ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mScrollView, scrollViewParams);
        invalidate();
    }

    /**
     * Posted with a 10 ms delay rather than run at once, so it runs later from the message queue;
     * FOCUS_RIGHT brings the newest days into view.
     */
    public void scrollView() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(FOCUS_RIGHT);
            }
        }, 10);
        invalidate();
    }

    /**
     * View.setBackground exists only from Jelly Bean on; older versions take the
     * setBackgroundDrawable branch.
     */
    private void setBackground(View v, int drawableId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(ContextCompat.getDrawable(getContext(), drawableId));
        } else {
            v.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), drawableId));
        }
    }

    /**
     * Callback that receives a built IntercourseChartView.
     */
    public interface IInitChartViewListener {
        void onFinished(IntercourseChartView chartView);
    }
}
