package com.garrinix.carbon.utils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

/**
 * Treats resource id 0 as unset, and applies a text color or background only when the id is
 * nonzero, so a view keeps its current value when a caller passes 0.
 */
public final class ResourceUtils {

    public static final int INVALID_ID = 0;

    private ResourceUtils() {
    }

    /**
     * Ids are only compared with 0, not resolved. An empty argument list returns true, and any
     * single 0 makes the result false, so isValidId(5, 0) is false.
     */
    public static boolean isValidId(@IdRes int... ids) {
        boolean valid = true;
        for (int id : ids) {
            if (id == INVALID_ID) {
                valid = false;
                break;
            }
        }
        return valid;
    }

    public static void checkAndSetTextColor(TextView textView, int colorResId) {
        if (isValidId(colorResId)) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorResId));
        }
    }

    public static void checkAndSetBackgroundResource(View v, int backgroundResId) {
        if (isValidId(backgroundResId)) {
            v.setBackgroundResource(backgroundResId);
        }
    }
}
