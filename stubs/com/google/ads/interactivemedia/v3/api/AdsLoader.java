/*
 * Stand-in for Google IMA (com.google.ads.interactivemedia.v3.api): requests the ads of an ad tag.
 * No ad server answers here, so each request ends, on the main looper, in an AdErrorEvent with
 * VAST_EMPTY_RESPONSE to the AdErrorListeners, and the app resumes its content. Test hook:
 * setTestAdsManager hands a test's own AdsManager to the AdsLoadedListeners instead.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class AdsLoader {

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }

    private static AdsManager testAdsManager;

    private final List<AdErrorEvent.AdErrorListener> adErrorListeners = new ArrayList<>();
    private final List<AdsLoadedListener> adsLoadedListeners = new ArrayList<>();

    AdsLoader() {
    }

    /**
     * Test hook: a non-null manager makes every later request load it; null (the default) makes
     * every request answer with an empty response.
     */
    public static void setTestAdsManager(AdsManager adsManager) {
        testAdsManager = adsManager;
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        adErrorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        adsLoadedListeners.add(listener);
    }

    /**
     * Ad rules with post-rolls are never loaded here, so the end of content starts no ads.
     */
    public void contentComplete() {
    }

    /**
     * The request and its ad tag URL are ignored here, while the real loader fetches and parses
     * the ad response from that URL.
     */
    public void requestAds(AdsRequest request) {
        final AdsManager adsManager = testAdsManager;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adsManager != null) {
                    AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(adsManager);
                    for (AdsLoadedListener listener : new ArrayList<>(adsLoadedListeners)) {
                        listener.onAdsManagerLoaded(event);
                    }
                } else {
                    AdErrorEvent event = new AdErrorEvent(new AdError(AdError.AdErrorCode.VAST_EMPTY_RESPONSE,
                            "The VAST response document is empty."));
                    for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(adErrorListeners)) {
                        listener.onAdError(event);
                    }
                }
            }
        });
    }
}
