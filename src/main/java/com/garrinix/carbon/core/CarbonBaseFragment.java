/*
 * Base fragment that inflates a subclass layout and wires a toolbar, either the host activity's,
 * one shared from its own layout, or a separate one. It also finds the MMA and MRE ad views and
 * loads ads when the subclass enables seamless, using one lazily built AdConfig. Visibility
 * arrives from onResume and onPause for normal fragments and from setUserVisibleHint for tab
 * fragments (isTabFragment). On each path it drives the interstitial handler, startGemiusService
 * and the analytics screen view. The event bus is registered from onStart to onStop so a closed
 * interstitial event reaches the handler, and registerMultiStateView wires loading, error and
 * empty states with a retry hook.
 */
package com.garrinix.carbon.core;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.garrinix.carbon.R;
import com.garrinix.carbon.event.InterstitialAdClosedEvent;
import com.garrinix.carbon.provider.CarbonColorProvider;
import com.garrinix.carbon.provider.CarbonMultiStateViewProvider;
import com.garrinix.carbon.seamless.config.AdConfig;
import com.garrinix.carbon.seamless.utils.AdUtils;
import com.garrinix.carbon.seamless.utils.CustomKeyword;
import com.garrinix.carbon.utils.AnalyticsUtils;
import com.garrinix.carbon.utils.DeviceUtils;
import com.garrinix.carbon.utils.ThemeUtils;
import com.garrinix.carbon.widget.CarbonAdView;
import com.garrinix.carbon.widget.CarbonMultiStateView;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

public abstract class CarbonBaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    @Nullable
    private Toolbar toolbar;
    @Nullable
    private CarbonAdView mmaView;
    @Nullable
    private CarbonAdView mreView;
    /**
     * Set only by registerMultiStateView; it stays null for fragments that never call it.
     */
    @Nullable
    private CarbonMultiStateView multiStateView;
    /**
     * Built once on the first getAdConfig call with seamless enabled and then reused.
     */
    @Nullable
    private AdConfig adConfig;
    /**
     * Created lazily by getInterstitialAdHandler; always read through that method.
     */
    @Nullable
    private CarbonInterstitialAdHandler interstitialAdHandler;
    /**
     * Marks that the fragment was stopped while its activity stayed alive, so a tab fragment knows
     * the next resume is a return from the background.
     */
    private boolean isStopped;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Passing false attaches the inflated view only through the fragment system, while
        // container still provides layout params.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(view);
        // Only a separate toolbar gets the back-arrow colour here; a shared toolbar takes it from
        // the activity.
        if (hasSeparateToolbar()) {
            setBackArrowColor(getBackArrowColorResId());
        }
        // Either lookup can be null when the layout has no such view; later ad calls receive the
        // null as it is.
        mmaView = (CarbonAdView) view.findViewById(getMmaViewId());
        mreView = (CarbonAdView) view.findViewById(getMreViewId());
        // Tab fragments skip loading here, and their ad views are handled later by
        // onFragmentVisible and onFragmentInvisible.
        if (!isTabFragment()) {
            loadInterstitial();
            loadMma(mmaView);
            loadMre(mreView);
        }
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means events are delivered only while
        // the fragment is started.
        registerEventBus();
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        // For a tab fragment, setUserVisibleHint reports the first display; this branch covers
        // only coming back from the background, when no new visibility hint arrives.
        if (!isTabFragment()) {
            // normal fragment
            getInterstitialAdHandler().onFragmentVisible();
            if (startGemiusAutomatically()) {
                startGemiusService();
            }
            if (sendAnalyticsAutomatically()) {
                sendScreenView();
            }
        } else {
            // tab fragment
            if (getUserVisibleHint() && isStopped) {
                // first fragment when activity goes to foreground and is visible
                if (startGemiusAutomatically()) {
                    startGemiusService();
                }
                if (sendAnalyticsAutomatically()) {
                    sendScreenView();
                }
                // Cleared so that a later resume without a stop in between does not report the
                // same view twice.
                isStopped = false;
            }
        }
    }

    @CallSuper
    @Override
    public void onPause() {
        // Normal fragments reset the interstitial state on every pause, so the next resume can
        // show an interstitial again.
        if (!isTabFragment()) {
            getInterstitialAdHandler().onFragmentInvisible();
        }
        super.onPause();
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();
        unregisterEventBus();
        // A finishing activity will not come back, so isStopped stays false and no return from the
        // background is recorded.
        if (!getActivity().isFinishing()) {
            isStopped = true;
        }
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mmaView != null) {
            mmaView.destroy();
        }

        if (mreView != null) {
            mreView.destroy();
        }
        // This creates the handler if none exists and then drops its weak reference to this
        // fragment.
        getInterstitialAdHandler().destroy();
    }

    @CallSuper
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets with tablet support react; the subclass adjusts its layout first and the
        // MMA ad is then loaded again for the new configuration.
        if (isTabletAndSupportEnabled()) {
            handleTabletConfigurationChange(newConfig);
            loadMma(mmaView);
        }
    }

    /**
     * Pager-style adapters call this, possibly before onViewCreated, so the visibility callbacks
     * below must cope with null ad views.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onFragmentVisible();
        } else {
            onFragmentInvisible();
        }
    }

    protected void onFragmentVisible() {
        Log.d(TAG, "onFragmentVisible " + this);

        // Ad views resume whenever the fragment becomes visible, whichever path reported it.
        if (mmaView != null) {
            mmaView.resume();
        }
        if (mreView != null) {
            mreView.resume();
        }

        // Only tab fragments report here; normal fragments do the same work in onResume.
        if (isTabFragment()) {
            getInterstitialAdHandler().onFragmentVisible();

            if (startGemiusAutomatically()) {
                startGemiusService();
            }

            if (sendAnalyticsAutomatically()) {
                sendScreenView();
            }
        }
    }

    protected void onFragmentInvisible() {
        Log.d(TAG, "onFragmentInvisible " + this);

        // The ad views are destroyed, not just paused, whenever the fragment is reported hidden.
        if (mmaView != null) {
            mmaView.destroy();
        }
        if (mreView != null) {
            mreView.destroy();
        }

        if (isTabFragment()) {
            getInterstitialAdHandler().onFragmentInvisible();
        }
    }

    protected boolean startGemiusAutomatically() {
        return true;
    }

    /**
     * All three checks must hold: the app-wide switch, this fragment's override, and a non-zero
     * string resource id. The id is resolved to text through the application context.
     */
    protected void startGemiusService() {
        if (CarbonApp.getInstance().isGemiusEnabled() && isGemiusEnabled() && getGemiusIdentifierResId() != 0) {
            CarbonApp.getInstance().sendGemiusFullPageView(CarbonApp.getInstance().getString(getGemiusIdentifierResId()));
        }
    }

    protected boolean isGemiusEnabled() {
        return true;
    }

    @StringRes
    protected int getGemiusIdentifierResId() {
        return CarbonApp.getInstance().getGemiusOtherScriptIdentifier();
    }

    private void registerEventBus() {
        final EventBus eventBus = EventBus.getDefault();
        // The isRegistered check keeps a second onStart from registering the same subscriber
        // twice.
        if (!eventBus.isRegistered(this)) {
            // A sticky registration immediately delivers the last sticky event of each subscribed
            // type, such as an interstitial closed before this fragment started.
            eventBus.registerSticky(this);
        }
    }

    /**
     * The check makes an onStop without a matching registration a no-op.
     */
    private void unregisterEventBus() {
        final EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    protected final boolean isTabletAndSupportEnabled() {
        return DeviceUtils.isTablet(getContext()) && CarbonApp.getInstance().isTabletSupportEnabled();
    }

    protected void handleTabletConfigurationChange(Configuration configuration) {
        // no-op
    }

    @IdRes
    protected int getMmaViewId() {
        return R.id.carbon_mma_view;
    }

    @IdRes
    protected int getMreViewId() {
        return R.id.carbon_mre_view;
    }

    protected void initToolbar(View view) {
        // Hosts that are not CarbonBaseActivity get no toolbar handling, and toolbar stays null.
        if (getActivity() instanceof CarbonBaseActivity) {
            // The activity's toolbar is preferred; the fragment layout is searched only when the
            // activity has none.
            toolbar = getActivityToolbar();
            if (toolbar == null) {
                // activity has no toolbar, look for one in the fragment layout
                toolbar = findToolbar(view);
                // Neither the activity nor the fragment layout has R.id.carbon_toolbar, so nothing
                // is customised.
                if (toolbar == null) return;
                // A non-separate toolbar from the fragment layout becomes the activity's action
                // bar with the up arrow shown, so the host and its later fragments share it.
                if (!hasSeparateToolbar()) {
                    // set toolbar in activity (shared with fragments)
                    ((CarbonBaseActivity) getActivity()).setSupportActionBar(toolbar);
                    ActionBar actionBar = ((CarbonBaseActivity) getActivity()).getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.setDisplayHomeAsUpEnabled(true);
                    }
                }
            }
            // Runs on whichever toolbar was chosen above, including the activity's own one when
            // isToolbarCustomized is true.
            if (isToolbarCustomized() || hasSeparateToolbar()) {
                customizeToolbar(toolbar);
            }
        }
    }

    protected boolean hasSeparateToolbar() {
        return false;
    }

    protected boolean isToolbarCustomized() {
        return false;
    }

    /**
     * Example: logo id non-zero gives logo only with blank title and subtitle; logo 0 and title
     * "News" removes any old logo and sets "News"; logo 0 and null title sets "".
     */
    protected void customizeToolbar(Toolbar toolbar) {
        int logoResId = getToolbarLogoResId();
        String title = getToolbarTitle();
        String subtitle = getToolbarSubtitle();

        if (logoResId != 0) {
            // has logo
            toolbar.setLogo(logoResId);
            // no title or subtitle next to the logo
            toolbar.setTitle("");
            toolbar.setSubtitle("");
        } else {
            if (toolbar.getLogo() != null) {
                toolbar.setLogo(null);
            }
            if (!TextUtils.isEmpty(title)) {
                toolbar.setTitle(title);
            } else {
                // clear default title
                toolbar.setTitle("");
            }

            // An empty subtitle is not written, so a subtitle set earlier on a shared toolbar
            // stays visible.
            if (!TextUtils.isEmpty(subtitle)) {
                toolbar.setSubtitle(subtitle);
            }
        }
    }

    @Nullable
    protected String getToolbarTitle() {
        return null;
    }

    @Nullable
    protected String getToolbarSubtitle() {
        return null;
    }

    @DrawableRes
    protected int getToolbarLogoResId() {
        return 0;
    }

    @Nullable
    protected final Toolbar findToolbar(View view) {
        return (Toolbar) view.findViewById(R.id.carbon_toolbar);
    }

    @Nullable
    protected final Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Safe only under a CarbonBaseActivity host; any other host makes the cast throw.
     */
    @Nullable
    protected final Toolbar getActivityToolbar() {
        return ((CarbonBaseActivity) getActivity()).getToolbar();
    }

    @Nullable
    protected final CarbonAdView getMmaView() {
        return mmaView;
    }

    @Nullable
    protected final CarbonAdView getMreView() {
        return mreView;
    }

    protected final void loadMma(View view) {
        // Looks up the fixed R.id.carbon_mma_view, not the id from getMmaViewId.
        loadMma((CarbonAdView) view.findViewById(R.id.carbon_mma_view));
    }

    protected final void loadMma(CarbonAdView adView) {
        loadMma(adView, true);
    }

    /**
     * Nothing loads unless isSeamlessEnabled is true, which it is not by default, and the fragment
     * is attached to an activity.
     */
    protected final void loadMma(CarbonAdView adView, boolean cacheable) {
        if (isSeamlessEnabled() && getActivity() != null) {
            AdUtils.loadMmaAd(getActivity(), getAdConfig(), adView, cacheable);
        }
    }

    protected final void loadMre(View view) {
        loadMre((CarbonAdView) view.findViewById(R.id.carbon_mre_view));
    }

    protected final void loadMre(CarbonAdView adView) {
        loadMre(adView, true);
    }

    protected final void loadMre(CarbonAdView adView, boolean cacheable) {
        if (isSeamlessEnabled() && getActivity() != null) {
            AdUtils.loadMreAd(getActivity(), getAdConfig(), adView, cacheable);
        }
    }

    /**
     * Uses the same cached AdConfig as the banner loads.
     */
    protected final void loadInterstitial() {
        if (isSeamlessEnabled() && getActivity() != null) {
            AdUtils.loadInterstitialAd(getActivity(), getAdConfig());
        }
    }

    /**
     * @return config with seamless relevant ids, null if seamless is not enabled.
     */
    @Nullable
    protected AdConfig getAdConfig() {
        // With seamless off the result is null, matching the contract in the javadoc above.
        if (!isSeamlessEnabled()) return null;
        // The hook values are read only once, so later changes to the content id, keywords or
        // flags are not seen by this fragment's ads.
        if (adConfig == null) {
            adConfig = new AdConfig.Builder(getSeamlessEntity())
                    .contentId(getContentId())
                    .contentUrl(getContentUrl())
                    .customKeywords(getCustomKeywords())
                    .keyword(getKeyword())
                    .showVideoAds(getVideoAdsEnabled())
                    .showDisplayAds(getDisplayAdsEnabled())
                    .build();
        }
        return adConfig;
    }

    @Nullable
    protected String getSeamlessEntity() {
        return null;
    }

    @Nullable
    protected String getContentId() {
        return null;
    }

    @Nullable
    protected String getContentUrl() {
        return null;
    }

    @NonNull
    protected List<CustomKeyword> getCustomKeywords() {
        return Collections.emptyList();
    }

    @Nullable
    protected String getKeyword() {
        return null;
    }

    protected boolean getVideoAdsEnabled() {
        return true;
    }

    protected boolean getDisplayAdsEnabled() {
        return true;
    }

    /**
     * Uses the child fragment manager, so containerViewId must belong to this fragment's own view
     * hierarchy.
     */
    protected void replaceFragment(@IdRes int containerViewId, Fragment fragment) {
        replaceFragment(containerViewId, fragment, false);
    }

    protected void replaceFragment(@IdRes int containerViewId, Fragment fragment, boolean addToBackstack) {
        if (addToBackstack) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(containerViewId, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(containerViewId, fragment)
                    .commitAllowingStateLoss();
        }

    }

    /**
     * Always adds to the child back stack and commits with state loss allowed.
     */
    protected void addFragment(@IdRes int containerViewId, Fragment fragment) {
        getChildFragmentManager()
                .beginTransaction()
                .add(containerViewId, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Takes the app's current category hierarchy, which is shared across screens rather than tied
     * to this fragment.
     */
    protected String getScreenName() {
        return CarbonApp.getInstance().getCategoryHierarchy().toString();
    }

    protected boolean sendAnalyticsAutomatically() {
        return true;
    }

    protected boolean isAnalyticsEnabled() {
        return true;
    }

    /**
     * Sends only when both the automatic flag path was taken by the caller and isAnalyticsEnabled
     * is true.
     */
    protected void sendScreenView() {
        if (isAnalyticsEnabled()) {
            AnalyticsUtils.sendScreenView(getScreenName());
        }
    }

    /**
     * Defaults to off, so ad loading and getAdConfig do nothing until a subclass returns true.
     */
    protected boolean isSeamlessEnabled() {
        return false;
    }

    private void setBackArrowColor(@ColorRes int colorResId) {
        if (colorResId != 0) {
            // The cast assumes an AppCompatActivity host.
            ThemeUtils.setBackArrowColor((AppCompatActivity) getActivity(), colorResId);
        }
    }

    protected final CarbonColorProvider getColorProvider() {
        return CarbonApp.getInstance().getColorProvider();
    }

    @ColorRes
    protected int getBackArrowColorResId() {
        return getColorProvider().getBackArrowColorResId();
    }

    /**
     * The view must exist under multiStateViewId and must be a CarbonMultiStateView; default
     * loading, error and empty layouts come from the app's provider unless the getters are
     * overridden.
     */
    protected void registerMultiStateView(View view, @IdRes int multiStateViewId) {
        multiStateView = (CarbonMultiStateView) view.findViewById(multiStateViewId);
        multiStateView.setDefaultLoadingViewResId(getLoadingViewResId());
        multiStateView.setDefaultErrorViewResId(getErrorViewResId());
        multiStateView.setDefaultEmptyViewResId(getEmptyViewResId());
        // Tint colours are applied later through post, after the current main-thread work, rather
        // than during this call.
        if (isMultiStateTintingEnabled()) {
            ((View) multiStateView).post(new Runnable() {
                @Override
                public void run() {
                    multiStateView.setErrorTextColorResId(getErrorTextColorResId());
                    multiStateView.setErrorIconTintColorResId(getErrorIconColorResId());
                    multiStateView.setEmptyTextColorResId(getEmptyTextColorResId());
                    multiStateView.setEmptyIconTintColorResId(getEmptyIconColorResId());
                }
            });
        }
        // Retry taps are forwarded to the overridable onRetry, which does nothing by default.
        multiStateView.setRetryListener(new CarbonMultiStateView.RetryListener() {
            @Override
            public void onRetry() {
                CarbonBaseFragment.this.onRetry();
            }
        });
    }

    protected void onRetry() {
        // no-op
    }

    @Nullable
    public final CarbonMultiStateView getMultiStateView() {
        return multiStateView;
    }

    private CarbonMultiStateViewProvider getMultiStateViewProvider() {
        return CarbonApp.getInstance().getMultiStateViewProvider();
    }

    @LayoutRes
    protected int getLoadingViewResId() {
        return getMultiStateViewProvider().getLoadingViewResId();
    }

    @LayoutRes
    protected int getErrorViewResId() {
        return getMultiStateViewProvider().getErrorViewResId();
    }

    @LayoutRes
    protected int getEmptyViewResId() {
        return getMultiStateViewProvider().getEmptyViewResId();
    }

    protected boolean isMultiStateTintingEnabled() {
        return true;
    }

    /**
     * All four tint getters return the same provider colour; only the error text colour can be
     * overridden, because the other three are private.
     */
    @ColorRes
    protected int getErrorTextColorResId() {
        return getColorProvider().getMultiStateTintColorResId();
    }

    @ColorRes
    private int getErrorIconColorResId() {
        return getColorProvider().getMultiStateTintColorResId();
    }

    @ColorRes
    private int getEmptyIconColorResId() {
        return getColorProvider().getMultiStateTintColorResId();
    }

    @ColorRes
    private int getEmptyTextColorResId() {
        return getColorProvider().getMultiStateTintColorResId();
    }

    /**
     * These public getters supply default message strings and can be overridden per fragment.
     */
    public int getTimeoutErrorTextResId() {
        return R.string.carbon_error_text_timeout;
    }

    public int getEmptyErrorTextResId() {
        return R.string.carbon_error_text_empty;
    }

    public int getNetworkErrorTextResId() {
        return R.string.carbon_error_text_network;
    }

    public int getGenericErrorTextResId() {
        return R.string.carbon_error_text_generic;
    }

    // region INTERSTITIAL AD EVENTS
    public void onEvent(InterstitialAdClosedEvent event) {
        // Called by EventBus through its onEvent naming convention while registered, including a
        // sticky event delivered at registration.
        getInterstitialAdHandler().onInterstitialAdClosed();
    }
    // endregion

    private boolean isHomePage() {
        return getAdConfig() != null && AdConfig.HOME_PAGE.equals(getAdConfig());
    }

    /**
     * Lazily created and bound weakly to this fragment.
     */
    protected final CarbonInterstitialAdHandler getInterstitialAdHandler() {
        if (interstitialAdHandler == null) {
            interstitialAdHandler = new CarbonInterstitialAdHandler(this);
        }
        return interstitialAdHandler;
    }

    /**
     * Selects the visibility path: false uses onResume and onPause, true uses setUserVisibleHint.
     */
    protected boolean isTabFragment() {
        return false;
    }
}
