/*
 * String helpers that join parts with a delimiter while skipping null and empty parts, and that
 * uppercase the first character of a string.
 */
package com.garrinix.carbon.utils;

import android.text.TextUtils;

public final class CarbonTextUtils {

    private CarbonTextUtils() {
    }

    public static String joinWithUnderscore(String... strings) {
        return join("_", strings);
    }

    public static String joinWithDash(String... strings) {
        return join(" - ", strings);
    }

    public static String joinWithDashNoSpace(String... strings) {
        return join("-", strings);
    }

    /**
     * Skipped parts leave no trace: join("_", "a", "", null, "b") gives "a_b", and input that is
     * all empty gives "". The firstString flag places the delimiter only between kept parts, never
     * before the first.
     */
    public static String join(CharSequence delimiter, String... strings) {
        StringBuilder builder = new StringBuilder();
        boolean firstString = true;

        for (String str : strings) {
            if (!TextUtils.isEmpty(str)) {
                if (firstString) {
                    firstString = false;
                } else {
                    builder.append(delimiter);
                }
                builder.append(str);
            }
        }
        return builder.toString();
    }

    /**
     * Null or empty input gives "" rather than null. Only the first char changes, so "abc def"
     * becomes "Abc def".
     */
    public static String capitalizeFirstChar(String s) {
        String capitalized;
        if (TextUtils.isEmpty(s)) {
            capitalized = "";
        } else {
            StringBuilder builder = new StringBuilder(s);
            builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
            capitalized = builder.toString();
        }
        return capitalized;
    }
}
