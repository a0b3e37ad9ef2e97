/*
 * Gson fills the private fields from the manifest JSON; there are only getters, and getAdSizes
 * turns the raw pairs into AdSize objects.
 */
package com.garrinix.carbon.seamless.network.model;

import com.google.android.gms.ads.AdSize;

/**
 * One ad of the manifest: its ad unit and banner sizes, and for feed ads where it goes in a feed.
 * Sizes are written as [width, height] pairs in dp, e.g. [[320, 50], [300, 250]].
 */
public class FeedAd {

    private AdType adType;
    private int adFrequency;
    private int adStartIndex;
    private String adUnitId;
    private int[][] adSizes;

    public AdType getAdType() {
        return adType;
    }

    public int getAdFrequency() {
        return adFrequency;
    }

    public int getAdStartIndex() {
        return adStartIndex;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Builds new AdSize objects on each call, index 0 as width and 1 as height, so [[320, 50]]
     * gives one 320x50 size; a missing list gives an empty array, and every pair needs at least
     * two numbers.
     */
    public AdSize[] getAdSizes() {
        if (adSizes == null) return new AdSize[0];
        AdSize[] sizes = new AdSize[adSizes.length];
        for (int i = 0; i < adSizes.length; i++) {
            sizes[i] = new AdSize(adSizes[i][0], adSizes[i][1]);
        }
        return sizes;
    }
}
