/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): the listener a banner view reports
 * its load outcome to. Every callback does nothing until a subclass overrides it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
