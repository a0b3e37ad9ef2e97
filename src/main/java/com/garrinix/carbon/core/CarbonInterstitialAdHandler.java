/*
 * Keeps an interstitial from showing more than once per visibility period of a fragment, and from
 * showing again after the user closed it. Two flags are set by showing and closing and are cleared
 * when the fragment becomes invisible. The fragment is held weakly, so every call first checks
 * that it still exists.
 */
package com.garrinix.carbon.core;

import java.lang.ref.WeakReference;

public class CarbonInterstitialAdHandler {

    private static final String TAG = CarbonInterstitialAdHandler.class.getSimpleName();

    private final WeakReference<CarbonBaseFragment> fragmentRef;

    private boolean interstitialShown;
    private boolean interstitialClosed;

    CarbonInterstitialAdHandler(CarbonBaseFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    void onFragmentVisible() {
        showInterstitial();
    }

    private void showInterstitial() {
        if (!isFragmentPresent()) return;
        CarbonBaseFragment fragment = fragmentRef.get();
        // Example: visible and both flags false, so the ad is requested and shown becomes true; a
        // second visibility report then does nothing until onFragmentInvisible clears both flags.
        if (fragment.getUserVisibleHint() && !interstitialClosed && !interstitialShown) {
            CarbonApp.getInstance().showInterstitialAdIfPresent(fragment);
            interstitialShown = true;
        }
    }

    void onFragmentInvisible() {
        interstitialClosed = false;
        interstitialShown = false;
    }

    void onInterstitialAdClosed() {
        if (!isFragmentPresent()) return;
        // A close counts only for the fragment that is currently visible; hidden fragments ignore
        // it.
        if (fragmentRef.get().getUserVisibleHint()) {
            interstitialClosed = true;
        }
    }

    void destroy() {
        fragmentRef.clear();
    }

    private boolean isFragmentPresent() {
        return fragmentRef.get() != null;
    }
}
