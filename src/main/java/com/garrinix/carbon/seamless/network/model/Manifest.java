/*
 * Serves both as the Gson target of the server's JSON and as the value stored with Hawk: save
 * writes a whole manifest under one key, and get reads it back or falls back to a new one whose
 * entity map is null. getEntityAds is the lookup that other code goes through.
 */
package com.garrinix.carbon.seamless.network.model;

import com.orhanobut.hawk.Hawk;

import java.util.List;
import java.util.Map;

/**
 * The ad manifest from the ad server: which ads each seamless entity shows. The last fetched one
 * is kept in Hawk; before any fetch an empty manifest stands in, so no ads are shown.
 */
public class Manifest {

    /**
     * Single Hawk key; save replaces the whole stored manifest and never merges entities.
     */
    private static final String KEY_MANIFEST = "carbon_seamless_manifest";

    private boolean useDefaultImaPlayer;
    private Map<String, EntityAds> entities;

    /**
     * Each call reads a fresh copy, so callers may change what they get.
     */
    public static Manifest get() {
        // Allocates a default on each call even when a manifest is stored; Hawk must be
        // initialised before this runs.
        return Hawk.get(KEY_MANIFEST, new Manifest());
    }

    public static void save(Manifest manifest) {
        Hawk.put(KEY_MANIFEST, manifest);
    }

    public boolean useDefaultImaPlayer() {
        return useDefaultImaPlayer;
    }

    /**
     * @return the entity's ads, null when the manifest has none for it
     */
    public EntityAds getEntityAds(String entity) {
        // The null check covers the default manifest and JSON without an entities object.
        return entities == null ? null : entities.get(entity);
    }

    /**
     * Ads of one entity; any of them may be missing.
     */
    public static class EntityAds {

        private FeedAd mma;
        private FeedAd mre;
        private FeedAd interstitial;
        private List<FeedAd> feedAds;
        private VideoAdContainer video;

        public FeedAd getMma() {
            return mma;
        }

        public FeedAd getMre() {
            return mre;
        }

        public FeedAd getInterstitial() {
            return interstitial;
        }

        public List<FeedAd> getFeedAds() {
            return feedAds;
        }

        public VideoAdContainer getVideo() {
            return video;
        }
    }
}
