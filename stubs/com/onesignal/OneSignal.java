/*
 * Stand-in for the OneSignal push SDK (com.onesignal, 4.x calls): keeps the app id, the
 * notification-opened handler and the tags the app sends. No push service reaches this machine,
 * so nothing arrives from outside: a test hands an OSNotificationOpenedResult to
 * getNotificationOpenedHandler() as the SDK would on a tap.
 */
package com.onesignal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class OneSignal {

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    private static String appId;
    private static OSNotificationOpenedHandler notificationOpenedHandler;
    private static final Map<String, String> tags = new HashMap<>();

    private OneSignal() {
    }

    /**
     * No push service can be reached from here, so there is nothing to start.
     */
    public static void initWithContext(Context context) {
    }

    public static void setAppId(String newAppId) {
        appId = newAppId;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        notificationOpenedHandler = handler;
    }

    public static OSNotificationOpenedHandler getNotificationOpenedHandler() {
        return notificationOpenedHandler;
    }

    /**
     * A later value for the same key replaces the earlier one.
     */
    public static void sendTag(String key, String value) {
        // An empty value is stored like any other; in the SDK an empty value deletes the tag.
        tags.put(key, value);
    }

    /**
     * Returns the live map at once; the SDK's getTags answers through a handler.
     */
    public static Map<String, String> getTags() {
        return tags;
    }
}
