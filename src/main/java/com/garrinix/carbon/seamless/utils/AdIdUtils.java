package com.garrinix.carbon.seamless.utils;

import android.content.Context;

import com.garrinix.carbon.debugscreen.log.CLog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.orhanobut.hawk.Hawk;

/**
 * Keeps the device's advertising id, as Google Play services give it, with Hawk under
 * {@link #KEY_ADVERTISING_ID}. Where no Play services answer, nothing is stored.
 */
public final class AdIdUtils {

    private static final String TAG = "AdIdUtils";

    private static final String KEY_ADVERTISING_ID = "carbon_seamless_advertising_id";

    private AdIdUtils() {
    }

    public static void storeAdvertisingId(final Context context) {
        // Play services may block while they answer, so they are asked off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hawk.put(KEY_ADVERTISING_ID, AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
                } catch (Exception e) {
                    CLog.e(TAG, "No advertising id stored: " + e);
                }
            }
        }).start();
    }
}
