/*
 * Turns an alarm broadcast into a reminder notification, then deletes the Hawk entry stored for
 * that reminder. The intent must carry a "name" extra. The optional "code" extra, -1 when missing,
 * is appended to the name to form the Hawk key. Subclasses supply the small icon, the description
 * text and the intent opened on tap.
 */
package com.garrinix.carbon.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.orhanobut.hawk.Hawk;

public abstract class CarbonAlarmReceiver extends BroadcastReceiver {
    private static final String KEY_NAME = "name";
    private static final String KEY_REQUEST_CODE = "code";
    private static final int DEFAULT_REQUEST_CODE = -1;
    private static final String CHANNEL_ID = "carbon_reminder";

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        // A broadcast without a name is ignored, so nothing is shown and nothing is deleted.
        if (!intent.hasExtra(KEY_NAME)) {
            return;
        }

        final String name = intent.getStringExtra(KEY_NAME);
        final int requestCode = intent.getIntExtra(KEY_REQUEST_CODE, DEFAULT_REQUEST_CODE);

        // From Android 8 a notification is shown only on a channel of the app.
        NotificationManagerCompat.from(context).createNotificationChannel(
                new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                        .setName(context.getString(context.getApplicationInfo().labelRes)).build());
        // The title is the app label, and the text is the name, a space, then the subclass's
        // description; for example, the name "Water" gives "Water " followed by the description.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(getSmallNotificationIconResId())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentTitle(context.getString(context.getApplicationInfo().labelRes))
                .setContentText(name + " " + context.getString(getReminderDescriptionResId()));

        // Intent opened when the notification is tapped.
        Intent notificationIntent = createNotificationIntent(context);
        // SINGLE_TOP together with CLEAR_TOP reuses an open target activity instead of stacking
        // another copy on top of it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent notificationPendingIntent =
                PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(notificationPendingIntent);
        builder.setAutoCancel(true);

        final NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the fixed id 1, a new reminder replaces one still on screen rather than adding a
        // second.
        notificationManager.notify(1, builder.build());

        // The key is the name followed by the code: "Water" with code 3 gives "Water3", and with
        // no code "Water-1".
        Hawk.delete(name + requestCode);
    }

    protected abstract @DrawableRes int getSmallNotificationIconResId();
    protected abstract @StringRes int getReminderDescriptionResId();
    protected abstract Intent createNotificationIntent(Context context);
}
