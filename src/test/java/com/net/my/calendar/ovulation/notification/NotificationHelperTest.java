/*
 * Checks how NotificationHelper schedules reminders through AlarmManager, read back from
 * Robolectric's alarm shadow, which records alarms rather than firing them. Each test saves a user
 * through TestUtil, sets reminders one minute ahead, then checks trigger times, repeat intervals
 * and the extras of each alarm's saved intent. The last test runs the whole loop: it hands a
 * recorded alarm to NotificationReceiver, takes the tap intent of the posted notification,
 * delivers it to a running MainActivity, and expects the next reminder to be set.
 */
package com.net.my.calendar.ovulation.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.net.my.calendar.ovulation.TestUtil;
import com.net.my.calendar.ovulation.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    /**
     * Shadow of the app's AlarmManager; its list holds the alarms that are set and not cancelled,
     * so each test can compare counts directly.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) TestUtil.context().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void cycleRemindersFollowTheirSettingFlags() {
        // The drop-egg notification setting is 0 here, so of the two calls below only the period
        // reminder should reach AlarmManager.
        TestUtil.addUser(28, 5, TestUtil.day(-3), "notification_drop_egg", 0);
        long when = System.currentTimeMillis() + 60000;
        new NotificationHelper().notifyMenstrual(TestUtil.context(), when);
        new NotificationHelper().notifyDropEgg(TestUtil.context(), when);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(when, scheduled.get(0).getTriggerAtMs());
        // The one alarm left is the period reminder, which carries noti_type 2.
        assertEquals(2, shadowOf(scheduled.get(0).operation).getSavedIntent().getIntExtra("noti_type", 0));
    }

    @Test
    public void medicineReminderIsSetRepeatedAndCancelledById() {
        TestUtil.addUser(28, 5, TestUtil.day(-3));
        NotificationHelper helper = new NotificationHelper();
        long when = System.currentTimeMillis() + 60000;
        helper.notifyMenstrual(TestUtil.context(), when);
        helper.notifyMedicine(TestUtil.context(), 1, 2, "Ring", "Insert", when, false);
        helper.notifyMedicine(TestUtil.context(), 1, 102, "Ring", "Remove", when + 1000, false);
        helper.notifyMedicine(TestUtil.context(), 4, 5, "Pill", "Take", when, true);
        assertEquals(4, alarms().getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Only the reminder passed true (id 5) may repeat. The period reminder has no id
            // extra, so it reads 0 and must be one-shot.
            assertEquals(alarm.getIntervalMs() > 0, shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", 0) == 5);
        }
        // Id 2 names the medicine reminder, not the period reminder of type 2.
        helper.cancelNotification(TestUtil.context(), 2);
        helper.cancelNotification(TestUtil.context(), 5);
        List<ShadowAlarmManager.ScheduledAlarm> left = alarms().getScheduledAlarms();
        // Cancelling ids 2 and 5 should leave the period reminder and the medicine reminder with
        // id 102.
        assertEquals(2, left.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : left) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertTrue(intent.getIntExtra("noti_type", 0) == 2 || intent.getIntExtra("id", 0) == 102);
        }
    }

    @Test
    public void tappingTheFiredReminderSetsTheNextOne() {
        TestUtil.addUser(28, 5, TestUtil.day(-3));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        long when = System.currentTimeMillis() + 60000;
        new NotificationHelper().notifyMenstrual(controller.get(), when);
        // getNextScheduledAlarm also takes the alarm out of the shadow's list, so any alarm found
        // later was set anew.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // Hands over the alarm's saved intent as if it had fired; the receiver then posts the
        // notification checked below.
        new NotificationReceiver().onReceive(TestUtil.context(), shadowOf(alarm.operation).getSavedIntent());

        NotificationManager manager = (NotificationManager) TestUtil.context().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(2, tap.getIntExtra("noti_type", 0));
        // With SINGLE_TOP, a tap reaches the running MainActivity through onNewIntent rather than
        // creating a new instance.
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

        controller.newIntent(tap);
        List<ShadowAlarmManager.ScheduledAlarm> next = alarms().getScheduledAlarms();
        assertEquals(1, next.size());
        // 86400000 ms is one day, so the reminder set after the tap must lie more than a day past
        // the one that fired.
        assertTrue(next.get(0).getTriggerAtMs() > when + 86400000L);
    }
}
