/*
 * Stand-in for comScore analytics (com.comscore): holds the configuration and, on start, logs the
 * publishers it would report to. Nothing is sent anywhere.
 */
package com.comscore;

import android.content.Context;
import android.util.Log;

public final class Analytics {

    private static final String TAG = "comScore";

    private static final Configuration configuration = new Configuration();

    private Analytics() {
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static void start(Context context) {
        for (PublisherConfiguration client : configuration.getPublisherConfigurations()) {
            Log.i(TAG, "Started for publisher " + client.getPublisherId());
        }
    }
}
