/*
 * Stand-in for the Gemius SDK (com.gemius.sdk): the SDK-wide settings: app name and version sent
 * with each hit, logging and cookies.
 */
package com.gemius.sdk;

import android.content.Context;

/**
 * Keeps each setting in a static field for the life of the process. Cookies start enabled, and
 * disableCookies ignores its context and only clears the flag.
 */
public final class Config {

    private static String appName;
    private static String appVersion;
    private static boolean loggingEnabled;
    private static boolean cookiesEnabled = true;

    private Config() {
    }

    public static void setAppInfo(String name, String version) {
        appName = name;
        appVersion = version;
    }

    public static String getAppName() {
        return appName;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static void enableCookies() {
        cookiesEnabled = true;
    }

    public static void disableCookies(Context context) {
        cookiesEnabled = false;
    }

    public static boolean isCookiesEnabled() {
        return cookiesEnabled;
    }
}
