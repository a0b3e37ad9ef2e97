/*
 * Stand-in for the Gemius SDK (com.gemius.sdk.audience): an audience hit (page view) for the app.
 */
package com.gemius.sdk.audience;

import android.content.Context;

public class AudienceEvent extends BaseEvent {

    public AudienceEvent(Context context) {
    }
}
