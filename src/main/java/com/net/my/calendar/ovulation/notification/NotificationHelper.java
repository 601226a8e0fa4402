package com.net.my.calendar.ovulation.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.net.my.calendar.ovulation.core.AppConstants;
import com.net.my.calendar.ovulation.model.UserSetting;
import com.net.my.calendar.ovulation.util.SettingUtils;

/**
 * Sets and cancels the reminder alarms; NotificationReceiver posts the notification when one
 * fires. Medicine reminders are keyed by the given id, the period and ovulation reminders by
 * their type, so each kind has one pending alarm per key.
 */
public class NotificationHelper {

    static final String ACTION_NOTIFY = "com.net.my.calendar.ovulation.action.NOTIFY_";
    static final String EXTRA_TYPE = "noti_type";
    static final String EXTRA_ID = "id";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_MESSAGE = "message";

    /** Period reminder at {@code when} (epoch ms), if notification_menstrual is on. */
    public void notifyMenstrual(Context context, long when) {
        UserSetting setting = SettingUtils.getUserSetting(context);
        if (setting != null && setting.notification_menstrual == 1) {
            set(context, AppConstants.NOTIFICATION_MENSTRUAL, AppConstants.NOTIFICATION_MENSTRUAL, null, null,
                    when, false);
        }
    }

    /** Ovulation reminder at {@code when} (epoch ms), if notification_drop_egg is on. */
    public void notifyDropEgg(Context context, long when) {
        UserSetting setting = SettingUtils.getUserSetting(context);
        if (setting != null && setting.notification_drop_egg == 1) {
            set(context, AppConstants.NOTIFICATION_DROP_EGG, AppConstants.NOTIFICATION_DROP_EGG, null, null,
                    when, false);
        }
    }

    /**
     * Medicine reminder under {@code id} at {@code when} (epoch ms), daily when {@code repeat}.
     * The caller decides from the row's is_notification whether to call this.
     */
    public void notifyMedicine(Context context, int medicineType, int id, String title, String message, long when,
                               boolean repeat) {
        set(context, AppConstants.NOTIFICATION_MEDICINE, id, title, message, when, repeat);
    }

    /** Cancels the medicine reminder set under {@code id}. */
    public void cancelNotification(Context context, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent(context, AppConstants.NOTIFICATION_MEDICINE, id, null, null));
    }

    private void set(Context context, int type, int id, String title, String message, long when, boolean repeat) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = pendingIntent(context, type, id, title, message);
        if (repeat) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when, AlarmManager.INTERVAL_DAY, pi);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, when, pi);
        }
    }

    private PendingIntent pendingIntent(Context context, int type, int id, String title, String message) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        // The action keeps a medicine id apart from the type codes of the cycle reminders.
        intent.setAction(ACTION_NOTIFY + type);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        return PendingIntent.getBroadcast(context, id, intent, immutable(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    static int immutable(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }
}
