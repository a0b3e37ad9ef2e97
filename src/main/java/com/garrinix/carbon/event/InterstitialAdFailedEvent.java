package com.garrinix.carbon.event;

/**
 * Posted when an interstitial ad fails to load.
 */
public final class InterstitialAdFailedEvent {
}
