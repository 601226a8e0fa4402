/*
 * Exercises each settings row under Robolectric: a user is stored, MainActivity is started,
 * rl_setting is clicked and then the row. The test then drives the screen or dialog and checks
 * what was persisted. Values are read straight from the first row of the user setting table
 * through the content resolver, so each check covers the write rather than the view. Dialogs are
 * reached through the support fragment manager by tag, except feedback and share, which live in
 * the framework fragment manager. Rows that leave the app are checked through the single intent
 * returned by started(), and every click idles the main looper so posted handlers run first.
 */
package com.net.my.calendar.ovulation.fragments.setting;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.TestUtil;
import com.net.my.calendar.ovulation.activities.MainActivity;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.util.SettingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings jobs, each from home -> rl_setting -> the row.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    /**
     * Activity opened by openSettings; all view lookups and started intents go through it.
     */
    private MainActivity activity;

    @Test
    public void cyclePredictWritesLengthsAveragesAndReminder() {
        // The lengths dialog holds the cycle length in np1 and the period length in np2, as the
        // asserts below show.
        openScreen(R.id.layoutCyclePredict, SettingCyclePredictFragment.class);
        click(R.id.pref_row_lengths);
        ((NumberPicker) dialogView("dialog_cycle_lengths", R.id.np1)).setValue(30);
        ((NumberPicker) dialogView("dialog_cycle_lengths", R.id.np2)).setValue(6);
        positive(dialog("dialog_cycle_lengths"));
        assertEquals(30, settingInt("cycle_len"));
        assertEquals(6, settingInt("period_len"));
        // SettingUtils reads back the same 30, so the screen's write and the loader agree on the
        // column.
        assertEquals(30, SettingUtils.getUserSetting(activity).cycle_len);

        // Radio buttons are chosen by their numeric ids. The asserts compare the value the dialog
        // stores for the checked button.
        click(R.id.pref_row_cycle_average);
        ((RadioGroup) dialogView("dialog_use_average", R.id.rgGestationDisplayOption)).check(10003);
        positive(dialog("dialog_use_average"));
        assertEquals(3, settingInt("cycle_len_average"));
        click(R.id.pref_row_period_average);
        ((RadioGroup) dialogView("dialog_use_average", R.id.rgGestationDisplayOption)).check(10001);
        // After the negative button, period_len_average reads 999.
        button(dialog("dialog_use_average"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(999, settingInt("period_len_average"));

        click(R.id.pref_sw_notification_menstrual);
        assertEquals(0, settingInt("notification_menstrual"));
    }

    @Test
    public void ovulationWritesLutealLengthAndReminder() {
        openScreen(R.id.layoutOvulation, SettingOvulationFragment.class);
        click(R.id.pref_row_luteal);
        // The luteal row opens a plain list AlertDialog, taken as the latest shown dialog rather
        // than by tag. The item click needs the looper idled before its write is visible.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 4, 4); // 8 + 4 days
        ShadowLooper.idleMainLooper();
        assertEquals(12, settingInt("luteal_len"));
        click(R.id.pref_sw_notification_drop_egg);
        assertEquals(0, settingInt("notification_drop_egg"));
    }

    @Test
    public void maternityWritesPregnancyModeAndDates() {
        openScreen(R.id.layoutMaternity, SettingMaternityFragment.class);
        // One click on the gestation switch sets that column to 1.
        click(R.id.pref_sw_gestation);
        assertEquals(1, settingInt("gestation"));
        click(R.id.pref_row_display_type);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, settingInt("gestation_display_type"));

        click(R.id.pref_row_born_date);
        Calendar date = Calendar.getInstance();
        int year = date.get(Calendar.YEAR);
        date.clear();
        date.set(year, Calendar.MARCH, 14);
        ((NumberPicker) dialogView("PickerDayMonthYearDialog", R.id.np3)).setValue(date.get(Calendar.YEAR));
        ((NumberPicker) dialogView("PickerDayMonthYearDialog", R.id.np2)).setValue(3);
        ((NumberPicker) dialogView("PickerDayMonthYearDialog", R.id.np1)).setValue(14);
        // The picker's month counts from one, so 3 is March, whereas Calendar.MARCH is 2. np3
        // holds the year and np1 the day, and the expected value is local midnight of that date in
        // seconds.
        positive(dialog("PickerDayMonthYearDialog"));
        assertEquals(date.getTimeInMillis() / 1000, settingInt("predict_born_date"));
    }

    @Test
    public void calendarWritesDateFormatFirstDayAndSwitches() {
        openScreen(R.id.layoutCalendar, SettingCalendarFragment.class);
        click(R.id.pref_row_date_format);
        ((RadioGroup) dialogView("dialog_date_format", R.id.rgDateFormat)).check(100004);
        positive(dialog("dialog_date_format"));
        assertEquals(4, settingInt("date_format"));
        click(R.id.pref_row_first_day);
        ((RadioGroup) dialogView("dialog_week_setting", R.id.rgWeekSetting)).check(1000000);
        positive(dialog("dialog_week_setting"));
        assertEquals(0, settingInt("first_day_of_week"));

        // Each switch is clicked once. The asserts give each one's resulting value: two end at 1
        // and three at 0.
        click(R.id.pref_sw_option_bcs);
        click(R.id.pref_sw_ability_mang_thai);
        click(R.id.pref_sw_date_drop_egg);
        click(R.id.pref_sw_future_period);
        click(R.id.pref_sw_thuoc_tranh_thai);
        assertEquals(1, settingInt("calendar_option_bao_cao_su"));
        assertEquals(0, settingInt("calendar_ability_mang_thai"));
        assertEquals(0, settingInt("calendar_date_drop_egg"));
        assertEquals(0, settingInt("calendar_future_period"));
        assertEquals(1, settingInt("calendar_thuoc_tranh_thai"));
    }

    @Test
    public void metricUnitWritesTheStringIndexOfEachUnitDialog() {
        // All three unit rows reuse the dialog_unit_setting tag, and each is opened again before
        // its radio group is set.
        openScreen(R.id.layoutMetricUnit, SettingMetricUnitFragment.class);
        click(R.id.pref_row_weight_unit);
        ((RadioGroup) dialogView("dialog_unit_setting", R.id.rgWeightUnit)).check(10001);
        positive(dialog("dialog_unit_setting"));
        click(R.id.pref_row_height_unit);
        ((RadioGroup) dialogView("dialog_unit_setting", R.id.rgHeightUnit)).check(1000002);
        positive(dialog("dialog_unit_setting"));
        click(R.id.pref_row_temperature_unit);
        ((RadioGroup) dialogView("dialog_unit_setting", R.id.rgTemperatureUnit)).check(10000001);
        positive(dialog("dialog_unit_setting"));
        assertEquals(1, settingInt("weight_unit"));
        assertEquals(2, settingInt("height_unit"));
        assertEquals(1, settingInt("temperature_unit"));
    }

    @Test
    public void passwordAndPinReplaceEachOther() {
        openScreen(R.id.layoutPassword, SettingPasswordFragment.class);
        // A password with a security question and answer is saved first. isMatchedPassword then
        // confirms the stored password is what later checks compare against.
        text(R.id.pref_edt_password, "secret");
        text(R.id.pref_edt_question, "Pet?");
        text(R.id.pref_edt_answer, "Cat");
        click(R.id.pref_btn_save_password);
        assertEquals("secret", settingString("password"));
        assertEquals("Cat", settingString("security_answer"));
        assertTrue(SettingUtils.isMatchedPassword(activity, "secret"));

        // Clearing the password field and filling the four PIN boxes makes the save store a PIN.
        // The password column becomes null and the digits are stored joined as one string.
        text(R.id.pref_edt_password, "");
        int[] digits = {R.id.number1, R.id.number2, R.id.number3, R.id.number4};
        for (int i = 0; i < 4; i++) {
            text(digits[i], "" + (i + 1));
        }
        // One backspace press (key down and up) on the last digit clears that digit only.
        activity.findViewById(R.id.number4).requestFocus();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // The key events go to whichever view inside pref_pin holds focus, which requestFocus
            // set to number4.
            activity.findViewById(R.id.pref_pin).findFocus().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_DEL));
        }
        assertEquals("3", ((EditText) activity.findViewById(R.id.number3)).getText().toString());
        // The cleared last digit is typed again before saving.
        text(R.id.number4, "4");
        click(R.id.pref_btn_save_password);
        assertNull(settingString("password"));
        assertEquals("1234", settingString("pin"));
        assertTrue(SettingUtils.hasPINSetting(activity));
    }

    @Test
    public void accountWritesEmailToColumnAndPreferences() {
        // Saving the account writes the email to the setting table and also to the default shared
        // preferences under EMAIL_KEY.
        openScreen(R.id.layoutAccount, SettingAccountFragment.class);
        text(R.id.pref_edt_email, "me@mail.example");
        text(R.id.pref_edt_account_name, "Me");
        click(R.id.pref_btn_save_account);
        assertEquals("me@mail.example", settingString("email"));
        assertEquals("Me", settingString("account_name"));
        assertEquals("me@mail.example", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(AppConstants.EMAIL_KEY, null));
    }

    @Test
    public void languageSwitchSavesVietnameseAndRestarts() {
        openSettings();
        click(R.id.layoutLanguage);
        // Choosing the Vietnamese radio button and confirming stores language 1, finishes the
        // activity and starts MainActivity again.
        dialogView("dialog_language_setting", R.id.rbVietnamese).performClick();
        positive(dialog("dialog_language_setting"));
        assertEquals(1, settingInt("language"));
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void historyExportMailsTheLinesInDateOrder() throws Exception {
        // An extra period starts at day -40 with 5 bleeding days; the user's own start at day -10
        // comes from openSettings.
        long older = TestUtil.day(-40);
        ContentValues period = new ContentValues();
        period.put("user_id", 0);
        period.put("start_date", older);
        period.put("menstrual_cycle", 5);
        period.put("period", 30);
        period.put("current", 0);
        TestUtil.context().getContentResolver().insert(TrackingPeriodContract.UserPeriod.USER_PERIOD_URI, period);
        // A note two days after that start, carrying a diary text and obvulation_state 1. The
        // expected line holds only the diary text and the ovulation test text, with nothing for
        // the -1 measurements.
        ContentValues note = new ContentValues();
        note.put("user_id", 0);
        note.put("date", TestUtil.day(-38));
        note.put("diary", "Tired");
        note.put("have_sex", 0);
        note.put("temperature", -1);
        note.put("weight", -1);
        note.put("height", -1);
        note.put("obvulation_state", 1);
        TestUtil.context().getContentResolver().insert(TrackingPeriodContract.UserNote.USER_NOTE_URI, note);
        openSettings();

        // The export writes a text file named after file_name_history into the external cache dir
        // and mails it with that title as subject.
        click(R.id.layoutDocumentExport);

        String title = activity.getString(R.string.file_name_history);
        Intent mail = started();
        assertEquals(title, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        File file = new File(activity.getExternalCacheDir(), title + ".txt");
        String started = activity.getString(R.string.period_start_time);
        String ended = activity.getString(R.string.period_start_end);
        long newer = TestUtil.day(-10);
        // Lines run by date: the title, the day -40 start, the day -38 note, then the day -36 end
        // (start plus 4 days for a 5-day bleed), then the day -10 start and its day -6 end.
        assertEquals(Arrays.asList(title,
                line(older) + started,
                line(TestUtil.day(-38)) + "Tired, " + activity.getString(R.string.note_ovulation_test) + ", ",
                line(older + 4 * 86400) + ended,
                line(newer) + started,
                line(newer + 4 * 86400) + ended),
                Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
        // No log message may contain the diary text, so note content must not be written to the
        // log during export.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, String.valueOf(log.msg).contains("Tired"));
        }
    }

    @Test
    public void featureRequestOpensAnEmail() {
        openSettings();
        // The mail's recipients must include the support address, and its subject is fixed.
        click(R.id.layoutRequestNewFeature);
        Intent mail = started();
        assertTrue(recipients(mail).contains("support@app.example"));
        assertEquals("I would like more features", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateOpensTheAppsStorePage() {
        openSettings();
        // Rating opens a VIEW intent on the store URI built from the package name.
        click(R.id.layoutRateGooglePlay);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.net.my.calendar.ovulation", view.getDataString());
    }

    @Test
    public void removeAdsOpensPurchaseAndUnpaidChangesNothing() {
        openSettings();
        click(R.id.ll_remove_ads);
        // Confirming the purchase dialog without a completed purchase leaves remove_ads_flag at 0
        // and the row visible.
        positive(dialog("dialog_purchase"));
        assertEquals(0, settingInt("remove_ads_flag"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_remove_ads).getVisibility());
    }

    @Test
    public void removeAdsRowHiddenOnceBought() {
        // The extra pair reaches addUser, so the stored user already has remove_ads_flag 1;
        // ll_remove_ads and line_remove_ads are then both gone.
        openSettings("remove_ads_flag", 1);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_remove_ads).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.line_remove_ads).getVisibility());
    }

    @Test
    public void feedbackMailsTheAdmin() {
        openSettings();
        click(R.id.layoutFeedback);
        // Feedback uses the framework DialogFragment, so it is found through getFragmentManager
        // rather than the support manager that dialog() uses.
        android.app.DialogFragment feedback =
                (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog_feedback");
        ((EditText) feedback.getDialog().findViewById(R.id.edt_feedback)).setText("Nice app");
        ((android.app.AlertDialog) feedback.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent mail = started();
        assertTrue(recipients(mail).contains(AppConstants.ADMIN_EMAIL));
        // The typed text becomes the mail body, addressed to ADMIN_EMAIL.
        assertEquals("Nice app", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareSendsTheShareText() {
        openSettings();
        click(R.id.layoutShare);
        // The share dialog also lives in the framework fragment manager. Confirming it sends
        // ACTION_SEND with pref_share_text as the body.
        android.app.DialogFragment share =
                (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog_share");
        ((android.app.AlertDialog) share.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent send = started();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.pref_share_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ---------------------------------------------------------------------------------------

    private void openSettings(Object... extra) {
        // extra is forwarded to addUser; the remove-ads test passes a column name and a value
        // through it.
        TestUtil.addUser(28, 5, TestUtil.day(-10), extra);
        activity = TestUtil.startApp();
        click(R.id.rl_setting);
    }

    private void openScreen(int row, Class<? extends Fragment> screen) {
        openSettings();
        click(row);
        // The class must match exactly, so another fragment in the container, even a subclass,
        // fails the test.
        assertEquals(screen, activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
    }

    /**
     * Builds the date prefix the export writes, in the default time zone, adding one to the month
     * because Calendar counts months from 0. For a start on 5 March, the prefix holds 5, 3 and the
     * year, each after its label, and ends with ", ".
     */
    private String line(long seconds) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(seconds * 1000));
        return activity.getString(R.string.day_upper) + " " + cal.get(Calendar.DATE) + " "
                + activity.getString(R.string.month) + " " + (cal.get(Calendar.MONTH) + 1) + ", "
                + activity.getString(R.string.year) + " " + cal.get(Calendar.YEAR) + ", ";
    }

    /** The one activity started besides permission requests, unwrapped from a chooser. */
    private Intent started() {
        // Drains every started intent, skipping permission requests; assertNull fails if a second
        // other intent was started. If none was started, found stays null and the getAction call
        // throws. A chooser is unwrapped to its EXTRA_INTENT, so callers see the mail or send
        // intent itself.
        Intent found = null;
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                assertNull(found);
                found = intent;
            }
        }
        return Intent.ACTION_CHOOSER.equals(found.getAction())
                ? (Intent) found.getParcelableExtra(Intent.EXTRA_INTENT) : found;
    }

    private static String recipients(Intent mail) {
        // Joins the data URI and the EXTRA_EMAIL array into one string, so contains() finds an
        // address given either way. A missing data URI adds the text null, and a missing array
        // adds nothing.
        String[] to = mail.getStringArrayExtra(Intent.EXTRA_EMAIL);
        return mail.getDataString() + (to == null ? "" : Arrays.toString(to));
    }

    private int settingInt(String column) {
        // Reads the first row of the user setting table; each test stores one user. An unknown
        // column throws from getColumnIndexOrThrow.
        Cursor c = TestUtil.context().getContentResolver().query(
                TrackingPeriodContract.UserSetting.USER_SETTING_URI, null, null, null, null);
        c.moveToFirst();
        int value = c.getInt(c.getColumnIndexOrThrow(column));
        c.close();
        return value;
    }

    private String settingString(String column) {
        // Same read as settingInt but as a string, which comes back null for the cleared password
        // column.
        Cursor c = TestUtil.context().getContentResolver().query(
                TrackingPeriodContract.UserSetting.USER_SETTING_URI, null, null, null, null);
        c.moveToFirst();
        String value = c.getString(c.getColumnIndexOrThrow(column));
        c.close();
        return value;
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private View dialogView(String tag, int id) {
        // Looks inside the dialog the fragment currently shows, so that dialog must already be
        // open.
        return dialog(tag).getDialog().findViewById(id);
    }

    private static void positive(DialogFragment dialog) {
        button(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Idling after the button click lets the dialog's handler, and any write it posts, finish
     * before the asserts.
     */
    private static void button(DialogFragment dialog, int which) {
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the text directly, with no focus change or key events, unlike the backspace check.
     */
    private void text(int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Every click idles the main looper, so fragment changes and dialogs appear before the next
     * lookup.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
