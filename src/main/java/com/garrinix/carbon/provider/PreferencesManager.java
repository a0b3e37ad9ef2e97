/*
 * Wraps a SharedPreferences store that holds one string under a fixed key. It can be used as a
 * process-wide singleton or as a plain instance. The singleton must be created with
 * initializeInstance before getInstance is called, or getInstance throws; the constructors let
 * callers build their own instance, for example over a given preferences object.
 */
package com.garrinix.carbon.provider;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
    private static final String PREF_NAME = "com.example.app.PREF_NAME";
    private static final String KEY_VALUE = "com.example.app.KEY_VALUE";

    private static PreferencesManager sInstance;
    private final SharedPreferences mPref;

    public PreferencesManager(SharedPreferences pref) {
        mPref = pref;
    }

    public PreferencesManager(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call creates the instance; later calls, even with another context, leave it
     * unchanged.
     */
    public static synchronized void initializeInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesManager(context);
        }
    }

    public static synchronized PreferencesManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(PreferencesManager.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
        }

        return sInstance;
    }

    public void setValue(String value) {
        mPref.edit().putString(KEY_VALUE, value).commit();
    }

    /**
     * An unset value reads back as the empty string, so it looks the same as a stored empty
     * string.
     */
    public String getValue() {
        return mPref.getString(KEY_VALUE, "");
    }

    /**
     * Takes any key, not only the one used by setValue and getValue; commit writes synchronously.
     */
    public void remove(String key) {
        mPref.edit().remove(key).commit();
    }

    /**
     * Returns commit's result, which is true when the emptied store was written.
     */
    public boolean clear() {
        return mPref.edit().clear().commit();
    }
}
