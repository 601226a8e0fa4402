/*
 * Drives MainActivity through Robolectric the way a user would and checks what reaches the
 * database, the home screen, dialogs, alarms and permissions. Most tests first seed a setting row
 * and one period with TestUtil.addUser, with days given relative to today through TestUtil.day,
 * which returns seconds and is compared directly with stored start_date values. After every click
 * the main looper is run so posted work and fragment transactions finish before asserting. Dialogs
 * are looked up as DialogFragments by tag, the current screen as the fragment in R.id.container,
 * and stored periods by reading the period table oldest first.
 */
package com.net.my.calendar.ovulation;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.net.my.calendar.ovulation.activities.MainActivity;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.dialog.AddPeriodDialog;
import com.net.my.calendar.ovulation.fragments.CalendarFragment;
import com.net.my.calendar.ovulation.fragments.ChartFragment;
import com.net.my.calendar.ovulation.fragments.NoteManagerFragment;
import com.net.my.calendar.ovulation.fragments.NoteMoodFragment;
import com.net.my.calendar.ovulation.fragments.PeriodLogFragment;
import com.net.my.calendar.ovulation.fragments.SettingFragment;
import com.net.my.calendar.ovulation.fragments.StartAppFragment;
import com.net.my.calendar.ovulation.fragments.setting.SettingMaternityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start jobs, each from MainActivity as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Set by each test; the non-static helpers read views, fragments and alarms from it.
     */
    private MainActivity activity;

    @Test
    public void firstUseCreatesTheProfileAfterAllFieldsAreEntered() {
        // No addUser call, so there is no setting row and start-up shows the first-use dialog.
        activity = TestUtil.startApp();
        click(dialogView("first_using_app_dialog", R.id.rlAddUser));

        // Pressing Next with empty fields only shows a toast; the dialog must stay open.
        click(dialogView("input_new_user_dialog", R.id.tvNextStep));
        assertEquals("Please enter all fields", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog("input_new_user_dialog"));

        ((EditText) dialogView("input_new_user_dialog", R.id.etPeriodLength)).setText("28");
        ((EditText) dialogView("input_new_user_dialog", R.id.etMissingBloodDays)).setText("5");
        click(dialogView("input_new_user_dialog", R.id.tvPickerDate));
        ((NumberPicker) dialogView("date_picker_dialog", R.id.np_date)).setValue(98); // yesterday
        click(((AlertDialog) dialog("date_picker_dialog").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Second press after all fields are filled; this one closes the dialog and writes the
        // period and the setting.
        click(dialogView("input_new_user_dialog", R.id.tvNextStep));

        assertNull(dialog("input_new_user_dialog"));
        // Bleeding days are stored in menstrual_cycle and cycle length in period, as assertPeriod
        // checks.
        assertEquals(1, periods().size());
        assertPeriod(periods().get(0), TestUtil.day(-1), 5, 28);
        Cursor c = resolverQuery(TrackingPeriodContract.UserSetting.USER_SETTING_URI, null);
        assertTrue(c.moveToFirst());
        assertEquals(28, c.getInt(c.getColumnIndexOrThrow("cycle_len")));
        assertEquals(5, c.getInt(c.getColumnIndexOrThrow("period_len")));
        c.close();
        // Period started on day -1 with a 28-day cycle, so the next start is day 27 and 27 days
        // remain.
        assertHome(R.string.home_remain_days_to_next_period, 27);
    }

    @Test
    public void homeRollsMissedPeriodsForwardAndSchedulesTheReminders() {
        // Seeded 60 days back: start-up adds periods every 28 days, giving -60, -32, -4 and 24.
        TestUtil.addUser(28, 5, TestUtil.day(-60));
        activity = TestUtil.startApp();

        List<long[]> periods = periods();
        assertEquals(4, periods.size());
        assertPeriod(periods.get(1), TestUtil.day(-32), 5, 28);
        assertPeriod(periods.get(2), TestUtil.day(-4), 5, 28);
        assertPeriod(periods.get(3), TestUtil.day(24), 5, 28);
        assertHome(R.string.home_remain_days_to_next_period, 24);
        // TestUtil.day is in seconds, so it is multiplied by 1000 to compare with the alarm's
        // milliseconds; the reminder is expected on day 23, the day before the next start.
        assertTrue(alarmAt(TestUtil.day(23) * 1000 + 32409L));
    }

    @Test
    public void pregnancyCountdownCountsFromToday() {
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(TestUtil.day(-100) * 1000);
        due.add(Calendar.MONTH, 9);
        due.add(Calendar.DAY_OF_MONTH, 10);
        // Days from today to the due date, rounded so a DST hour in between still yields a whole
        // number.
        long left = Math.round((due.getTimeInMillis() / 1000.0 - TestUtil.day(0)) / 86400);
        TestUtil.addUser(28, 5, TestUtil.day(-130), "gestation", 1, "predict_born_date", TestUtil.day(-100));
        activity = TestUtil.startApp();

        assertHome(R.string.home_remain_days_to_baby, left);
    }

    @Test
    public void startPeriodFromHomeInsertsANewPeriod() {
        // Day -25 is far enough back for a new period to be accepted today, which then leaves a
        // full 28 days.
        TestUtil.addUser(28, 5, TestUtil.day(-25));
        activity = TestUtil.startApp();
        addPeriodToday();

        assertEquals(2, periods().size());
        assertPeriod(periods().get(1), TestUtil.day(0), 5, 28);
        assertHome(R.string.home_remain_days_to_next_period, 28);
    }

    @Test
    public void startPeriodWithin19DaysOfAnotherIsRefused() {
        // Only 10 days after the last start, so the app refuses and shows its error in a dialog's
        // message view.
        TestUtil.addUser(28, 5, TestUtil.day(-10));
        activity = TestUtil.startApp();
        addPeriodToday();

        assertEquals(1, periods().size());
        assertEquals(activity.getString(R.string.error_add_period),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void startPeriodInsideTheCurrentOneMovesItAndCountsAFullCycle() {
        // Today falls within the 5 bleeding days of a period started on day -2, so that period is
        // moved to today instead of a new one being added.
        TestUtil.addUser(28, 5, TestUtil.day(-2));
        activity = TestUtil.startApp();
        addPeriodToday();

        assertEquals(1, periods().size());
        assertPeriod(periods().get(0), TestUtil.day(0), 5, 28);
        assertHome(R.string.home_remain_days_to_next_period, 28);
    }

    @Test
    public void addPeriodDialogKeepsTheShownDateOnTheWheels() {
        TestUtil.addUser(28, 5, TestUtil.day(-25));
        activity = TestUtil.startApp();
        click(activity.findViewById(R.id.tv_start_period));
        Dialog add = dialog("add_period_dialog").getDialog();
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // pick fires the change listener itself, so each call behaves like a wheel turn and the
        // dialog adjusts the day wheel.
        pick(add, R.id.numberPickerYear, year - 1);
        pick(add, R.id.numberPickerMonth, Calendar.JANUARY);
        pick(add, R.id.numberPickerDay, 31);
        pick(add, R.id.numberPickerMonth, Calendar.APRIL);
        // January 31 moved to April is clamped to April 30.
        assertShownDate(add, year - 1, Calendar.APRIL, 30);
        pick(add, R.id.numberPickerMonth, Calendar.JANUARY);
        // Back in this year January keeps all its days, unless it is the current month.
        pick(add, R.id.numberPickerYear, year);
        // For example, on the 12th of January the wheel stops at 12; in any other month it keeps
        // 30.
        assertShownDate(add, year, Calendar.JANUARY, now.get(Calendar.MONTH) == 0 ? Math.min(30, now.get(Calendar.DATE)) : 30);

        // A preselected last day of a month of last year is shown as it is, in its whole month.
        for (int month : new int[]{Calendar.FEBRUARY, Calendar.DECEMBER}) {
            Calendar last = Calendar.getInstance();
            last.clear();
            last.set(year - 1, month, 1);
            // February gives 28 or 29 depending on last year, December gives 31.
            int days = last.getActualMaximum(Calendar.DATE);
            AddPeriodDialog preset = new AddPeriodDialog();
            preset.mSelectedYear = year - 1;
            preset.mSelectedMonth = month;
            preset.mSelectedDay = days;
            preset.show(activity.getSupportFragmentManager(), "preset" + month);
            // Lets the dialog be created so its pickers exist before they are read.
            ShadowLooper.idleMainLooper();
            assertEquals(days, ((NumberPicker) preset.getDialog().findViewById(R.id.numberPickerDay)).getMaxValue());
            assertShownDate(preset.getDialog(), year - 1, month, days);
        }
    }

    @Test
    public void recreatedActivityStillShowsTheToolbar() {
        TestUtil.addUser(28, 5, TestUtil.day(-10));
        // setup runs the full create-start-resume cycle, and recreate then rebuilds the activity
        // as a configuration change would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        click(activity.findViewById(R.id.rl_setting));
        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void startPeriodWhenPregnantOpensMaternitySettings() {
        // With gestation set, tapping start period opens the maternity settings and adds no
        // period.
        TestUtil.addUser(28, 5, TestUtil.day(-25), "gestation", 1, "predict_born_date", TestUtil.day(-25));
        activity = TestUtil.startApp();
        click(activity.findViewById(R.id.tv_start_period));
        assertTrue(current() instanceof SettingMaternityFragment);
        assertEquals(1, periods().size());
    }

    @Test
    public void passwordLockOpensOnTheRightPasswordOrSecurityAnswer() {
        TestUtil.addUser(28, 5, TestUtil.day(-25), "password", "abcd",
                "security_question", "Pet?", "security_answer", "cat");
        activity = TestUtil.startApp();

        ((EditText) dialogView("verify_password_dialog", R.id.edt_password)).setText("abce");
        click(dialogView("verify_password_dialog", R.id.btn_login));
        assertEquals(activity.getString(R.string.error_password), ShadowToast.getTextOfLatestToast());
        ((EditText) dialogView("verify_password_dialog", R.id.edt_password)).setText("abcd");
        click(dialogView("verify_password_dialog", R.id.btn_login));
        assertNull(dialog("verify_password_dialog"));

        // Started again because the lock was already opened above; this run goes through the
        // security question instead.
        activity = TestUtil.startApp();
        click(dialogView("verify_password_dialog", R.id.btn_secu_question));
        assertEquals("Pet?", ((TextView) dialogView("secu_question_dialog", R.id.tv_secu_question)).getText().toString());
        ((EditText) dialogView("secu_question_dialog", R.id.edt_answer)).setText("dog");
        click(dialogView("secu_question_dialog", R.id.bt_ok));
        assertEquals(activity.getString(R.string.answer_is_wrong), ShadowToast.getTextOfLatestToast());
        ((EditText) dialogView("secu_question_dialog", R.id.edt_answer)).setText("cat");
        // The right answer closes both the question dialog and the password dialog.
        click(dialogView("secu_question_dialog", R.id.bt_ok));
        assertNull(dialog("secu_question_dialog"));
        assertNull(dialog("verify_password_dialog"));
    }

    @Test
    public void pinLockOpensOnTheRightPin() {
        TestUtil.addUser(28, 5, TestUtil.day(-25), "pin", "1234");
        activity = TestUtil.startApp();

        // Four wrong digits give an error toast and leave the lock open; the fourth digit alone
        // triggers the check, with no confirm button.
        for (int id : new int[]{R.id.btn_number1, R.id.btn_number1, R.id.btn_number1, R.id.btn_number1}) {
            click(dialogView("verify_pin_dialog", id));
        }
        assertEquals(activity.getString(R.string.error_pin), ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog("verify_pin_dialog"));
        for (int id : new int[]{R.id.btn_number1, R.id.btn_number2, R.id.btn_number3, R.id.btn_number4}) {
            click(dialogView("verify_pin_dialog", id));
        }
        assertNull(dialog("verify_pin_dialog"));
    }

    @Test
    public void homeOpensEveryScreenAndBackReturns() {
        TestUtil.addUser(28, 5, TestUtil.day(-10));
        activity = TestUtil.startApp();
        int[] ids = {R.id.rl_calendar, R.id.rl_log, R.id.rl_chart, R.id.rl_note, R.id.rl_setting};
        Class<?>[] screens = {CalendarFragment.class, PeriodLogFragment.class, ChartFragment.class,
                NoteManagerFragment.class, SettingFragment.class};
        for (int i = 0; i < ids.length; i++) {
            click(activity.findViewById(ids[i]));
            // Checks the exact class of each screen; Back must return to StartAppFragment each
            // time.
            assertEquals(screens[i], current().getClass());
            activity.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertTrue(current() instanceof StartAppFragment);
        }
    }

    @Test
    public void backOnAnEditingScreenAsksBeforeLeaving() {
        TestUtil.addUser(28, 5, TestUtil.day(-10));
        activity = TestUtil.startApp();
        click(activity.findViewById(R.id.rl_note));
        click(activity.findViewById(R.id.linearLayoutMoods));
        assertTrue(current() instanceof NoteMoodFragment);

        activity.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.confirm_cancel),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Negative keeps the user on the mood screen; the positive button below leaves it for
        // NoteManagerFragment.
        click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(current() instanceof NoteMoodFragment);

        activity.onBackPressed();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(current() instanceof NoteManagerFragment);
    }

    @Test
    public void startKeepsTheAccountEmailOnceGetAccountsIsGranted() {
        // No setting row is seeded; the permission request at start is what is tested here.
        activity = TestUtil.startApp();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.GET_ACCOUNTS, asked.requestedPermissions[0]);
        // A denial for good is not asked again at once.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.GET_ACCOUNTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The same request object means no new permission request was made after the denial.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(activity)).addAccount(new Account("me@gmail.com", "com.google"));
        // The result is delivered again after granting and adding an account, and the app stores
        // that account's name under "email" in the default shared preferences.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.GET_ACCOUNTS},
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals("me@gmail.com", PreferenceManager.getDefaultSharedPreferences(activity).getString("email", null));
    }

    @Test
    public void tappedReminderSchedulesTheNextOne() {
        // Start-up rolls the period forward to days -12 and 16; the next ovulation is day 2.
        TestUtil.addUser(28, 5, TestUtil.day(-40));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();

        // newIntent delivers the tapped reminder's intent to the running activity; noti_type 3 is
        // expected to schedule the next ovulation reminder.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("noti_type", 3));
        assertTrue(alarmAt(TestUtil.day(2) * 1000 + 32409L));
        // The period reminder's tap (type 2) is followed from the notification in NotificationHelperTest.
    }

    // ---------------------------------------------------------------------------------------

    private void addPeriodToday() {
        click(activity.findViewById(R.id.tv_start_period));
        // The dialog opens on today's date, so confirming it starts a period today.
        click(((AlertDialog) dialog("add_period_dialog").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void pick(Dialog dialog, int id, int value) {
        NumberPicker picker = dialog.findViewById(id);
        int old = picker.getValue();
        // NumberPicker.setValue does not call the OnValueChangeListener, so the listener the
        // shadow recorded is called with the old and new value to mimic a user's scroll.
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /** The wheels hold the date and the line under them names its weekday. */
    private void assertShownDate(Dialog dialog, int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month, day);
        assertEquals(year, ((NumberPicker) dialog.findViewById(R.id.numberPickerYear)).getValue());
        assertEquals(month, ((NumberPicker) dialog.findViewById(R.id.numberPickerMonth)).getValue());
        assertEquals(day, ((NumberPicker) dialog.findViewById(R.id.numberPickerDay)).getValue());
        // DAY_OF_WEEK runs 1 (Sunday) to 7, hence the minus one for the array index; endsWith
        // allows other text before the weekday.
        String weekday = activity.getResources().getStringArray(R.array.day_of_week_arr)[date.get(Calendar.DAY_OF_WEEK) - 1];
        assertTrue(((TextView) dialog.findViewById(R.id.txtDay)).getText().toString().endsWith(weekday));
    }

    private void assertHome(int format, long days) {
        // The home line is the string resource formatted with the day count, so format and count
        // must both match.
        assertEquals(String.format(activity.getString(format), days),
                ((TextView) activity.findViewById(R.id.tv_remainDays)).getText().toString());
    }

    private static void assertPeriod(long[] period, long start, int bleed, int cycle) {
        assertEquals(start, period[0]);
        assertEquals(bleed, period[1]);
        assertEquals(cycle, period[2]);
    }

    private boolean alarmAt(long when) {
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // Exact millisecond match; an alarm even one millisecond off does not count.
            if (alarm.triggerAtTime == when) {
                return true;
            }
        }
        return false;
    }

    private static Cursor resolverQuery(android.net.Uri uri, String order) {
        return TestUtil.context().getContentResolver().query(uri, null, null, null, order);
    }

    /** Periods oldest first as {start_date, menstrual_cycle, period}. */
    private static List<long[]> periods() {
        List<long[]> list = new ArrayList<>();
        // Oldest first, so index 0 is the seeded or first period and later indexes are the added
        // ones.
        Cursor c = resolverQuery(TrackingPeriodContract.UserPeriod.USER_PERIOD_URI, "start_date ASC");
        while (c.moveToNext()) {
            list.add(new long[]{c.getLong(c.getColumnIndexOrThrow("start_date")),
                    c.getInt(c.getColumnIndexOrThrow("menstrual_cycle")), c.getInt(c.getColumnIndexOrThrow("period"))});
        }
        c.close();
        return list;
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private View dialogView(String tag, int id) {
        // dialog(tag) is null once the dialog is dismissed, so this is only called while it is
        // open.
        Dialog dialog = dialog(tag).getDialog();
        return dialog.findViewById(id);
    }

    private static void click(View view) {
        view.performClick();
        // Runs the posted work, such as fragment transactions and dialog changes, so the next
        // assert sees the result of the click.
        ShadowLooper.idleMainLooper();
    }
}
