/*
 * Reads device facts from android.os.Build and a resource flag: a display name, the OS release
 * string, and a tablet flag from R.bool.carbon_is_tablet, whose value resource qualifiers can
 * vary.
 */
package com.garrinix.carbon.utils;

import android.content.Context;
import android.os.Build;

import com.garrinix.carbon.R;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Returns the consumer friendly device name
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The case-sensitive prefix test avoids repeating the maker. Maker "abc" with model "abc
        // X1" gives "Abc X1", and model "X1" alone also gives "Abc X1".
        if (model.startsWith(manufacturer)) {
            return CarbonTextUtils.capitalizeFirstChar(model);
        } else {
            return CarbonTextUtils.capitalizeFirstChar(manufacturer) + " " + model;
        }
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.carbon_is_tablet);
    }
}
