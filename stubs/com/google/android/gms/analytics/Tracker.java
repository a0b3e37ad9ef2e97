/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics): a tracker for one tracking id.
 * send adds the tracking id and the current screen name to the hit, logs it and keeps it in the
 * list getSentHits() returns, where a test can read it; nothing leaves the device.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {

    private static final String TAG = "GAv4";

    private final String trackingId;
    private final List<Map<String, String>> sentHits = new ArrayList<>();
    private String screenName;
    private boolean autoActivityTracking;
    private boolean exceptionReporting;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Only stored; unlike the library, no screen views are sent when activities start.
     */
    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    /**
     * Only stored; unlike the library, no uncaught-exception handler is installed.
     */
    public void enableExceptionReporting(boolean enabled) {
        exceptionReporting = enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        sentHits.add(hit);
        Log.d(TAG, "Hit: " + hit);
    }

    public List<Map<String, String>> getSentHits() {
        return sentHits;
    }
}
