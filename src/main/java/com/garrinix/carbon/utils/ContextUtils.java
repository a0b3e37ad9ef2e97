/*
 * Decides whether a context can still be used for work such as an image load, by looking through
 * any chain of ContextWrappers to the activity at its base.
 */
package com.garrinix.carbon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ContextUtils {

    private ContextUtils() {
    }

    /**
     * False when the context is, or wraps, an activity that is finishing or destroyed, where an
     * image load must not start. Wrappers such as a view's ContextThemeWrapper are unwrapped down
     * to their base context. Any other non-null context is valid.
     */
    public static boolean isContextValid(Context context) {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        if (context instanceof ContextWrapper) {
            // Recurses one wrapper level at a time; an Activity is itself a ContextWrapper, so the
            // Activity test has to stay first.
            return isContextValid(((ContextWrapper) context).getBaseContext());
        }
        // Reached for a null context or a base that wraps nothing, so null gives false.
        return context != null;
    }
}
