/*
 * Robolectric tests for the weight chart. Each test seeds weight notes, opens the chart from the
 * home screen and checks the tabs, the shown period label and how many points the ChartView marks.
 * Points are counted by laying the view out at 720x600, drawing it into an off-screen bitmap and
 * reading how many circles the shadow canvas recorded. Touch drags and the ll_prev and ll_next
 * buttons move the shown range between checks.
 */
package com.net.my.calendar.ovulation.fragments;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.TestUtil;
import com.net.my.calendar.ovulation.activities.MainActivity;
import com.net.my.calendar.ovulation.chart.ChartView;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.util.SettingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.net.my.calendar.ovulation.TestUtil.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chart jobs: the weight chart opened from the home screen's rl_chart.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartJobsTest {

    private MainActivity mActivity;

    /**
     * weights[i] is stored on day -i, so the first weight belongs to today, the second to
     * yesterday, and so on.
     */
    private void openChart(float... weights) {
        TestUtil.addUser(28, 5, day(-12));
        for (int i = 0; i < weights.length; i++) {
            ContentValues note = new ContentValues();
            note.put("date", day(-i));
            note.put("weight", weights[i]);
            note.put("user_id", 1);
            TestUtil.context().getContentResolver().insert(TrackingPeriodContract.UserNote.USER_NOTE_URI, note);
        }
        // Started only after the rows are in, so the chart reads them on its first load.
        mActivity = TestUtil.startApp();
        mActivity.findViewById(R.id.rl_chart).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String period() {
        return ((TextView) mActivity.findViewById(R.id.tv_period)).getText().toString();
    }

    /** Draws the shown chart at 720x600 and counts the points it marks. */
    private int drawnPoints() {
        ViewGroup chart = mActivity.findViewById(R.id.ll_chart);
        assertEquals(1, chart.getChildCount());
        View view = chart.getChildAt(0);
        assertTrue(view instanceof ChartView);
        // Gives the view a size before drawing, since the point positions depend on its bounds.
        view.layout(0, 0, 720, 600);
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 600, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Each drawCircle call on this canvas is counted as one marked point.
        return shadowOf(canvas).getCirclePaintHistoryCount();
    }

    @Test
    public void monthAndWeekTabsAndYearSteps() {
        // Day -10 lies outside the first shown span, so only the two notes from openChart are
        // marked at first.
        ContentValues older = new ContentValues();
        older.put("date", day(-10));
        older.put("weight", 62f);
        older.put("user_id", 1);
        TestUtil.context().getContentResolver().insert(TrackingPeriodContract.UserNote.USER_NOTE_URI, older);
        openChart(60f, 61f);
        TabLayout tabs = mActivity.findViewById(R.id.tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, tabs.getTabCount());
        assertEquals(mActivity.getString(R.string.chart_tab_title_week), tabs.getTabAt(1).getText().toString());
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("" + year, period());
        // Two points: the weights on days 0 and -1.
        assertEquals(2, drawnPoints());
        // Dragged right by 300 px, about six days back, the weight of day -10 comes into view.
        View chart = ((ViewGroup) mActivity.findViewById(R.id.ll_chart)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400, 300, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, 300, 0));
        assertEquals(3, drawnPoints());

        // ll_prev steps the month tab's range back one year, which the label shows as the previous
        // year.
        mActivity.findViewById(R.id.ll_prev).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("" + (year - 1), period());

        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        // The week tab's label is a date range joined by " - ".
        assertTrue(period().contains(" - "));
    }

    @Test
    public void pointsOutsideTheVisibleWeightRangeAreNotMarked() {
        // The view shows 0-80 kg: 60 and 78 are marked, 95 is not.
        openChart(60f, 95f, 78f);
        assertEquals(2, drawnPoints());
    }

    @Test
    public void twoDaysOnTheTopEdgeAreBothMarked() {
        // Both weights sit exactly on the 80 kg top of the shown range and must still be marked.
        openChart(80f, 80f);
        assertEquals(2, drawnPoints());
    }

    @Test
    public void weekTabStartsOnTheLastChosenWeekdayAndNeedsNoSetting() {
        // Saturday first, in a locale whose week runs Sunday to Saturday.
        TestUtil.addUser(28, 5, day(-12), "first_day_of_week", 2);
        // Walks back from today to the most recent Saturday, which is today itself when today is a
        // Saturday.
        Calendar saturday = Calendar.getInstance();
        while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
            saturday.add(Calendar.DATE, -1);
        }
        mActivity = TestUtil.startApp();
        mActivity.findViewById(R.id.rl_chart).performClick();
        ShadowLooper.idleMainLooper();
        TabLayout tabs = mActivity.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        // The week label begins with that Saturday written as dd/MM/yyyy.
        assertTrue(period().startsWith(new SimpleDateFormat("dd/MM/yyyy").format(saturday.getTime())));

        // With no setting stored, the week is still shown.
        TestUtil.context().getContentResolver().delete(TrackingPeriodContract.UserSetting.USER_SETTING_URI, null, null);
        SettingUtils.loadSettingFromDb(TestUtil.context());
        mActivity.findViewById(R.id.ll_next).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(period().contains(" - "));
    }
}
