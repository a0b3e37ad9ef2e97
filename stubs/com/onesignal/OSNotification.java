/*
 * Stand-in for the OneSignal push SDK (com.onesignal): one received notification, built from its
 * JSON payload. The payload's "additionalData" object is the data the sender attached.
 */
package com.onesignal;

import org.json.JSONObject;

public final class OSNotification {

    private final JSONObject payload;

    public OSNotification(JSONObject payload) {
        this.payload = payload;
    }

    /**
     * Returns the payload it was given; the library builds a new object each call.
     */
    public JSONObject toJSONObject() {
        return payload;
    }

    public JSONObject getAdditionalData() {
        return payload.optJSONObject("additionalData");
    }
}
