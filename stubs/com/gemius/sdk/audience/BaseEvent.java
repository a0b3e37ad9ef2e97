/*
 * Stand-in for the Gemius SDK (com.gemius.sdk.audience): an audience hit. sendEvent keeps the
 * event in the list getSentEvents() returns, where a test can read it, and logs it when
 * Config.isLoggingEnabled(); nothing is sent anywhere.
 */
package com.gemius.sdk.audience;

import android.util.Log;

import com.gemius.sdk.Config;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseEvent {

    public enum EventType {
        FULL_PAGEVIEW
    }

    private static final String TAG = "Gemius";

    private static final List<BaseEvent> sentEvents = new ArrayList<>();

    private String hitCollectorHost;
    private String scriptIdentifier;
    private EventType eventType;

    public void setHitCollectorHost(String hitCollectorHost) {
        this.hitCollectorHost = hitCollectorHost;
    }

    public String getHitCollectorHost() {
        return hitCollectorHost;
    }

    public void setScriptIdentifier(String scriptIdentifier) {
        this.scriptIdentifier = scriptIdentifier;
    }

    public String getScriptIdentifier() {
        return scriptIdentifier;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void sendEvent() {
        sentEvents.add(this);
        if (Config.isLoggingEnabled()) {
            Log.d(TAG, eventType + " to " + hitCollectorHost + " for script " + scriptIdentifier
                    + " (app " + Config.getAppName() + " " + Config.getAppVersion() + ")");
        }
    }

    public static List<BaseEvent> getSentEvents() {
        return sentEvents;
    }
}
