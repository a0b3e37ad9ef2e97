/*
 * Stand-in for the Adjust SDK (com.adjust.sdk): keeps the config it was started with and whether
 * the app is in the foreground, and logs each session start and end at DEBUG level. Nothing is
 * sent anywhere.
 */
package com.adjust.sdk;

import android.util.Log;

public final class Adjust {

    private static final String TAG = "Adjust";

    private static AdjustConfig config;
    private static boolean resumed;

    private Adjust() {
    }

    /**
     * The config is stored unchecked, while the real SDK validates it and logs an error for an
     * invalid one.
     */
    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static AdjustConfig getConfig() {
        return config;
    }

    public static void onResume() {
        resumed = true;
        log("Session resumed");
    }

    public static void onPause() {
        resumed = false;
        log("Session paused");
    }

    public static boolean isResumed() {
        return resumed;
    }

    private static void log(String message) {
        if (config != null && config.getLogLevel() == LogLevel.DEBUG) {
            Log.d(TAG, message + " (" + config.getEnvironment() + ", " + config.getAppToken() + ")");
        }
    }
}
