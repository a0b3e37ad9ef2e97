/*
 * Produces drawables tinted with a color resource and uses one to recolor the action bar's back
 * arrow.
 */
package com.garrinix.carbon.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.garrinix.carbon.R;

public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * Returns null for icon id 0 and the untinted drawable for color id 0. Otherwise mutate()
     * gives this drawable its own state, so the SRC_IN filter, which paints the color over the
     * icon's opaque pixels, does not recolor other uses of the same resource.
     */
    public static Drawable getTintedDrawable(Context context, int iconId, int colorId) {
        if (iconId == 0) {
            return null;
        }

        if (colorId == 0) {
            return ContextCompat.getDrawable(context, iconId);
        }

        int color = ContextCompat.getColor(context, colorId);
        Drawable icon = ContextCompat.getDrawable(context, iconId);
        icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return icon;
    }

    public static void setBackArrowColor(final AppCompatActivity activity, int colorId) {
        if (activity != null && activity.getSupportActionBar() != null) {
            Drawable homeAsUpIndicator = ThemeUtils.getTintedDrawable(activity, R.drawable.abc_ic_ab_back_material, colorId);
            if (homeAsUpIndicator != null) {
                activity.getSupportActionBar().setHomeAsUpIndicator(homeAsUpIndicator);
            }
        }
    }

}
