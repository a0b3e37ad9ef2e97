/*
 * Stand-in for Google IMA (com.google.ads.interactivemedia.v3.api): hands a loaded AdsManager to
 * the AdsLoadedListeners.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdsManagerLoadedEvent {

    private final AdsManager adsManager;

    public AdsManagerLoadedEvent(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }
}
