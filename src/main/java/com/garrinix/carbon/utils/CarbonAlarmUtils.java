/*
 * startAlarm and cancelAlarm both go through createPendingIntent, so they build the same explicit
 * broadcast intent for a receiver and request code, and therefore refer to the same alarm.
 */
package com.garrinix.carbon.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.garrinix.carbon.receiver.CarbonAlarmReceiver;

import java.util.concurrent.TimeUnit;

/**
 * Sets and cancels one-shot reminder alarms that broadcast to the given CarbonAlarmReceiver. An
 * alarm is identified by its receiver class and request code; the name only travels as an extra.
 */
public final class CarbonAlarmUtils {

    /**
     * Extra keys that CarbonAlarmReceiver reads.
     */
    private static final String KEY_NAME = "name";
    /**
     * Also sent so the receiver can read which request code fired.
     */
    private static final String KEY_REQUEST_CODE = "code";

    private CarbonAlarmUtils() {
    }

    /**
     * Schedules the broadcast the given number of minutes from now. A later call with the same
     * receiver and request code replaces the earlier alarm.
     */
    public static void startAlarm(Context context, Class<? extends CarbonAlarmReceiver> receiverClass,
                                  String name, int minutes, int requestCode) {
        // Wall-clock time: 15 minutes adds 900000 ms to now; zero or negative minutes give a time
        // already passed, so the alarm fires at once.
        final long triggerAtMillis = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(minutes);
        // RTC_WAKEUP wakes the device; set is inexact on newer Android, so delivery may come later
        // than asked.
        getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, triggerAtMillis,
                createPendingIntent(context, receiverClass, name, requestCode));
    }

    public static void cancelAlarm(Context context, Class<? extends CarbonAlarmReceiver> receiverClass,
                                   String name, int requestCode) {
        final PendingIntent pendingIntent = createPendingIntent(context, receiverClass, name, requestCode);
        getAlarmManager(context).cancel(pendingIntent);
        // Also cancels the PendingIntent itself, so the next getBroadcast with this code makes a
        // fresh one.
        pendingIntent.cancel();
    }

    private static PendingIntent createPendingIntent(Context context, Class<? extends CarbonAlarmReceiver> receiverClass,
                                                     String name, int requestCode) {
        final Intent intent = new Intent(context, receiverClass);
        intent.putExtra(KEY_NAME, name);
        intent.putExtra(KEY_REQUEST_CODE, requestCode);
        // Extras take no part in PendingIntent matching, so a different name still matches;
        // FLAG_UPDATE_CURRENT then writes the new extras in, and FLAG_IMMUTABLE is required from
        // Android 12 on.
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
