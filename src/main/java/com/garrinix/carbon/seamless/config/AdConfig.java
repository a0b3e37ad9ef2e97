/*
 * Holds immutable per-screen ad settings made through the nested Builder: builder(entity) starts
 * one, its setters fill the optional fields, and build copies them into a new AdConfig. Only the
 * entity takes part in equals and hashCode, so configs that differ in content id, keywords or
 * switches still count as the same key. getCategoriesArray ignores the config's own fields and
 * reads the app singleton on each call.
 */
package com.garrinix.carbon.seamless.config;

import android.text.TextUtils;

import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.seamless.utils.CustomKeyword;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad settings of one screen: the seamless entity that picks its ads from the manifest, the
 * targeting sent with each request and which kinds of ads it shows. Two configs are equal when
 * their entities are.
 */
public final class AdConfig {

    /**
     * The home page's config, with every kind of ad shown.
     */
    public static final AdConfig HOME_PAGE = builder("homepage").build();

    /**
     * Key looked up in the manifest's entity map; it is fixed when the builder is made and may be
     * null, which the equality methods allow.
     */
    private final String entity;
    private final String contentId;
    private final String contentUrl;
    private final List<CustomKeyword> customKeywords;
    private final String keyword;
    private final boolean videoAdsEnabled;
    private final boolean displayAdsEnabled;
    private final boolean adColonyAdsEnabled;
    private final boolean videoFallbackInterstitialEnabled;

    /**
     * Reads the builder once; setting builder fields afterwards leaves this config unchanged.
     */
    private AdConfig(Builder builder) {
        entity = builder.entity;
        contentId = builder.contentId;
        contentUrl = builder.contentUrl;
        // The builder's list is stored as it is, not copied, so changing that list after build
        // also changes what this config sends.
        customKeywords = builder.customKeywords;
        keyword = builder.keyword;
        videoAdsEnabled = builder.showVideoAds;
        displayAdsEnabled = builder.showDisplayAds;
        adColonyAdsEnabled = builder.showAdColonyAds;
        videoFallbackInterstitialEnabled = builder.showVideoFallbackInterstitialAd;
    }

    public static Builder builder(String entity) {
        return new Builder(entity);
    }

    public String getEntity() {
        return entity;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public List<CustomKeyword> getCustomKeywords() {
        return customKeywords;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean getVideoAdsEnabled() {
        return videoAdsEnabled;
    }

    public boolean getDisplayAdsEnabled() {
        return displayAdsEnabled;
    }

    public boolean getAdColonyAdsEnabled() {
        return adColonyAdsEnabled;
    }

    public boolean getVideoFallbackInterstitialEnabled() {
        return videoFallbackInterstitialEnabled;
    }

    /**
     * The app's current parent and child categories, leaving out empty ones.
     */
    public String[] getCategoriesArray() {
        List<String> categories = new ArrayList<>();
        // Reads the app singleton each call, so the result tracks the app's current categories
        // rather than the config. Parent comes before child: with parent "news" and child "" the
        // result is ["news"], and with both empty it is an empty array, never null.
        for (String category : new String[] {CarbonApp.getInstance().getParentCategory(),
                CarbonApp.getInstance().getChildCategory()}) {
            if (!TextUtils.isEmpty(category)) {
                categories.add(category);
            }
        }
        return categories.toArray(new String[0]);
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null entities as equal; the instanceof test also returns
        // false for a null argument.
        return o instanceof AdConfig && TextUtils.equals(entity, ((AdConfig) o).entity);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null entity hashes to 0, otherwise the string's hash is used, so equal
        // configs share a bucket.
        return entity == null ? 0 : entity.hashCode();
    }

    /**
     * Video, display and AdColony ads are shown unless turned off; the video fallback interstitial
     * is shown only when turned on.
     */
    public static final class Builder {

        private final String entity;
        private String contentId;
        private String contentUrl;
        private List<CustomKeyword> customKeywords;
        private String keyword;
        private boolean showVideoAds = true;
        private boolean showDisplayAds = true;
        private boolean showAdColonyAds = true;
        private boolean showVideoFallbackInterstitialAd;

        /**
         * The entity is final, so one builder always builds configs for the same entity.
         */
        public Builder(String entity) {
            this.entity = entity;
        }

        public Builder contentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        public Builder contentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        /**
         * Stores the caller's list by reference; null means no config-level keywords, which the ad
         * request code skips.
         */
        public Builder customKeywords(List<CustomKeyword> customKeywords) {
            this.customKeywords = customKeywords;
            return this;
        }

        public Builder keyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Builder showVideoAds(boolean showVideoAds) {
            this.showVideoAds = showVideoAds;
            return this;
        }

        public Builder showDisplayAds(boolean showDisplayAds) {
            this.showDisplayAds = showDisplayAds;
            return this;
        }

        public Builder showAdColonyAds(boolean showAdColonyAds) {
            this.showAdColonyAds = showAdColonyAds;
            return this;
        }

        public Builder showVideoFallbackInterstitialAd(boolean showVideoFallbackInterstitialAd) {
            this.showVideoFallbackInterstitialAd = showVideoFallbackInterstitialAd;
            return this;
        }

        /**
         * Each call makes a new config from the current fields, so one builder can yield several
         * configs that are all equal to each other.
         */
        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
