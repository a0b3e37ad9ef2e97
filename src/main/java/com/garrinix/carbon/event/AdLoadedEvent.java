/*
 * Value object: the constructor stores the container and the getter returns that same instance, so
 * subscribers act on the very view that loaded.
 */
package com.garrinix.carbon.event;

import com.garrinix.carbon.widget.CarbonAdView;

/**
 * Immutable event carrying the container whose banner ad has just loaded.
 */
public final class AdLoadedEvent {

    private final CarbonAdView carbonAdView;

    public AdLoadedEvent(final CarbonAdView carbonAdView) {

        this.carbonAdView = carbonAdView;
    }

    public CarbonAdView getCarbonAdView() {

        return carbonAdView;
    }
}
