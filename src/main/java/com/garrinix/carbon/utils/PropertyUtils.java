/*
 * Opens a properties file from the app's assets on every call and returns one value. It returns
 * null when the file can't be opened or read, or when the key is absent.
 */
package com.garrinix.carbon.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class PropertyUtils {

    private PropertyUtils() {
    }

    public static String getValueForKey(Context context, String propertyFileName, String key) {
        // Fails fast with NullPointerException on a null context, before any resource access.
        Preconditions.checkNotNull(context);
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream;
        String value = null;
        try {
            inputStream = assetManager.open(propertyFileName);
            Properties properties = new Properties();
            properties.load(inputStream);
            inputStream.close();
            value = (String) properties.get(key);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return value;
    }
}
