/*
 * Connects a banner ad's load callbacks to the container view that shows it. On a successful load
 * the ad view replaces whatever the container held, the container is shown only when the
 * constructor flag asks for it, and an AdLoadedEvent carrying the container is posted on the
 * default EventBus. On a failure the container is hidden and the ad unit is logged. The open and
 * close callbacks only defer to the base listener.
 */
package com.garrinix.carbon.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.garrinix.carbon.debugscreen.log.CLog;
import com.garrinix.carbon.event.AdLoadedEvent;
import com.garrinix.carbon.widget.CarbonAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import de.greenrobot.event.EventBus;

public class CarbonBannerListener extends AdListener {

    private static final String TAG = CarbonBannerListener.class.getSimpleName();

    private final CarbonAdView adViewContainer;
    private final AdManagerAdView adView;
    /**
     * When false, a load leaves the container's visibility alone, so a container hidden by an
     * earlier failure stays hidden.
     */
    private final boolean changeVisibility;

    public CarbonBannerListener(@NonNull CarbonAdView adViewContainer,
                                @NonNull AdManagerAdView adView,
                                boolean changeVisibility) {
        super();
        this.adViewContainer = adViewContainer;
        this.adView = adView;
        this.changeVisibility = changeVisibility;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // The container is hidden whatever changeVisibility says, so a failed slot takes no layout
        // space.
        adViewContainer.setVisibility(View.GONE);
        CLog.e(TAG, "Failed to load standalone ad with ad unit: " + adView.getAdUnitId());
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Clearing first keeps the container to one child and lets the same adView be added again
        // on a later load, since adding a view that still has a parent throws.
        adViewContainer.removeAllViews();
        adViewContainer.addView(adView);
        if (changeVisibility) {
            adViewContainer.setVisibility(View.VISIBLE);
        }
        // Posted after the view is attached, so subscribers get a container that already holds the
        // ad.
        EventBus.getDefault().post(new AdLoadedEvent(adViewContainer));
        CLog.i(TAG, "Loaded standalone ad with ad unit: " + adView.getAdUnitId());
    }
}
