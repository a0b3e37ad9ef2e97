/*
 * Writes app model objects into a Bundle under fixed string keys, and reads typed values back with
 * a default when the bundle is null or the key is absent. The model interfaces are passed straight
 * to putParcelable, so they extend Parcelable. The getters take the key as an argument, so a value
 * is read back only when the caller passes the same literal key that the matching put method used.
 */
package com.garrinix.carbon.utils;

import android.os.Bundle;
import android.os.Parcelable;

import com.garrinix.carbon.network.model.CarbonArticleInterface;
import com.garrinix.carbon.network.model.CarbonFeedInterface;
import com.garrinix.carbon.network.model.CarbonGalleryInterface;
import com.garrinix.carbon.network.model.CarbonMenuInterface;
import com.garrinix.carbon.network.model.CarbonScheduleInterface;

import java.util.ArrayList;

public final class BundleUtils {

    private BundleUtils() {
    }

    public static void putMenuItemsToBundle(Bundle bundle, ArrayList<? extends CarbonMenuInterface> menuItems) {
        bundle.putParcelableArrayList("menu_items", menuItems);
    }

    public static void putMenuItemToBundle(Bundle bundle, CarbonMenuInterface menuItem) {
        bundle.putParcelable("menu_item", menuItem);
    }

    public static void putGalleryItemToBundle(Bundle bundle, CarbonGalleryInterface galleryItem) {
        bundle.putParcelable("gallery_item", galleryItem);
    }

    public static void putFeedItemToBundle(Bundle bundle, CarbonFeedInterface feedItem) {
        bundle.putParcelable("feed_item", feedItem);
    }

    public static void putScheduleItemToBundle(Bundle bundle, ArrayList<? extends CarbonScheduleInterface> scheduleItems) {
        bundle.putParcelableArrayList("schedule_items", scheduleItems);
    }

    public static void putArticleItemToBundle(Bundle bundle, CarbonArticleInterface articleItem) {
        bundle.putParcelable("article_item", articleItem);
    }

    /**
     * Writes under "article_item", the same key putArticleItemToBundle uses, so whichever of the
     * two runs last on a bundle wins.
     */
    public static void putPushItemToBundle(Bundle bundle, CarbonArticleInterface articleItem) {
        bundle.putParcelable("article_item", articleItem);
    }

    /**
     * A null bundle or a missing key yields 0, the same as a stored 0, so callers cannot tell the
     * two cases apart.
     */
    public static int getIntFromBundle(Bundle bundle, String key) {
        int value = 0;
        if (bundle != null && bundle.containsKey(key)) {
            value = bundle.getInt(key);
        }
        return value;
    }

    /**
     * A null bundle or a missing key yields false, which looks the same as a stored false.
     */
    public static boolean getBooleanFromBundle(Bundle bundle, String key) {
        boolean value = false;
        if (bundle != null && bundle.containsKey(key)) {
            value = bundle.getBoolean(key);
        }
        return value;
    }

    /**
     * A null bundle, an absent key, or a key stored with a null value all yield null.
     */
    public static String getStringFromBundle(Bundle bundle, String key) {
        String value = null;
        if (bundle != null && bundle.containsKey(key)) {
            value = bundle.getString(key);
        }
        return value;
    }

    /**
     * T is inferred from the call site and is not checked here, so a stored Parcelable of another
     * type fails with ClassCastException only where the caller assigns the result.
     */
    public static <T extends Parcelable> T getParcelableFromBundle(Bundle bundle, String key) {
        T value = null;
        if (bundle != null && bundle.containsKey(key)) {
            value = bundle.getParcelable(key);
        }
        return value;
    }

    /**
     * The element type is unchecked because of erasure, so a mismatched element surfaces only when
     * the caller reads it as T.
     */
    public static <T extends Parcelable> ArrayList<T> getParcelableArrayListFromBundle(Bundle bundle, String key) {
        ArrayList<T> value = null;
        if (bundle != null && bundle.containsKey(key)) {
            value = bundle.getParcelableArrayList(key);
        }
        return value;
    }
}
