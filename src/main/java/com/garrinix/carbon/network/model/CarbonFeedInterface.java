/*
 * Read-only contract of four strings; getId identifies the entry, and implementations must also
 * supply Parcelable's writeToParcel and a CREATOR.
 */
package com.garrinix.carbon.network.model;

import android.os.Parcelable;

/**
 * An entry of a content feed, as the feed adapters show it: a title, a spot line and an image.
 * Parcelable, so that feed items can travel in bundles and intents.
 */
public interface CarbonFeedInterface extends Parcelable {

    String getId();

    String getTitle();

    String getSpot();

    String getImageUrl();
}
