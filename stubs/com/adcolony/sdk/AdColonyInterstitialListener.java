/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk): told how an interstitial request ended and
 * when the shown ad closes.
 */
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {

    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onClosed(AdColonyInterstitial ad) {
    }
}
