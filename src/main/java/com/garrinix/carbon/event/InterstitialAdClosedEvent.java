package com.garrinix.carbon.event;

/**
 * Posted when an interstitial ad is closed.
 */
public final class InterstitialAdClosedEvent {
}
