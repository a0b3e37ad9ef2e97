/*
 * Static setters that keep the extra key strings for starting the library's screens in one place
 * on the writing side, one method per value.
 */
package com.garrinix.carbon.utils;

import android.content.Intent;

import com.garrinix.carbon.config.CarbonVideoConfig;
import com.garrinix.carbon.network.model.CarbonFeedInterface;
import com.garrinix.carbon.network.model.CarbonPushInterface;

import java.util.ArrayList;

/**
 * Each put method writes one extra under a fixed key, which the started activity reads back with
 * the same key string, for example "feed_items" and "position" in CarbonArticlePagerActivity.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    public static void putFeedIdToIntent(Intent intent, String feedId) {
        intent.putExtra("feed_id", feedId);
    }

    /**
     * Which putExtra overload is used depends on the declared type of CarbonPushInterface, so the
     * reader has to use the matching getter under "push_item".
     */
    public static void putPushItemToIntent(Intent intent, CarbonPushInterface pushItem) {
        intent.putExtra("push_item", pushItem);
    }

    public static void putFeedItemToIntent(Intent intent, CarbonFeedInterface feedItem) {
        intent.putExtra("feed_item", feedItem);
    }

    public static void putFeedItemsToIntent(Intent intent, ArrayList<? extends CarbonFeedInterface> feedItems) {
        // This call compiles only because CarbonFeedInterface is a Parcelable, so every item in
        // the list is written into the intent as a Parcelable.
        intent.putParcelableArrayListExtra("feed_items", feedItems);
    }

    public static void putPositionToIntent(Intent intent, int position) {
        // An int extra, so the reader uses getIntExtra, whose default is returned when the key is
        // missing.
        intent.putExtra("position", position);
    }

    public static void putGalleryIdToIntent(Intent intent, String galleryId) {
        intent.putExtra("gallery_id", galleryId);
    }

    public static void putGalleryTitleToIntent(Intent intent, String galleryTitle) {
        intent.putExtra("gallery_title", galleryTitle);
    }

    public static void putVideoConfigToIntent(Intent intent, CarbonVideoConfig videoConfig) {
        intent.putExtra("video_config", videoConfig);
    }
}
