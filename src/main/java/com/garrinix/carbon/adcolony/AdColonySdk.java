/*
 * Holds one shared AdColony interstitial for the app. request() asks AdColony for an ad in the
 * zone whose string resource id CarbonApp provides. The listener stores a filled ad for getAd() to
 * hand out, or clears it when the request goes unfilled, and calls the registered
 * OnAdClosedListener when a shown ad is closed. The isFetching flag blocks a second request until
 * one of the two fill callbacks clears it.
 */
package com.garrinix.carbon.adcolony;

import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.garrinix.carbon.core.CarbonApp;

public class AdColonySdk {

    private OnAdClosedListener onAdClosed;

    public interface OnAdClosedListener {
        void onAdComplete();
    }

    private boolean isFetching;

    /**
     * Created lazily on the first getInstance() call and then reused, so every caller shares the
     * stored ad, flag and listener.
     */
    private static AdColonySdk mInstance;

    private AdColonySdk() {}

    public static AdColonySdk getInstance() {
        if (mInstance == null){
            mInstance = new AdColonySdk();
        }
        return mInstance;
    }

    private AdColonyInterstitial adColonyInterstitial;

    private String TAG = "AdColonySdkImp";

    public void request() {

        if (isFetching) {
            Log.w(TAG, "Previous request is still in progress, not requesting new one.");
            return;
        }

        // Requires CarbonApp.getInstance() to be non-null, so this can only run after the
        // application's onCreate; the trailing null passes no ad options.
        AdColony.requestInterstitial(CarbonApp.getInstance().getString(CarbonApp.getInstance().getAdColonyZoneIdResId()), new AdColonyInterstitialListener() {

            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                Log.w(TAG, "AdColonyInterstitial request is filled with zone id: " + ad.getZoneID());
                adColonyInterstitial = ad;
                isFetching = false;
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                Log.w(TAG, "AdColonyInterstitial request is NOT filled with zone id: " + zone.getZoneID());
                adColonyInterstitial = null;
                isFetching = false;
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                Log.w(TAG, "AdColonyInterstitial closed by user or completed.");
                if (onAdClosed != null) {
                    onAdClosed.onAdComplete();
                }
                super.onClosed(ad);
            }

        }, null);

        isFetching = true;
    }

    /**
     * Null until a request fills, and reset to null by any later unfilled request.
     */
    public AdColonyInterstitial getAd() {
        return adColonyInterstitial;
    }

    public void setOnAdClosed(OnAdClosedListener onAdClosed) {
        this.onAdClosed = onAdClosed;
    }
}
