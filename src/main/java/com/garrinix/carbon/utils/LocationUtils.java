/*
 * Picks the most precise last-known fix among the enabled providers. It returns null when
 * fine-location permission is missing, the location service is unavailable, or no provider has a
 * cached fix. It never requests a fresh fix.
 */
package com.garrinix.carbon.utils;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.Nullable;

import java.util.List;

public final class LocationUtils {

    private LocationUtils() {
    }

    @Nullable
    public static Location getLastKnownLocation(Context context) {
        // Checking first matters because getLastKnownLocation throws SecurityException without
        // location permission.
        if (!PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }

        // Passing true limits the list to providers that are currently enabled.
        List<String> providers = locationManager.getProviders(true);
        if (providers == null) {
            return null;
        }

        Location bestLocation = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                continue;
            }
            // A smaller accuracy radius means a more precise fix
            if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = location;
            }
        }
        return bestLocation;
    }
}
