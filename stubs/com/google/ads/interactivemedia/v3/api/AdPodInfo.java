/*
 * Stand-in for Google IMA (com.google.ads.interactivemedia.v3.api): where an ad sits in its ad
 * break, handed to VideoAdPlayer.loadAd. The app reads nothing from it.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdPodInfo {
}
