package com.garrinix.carbon.seamless.utils;

import android.content.Context;

/**
 * Keeps the device's advertising id. No advertising id provider is on the class path, so no id
 * can be had and nothing is stored.
 */
public final class AdIdUtils {

    private AdIdUtils() {
    }

    public static void storeAdvertisingId(Context context) {
        // No id can be had here, so there is nothing to store.
    }
}
