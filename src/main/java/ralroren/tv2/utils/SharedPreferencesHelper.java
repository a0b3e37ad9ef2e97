/*
 * Persists the image base URL in a private preferences file whose name and key are both
 * "image_base_url".
 */
package ralroren.tv2.utils;

import android.content.Context;

import ralroren.tv2.core.Teve2App;

public class SharedPreferencesHelper {

    public static void setImageBaseUrl(String baseUrl) {
        if (baseUrl == null) {
            baseUrl = "";
        }
        // null is stored as "", so reads return "" both when unset and after a null was saved.
        // apply writes to disk in the background.
        Teve2App.getInstance().getSharedPreferences(KEY_IMAGE_BASE_URL, Context.MODE_PRIVATE).edit().putString(KEY_IMAGE_BASE_URL, baseUrl).apply();
    }

    public static String getImageBaseUrl() {
        return Teve2App.getInstance().getSharedPreferences(KEY_IMAGE_BASE_URL, Context.MODE_PRIVATE).getString(KEY_IMAGE_BASE_URL, "");
    }

    public static final String KEY_IMAGE_BASE_URL = "image_base_url";
}
