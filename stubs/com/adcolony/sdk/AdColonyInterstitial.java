/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk): a filled interstitial. It can be shown once,
 * after which it counts as expired; there is no creative to watch, so show reports the ad closed
 * on the main looper.
 */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public final class AdColonyInterstitial {

    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean expired;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean show() {
        if (expired) return false;
        expired = true;
        // No onOpened callback comes before onClosed, unlike the real SDK.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }
}
