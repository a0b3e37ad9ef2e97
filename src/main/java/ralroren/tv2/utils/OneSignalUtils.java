/*
 * Thin static wrapper that passes key/value tags straight to OneSignal.sendTag, plus two shared
 * tag values.
 */
package ralroren.tv2.utils;

import com.onesignal.OneSignal;

public class OneSignalUtils {

    public static final String TAG_VALUE_VISITED = "visited";
    public static final String TAG_VALUE_WATCHED = "watched";

    public static void sendTag(String key, String value) {
        OneSignal.sendTag(key, value);
    }

    public static void clearTags(){
    }


}
