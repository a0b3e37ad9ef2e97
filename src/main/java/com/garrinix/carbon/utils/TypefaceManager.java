/*
 * Loads fonts from the assets "fonts/" folder and caches each one by name in a static map, so a
 * font such as "x.ttf" is read from fonts/x.ttf only on its first request and reused afterwards.
 */
package com.garrinix.carbon.utils;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

public final class TypefaceManager {

    private static final SimpleArrayMap<String, Typeface> TYPEFACE_MAP = new SimpleArrayMap<>();

    private TypefaceManager() {
    }

    public static Typeface getTypeface(final Context context, final String font) {
        Typeface typeface = TYPEFACE_MAP.get(font);
        if (typeface == null) {
            typeface = createTypeface(context, font);
            TYPEFACE_MAP.put(font, typeface);
        }
        return typeface;
    }

    private static Typeface createTypeface(final Context context, final String font) {
        String assetPath = "fonts/".concat(font);
        return Typeface.createFromAsset(context.getAssets(), assetPath);
    }

}
