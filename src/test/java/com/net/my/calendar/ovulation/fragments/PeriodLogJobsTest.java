/*
 * Drives the period log screen of MainActivity under Robolectric, reached by clicking rl_log from
 * home after seeding one user and one extra period row. Each test reads the log's ListView
 * adapter, the average fields and the saved rows from periods(). It drives the add and edit
 * dialogs through the support fragment manager, found by tag. Every click is followed by idling
 * the main looper, so posted fragment transactions and dialog handlers finish before the asserts.
 * Dates are day(n) values, n days from today, and the two seeded starts sit 28 days apart, so
 * averages and predictions come out as whole numbers.
 */
package com.net.my.calendar.ovulation.fragments;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.TestUtil;
import com.net.my.calendar.ovulation.activities.MainActivity;
import com.net.my.calendar.ovulation.etc.PeriodView;
import com.net.my.calendar.ovulation.model.UserPeriod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

import static com.net.my.calendar.ovulation.TestUtil.day;
import static com.net.my.calendar.ovulation.fragments.CalendarJobsTest.insertPeriod;
import static com.net.my.calendar.ovulation.fragments.CalendarJobsTest.periods;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The period log jobs: the period log opened from the home screen's rl_log.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodLogJobsTest {

    /**
     * Activity under test. openLog sets it; the rotation test replaces it with the recreated
     * instance so the helpers read from the live view tree.
     */
    private MainActivity mActivity;

    private void openLog() {
        // The stored user has cycle 28 and period 5, matching the averages asserted later. With
        // the row below, the log holds two starts exactly one 28-day cycle apart, at day -40 and
        // day -12.
        TestUtil.addUser(28, 5, day(-12));
        insertPeriod(day(-40), 5, 28);
        mActivity = TestUtil.startApp();
        // Idling after the click lets the fragment transaction that shows the log run before any
        // view lookup.
        mActivity.findViewById(R.id.rl_log).performClick();
        ShadowLooper.idleMainLooper();
    }

    private ListView list() {
        return (ListView) mActivity.findViewById(R.id.lvPeriod);
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    /**
     * Takes the dialog from the DialogFragment registered under the tag, so it also finds a dialog
     * restored after the activity is recreated.
     */
    private Dialog dialog(String tag) {
        return ((DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Setting a NumberPicker's value in code does not call its OnValueChangeListener. The listener
     * Robolectric recorded is therefore called by hand with the old and new values, so the dialog
     * updates the date it will save.
     */
    private static void pick(Dialog dialog, int id, int value) {
        NumberPicker picker = dialog.findViewById(id);
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    @Test
    public void logShowsPastPeriodsAveragesAndPredictions() {
        openLog();
        // Two rows for the two stored starts, newest first, so item 0 is the day -12 start.
        assertEquals(2, list().getAdapter().getCount());
        assertEquals(day(-12), ((UserPeriod) list().getAdapter().getItem(0)).start_date);
        assertEquals("5", text(R.id.txtAveragePeriodLength));
        assertEquals("28", text(R.id.txtAverageCycleLength));
        // A recycled row is given its new bar and ad in place of the old ones.
        View row = list().getAdapter().getView(0, null, list());
        list().getAdapter().getView(1, row, list());
        // A count above one here would mean the bar or ad was appended to the recycled row's
        // leftover children.
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.layoutChart)).getChildCount());
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.ads_layout)).getChildCount());

        // Switching to predictions steps the 28-day average forward from day -12, giving 16 and
        // then 44. Each predicted row carries the 5-day bleeding length in menstrual_cycle.
        mActivity.findViewById(R.id.txtPredict).performClick();
        ShadowLooper.idleMainLooper();
        UserPeriod first = (UserPeriod) list().getAdapter().getItem(0);
        UserPeriod second = (UserPeriod) list().getAdapter().getItem(1);
        assertEquals(day(16), first.start_date);
        assertEquals(day(44), second.start_date);
        assertEquals(5, first.menstrual_cycle);
    }

    @Test
    public void addPeriodInsertsAnOldStartAndRefusesOneWithin19Days() {
        openLog();
        // Today is 12 days after the last start: the 19-day error, nothing written.
        mActivity.findViewById(R.id.linearLayoutAddPeriod).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) dialog("add_period_dialog")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Still two rows, so the refused start was not stored.
        assertEquals(2, periods().size());
        // The refusal appears as a separate alert dialog whose message view holds
        // error_add_period.
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertTrue(error.findViewById(android.R.id.message) != null);
        assertEquals(mActivity.getString(R.string.error_add_period),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.dismiss();

        // 10 June of last year is far from both periods.
        mActivity.findViewById(R.id.linearLayoutAddPeriod).performClick();
        ShadowLooper.idleMainLooper();
        Dialog add = dialog("add_period_dialog");
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        // Each pick goes through the change listener, so the dialog saves last year's 10 June
        // rather than the date it opened on.
        pick(add, R.id.numberPickerYear, year);
        pick(add, R.id.numberPickerMonth, Calendar.JUNE);
        pick(add, R.id.numberPickerDay, 10);
        ((AlertDialog) add).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The expected start is local midnight of that day in seconds, since start_date is
        // compared against millis / 1000.
        Calendar expected = Calendar.getInstance();
        expected.clear();
        expected.set(year, Calendar.JUNE, 10);
        List<long[]> rows = periods();
        // The new start is now the oldest, so it is row 0 of periods(), stored with the 5-day
        // bleeding length.
        assertEquals(3, rows.size());
        assertEquals(expected.getTimeInMillis() / 1000, rows.get(0)[0]);
        assertEquals(5, rows.get(0)[1]);
        // The log is listed newest first again and the cycle average takes the new gap.
        assertEquals(3, list().getAdapter().getCount());
        assertEquals(expected.getTimeInMillis() / 1000, ((UserPeriod) list().getAdapter().getItem(2)).start_date);
        // The cycle average is the rounded mean of two gaps: the new gap in days up to day -40,
        // plus the 28 days from day -40 to day -12. For example, a gap of 300 days gives round(328
        // / 2) = 164.
        long gap = Math.round((day(-40) - expected.getTimeInMillis() / 1000) / 86400.0);
        assertEquals("" + Math.round((gap + 28) / 2f), text(R.id.txtAverageCycleLength));
    }

    @Test
    public void editLengthensTheBleedingAndDeleteRemovesTheRow() {
        openLog();
        // Row 0 is the day -12 start. Clicking it opens the edit dialog, where layoutIncreaseDay
        // raises the bleeding length from 5 to 6.
        list().performItemClick(list().getAdapter().getView(0, null, list()), 0, 0);
        ShadowLooper.idleMainLooper();
        Dialog edit = dialog("edit_period_dialog");
        edit.findViewById(R.id.layoutIncreaseDay).performClick();
        // Index 10 counts from day -21 (day -40 plus 19), so the start moves from day -12 to -11.
        ((NumberPicker) edit.findViewById(R.id.numberPickerDate)).setValue(10);
        ((AlertDialog) edit).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // In periods() the edited start is index 1, after the day -40 row. Its cycle column keeps
        // 28 even though the gap to day -40 is now 29.
        List<long[]> rows = periods();
        assertEquals(day(-11), rows.get(1)[0]);
        assertEquals(6, rows.get(1)[1]);
        assertEquals(28, rows.get(1)[2]);
        // Predictions step the new 29-day average from the moved start.
        mActivity.findViewById(R.id.txtPredict).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(day(18), ((UserPeriod) list().getAdapter().getItem(0)).start_date);
        // Returning to the past list makes row 1 the day -40 start. The negative button of its
        // edit dialog deletes it, leaving one stored row and one list row.
        mActivity.findViewById(R.id.txtPast).performClick();
        ShadowLooper.idleMainLooper();

        list().performItemClick(list().getAdapter().getView(1, null, list()), 1, 1);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) dialog("edit_period_dialog")).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        rows = periods();
        assertEquals(1, rows.size());
        assertEquals(1, list().getAdapter().getCount());
    }

    @Test
    public void anUnchangedEditKeepsTheStartAndADeleteMovesThePredictions() {
        // Day -40 starts on the earliest day its edit allows, 19 days after day -59.
        insertPeriod(day(-59), 5, 19);
        openLog();
        // Row 1 of the newest-first list is day -40. Saving without changes must keep it on that
        // earliest allowed day instead of moving it.
        list().performItemClick(list().getAdapter().getView(1, null, list()), 1, 1);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) dialog("edit_period_dialog")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // In periods() index 1 is the day -40 row, between day -59 and day -12.
        assertEquals(day(-40), periods().get(1)[0]);

        // Without day -12, predictions step 19 days from day -40: -21, -2, 17.
        list().performItemClick(list().getAdapter().getView(0, null, list()), 0, 0);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) dialog("edit_period_dialog")).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        mActivity.findViewById(R.id.txtPredict).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(day(17), ((UserPeriod) list().getAdapter().getItem(0)).start_date);
    }

    @Test
    public void theEditDialogStillSavesAfterARotation() {
        // No extra period is inserted, so the only stored start is the user's day -12 and it is
        // row 0 of the log.
        TestUtil.addUser(28, 5, day(-12));
        // A controller, unlike startApp, lets the test recreate the activity while the edit dialog
        // is open.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        controller.get().findViewById(R.id.rl_log).performClick();
        ShadowLooper.idleMainLooper();
        mActivity = controller.get();
        list().performItemClick(list().getAdapter().getView(0, null, list()), 0, 0);
        ShadowLooper.idleMainLooper();
        // Recreation replaces the activity, so the dialog is looked up again in the new fragment
        // manager by its tag. Saving it must still write to the store, raising the length from 5
        // to 6.
        mActivity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        Dialog edit = dialog("edit_period_dialog");
        edit.findViewById(R.id.layoutIncreaseDay).performClick();
        ((AlertDialog) edit).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(day(-12), periods().get(0)[0]);
        assertEquals(6, periods().get(0)[1]);
    }

    @Test
    public void conceptionLogPredictsOneWindowPerCycleAfterEachStart() {
        openLog();
        // The next menu item swaps the container's fragment for PeriodLogGestationFragment.
        shadowOf(mActivity).clickMenuItem(R.id.menu_item_next);
        ShadowLooper.idleMainLooper();
        View log = mActivity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof PeriodLogGestationFragment);
        // The bar is drawn from the averages read from the settings, 5 and 28 days.
        PeriodView bar = (PeriodView) ((ViewGroup) log.findViewById(R.id.layoutChart)).getChildAt(0);
        assertTrue(bar.getPeriodWidth() > 0);

        // Predictions here also step 28 days from day -12.
        mActivity.findViewById(R.id.txtPredict).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = list();
        UserPeriod first = (UserPeriod) list.getAdapter().getItem(0);
        UserPeriod second = (UserPeriod) list.getAdapter().getItem(1);
        // Predicted starts one cycle apart, each holding the cycle in "period".
        assertEquals(day(16), first.start_date);
        assertEquals(day(44), second.start_date);
        assertEquals(28, first.period);
        assertEquals(5, first.menstrual_cycle);
    }
}
