/*
 * Read-only and Parcelable, so the payload can be carried in an intent's extras.
 */
package com.garrinix.carbon.network.model;

import android.os.Parcelable;

/**
 * The payload of an opened push notification: the id of the content it points at and its type.
 */
public interface CarbonPushInterface extends Parcelable {

    String getId();

    String getType();
}
