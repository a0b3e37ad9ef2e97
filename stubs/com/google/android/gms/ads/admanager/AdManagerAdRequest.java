/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.admanager): an ad request with its
 * targeting. It also holds this SDK stand-in's one test switch: no ad server answers here, so
 * every load ends in "no fill" unless a test calls setTestFill(true).
 */
package com.google.android.gms.ads.admanager;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdManagerAdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private static boolean testFill;

    private final Bundle customTargeting;
    private final Set<String> keywords;
    private final String contentUrl;

    private AdManagerAdRequest(Builder builder) {
        customTargeting = new Bundle(builder.customTargeting);
        keywords = new LinkedHashSet<>(builder.keywords);
        contentUrl = builder.contentUrl;
    }

    /**
     * Test hook: true makes every later banner and interstitial load fill; false (the default)
     * answers "no fill".
     */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    static boolean isTestFill() {
        return testFill;
    }

    public Bundle getCustomTargeting() {
        return customTargeting;
    }

    public Set<String> getKeywords() {
        return keywords;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public static final class Builder {

        private final Bundle customTargeting = new Bundle();
        private final Set<String> keywords = new LinkedHashSet<>();
        private String contentUrl;

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        /**
         * Several values for one key are sent comma-separated.
         */
        public Builder addCustomTargeting(String key, List<String> values) {
            customTargeting.putString(key, TextUtils.join(",", values));
            return this;
        }

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        /**
         * Any value is taken as given, null included; the library's builder throws on a null,
         * empty or overlong content URL.
         */
        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
