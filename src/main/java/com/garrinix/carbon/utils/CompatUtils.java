/*
 * Static helper that detaches a global layout listener from whatever ViewTreeObserver the view
 * holds at the moment of the call.
 */
package com.garrinix.carbon.utils;

import android.view.View;
import android.view.ViewTreeObserver;

public final class CompatUtils {

    private CompatUtils() {
    }

    /**
     * Removes the listener from the view's current ViewTreeObserver.
     */
    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
