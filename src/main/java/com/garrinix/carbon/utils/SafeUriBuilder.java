package com.garrinix.carbon.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Builds a URL query string from key/value pairs, skipping pairs with a null key or value, and
 * returns it without the leading '?'. Uri.Builder percent-encodes each value.
 */
public final class SafeUriBuilder {

    private final Uri.Builder builder;

    public SafeUriBuilder() {
        this.builder = new Uri.Builder();
    }

    public SafeUriBuilder appendQueryParameter(String key, String value) {
        if (key != null && value != null) {
            builder.appendQueryParameter(key, value);
        }
        return this;
    }

    /**
     * Several values become one parameter joined by the separator: ("ids", ",", "1", "2") adds
     * ids=1%2C2. A null element inside values joins as "null".
     */
    public SafeUriBuilder appendQueryParameter(String key, String separator, String... values) {
        if (key != null && values != null && values.length != 0) {
            String value = TextUtils.join(separator, values);
            builder.appendQueryParameter(key, value);
        }
        return this;
    }

    @Override
    public String toString() {
        String uriString = builder.toString();
        // With no scheme or authority set, the builder's output starts with '?', so "?a=1&b=2"
        // becomes "a=1&b=2". The isEmpty test keeps charAt off an empty string.
        if (!uriString.isEmpty() && uriString.charAt(0) == '?') {
            uriString = uriString.substring(1);
        }
        return uriString;
    }
}
