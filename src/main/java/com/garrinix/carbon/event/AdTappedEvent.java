/*
 * Value object: the URL is stored as passed, without checks, so a subscriber must handle the null
 * or empty case before opening it.
 */
package com.garrinix.carbon.event;

/**
 * Immutable event carrying the click-through URL of a tapped video ad. The URL may be empty or
 * null when the ad gave none.
 */
public final class AdTappedEvent {

    private final String clickThroughUrl;

    public AdTappedEvent(final String clickThroughUrl) {

        this.clickThroughUrl = clickThroughUrl;
    }

    public String getClickThroughUrl() {

        return clickThroughUrl;
    }
}
