/*
 * Turns a fired reminder alarm into a notification. It reads type, id, title and message from the
 * intent extras. For the period and ovulation types, NotificationHelper sets null text, so fixed
 * string resources replace title and message. It creates the reminder channel on Android O and
 * later, builds a tap intent to MainActivity, and posts the notification under the intent's action
 * and the id.
 */
package com.net.my.calendar.ovulation.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.activities.MainActivity;
import com.net.my.calendar.ovulation.core.AppConstants;

/**
 * Posts the reminder whose alarm NotificationHelper set. A tap opens MainActivity with the int
 * extra "noti_type"; SINGLE_TOP and CLEAR_TOP bring a running MainActivity to onNewIntent,
 * which sets the next period or ovulation reminder.
 */
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Channel id shared by every notification this receiver posts.
     */
    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing type falls back to the medicine type, and a missing id to 0.
        int type = intent.getIntExtra(NotificationHelper.EXTRA_TYPE, AppConstants.NOTIFICATION_MEDICINE);
        int id = intent.getIntExtra(NotificationHelper.EXTRA_ID, 0);
        String title = intent.getStringExtra(NotificationHelper.EXTRA_TITLE);
        String message = intent.getStringExtra(NotificationHelper.EXTRA_MESSAGE);
        if (type == AppConstants.NOTIFICATION_MENSTRUAL) {
            title = context.getString(R.string.util_notify_menstrual_title);
            message = context.getString(R.string.util_notify_menstrual_message);
        } else if (type == AppConstants.NOTIFICATION_DROP_EGG) {
            title = context.getString(R.string.util_notify_drop_egg_title);
            message = context.getString(R.string.util_notify_drop_egg_message);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating one again with the same id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.util_notify_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent open = new Intent(context, MainActivity.class);
        // MainActivity reads this int to tell which reminder was tapped.
        open.putExtra("noti_type", type);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is the type, so notifications of one type share a single PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, type, open,
                NotificationHelper.immutable(PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_util)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_SOUND);
        // Tag and id together key the notification. The action holds the type, so a medicine id
        // equal to a cycle type code still gets its own notification. The same reminder firing
        // again replaces its earlier notification.
        manager.notify(intent.getAction(), id, builder.build());
    }
}
