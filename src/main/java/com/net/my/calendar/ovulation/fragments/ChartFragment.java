/*
 * Shows the user's logged weight as a line chart, in either a whole-year view or a seven-day view,
 * chosen by two tabs in the host activity's TabLayout. onCreateView fixes the starting year and
 * the first day of the current week, then setUpTab wires up the tabs and draws the year chart.
 * Each draw clears mLayoutChart, builds a new ChartView for the period, queries the weight notes
 * dated inside it and adds the chart. The previous and next controls move mYear or mStartOfWeek
 * and redraw the chart for the selected tab.
 */
package com.net.my.calendar.ovulation.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.adapter.ViewPagerAdapter;
import com.net.my.calendar.ovulation.chart.ChartView;
import com.net.my.calendar.ovulation.chart.DataPoint;
import com.net.my.calendar.ovulation.chart.DateLabelFormatter;
import com.net.my.calendar.ovulation.chart.LineGraph;
import com.net.my.calendar.ovulation.chart.WeekLabelFormatter;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.core.BaseFragment;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.util.SettingUtils;
import com.net.my.calendar.ovulation.util.ShowAds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChartFragment extends BaseFragment {
    @Bind(R.id.viewpager_chart)
    ViewPager mViewPager;
    @Bind(R.id.ll_chart)
    LinearLayout mLayoutChart;
    @Bind(R.id.tv_period)
    TextView mtvPeriod;

    /**
     * Tab strip owned by the host activity, not by this fragment's layout; its selected position
     * decides which period the navigation buttons move.
     */
    private TabLayout mTab;
    /**
     * Year shown by the year chart; it starts at the current year, and clickPrev stops at 2010.
     */
    private int mYear;
    /**
     * Midnight of the first day of the displayed week, in ms since the epoch; it only ever shifts
     * by whole weeks.
     */
    private long mStartOfWeek;

    public static ChartFragment newInstance() {
        return new ChartFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chart, container, false);
        ButterKnife.bind(this, view);

        mFragmentListener.showToolBar(true);
        mFragmentListener.setTitleBar(R.string.fragment_title_chart);
        mFragmentListener.setToolBarIcon(AppConstants.TYPE_BACK_BUTTON);
        // Clearing the time of day makes the week start computed below fall at midnight.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        mYear = cal.get(Calendar.YEAR);

        UserSetting userSetting = SettingUtils.getUserSetting(getContext());
        if (userSetting == null) {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        } else {
            // Stored value 0 starts weeks on Sunday and 2 on Saturday; any other value, like a
            // missing setting, starts them on Monday.
            switch (userSetting.first_day_of_week) {
                case 0:
                    cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    break;
                case 2:
                    cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                    break;
                default:
                    cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    break;
            }
        }
        // Setting DAY_OF_WEEK picks that day inside the current week as the default locale's
        // Calendar counts weeks, so a day after today is stepped back into the week holding today.
        if (cal.getTimeInMillis() > System.currentTimeMillis()) {
            // For example, if Calendar counts weeks from Sunday, Saturday is chosen and today is
            // Wednesday, Saturday lands three days ahead, so this step moves it back to last
            // Saturday.
            cal.add(Calendar.DATE, -7);
        }
        mStartOfWeek = cal.getTimeInMillis();
        // mYear and mStartOfWeek must be set before this call, because setUpTab draws the year
        // chart at once.
        setUpTab(view);

        ShowAds.addAdsFullScreen(getContext(), getString(R.string.admob_full_calendar));
        return view;
    }

    private void setUpTab(View view) {
        // Two pages, each given only a title, give the TabLayout its two tabs: position 0 is the
        // year chart and position 1 the week chart.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getFragmentManager());
        adapter.addFragment(null, getResources().getString(R.string.chart_tab_title_month));
        adapter.addFragment(null, getResources().getString(R.string.chart_tab_title_week));
        mViewPager.setAdapter(adapter);

        mTab = getActivity().findViewById(R.id.tabs);
        mTab.setVisibility(View.VISIBLE);
        mTab.setupWithViewPager(mViewPager);
        mTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The chart is drawn into mLayoutChart, not into a pager page, so every tab change
                // rebuilds it here.
                if (tab.getPosition() == 0) {
                    tab.setText(R.string.chart_tab_title_month);
                    showChartMonth();
                } else {
                    tab.setText(R.string.chart_tab_title_week);
                    showChartWeek();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The listener fires only on a change of tab, so the first chart, the year view at tab 0,
        // is drawn here.
        showChartMonth();
    }

    private void showChartMonth() {
        // Each draw replaces the previous ChartView instead of updating it.
        mLayoutChart.removeAllViews();
        mLayoutChart.invalidate();
        mtvPeriod.setText("" + mYear);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // This must be compared before the year is overwritten on the next line; after that the
        // test would always be true.
        boolean isPresent = cal.get(Calendar.YEAR) == mYear;
        // cal now holds today's month and day in mYear, at midnight.
        cal.set(Calendar.YEAR, mYear);
        // Clones let the first and last day of the year be set without changing cal.
        Calendar calFirstDayOfYear = (Calendar) cal.clone();
        Calendar calEndDayOfYear = (Calendar) cal.clone();
        calFirstDayOfYear.set(Calendar.DAY_OF_YEAR, 1);
        calEndDayOfYear.set(Calendar.MONTH, Calendar.DECEMBER);
        calEndDayOfYear.set(Calendar.DAY_OF_MONTH, 31);
        // Visible window: around today for the current year, otherwise from the start of January
        Calendar startViewPortX = (Calendar) cal.clone();
        Calendar endViewPortX;
        // Example: if today is the 10th of a month in the shown year, the window runs from the 5th
        // to the 18th; any other year shows the 1st to the 14th of January.
        if (isPresent) {
            startViewPortX.add(Calendar.DAY_OF_MONTH, -5);
            endViewPortX = (Calendar) startViewPortX.clone();
            endViewPortX.add(Calendar.DAY_OF_MONTH, 13);
        } else {
            startViewPortX.set(Calendar.MONTH, calFirstDayOfYear.get(Calendar.MONTH));
            startViewPortX.set(Calendar.DAY_OF_MONTH, startViewPortX.getActualMinimum(Calendar.DAY_OF_MONTH));
            endViewPortX = (Calendar) startViewPortX.clone();
            endViewPortX.add(Calendar.DAY_OF_MONTH, 13);
        }

        // The x values run from the first to the last day of the year at midnight, in steps of
        // 8.64E07 ms, which is one day. The viewport array gives the x range visible at first and
        // a y range from 0 to 80.
        ChartView.GenerateValue valuesOnX = new ChartView.GenerateValue(calFirstDayOfYear.getTimeInMillis(),
                calEndDayOfYear.getTimeInMillis(), 8.64E07);
        ChartView.GenerateValue valuesOnY = new ChartView.GenerateValue(0, 200, 10);
        double[] viewPort = new double[]{startViewPortX.getTimeInMillis(), endViewPortX.getTimeInMillis(), 0, 80};

        ChartView chartView = new ChartView(getContext(), valuesOnX, valuesOnY, viewPort, getString(R.string.chart_weight_month_title_x), getString(R.string.chart_weight_month_title_y));
        // Labels show the day of the month; the start-month label is switched on only for the year
        // view.
        chartView.getGridLabelRenderer().setLabelFormatter(new DateLabelFormatter(getContext(), new SimpleDateFormat("dd")));
        chartView.getGridLabelRenderer().setDisplayStartMonthLabel(true);
        LineGraph graph = new LineGraph(chartView);

        // The date column holds seconds, so the millisecond bounds are divided by 1000 here. They
        // are multiplied back when the points are built. The whole year is loaded, as the x axis
        // and scrolling span it.
        long fromX = calFirstDayOfYear.getTimeInMillis() / 1000;
        long toX = calEndDayOfYear.getTimeInMillis() / 1000;

        // Notes without a positive weight are skipped, and sorting by date keeps the points in
        // time order.
        String sel = "weight > 0 AND date BETWEEN ? AND ?";
        String[] selArgs = new String[]{"" + fromX, "" + toX};
        Cursor cursor = getContext().getContentResolver().query(TrackingPeriodContract.UserNote.USER_NOTE_URI, null, sel, selArgs, "date");
        // The array is sized from the row count and filled in cursor order. With no rows no data
        // is set, but an empty chart is still added.
        int count = cursor.getCount();
        if (count != 0) {
            DataPoint[] pointSeries = new DataPoint[count];
            int i = 0;
            while (cursor.moveToNext()) {
                float weight = cursor.getFloat(cursor.getColumnIndexOrThrow("weight"));
                long date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                // Seconds are turned back into ms to match the x axis.
                pointSeries[i] = new DataPoint(date * 1000, weight);
                i++;
            }
            graph.setData(pointSeries);
        }
        cursor.close();
        chartView.attachGraphData(graph);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutChart.addView(chartView, params);
    }

    private void showChartWeek() {
        mLayoutChart.removeAllViews();
        mLayoutChart.invalidate();
        // 604800000 ms is seven days. The label therefore runs from the week's first day to the
        // first day of the next week; a week starting on the 3rd reads from the 3rd to the 10th,
        // in the chosen date format.
        long millisEndWeek = mStartOfWeek + 604800000L;
        Date dateStart = new Date(mStartOfWeek);
        Date dateEnd = new Date(millisEndWeek);
        UserSetting userSetting = SettingUtils.getUserSetting(getContext());
        // With no stored setting, date format 0 (dd/MM/yyyy) is used.
        int dateFormat = userSetting == null ? 0 : userSetting.date_format;
        String start = SettingUtils.getDateByFormat(dateFormat, dateStart);
        String end = SettingUtils.getDateByFormat(dateFormat, dateEnd);
        mtvPeriod.setText(start + " - " + end);

        // Unlike the year chart, both the x values and the visible window cover only this week.
        ChartView.GenerateValue valuesOnX = new ChartView.GenerateValue(mStartOfWeek,
                millisEndWeek, 8.64E07);
        ChartView.GenerateValue valuesOnY = new ChartView.GenerateValue(0, 200, 10);
        double[] viewPort = new double[]{mStartOfWeek, millisEndWeek, 0, 80};

        ChartView chartView = new ChartView(getContext(), valuesOnX, valuesOnY, viewPort,
                getString(R.string.chart_weight_month_title_x), getString(R.string.chart_weight_month_title_y));
        // WeekLabelFormatter takes the place of the day-of-month labels used by the year chart.
        chartView.getGridLabelRenderer().setLabelFormatter(new WeekLabelFormatter(getContext()));
        LineGraph graph = new LineGraph(chartView);

        // This is the same seconds conversion and weight query as the year chart, limited to this
        // week's bounds.
        long fromX = mStartOfWeek / 1000;
        long toX = millisEndWeek / 1000;

        String sel = "weight > 0 AND date BETWEEN ? AND ?";
        String[] selArgs = new String[]{"" + fromX, "" + toX};
        Cursor cursor = getContext().getContentResolver().query(TrackingPeriodContract.UserNote.USER_NOTE_URI, null, sel, selArgs, "date");
        int count = cursor.getCount();
        if (count != 0) {
            DataPoint[] pointSeries = new DataPoint[count];
            int i = 0;
            while (cursor.moveToNext()) {
                float weight = cursor.getFloat(cursor.getColumnIndexOrThrow("weight"));
                long date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                pointSeries[i] = new DataPoint(date * 1000, weight);
                i++;
            }
            graph.setData(pointSeries);
        }
        cursor.close();
        chartView.attachGraphData(graph);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutChart.addView(chartView, params);
    }


    @OnClick(R.id.ll_prev)
    protected void clickPrev() {
        // Acts on the view of the selected tab: position 0 changes the year and position 1 the
        // week.
        switch (mTab.getSelectedTabPosition()) {
            case 0:
                // Going back stops at 2010; at that point the year chart is left as it is.
                if (mYear > 2010) {
                    --mYear;
                    showChartMonth();
                    mtvPeriod.setText("" + mYear);
                }
                break;
            case 1:
                // Steps one week back; showChartWeek works out its label and query again from the
                // new start.
                mStartOfWeek -= 604800000L;
                showChartWeek();
                break;
            case 2:
                break;
        }
    }

    @OnClick(R.id.ll_next)
    protected void clickNext() {
        switch (mTab.getSelectedTabPosition()) {
            case 0:
                // Going forward has no upper limit on the year.
                ++mYear;
                showChartMonth();
                mtvPeriod.setText("" + mYear);
                break;
            case 1:
                mStartOfWeek += 604800000L;
                showChartWeek();
                break;
            case 2:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the three bound view fields through the generated binder's unbind.
        ButterKnife.unbind(this);
    }
}
