/*
 * Runs the app's server jobs against a BackupServer started for each test: restoring a backup on
 * first use, mailing a forgotten password or PIN, and uploading and fetching data through
 * SyncAdapter. setUp makes Retrofit deliver callbacks on the main looper, publishes the server URL
 * under the "ovulation.host" property and saves the user's email. tearDown clears the property and
 * stops the server. Tests drive the UI with click, which idles the main looper after each tap, and
 * wait for asynchronous server answers with waitFor. The helpers then read the period and setting
 * rows back through the content resolver.
 */
package com.net.my.calendar.ovulation.service;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.TestUtil;
import com.net.my.calendar.ovulation.activities.MainActivity;
import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.db.SyncAdapter;
import com.net.my.calendar.ovulation.db.TrackingPeriodContract;
import com.net.my.calendar.ovulation.model.User;
import com.net.my.calendar.ovulation.model.UserPeriod;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.server.BackupServer;
import com.net.my.calendar.ovulation.util.SettingUtils;
import com.net.my.calendar.ovulation.util.SyncUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server jobs against the server stand-in on a loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Saved in setUp; the mail check expects the forgotten password to be sent to this address.
     */
    private static final String EMAIL = "ann@mail.example";
    private static final String AUTHORITY = TrackingPeriodContract.CONTENT_AUTHORITY;

    private BackupServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Retrofit 2.9 posts callbacks to the main looper only on "Dalvik"; pick its platform as on
        // a device (OkHttp picks its own first, for the JVM).
        new OkHttpClient();
        // Saves the real VM name so the finally block can restore it, and later code does not see
        // "Dalvik".
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        // Port 0 is passed to BackupServer, which then reports its address through url().
        server = new BackupServer(0);
        server.start();
        System.setProperty("ovulation.host", server.url());
        // The last test removes this key to check that server calls fail without a crash.
        PreferenceManager.getDefaultSharedPreferences(TestUtil.context()).edit()
                .putString(AppConstants.EMAIL_KEY, EMAIL).commit();
    }

    @After
    public void tearDown() {
        // Cleared before the server stops, so no later test picks up a stale URL.
        System.clearProperty("ovulation.host");
        server.stop();
    }

    @Test
    public void firstUseRestoresTheBackupAndRestarts() throws Exception {
        // The backup is stored on the server before the app starts, with no local user. It has
        // period 7 starting 10 days ago, 5 bleeding days and a 30-day cycle.
        new InteractServerService(TestUtil.context()).postUser(user(7, TestUtil.day(-10), 30));
        activity = TestUtil.startApp();

        // Discards activities started during launch, so the wait below only sees the restart that
        // follows the restore.
        drainStartedActivities();
        click(dialog("first_using_app_dialog").getDialog().findViewById(R.id.rlBackup));
        click(((AlertDialog) dialog("get_backup_dialog").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });

        // periods() lists bleeding days under menstrual_cycle and cycle length under period, so
        // the restored row reads "7 <start> 5 30".
        assertEquals("7 " + TestUtil.day(-10) + " 5 30", periods());
        assertEquals(30, settingInt("cycle_len"));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // A new MainActivity (not onNewIntent on this one) shows the restored cycle.
        assertEquals(ActivityInfo.LAUNCH_MULTIPLE,
                activity.getPackageManager().getActivityInfo(restart.getComponent(), 0).launchMode);
        // Builds a new activity from the restart intent, as the system would for a multiple-launch
        // activity.
        activity = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        ShadowLooper.idleMainLooper();
        // The cycle started 10 days ago and lasts 30 days, so 30 - 10 = 20 days remain until the
        // next period.
        assertEquals(String.format(activity.getString(R.string.home_remain_days_to_next_period), 20),
                ((TextView) activity.findViewById(R.id.tv_remainDays)).getText().toString());
    }

    @Test
    public void forgotPasswordGoesBackToTheLockOrMailsThePassword() throws Exception {
        TestUtil.addUser(28, 5, TestUtil.day(-3), "password", "secret");
        activity = TestUtil.startApp();

        click(dialog("verify_password_dialog").getDialog().findViewById(R.id.btn_forgot_pass));
        // The negative button must go back to the still-showing lock dialog without sending any
        // mail.
        clickButton("dialog_forgot_password", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(dialog("verify_password_dialog").getDialog().isShowing());
        assertTrue(server.outbox().isEmpty());

        // Clears earlier starts so the wait below only ends on an activity started after the
        // positive click.
        drainStartedActivities();
        click(dialog("verify_password_dialog").getDialog().findViewById(R.id.btn_forgot_pass));
        clickButton("dialog_forgot_password", DialogInterface.BUTTON_POSITIVE);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });

        assertEquals(1, server.outbox().size());
        BackupServer.Mail mail = server.outbox().get(0);
        assertEquals(EMAIL, mail.to);
        assertEquals(activity.getString(R.string.mail_resend_title, activity.getString(R.string.app_name)), mail.title);
        assertEquals(activity.getString(R.string.mail_resend_body, "secret"), mail.body);
        // Once the mail is sent, the lock dialog must still be up, so the password is not
        // bypassed.
        assertTrue(dialog("verify_password_dialog").getDialog().isShowing());
    }

    @Test
    public void forgotPinAfterFiveWrongPinsMailsThePin() throws Exception {
        TestUtil.addUser(28, 5, TestUtil.day(-3), "pin", "2468");
        activity = TestUtil.startApp();
        // Twenty taps on "1" enter five wrong four-digit PINs (20 / 4 = 5), which brings up the
        // forgot dialog.
        for (int i = 0; i < 20; i++) {
            click(dialog("verify_pin_dialog").getDialog().findViewById(R.id.btn_number1));
        }
        drainStartedActivities();
        clickButton("dialog_forgot_password", DialogInterface.BUTTON_POSITIVE);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.outbox().isEmpty();
            }
        });
        assertEquals(activity.getString(R.string.mail_resend_body, "2468"), server.outbox().get(0).body);
    }

    @Test
    public void settingsBackUpRestoreAndKeepTheReminder() throws Exception {
        TestUtil.addUser(28, 5, TestUtil.day(-3));
        activity = TestUtil.startApp();
        // Starting the app registers one account of the sync type and marks it syncable for the
        // provider.
        assertEquals(1, AccountManager.get(activity).getAccountsByType(SyncUtil.ACCOUNT_TYPE).length);
        assertEquals(1, ContentResolver.getIsSyncable(SyncUtil.ACCOUNT, AUTHORITY));
        click(activity.findViewById(R.id.rl_setting));
        click(activity.findViewById(R.id.layoutBackup));
        // Snapshot of the local periods, compared again after the restore.
        String local = periods();

        click(activity.findViewById(R.id.tv_backup_now));
        // Robolectric only records a requested sync, so its extras are read back here and the
        // adapter is run by hand.
        Bundle extras = requestedSync();
        assertEquals(AppConstants.DATA_UPLOAD, extras.getInt("type"));
        assertEquals("user_setting;user_period;user_note;user_mood_note;user_symptom_note;user_medicine_note",
                extras.getString("tableStr"));
        // Uploads the six tables named above.
        assertFalse(sync(extras).hasError());

        // Wipes the local periods and changes the stored cycle length to 33, so the restore has
        // something to undo.
        activity.getContentResolver().delete(TrackingPeriodContract.UserPeriod.USER_PERIOD_URI, null, null);
        ContentValues cycle = new ContentValues();
        cycle.put("cycle_len", 33);
        activity.getContentResolver().update(TrackingPeriodContract.UserSetting.USER_SETTING_URI, cycle, null, null);
        // Reloads the cached setting, so the 28 checked later proves the restore also refreshed
        // the cache, not just the table.
        SettingUtils.loadSettingFromDb(activity);
        click(activity.findViewById(R.id.tv_restore_backup));
        extras = requestedSync();
        assertEquals(AppConstants.DATA_FETCH, extras.getInt("type"));
        assertFalse(sync(extras).hasError());
        assertEquals(local, periods());
        assertEquals(28, SettingUtils.getUserSetting(activity).cycle_len);

        click(activity.findViewById(R.id.sw_backup_reminder));
        // The switch must change both the table row and the cached setting.
        assertEquals(1, settingInt("backup_reminder"));
        assertEquals(1, SettingUtils.getUserSetting(activity).backup_reminder);
    }

    @Test
    public void syncUploadSendsTheNamedTablesAsStored() throws Exception {
        TestUtil.addUser(28, 5, TestUtil.day(-3), "calendar_ability_mang_thai", 0, "calendar_date_drop_egg", 1);

        // Uploads user_setting only.
        assertFalse(sync(AppConstants.DATA_UPLOAD, "user_setting").hasError());

        User sent = new InteractServerService(TestUtil.context()).getUser();
        assertEquals(28, sent.user_setting.cycle_len);
        assertEquals(0, sent.user_setting.calendar_ability_mang_thai);
        assertEquals(1, sent.user_setting.calendar_date_drop_egg);
        // No periods reach the server because user_period was not among the named tables.
        assertTrue(sent.user_periods.isEmpty());
    }

    @Test
    public void syncDownloadMirrorsTheServerCopy() throws Exception {
        TestUtil.addUser(28, 5, TestUtil.day(-40));
        new InteractServerService(TestUtil.context()).postUser(user(9, TestUtil.day(-2), 31));

        assertFalse(sync(AppConstants.DATA_FETCH, null).hasError());

        // The local period from 40 days ago is gone; only the server's row 9 is left.
        assertEquals("9 " + TestUtil.day(-2) + " 5 31", periods());
    }

    @Test
    public void syncDownloadWithoutBackupCountsAnIoErrorAndKeepsLocalData() {
        TestUtil.addUser(28, 5, TestUtil.day(-3));
        String local = periods();

        SyncResult result = sync(AppConstants.DATA_FETCH, null);

        // With no backup on the server, the fetch records one I/O exception and leaves local rows
        // untouched.
        assertEquals(1, result.stats.numIoExceptions);
        assertEquals(local, periods());
    }

    @Test
    public void withoutASavedEmailTheServerCallsFailWithoutACrash() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(TestUtil.context()).edit().remove(AppConstants.EMAIL_KEY).commit();
        final List<Throwable> crashes = new ArrayList<>();
        // Failures on callback threads would reach the default handler, so it is swapped for one
        // that collects them and is restored in finally.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            activity = TestUtil.startApp();
            click(dialog("first_using_app_dialog").getDialog().findViewById(R.id.rlBackup));
            click(((AlertDialog) dialog("get_backup_dialog").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            // Ends once the latest dialog shows the critical_error text as its message.
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) instanceof TextView
                    && activity.getString(R.string.critical_error).equals(
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
            assertEquals(1, sync(AppConstants.DATA_FETCH, null).stats.numIoExceptions);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    private static User user(int periodId, long start, int cycle) {
        // Bleeding length is fixed at 5 and the cycle length goes into the fourth argument,
        // matching the "start 5 cycle" order of periods().
        UserPeriod period = new UserPeriod(periodId, start, 5, cycle, 0, 0);
        UserSetting setting = new UserSetting();
        setting.setting_id = 3;
        setting.cycle_len = cycle;
        setting.period_len = 5;
        User user = new User();
        user.user_setting = setting;
        // The other lists are empty rather than null.
        user.user_periods = Collections.singletonList(period);
        user.user_notes = new ArrayList<>();
        user.user_moods = new ArrayList<>();
        user.user_symptoms = new ArrayList<>();
        user.user_medicine_notes = new ArrayList<>();
        return user;
    }

    private static Bundle requestedSync() {
        // The extras of the last sync requested for the app's account and authority, as
        // Robolectric recorded them.
        return ShadowContentResolver.getStatus(SyncUtil.ACCOUNT, AUTHORITY).syncExtras;
    }

    private static SyncResult sync(int type, String tableStr) {
        Bundle extras = new Bundle();
        extras.putInt("type", type);
        extras.putString("tableStr", tableStr);
        return sync(extras);
    }

    /** Runs the adapter as the system does for a requested sync. */
    private static SyncResult sync(Bundle extras) {
        SyncResult result = new SyncResult();
        // There is no provider client; errors and counts end up in result.stats, which the tests
        // read.
        new SyncAdapter(TestUtil.context(), true).onPerformSync(SyncUtil.ACCOUNT, extras, AUTHORITY, null, result);
        return result;
    }

    /** "_id start_date menstrual_cycle period" of each period row, ';'-separated. */
    private static String periods() {
        Cursor c = TestUtil.context().getContentResolver().query(
                TrackingPeriodContract.UserPeriod.USER_PERIOD_URI, null, null, null, "start_date");
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            sb.append(sb.length() > 0 ? ";" : "").append(c.getInt(c.getColumnIndexOrThrow("_id"))).append(' ')
                    .append(c.getLong(c.getColumnIndexOrThrow("start_date"))).append(' ')
                    .append(c.getInt(c.getColumnIndexOrThrow("menstrual_cycle"))).append(' ')
                    .append(c.getInt(c.getColumnIndexOrThrow("period")));
        }
        c.close();
        return sb.toString();
    }

    private static int settingInt(String column) {
        Cursor c = TestUtil.context().getContentResolver().query(
                TrackingPeriodContract.UserSetting.USER_SETTING_URI, null, null, null, null);
        // Fails the test when no settings row exists, instead of reading an empty cursor.
        assertTrue(c.moveToFirst());
        int value = c.getInt(c.getColumnIndexOrThrow(column));
        c.close();
        return value;
    }

    private DialogFragment dialog(String tag) {
        // Looks the dialog up by fragment tag; returns null if no such fragment is attached.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void drainStartedActivities() {
        // Each call removes one recorded start, so the loop empties the queue and a later peek
        // only sees new starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    private void clickButton(String tag, int which) {
        click(((AlertDialog) dialog(tag).getDialog()).getButton(which));
    }

    private static void click(View view) {
        view.performClick();
        // Runs work posted by the click, such as dialog transactions, before the test looks at the
        // screen.
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main looper run until the server call has come back. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds with 10 ms sleeps, about five seconds, during which the server and
        // network threads can answer.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("no answer from the server call");
    }
}
