/*
 * Message handing a loaded Ad Manager interstitial ad to its receiver; unlike the other events
 * here, its field is not final.
 */
package com.garrinix.carbon.event;

import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;

public class SplashInterstitialAdLoadedEvent {

    private AdManagerInterstitialAd interstitialAd;

    public SplashInterstitialAdLoadedEvent(final AdManagerInterstitialAd interstitialAd) {

        this.interstitialAd = interstitialAd;
    }

    public AdManagerInterstitialAd getInterstitialAd() {

        return interstitialAd;
    }
}
