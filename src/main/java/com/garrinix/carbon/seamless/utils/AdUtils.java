/*
 * Turns an AdConfig into Google Mobile Ads loads: getEntityAds looks up the config's entity in the
 * manifest read from Hawk, the loaders pick the MMA, MRE or interstitial slot, and
 * getPublisherAdRequest builds the targeted request that each load sends. Banners are created here
 * and handed to CarbonBannerListener, and interstitials are wrapped in a
 * CarbonInterstitialAdListener whose opened and closed calls come from a full-screen callback. All
 * loads are asynchronous; these methods return before any ad arrives.
 */
package com.garrinix.carbon.seamless.utils;

import android.app.Activity;
import android.content.Context;

import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.event.InterstitialAdFailedEvent;
import com.garrinix.carbon.listener.CarbonBannerListener;
import com.garrinix.carbon.listener.CarbonInterstitialAdListener;
import com.garrinix.carbon.seamless.config.AdConfig;
import com.garrinix.carbon.seamless.network.model.FeedAd;
import com.garrinix.carbon.seamless.network.model.Manifest;
import com.garrinix.carbon.widget.CarbonAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Loads the display ads that the manifest gives a config's entity. An entity without a given ad,
 * or a config with display ads off, loads nothing.
 */
public final class AdUtils {

    /**
     * Custom targeting key under which the config's content id is sent.
     */
    private static final String KEY_CONTENT_ID = "contentId";

    private AdUtils() {
    }

    /**
     * @return the manifest's ads for the config's entity, null for a null config or when there
     * are none
     */
    static Manifest.EntityAds getEntityAds(AdConfig adConfig) {
        // Reads the manifest from Hawk on every call, so a newly saved manifest takes effect at
        // the next load without any reset here.
        return adConfig == null ? null : Manifest.get().getEntityAds(adConfig.getEntity());
    }

    /**
     * @return the entity's feed ads, null when there are none or display ads are off
     */
    public static List<FeedAd> getFeedAds(AdConfig adConfig) {
        Manifest.EntityAds entityAds = getEntityAds(adConfig);
        // entityAds is null whenever adConfig is, so the null check also keeps the
        // getDisplayAdsEnabled call from dereferencing a null config.
        if (entityAds == null || !adConfig.getDisplayAdsEnabled()) return null;
        return entityAds.getFeedAds();
    }

    /**
     * A request targeted with the app's and the config's custom keywords, the content id, the
     * keyword and the content URL.
     */
    public static AdManagerAdRequest getPublisherAdRequest(Context context, AdConfig adConfig) {
        // adConfig must be non-null here. App-wide keywords go in first and the config's second;
        // each optional field is skipped when null, so a bare config gives a request carrying only
        // the app's keywords.
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        addCustomKeywords(builder, CarbonApp.getInstance().getCustomKeywords());
        addCustomKeywords(builder, adConfig.getCustomKeywords());
        if (adConfig.getContentId() != null) {
            builder.addCustomTargeting(KEY_CONTENT_ID, adConfig.getContentId());
        }
        if (adConfig.getKeyword() != null) {
            builder.addKeyword(adConfig.getKeyword());
        }
        if (adConfig.getContentUrl() != null) {
            builder.setContentUrl(adConfig.getContentUrl());
        }
        return builder.build();
    }

    private static void addCustomKeywords(AdManagerAdRequest.Builder builder, List<CustomKeyword> keywords) {
        if (keywords == null) return;
        for (CustomKeyword keyword : keywords) {
            // All values of a keyword are sent as a list under its one key.
            builder.addCustomTargeting(keyword.getKey(), keyword.getValues());
        }
    }

    public static void loadMmaAd(Context context, AdConfig adConfig, CarbonAdView adViewContainer, boolean cacheable) {
        Manifest.EntityAds entityAds = getEntityAds(adConfig);
        // A missing entity and a missing MMA slot both reach loadBannerAd as a null ad, which
        // returns early.
        loadBannerAd(context, adConfig, adViewContainer, cacheable, entityAds == null ? null : entityAds.getMma());
    }

    /**
     * Loads a new ad on every call.
     */
    public static void loadMreAd(Context context, AdConfig adConfig, CarbonAdView adViewContainer) {
        loadMreAd(context, adConfig, adViewContainer, false);
    }

    public static void loadMreAd(Context context, AdConfig adConfig, CarbonAdView adViewContainer, boolean cacheable) {
        Manifest.EntityAds entityAds = getEntityAds(adConfig);
        loadBannerAd(context, adConfig, adViewContainer, cacheable, entityAds == null ? null : entityAds.getMre());
    }

    /**
     * A cacheable load keeps an ad that the container already shows. The loaded ad is put into the
     * container by {@link CarbonBannerListener}.
     */
    private static void loadBannerAd(Context context, AdConfig adConfig, CarbonAdView adViewContainer,
                                     boolean cacheable, FeedAd feedAd) {
        // When feedAd is non-null, entityAds and so adConfig are too, so adConfig is never null
        // past the first two checks.
        if (adViewContainer == null || feedAd == null || !adConfig.getDisplayAdsEnabled()) return;
        // With cacheable true and a view already in the container, the call returns; with
        // cacheable false a new view is always built and loaded.
        if (cacheable && adViewContainer.getAdView() != null) return;

        // A fresh view per load, built from the manifest slot's unit id and sizes.
        AdManagerAdView adView = new AdManagerAdView(context);
        adView.setAdUnitId(feedAd.getAdUnitId());
        adView.setAdSizes(feedAd.getAdSizes());
        adView.setAdListener(new CarbonBannerListener(adViewContainer, adView, true));
        adView.loadAd(getPublisherAdRequest(context, adConfig));
    }

    /**
     * Loads the entity's interstitial into the app's stack, from which screens show it. Nothing is
     * loaded while the stack is full.
     */
    public static void loadInterstitialAd(Context context, AdConfig adConfig) {
        Manifest.EntityAds entityAds = getEntityAds(adConfig);
        // Unlike the fallback loader, a missing slot or disabled display ads just return without
        // posting any event.
        if (entityAds == null || entityAds.getInterstitial() == null || !adConfig.getDisplayAdsEnabled()) return;
        // Checked before each load; once a load has started, the stack is not checked again here.
        if (CarbonApp.getInstance().isInterstitialAdStackFull()) return;

        AdManagerInterstitialAd.load(context, entityAds.getInterstitial().getAdUnitId(),
                getPublisherAdRequest(context, adConfig), new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        // The full-screen callback is set before onAdLoaded so that opened and
                        // closed calls reach the same listener that holds this ad.
                        CarbonInterstitialAdListener listener = new CarbonInterstitialAdListener(interstitialAd);
                        interstitialAd.setFullScreenContentCallback(getFullScreenContentCallback(listener));
                        listener.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load has no ad, so a listener without one reports the error.
                        new CarbonInterstitialAdListener(null).onAdFailedToLoad(loadAdError);
                    }
                });
    }

    /**
     * Loads the entity's interstitial and shows it at once, in place of a video ad that failed.
     * Its close or failure lets the video go on; with no interstitial to load, the failure is
     * posted at once.
     */
    public static void loadFallbackInterstitialAd(final Activity activity, AdConfig adConfig) {
        Manifest.EntityAds entityAds = getEntityAds(adConfig);
        // Only a missing entity or slot is checked here; the display-ads switch and the
        // interstitial stack play no part.
        if (entityAds == null || entityAds.getInterstitial() == null) {
            EventBus.getDefault().post(new InterstitialAdFailedEvent());
            return;
        }

        AdManagerInterstitialAd.load(activity, entityAds.getInterstitial().getAdUnitId(),
                getPublisherAdRequest(activity, adConfig), new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        interstitialAd.setFullScreenContentCallback(
                                getFullScreenContentCallback(new CarbonInterstitialAdListener(interstitialAd)));
                        // Shown straight from the load callback on the given activity, without
                        // going through the stack.
                        interstitialAd.show(activity);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        new CarbonInterstitialAdListener(null).onAdFailedToLoad(loadAdError);
                    }
                });
    }

    /**
     * Builds one callback per ad that forwards showing to onAdOpened and dismissal to onAdClosed
     * of the given listener.
     */
    private static FullScreenContentCallback getFullScreenContentCallback(final CarbonInterstitialAdListener listener) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                listener.onAdOpened();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onAdClosed();
            }
        };
    }
}
