/*
 * Read-only contract of three strings and not Parcelable, unlike the feed and gallery models.
 */
package com.garrinix.carbon.network.model;

/**
 * A reader's comment. The user name and the comment may hold HTML; the date is shown as given.
 */
public interface CarbonCommentInterface {

    String getUsername();

    String getComment();

    String getDate();
}
