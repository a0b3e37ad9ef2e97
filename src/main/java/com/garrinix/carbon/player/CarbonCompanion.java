/*
 * Three fixed slots, each carrying a container id and a width and height, read only within the
 * player package. VALUES wraps one values() copy in an unmodifiable list, so callers share the
 * fixed order without a new array per call and cannot change it.
 */
package com.garrinix.carbon.player;

import androidx.annotation.IdRes;

import com.garrinix.carbon.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The companion ad slots around the video: the container each one fills, found by id in the video
 * fragment's layout, and the ad size in pixels it asks IMA for.
 */
enum CarbonCompanion {

    TOP_LEFT(R.id.carbon_video_companion_ad_slot_top_left, 120, 60),
    TOP_RIGHT(R.id.carbon_video_companion_ad_slot_top_right, 120, 60),
    BOTTOM_LEFT(R.id.carbon_video_companion_ad_slot_bottom_left, 300, 60);

    /**
     * All slots in declaration order. The controller pairs slot i with container i by this order.
     */
    static final List<CarbonCompanion> VALUES = Collections.unmodifiableList(Arrays.asList(values()));

    @IdRes
    private final int layoutId;
    private final int width;
    private final int height;

    /**
     * Sizes are stored as given; nothing checks them against the container's real size.
     */
    CarbonCompanion(@IdRes int layoutId, int width, int height) {
        this.layoutId = layoutId;
        this.width = width;
        this.height = height;
    }

    @IdRes
    int getLayoutId() {
        return layoutId;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
