/*
 * Gson fills both fields from the manifest; only the tag has a setter, so the period always stays
 * as read, 0 when the JSON omits it.
 */
package com.garrinix.carbon.seamless.network.model;

/**
 * One video ad break: the VAST tag to request and, for the mid-roll, the period in minutes
 * between breaks (0 means none).
 */
public class VideoAd {

    private String publisherTag;
    private int period;

    public String getPublisherTag() {
        return publisherTag;
    }

    public void setPublisherTag(String publisherTag) {
        this.publisherTag = publisherTag;
    }

    public int getPeriod() {
        return period;
    }
}
