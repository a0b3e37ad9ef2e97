/*
 * Decides how the video player reacts when an IMA ad starts or is tapped. create() returns a
 * helper that does nothing unless the ad is non-null, the manifest does not ask for the default
 * IMA player, and GDFP is the ad's system or one of its wrapper systems. In that last case the
 * helper moves WebView children of the ad container upward on start, and on tap it posts an
 * AdTappedEvent with the ad's click-through URL on the default EventBus. Each helper keeps the ad
 * it was made for, so callers can use hasSameAd to check that it still matches the current ad.
 */
package com.garrinix.carbon.player;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.garrinix.carbon.event.AdTappedEvent;
import com.garrinix.carbon.seamless.network.model.Manifest;
import com.google.ads.interactivemedia.v3.api.Ad;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

/**
 *  This class create hierarchical system for ad handle.
 *  We have some type of ad from GDFP. So we need to customize response for ad for different type of ad.
 *  Such as: Adjust webview ad, handle click event for ad,...
 */
abstract class CarbonAdEventHelper {

    static CarbonAdEventHelper create(Ad ad) {
        if (ad == null || Manifest.get().useDefaultImaPlayer() || !isDfpAd(ad)) {
            return new CarbonAdEventHelperDefault(ad);
        }

        return new CarbonAdEventHelperHacky(ad);
    }

    /**
     * True when GDFP, in any letter case, is the ad's own system or any of its wrapper systems; a
     * null wrapper array counts as no match.
     */
    private static boolean isDfpAd(final Ad ad) {
        final String AD_SYSTEM_GDFP = "GDFP";
        boolean isDfpWrapper = false;
        final String[] adWrapperSystems = ad.getAdWrapperSystems();
        if (adWrapperSystems != null) {
            for (String dfpName : adWrapperSystems) {
                if (AD_SYSTEM_GDFP.equalsIgnoreCase(dfpName)) {
                    isDfpWrapper = true;
                }
            }
        }

        return (isDfpWrapper || AD_SYSTEM_GDFP.equalsIgnoreCase(ad.getAdSystem()));
    }

    private final Ad ad;

    /**
     * Private, so only the two nested subclasses can extend this class.
     */
    private CarbonAdEventHelper(Ad ad) {
        this.ad = ad;
    }

    /**
     * False when the helper was made for a null ad, even if null is passed in; otherwise the
     * result comes from Ad.equals.
     */
    boolean hasSameAd(Ad ad) {
        return this.ad != null && this.ad.equals(ad);
    }

    abstract void onAdTapped(Ad ad);

    abstract void onAdStarted(Ad ad, ViewGroup viewGroup);

    private static final class CarbonAdEventHelperDefault extends  CarbonAdEventHelper {
        private CarbonAdEventHelperDefault(Ad ad) {
            super(ad);
        }

        /**
         * Ads that are not on the GDFP path get no special handling, so both callbacks are empty.
         */
        @Override
        void onAdTapped(Ad ad) {

        }

        @Override
        void onAdStarted(Ad ad, ViewGroup viewGroup) {

        }
    }

    private static final class CarbonAdEventHelperHacky extends  CarbonAdEventHelper {
        /**
         * Used as the top margin of each WebView child, which shifts it 300 pixels above the
         * container's top edge.
         */
        private final static int TOP_MARGIN_WEB_VIEW = -300;

        private CarbonAdEventHelperHacky(Ad ad) {
            super(ad);
        }

        @Override
        void onAdStarted(Ad ad, ViewGroup viewGroup) {
            adjustContainer(viewGroup);
        }

        /**
         * Only direct children are checked. The cast requires each WebView's layout params to be
         * MarginLayoutParams. setLayoutParams is called again so the new margin is laid out.
         */
        private void adjustContainer(final ViewGroup viewGroup) {
            if (viewGroup == null) {
                return;
            }

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (viewGroup.getChildAt(i) instanceof WebView) {
                    WebView webView = (WebView) viewGroup.getChildAt(i);
                    final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
                    layoutParams.topMargin = TOP_MARGIN_WEB_VIEW;
                    webView.setLayoutParams(layoutParams);
                }
            }
        }

        @Override
        void onAdTapped(Ad ad) {
            EventBus.getDefault().post(new AdTappedEvent(getClickThroughUrl(ad)));
        }

        /**
         * Reads the field clickThroughUrl declared on the ad's runtime class by reflection.
         * Returns an empty string for a null ad or when that field is missing or cannot be read,
         * and returns null if the field itself holds null.
         */
        private String getClickThroughUrl(Ad ad) {
            String url = "";

            if (ad != null) {
                try {
                    Field field = ad.getClass().getDeclaredField("clickThroughUrl");

                    if (field != null) {
                        field.setAccessible(true);
                        url = (String) field.get(ad);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            return url;
        }
    }

}
