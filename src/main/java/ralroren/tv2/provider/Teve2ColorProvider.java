/*
 * Supplies the Carbon library with this app's color resource ids. Primary, dark and accent come
 * from the app's own resources, while the back arrow and the multi-state tint use platform white
 * and black.
 */
package ralroren.tv2.provider;

import com.garrinix.carbon.provider.CarbonColorProvider;

import ralroren.tv2.R;

public final class Teve2ColorProvider implements CarbonColorProvider {

    @Override
    public int getPrimaryColorResId() {
        return R.color.primary_color;
    }

    @Override
    public int getPrimaryDarkColorResId() {
        return R.color.primary_color_dark;
    }

    @Override
    public int getAccentColorResId() {
        return R.color.accent_color;
    }

    /**
     * The swipe-refresh indicator gets a one-element array, so it shows only the accent color.
     */
    @Override
    public int[] getSwipeRefreshColorResIds() {
        return new int[] {R.color.accent_color};
    }

    @Override
    public int getBackArrowColorResId() {
        return android.R.color.white;
    }

    @Override
    public int getMultiStateTintColorResId() {
        return android.R.color.black;
    }
}
