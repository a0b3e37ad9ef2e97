/*
 * Stand-in for Google IMA (com.google.ads.interactivemedia.v3.api): plays the ads of one loaded
 * ad response. This stand-in loads no ads, so nothing builds one unless a test hands its own to
 * AdsLoader.setTestAdsManager.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    Ad getCurrentAd();

    void init();

    void init(AdsRenderingSettings adsRenderingSettings);

    void start();

    void pause();

    void resume();

    void destroy();
}
