/*
 * Stand-in for the OneSignal push SDK (com.onesignal): what the handler gets when the user opens
 * a notification.
 */
package com.onesignal;

/**
 * Has no action; the library's result also reports the action taken.
 */
public final class OSNotificationOpenedResult {

    private final OSNotification notification;

    public OSNotificationOpenedResult(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }
}
