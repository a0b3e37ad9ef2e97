/*
 * Read-only and Parcelable; the start comes as a Date rather than a preformatted string.
 */
package com.garrinix.carbon.network.model;

import android.os.Parcelable;

import java.util.Date;

/**
 * A programme of the broadcast schedule: its start date, title and image.
 */
public interface CarbonScheduleInterface extends Parcelable {

    Date getDate();

    String getTitle();

    String getImageUrl();
}
