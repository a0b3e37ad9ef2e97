/*
 * Sends screen views and events to the analytics tracker held by the CarbonApp singleton, logging
 * each hit at debug level. Both methods use that one shared tracker, so a screen name set by
 * sendScreenView stays on the tracker for the hits that follow it.
 */
package com.garrinix.carbon.utils;

import android.text.TextUtils;
import android.util.Log;

import com.garrinix.carbon.core.CarbonApp;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public final class AnalyticsUtils {

    private static final String TAG = "AnalyticsUtils";

    private AnalyticsUtils() {
    }

    public static void sendScreenView(String screen) {
        // A null or empty screen name is dropped: there is no tracker call and no log line.
        if (!TextUtils.isEmpty(screen)) {
            Tracker tracker = CarbonApp.getInstance().getTracker();
            tracker.setScreenName(screen);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
            Log.d(TAG, "Sending screen view -> [" + screen + "]");
        }
    }

    public static void sendEvent(String category, String action) {
        sendEvent(category, action, null);
    }

    public static void sendEvent(String category, String action, String label) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory(category);
        eventBuilder.setAction(action);
        // A null label leaves the label field unset on the hit, though the log line still prints
        // "null".
        if (label != null) {
            eventBuilder.setLabel(label);
        }
        CarbonApp.getInstance().getTracker().send(eventBuilder.build());
        Log.d(TAG, "Sending event -> [category = " + category + ", action = " + action + " label = " + label + "]");
    }
}
