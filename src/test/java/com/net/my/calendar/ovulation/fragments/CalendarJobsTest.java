/*
 * Robolectric tests for the calendar screen. Each test seeds period and note rows through the
 * content provider, starts the app with TestUtil and opens the calendar from the home screen. It
 * then drives the month grid with taps, long presses and toolbar menu clicks, and checks the
 * stored rows or the colour painted in a day's cell. The helpers find a day's cell by date and
 * page back through months when it is not shown, and every interaction idles the main looper so
 * posted work has run before anything is asserted. Rows must be inserted before the app starts so
 * that its first load sees them.
 */
package com.net.my.calendar.ovulation.fragments;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.TestUtil;
import com.net.my.calendar.ovulation.activities.MainActivity;
import com.net.my.calendar.ovulation.calendar.CalendarView;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.etc.ViewNoteCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.net.my.calendar.ovulation.TestUtil.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The calendar jobs: the calendar opened from the home screen's rl_calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

    /**
     * Set by openCalendar or by a test that starts the app itself; every helper below reads it, so
     * it must be assigned first.
     */
    private MainActivity mActivity;

    /**
     * Last start 12 days ago (no roll-forward), and before it in row order one period 26 days
     * earlier whose 30-day cycle still holds the last start.
     */
    private void openCalendar() {
        // From day -38 to day -12 is 26 days, still inside this row's 30-day cycle, so the day -12
        // start passed to addUser falls within it.
        insertPeriod(day(-38), 5, 30);
        TestUtil.addUser(28, 5, day(-12));
        mActivity = TestUtil.startApp();
        // Clicking alone only queues the fragment change; idling the looper runs it before the
        // grid is looked up.
        mActivity.findViewById(R.id.rl_calendar).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The column named menstrual_cycle takes the bleeding days and the column named period takes
     * the cycle length; dates are in seconds, as position() multiplies by 1000.
     */
    static void insertPeriod(long start, int bleed, int cycle) {
        ContentValues values = new ContentValues();
        values.put("start_date", start);
        values.put("menstrual_cycle", bleed);
        values.put("period", cycle);
        values.put("user_id", 1);
        values.put("current", 0);
        TestUtil.context().getContentResolver().insert(TrackingPeriodContract.UserPeriod.USER_PERIOD_URI, values);
    }

    /** start_date -> menstrual_cycle of every period row, oldest first. */
    static List<long[]> periods() {
        // Each array holds start_date at index 0, menstrual_cycle at 1 and period at 2, with rows
        // sorted by start_date through the query's sort order.
        List<long[]> rows = new ArrayList<>();
        Cursor c = TestUtil.context().getContentResolver().query(TrackingPeriodContract.UserPeriod.USER_PERIOD_URI,
                null, null, null, "start_date");
        while (c.moveToNext()) {
            rows.add(new long[]{c.getLong(c.getColumnIndexOrThrow("start_date")),
                    c.getInt(c.getColumnIndexOrThrow("menstrual_cycle")),
                    c.getInt(c.getColumnIndexOrThrow("period"))});
        }
        c.close();
        return rows;
    }

    private AdapterView<?> grid() {
        return (AdapterView<?>) mActivity.findViewById(R.id.calendar_grid);
    }

    /** The grid cell of the day {@code seconds}, moving back a month when needed. */
    private int position(long seconds) {
        // Cells are matched by year and day of year, so the time of day held in either value does
        // not matter.
        Calendar want = Calendar.getInstance();
        want.setTimeInMillis(seconds * 1000);
        // Checks the shown month and then up to three earlier ones; it only pages backwards, so a
        // future day must already be on screen or be paged to by the caller first.
        for (int tries = 0; tries < 4; tries++) {
            AdapterView<?> grid = grid();
            for (int i = 0; i < grid.getCount(); i++) {
                Calendar cell = Calendar.getInstance();
                cell.setTime((Date) grid.getItemAtPosition(i));
                if (cell.get(Calendar.YEAR) == want.get(Calendar.YEAR)
                        && cell.get(Calendar.DAY_OF_YEAR) == want.get(Calendar.DAY_OF_YEAR)) {
                    return i;
                }
            }
            // The grid stays on the earlier month afterwards, and later calls to cell() or tap()
            // rely on that.
            mActivity.findViewById(R.id.calendar_prev).performClick();
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("day not in the grid");
    }

    private View cell(int position) {
        AdapterView<?> grid = grid();
        // Child views are indexed from the first visible position; when the cell is not attached,
        // the adapter builds a detached view bound to the same position.
        View child = grid.getChildAt(position - grid.getFirstVisiblePosition());
        return child != null ? child : grid.getAdapter().getView(position, null, grid);
    }

    private int background(long seconds) {
        // Casting assumes the cell background is a plain ColorDrawable; any other drawable fails
        // the test with a ClassCastException.
        return ((ColorDrawable) cell(position(seconds)).findViewById(R.id.fl_background).getBackground()).getColor();
    }

    private void tap(long seconds) {
        int pos = position(seconds);
        // The position is passed as both the position and the id of the clicked item.
        grid().performItemClick(cell(pos), pos, pos);
        ShadowLooper.idleMainLooper();
    }

    private void longPress(long seconds) {
        int pos = position(seconds);
        AdapterView<?> grid = grid();
        // The long-click listener is called directly, so the test fails with a null pointer if the
        // grid has none set.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell(pos), pos, pos);
        ShadowLooper.idleMainLooper();
    }

    private boolean menuVisible(int id) {
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar_actionbar);
        // findItem returns null for an id that is not in the menu, which fails the test instead of
        // returning false.
        return toolbar.getMenu().findItem(id).isVisible();
    }

    @Test
    public void monthGridMarksBleedingDaysAndMovesByMonth() {
        // The note is inserted before the app starts so that today's summary under the grid loads
        // it.
        ContentValues note = new ContentValues();
        note.put("date", day(0));
        note.put("diary", "slept badly");
        note.put("user_id", 1);
        TestUtil.context().getContentResolver().insert(TrackingPeriodContract.UserNote.USER_NOTE_URI, note);
        openCalendar();

        // Today's summary below the grid shows the diary in a titled box.
        ViewGroup notes = mActivity.findViewById(R.id.ll_note);
        ViewNoteCalendar box = (ViewNoteCalendar) notes.getChildAt(0);
        assertEquals(mActivity.getString(R.string.note_title), box.mtvTitle.getText().toString());
        assertEquals("slept badly", ((TextView) box.mllContent.getChildAt(0)).getText().toString());

        TextView month = mActivity.findViewById(R.id.calendar_header_month);
        String[] months = mActivity.getResources().getStringArray(R.array.month_arr);
        Calendar now = Calendar.getInstance();
        assertEquals(months[now.get(Calendar.MONTH)], month.getText().toString());
        mActivity.findViewById(R.id.calendar_next).performClick();
        ShadowLooper.idleMainLooper();
        // The modulo wraps December to January: month index 11 plus 1 gives index 0.
        assertEquals(months[(now.get(Calendar.MONTH) + 1) % 12], month.getText().toString());
        // Paging back returns to the current month, so later day lookups start from today's month.
        mActivity.findViewById(R.id.calendar_prev).performClick();
        ShadowLooper.idleMainLooper();
        // A calendar built in code lays itself out too.
        CalendarView built = new CalendarView(mActivity);
        built.updateCalendar();
        assertEquals(months[now.get(Calendar.MONTH)],
                ((TextView) built.findViewById(R.id.calendar_header_month)).getText().toString());

        // The second bleeding day of the last period is painted red.
        View cell = cell(position(day(-11)));
        ColorDrawable background = (ColorDrawable) cell.findViewById(R.id.fl_background).getBackground();
        assertEquals(ContextCompat.getColor(mActivity, R.color.red), background.getColor());
    }

    @Test
    public void toolbarRemovesAndFinishesTheSelectedPeriodNotTheOneBefore() {
        openCalendar();
        // Selecting day -12, the start of the last period, is what shows the finish and remove
        // items.
        tap(day(-12));
        assertTrue(menuVisible(R.id.action_finish_period));
        assertTrue(menuVisible(R.id.action_remove_period));

        shadowOf(mActivity).clickMenuItem(R.id.action_finish_period);
        List<long[]> rows = periods();
        // Oldest first: the day -38 period keeps its 5 days, while the selected day -12 period,
        // finished on its own start day, now has 1.
        assertEquals(5, rows.get(0)[1]);
        assertEquals(1, rows.get(1)[1]);

        // Remove acts on the selected day -12 row, so only the day -38 row is left.
        shadowOf(mActivity).clickMenuItem(R.id.action_remove_period);
        ShadowLooper.idleMainLooper();
        rows = periods();
        assertEquals(1, rows.size());
        assertEquals(day(-38), rows.get(0)[0]);
        // Predictions now step from day -38: its next 28-day cycle bleeds from day -10.
        assertEquals(ContextCompat.getColor(mActivity, R.color.red), background(day(-10)));
    }

    @Test
    public void startingAPeriodTodayMovesThePredictionsAfterIt() {
        // The predicted start 10 days ahead is no period start: today is 20 days after the logged one.
        TestUtil.addUser(30, 5, day(-20));
        // Starts the app without openCalendar because this user has no extra period row.
        mActivity = TestUtil.startApp();
        mActivity.findViewById(R.id.rl_calendar).performClick();
        ShadowLooper.idleMainLooper();
        tap(day(0));
        assertTrue(menuVisible(R.id.action_start_period));
        shadowOf(mActivity).clickMenuItem(R.id.action_start_period);
        ShadowLooper.idleMainLooper();
        // Day 10 was due 30 days after day -20; from today the next start is day 30.
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(day(10) * 1000);
        // position() only pages backwards, so when day 10 falls in next month the grid is moved
        // forward here.
        if (due.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            mActivity.findViewById(R.id.calendar_next).performClick();
            ShadowLooper.idleMainLooper();
        }
        // A plain cell colour means no bleeding is predicted on day 10 any more.
        assertEquals(ContextCompat.getColor(mActivity, R.color.calendar_cell), background(day(10)));
    }

    @Test
    public void longPressStartsAPeriodThroughTheCalendarDialog() {
        openCalendar();
        // Day -70 is earlier than both seeded periods, so the new row sorts first.
        long start = day(-70);
        longPress(start);
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                mActivity.getSupportFragmentManager().findFragmentByTag("showCalendarDialog");
        dialog.getDialog().findViewById(R.id.tv_start_period).performClick();
        ShadowLooper.idleMainLooper();

        List<long[]> rows = periods();
        // Three rows: the two already present plus the new one; its 5 bleeding days and 28-day
        // cycle match the values passed to addUser.
        assertEquals(3, rows.size());
        assertEquals(start, rows.get(0)[0]);
        assertEquals(5, rows.get(0)[1]);
        assertEquals(28, rows.get(0)[2]);
    }

    @Test
    public void addNoteOpensTheSelectedDaysNotes() {
        openCalendar();
        // The add-note item opens notes for the tapped day, so day -3 is selected first.
        tap(day(-3));
        shadowOf(mActivity).clickMenuItem(R.id.action_add_note);
        ShadowLooper.idleMainLooper();
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NoteManagerFragment);
    }
}
