/*
 * Thin wrappers over the runtime-permission APIs: a granted check through ContextCompat, and
 * single-permission requests from a fragment or an activity. Results arrive later in the caller's
 * onRequestPermissionsResult, carrying the same requestCode.
 */
package com.garrinix.carbon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Fragment fragment, String permission, int requestCode) {
        // The fragment variant sends the result to the fragment's own callback rather than to its
        // activity's.
        fragment.requestPermissions(new String[]{ permission }, requestCode);
    }

    public static void requestPermissions(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{ permission }, requestCode);
    }
}
