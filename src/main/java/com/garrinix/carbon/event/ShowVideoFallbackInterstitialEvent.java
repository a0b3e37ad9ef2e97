package com.garrinix.carbon.event;

/**
 * Asks the video screen to load its fallback interstitial ad.
 */
public final class ShowVideoFallbackInterstitialEvent {
}
