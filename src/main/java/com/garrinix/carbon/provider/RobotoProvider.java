/*
 * Gives the string resource ids for the regular, medium, bold and light font names to anything
 * reading a CarbonFontProvider; each getter returns a fixed id.
 */
package com.garrinix.carbon.provider;

import com.garrinix.carbon.R;

public final class RobotoProvider implements CarbonFontProvider {

    @Override
    public int getRegularFontNameResId() {
        return R.string.carbon_regular_font;
    }

    @Override
    public int getMediumFontNameResId() {
        return R.string.carbon_medium_font;
    }

    @Override
    public int getBoldFontNameResId() {
        return R.string.carbon_bold_font;
    }

    @Override
    public int getLightFontNameResId() {
        return R.string.carbon_light_font;
    }
}
