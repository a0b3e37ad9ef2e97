/*
 * Built with withKey and addValue, then build; the result keeps the builder's value list, not a
 * copy, so values added to that builder later also show up in the keyword.
 */
package com.garrinix.carbon.seamless.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A targeting key with its values, sent with ad requests.
 */
public final class CustomKeyword {

    private final String key;
    private final List<String> values;

    private CustomKeyword(Builder builder) {
        key = builder.key;
        values = builder.values;
    }

    public String getKey() {
        return key;
    }

    public List<String> getValues() {
        return values;
    }

    public static final class Builder {

        private String key;
        /**
         * Starts empty and keeps order and duplicates; build without withKey leaves the key null.
         */
        private final List<String> values = new ArrayList<>();

        public Builder withKey(String key) {
            this.key = key;
            return this;
        }

        public Builder addValue(String value) {
            values.add(value);
            return this;
        }

        public CustomKeyword build() {
            return new CustomKeyword(this);
        }
    }
}
