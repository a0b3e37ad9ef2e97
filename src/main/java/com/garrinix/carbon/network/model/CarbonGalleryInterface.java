/*
 * Read-only and Parcelable, so a gallery's images can be passed in a bundle.
 */
package com.garrinix.carbon.network.model;

import android.os.Parcelable;

/**
 * One image of a gallery with its description, which may hold HTML.
 */
public interface CarbonGalleryInterface extends Parcelable {

    String getImageUrl();

    String getDescription();
}
