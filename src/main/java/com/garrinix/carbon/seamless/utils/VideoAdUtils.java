/*
 * Reads the video rolls for a config's entity through AdUtils' manifest lookup and fills the page
 * URL into a VAST tag.
 */
package com.garrinix.carbon.seamless.utils;

import android.net.Uri;

import com.garrinix.carbon.seamless.config.AdConfig;
import com.garrinix.carbon.seamless.network.model.Manifest;
import com.garrinix.carbon.seamless.network.model.VideoAdContainer;

/**
 * Video ad tags from the manifest.
 */
public final class VideoAdUtils {

    /**
     * Placeholder text matched literally, brackets included.
     */
    private static final String DESCRIPTION_URL = "[description_url]";

    private VideoAdUtils() {
    }

    /**
     * @return the config entity's pre-, mid- and post-roll, null when the manifest has none
     */
    public static VideoAdContainer getVideoAdContainer(AdConfig adConfig) {
        Manifest.EntityAds entityAds = AdUtils.getEntityAds(adConfig);
        return entityAds == null ? null : entityAds.getVideo();
    }

    /**
     * Puts the URL-encoded page URL of the video in place of [description_url]. A null tag or URL
     * leaves the tag as it is.
     */
    public static String replaceDescriptionUrl(String publisherTag, String descriptionUrl) {
        if (publisherTag == null || descriptionUrl == null) return publisherTag;
        // String.replace swaps every occurrence, and Uri.encode percent-encodes the URL, so "a
        // b/c" goes in as "a%20b%2Fc"; a tag without the placeholder comes back unchanged.
        return publisherTag.replace(DESCRIPTION_URL, Uri.encode(descriptionUrl));
    }
}
