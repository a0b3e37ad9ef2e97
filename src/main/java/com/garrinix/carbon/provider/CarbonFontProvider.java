/*
 * Four getters, one per weight, each returning a string resource id; nothing here loads or checks
 * a font.
 */
package com.garrinix.carbon.provider;

import androidx.annotation.StringRes;

/**
 * Supplies string resource ids whose values name the font files of the four weights.
 */
public interface CarbonFontProvider {

    @StringRes
    int getRegularFontNameResId();

    @StringRes
    int getMediumFontNameResId();

    @StringRes
    int getBoldFontNameResId();

    @StringRes
    int getLightFontNameResId();
}
