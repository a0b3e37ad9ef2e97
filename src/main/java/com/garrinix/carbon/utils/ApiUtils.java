/*
 * Answers platform-version questions: every check except is6x returns true unconditionally, while
 * is6x compares the running SDK level against Marshmallow (API 23).
 */
package com.garrinix.carbon.utils;

import android.os.Build;

public final class ApiUtils {

    private ApiUtils() {
    }

    public static boolean is4x() {
        return true;
    }

    public static boolean is5x() {
        return true;
    }

    public static boolean is6x() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean atLeastJellyBeanMr1() {
        return true;
    }
}
