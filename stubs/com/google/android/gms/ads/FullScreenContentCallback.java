/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): told when a full-screen
 * (interstitial) ad is shown and when it is dismissed. Callbacks do nothing until overridden.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
