/*
 * Three nullable roll fields filled by Gson, read one by one or as a list.
 */
package com.garrinix.carbon.seamless.network.model;

import java.util.Arrays;
import java.util.List;

/**
 * The pre-, mid- and post-roll of a video.
 */
public class VideoAdContainer {

    private VideoAd preRoll;
    private VideoAd midRoll;
    private VideoAd postRoll;

    public VideoAd getPreRoll() {
        return preRoll;
    }

    public VideoAd getMidRoll() {
        return midRoll;
    }

    public VideoAd getPostRoll() {
        return postRoll;
    }

    /**
     * Pre-, mid- and post-roll in this order, as they are held.
     */
    public List<VideoAd> getAds() {
        // The list always has three entries, null for a roll the manifest left out, and is fixed
        // in size, so add or remove throws.
        return Arrays.asList(preRoll, midRoll, postRoll);
    }
}
