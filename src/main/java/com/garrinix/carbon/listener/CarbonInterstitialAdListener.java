/*
 * Turns an interstitial ad's callbacks into events on the default EventBus. A close posts
 * InterstitialAdClosedEvent and a failed load posts InterstitialAdFailedEvent. A successful load
 * hands the ad to the CarbonApp instance and then posts SplashInterstitialAdLoadedEvent with it.
 * The ad is given at construction and may be null.
 */
package com.garrinix.carbon.listener;

import androidx.annotation.Nullable;

import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.debugscreen.log.CLog;
import com.garrinix.carbon.event.InterstitialAdClosedEvent;
import com.garrinix.carbon.event.InterstitialAdFailedEvent;
import com.garrinix.carbon.event.SplashInterstitialAdLoadedEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;

import de.greenrobot.event.EventBus;

public class CarbonInterstitialAdListener extends AdListener {

    private static final String TAG = CarbonInterstitialAdListener.class.getSimpleName();

    /**
     * May be null; a load then reports nothing, and a failure logs the ad unit as null.
     */
    private AdManagerInterstitialAd interstitialAd;

    public CarbonInterstitialAdListener(@Nullable AdManagerInterstitialAd interstitialAd) {
        super();
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        EventBus.getDefault().post(new InterstitialAdClosedEvent());
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        EventBus.getDefault().post(new InterstitialAdFailedEvent());
        // The null check keeps the log line from throwing when no ad was supplied; the message
        // then ends in "null".
        CLog.e(TAG, "Failed to load interstitial ad with ad unit: " + (interstitialAd != null ? interstitialAd.getAdUnitId() : null));
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // With no ad there is nothing to store or pass on, so neither the app nor subscribers hear
        // of this load.
        if (interstitialAd != null) {
            // The ad is handed to the app before the event goes out, so that step is done by the
            // time subscribers react.
            CarbonApp.getInstance().pushInterstitialAd(interstitialAd);
            EventBus.getDefault().post(new SplashInterstitialAdLoadedEvent(interstitialAd));
            CLog.i(TAG, "Loaded interstitial ad with ad unit: " + interstitialAd.getAdUnitId());
        }
    }
}
