/*
 * Value object: the constructor stores the container and the getter returns that same instance, so
 * subscribers act on the view now on screen.
 */
package com.garrinix.carbon.event;

import com.garrinix.carbon.widget.CarbonAdView;

/**
 * Immutable event carrying the ad container that has become visible on screen.
 */
public final class AdVisibleEvent {

    private final CarbonAdView carbonAdView;

    public AdVisibleEvent(final CarbonAdView carbonAdView) {

        this.carbonAdView = carbonAdView;
    }

    public CarbonAdView getCarbonAdView() {

        return carbonAdView;
    }
}
