/*
 * Stand-in for Google IMA (com.google.ads.interactivemedia.v3.api): an ad playback event sent by
 * an AdsManager to its AdEventListeners.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {

    enum AdEventType {
        CONTENT_RESUME_REQUESTED,
        CONTENT_PAUSE_REQUESTED,
        LOADED,
        STARTED,
        RESUMED,
        PAUSED,
        SKIPPED,
        TAPPED,
        ALL_ADS_COMPLETED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    AdEventType getType();

    Ad getAd();
}
