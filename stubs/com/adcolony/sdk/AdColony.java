/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk): configure and request interstitials. No ad
 * server answers here, so a request ends, on the main looper, in onRequestNotFilled, unless the
 * SDK was configured with the zone and a test called setTestFill(true).
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class AdColony {

    private static final Set<String> configuredZoneIds = new HashSet<>();
    private static boolean testFill;

    private AdColony() {
    }

    /**
     * Test hook: true makes requests for configured zones fill; false (the default) answers "not
     * filled".
     */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    /**
     * The activity and app ID are ignored and true is always returned, while the real SDK starts
     * up with that app ID.
     */
    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        configuredZoneIds.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener,
                                              AdColonyAdOptions adOptions) {
        final boolean fill = testFill && configuredZoneIds.contains(zoneId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                }
            }
        });
        return true;
    }
}
