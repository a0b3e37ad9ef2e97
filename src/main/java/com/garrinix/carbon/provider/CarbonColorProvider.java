/*
 * A contract of getters only, each returning a resource id that the @ColorRes annotation lets lint
 * check; the swipe-refresh getter is the one that returns several ids, and every element must be a
 * color id.
 */
package com.garrinix.carbon.provider;

import androidx.annotation.ColorRes;

/**
 * Supplies the color resource ids the framework tints its screens with. The app returns its own
 * ids from CarbonApp.createColorProvider.
 */
public interface CarbonColorProvider {

    @ColorRes
    int getPrimaryColorResId();

    @ColorRes
    int getPrimaryDarkColorResId();

    @ColorRes
    int getAccentColorResId();

    /**
     * Colors the swipe-to-refresh indicator cycles through, in order.
     */
    @ColorRes
    int[] getSwipeRefreshColorResIds();

    @ColorRes
    int getBackArrowColorResId();

    /**
     * Tint for the text and icon of the error and empty states of a multi-state view.
     */
    @ColorRes
    int getMultiStateTintColorResId();
}
