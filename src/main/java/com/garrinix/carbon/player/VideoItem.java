/*
 * Pairs a content video URL with its optional ad container and gives the publisher tag for the
 * pre-, mid- and post-roll slots.
 */
package com.garrinix.carbon.player;

import com.garrinix.carbon.seamless.network.model.VideoAdContainer;

public class VideoItem {

    private final String videoUrl;
    private final VideoAdContainer videoAdContainer;

    public VideoItem(String videoUrl, VideoAdContainer videoAdContainer) {
        this.videoUrl = videoUrl;
        this.videoAdContainer = videoAdContainer;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public VideoAdContainer getVideoAdContainer() {
        return videoAdContainer;
    }

    /**
     * A null container yields a null tag instead of throwing; the same rule holds for the mid- and
     * post-roll getters.
     */
    public String getPreRollPublisherTag() {
        return (videoAdContainer == null)
                ? null
                : videoAdContainer.getPreRoll().getPublisherTag();
    }

    public String getMidRollPublisherTag() {
        return (videoAdContainer == null)
                ? null
                : videoAdContainer.getMidRoll().getPublisherTag();
    }

    public String getPostRollPublisherTag() {
        return (videoAdContainer == null)
                ? null
                : videoAdContainer.getPostRoll().getPublisherTag();
    }
}
