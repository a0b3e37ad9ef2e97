/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.admanager): a banner ad view. A load
 * answers on the main looper: onAdFailedToLoad with "no fill", or, after a test's
 * AdManagerAdRequest.setTestFill(true), onAdLoaded with a plain slot of the first ad size shown.
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

public final class AdManagerAdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private String adUnitId;
    private AdSize[] adSizes;
    private AdListener adListener;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Takes any array, even an empty one; the library's setAdSizes throws IllegalArgumentException
     * when no ad size is given.
     */
    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The ad unit id and sizes go unchecked and the request is ignored; the library throws
     * IllegalStateException when either is unset before loadAd.
     */
    public void loadAd(AdManagerAdRequest request) {
        final boolean fill = AdManagerAdRequest.isTestFill();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    showAd();
                }
                if (adListener == null) return;
                if (fill) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(new LoadAdError(AdManagerAdRequest.ERROR_CODE_NO_FILL, "No fill."));
                }
            }
        });
    }

    /**
     * The served ad is a plain grey slot of the first requested size.
     */
    private void showAd() {
        removeAllViews();
        if (adSizes == null || adSizes.length == 0) return;
        float density = getResources().getDisplayMetrics().density;
        int width = adSizes[0].getWidth();
        int height = adSizes[0].getHeight();
        View creative = new View(getContext());
        creative.setBackgroundColor(Color.LTGRAY);
        addView(creative, new LayoutParams(Math.round(width * density), Math.round(height * density), Gravity.CENTER));
    }

    /**
     * This stand-in does not refresh ads, so there is nothing to resume.
     */
    public void resume() {
    }

    /**
     * This stand-in does not refresh ads, so there is nothing to pause.
     */
    public void pause() {
    }

    /**
     * Drops a load that has not answered yet; the listener hears nothing more.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
        removeAllViews();
    }
}
