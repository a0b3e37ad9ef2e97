/*
 * One static helper that labels the running app by its package and version name.
 */
package com.garrinix.carbon.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The package name and version name joined by an underscore, e.g. "com.example.app_2.2.3". Only
     * the package name is returned if the package info cannot be read.
     */
    public static String getAppInfo(Context context) {
        final String packageName = context.getPackageName();
        try {
            // Asks the package manager about this app's own package with no extra flags; only
            // versionName is used.
            final String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return CarbonTextUtils.joinWithUnderscore(packageName, versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
