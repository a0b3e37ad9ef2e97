/*
 * Base Application for Carbon apps: onCreate stores the process-wide instance, initializes
 * third-party SDKs, decides which optional integrations are on, and registers activity lifecycle
 * callbacks. Subclasses configure it by overriding resource-id getters, which default to 0, and by
 * supplying the abstract providers, which the final getters create lazily and cache. It also keeps
 * a small LIFO stack of ad manager interstitials, which other code fills through
 * pushInterstitialAd and showInterstitialAdIfPresent drains one ad at a time.
 */
package com.garrinix.carbon.core;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.garrinix.carbon.R;
import com.garrinix.carbon.debugscreen.log.CLog;
import com.garrinix.carbon.debugscreen.log.EmojiLogFilter;
import com.garrinix.carbon.debugscreen.log.LogWrapper;
import com.garrinix.carbon.debugscreen.log.MemCacheLogFilter;
import com.garrinix.carbon.debugscreen.log.MessageOnlyLogFilter;
import com.garrinix.carbon.network.CarbonNetworkManager;
import com.garrinix.carbon.provider.CarbonColorProvider;
import com.garrinix.carbon.provider.CarbonDefaultMultiStateViewProvider;
import com.garrinix.carbon.provider.CarbonFontProvider;
import com.garrinix.carbon.provider.CarbonMultiStateViewProvider;
import com.garrinix.carbon.provider.CarbonNavigationProvider;
import com.garrinix.carbon.provider.CarbonThemeProvider;
import com.garrinix.carbon.provider.RobotoProvider;
import com.garrinix.carbon.push.CarbonNotificationOpenedHandler;
import com.garrinix.carbon.seamless.network.SeamlessNetworkManager;
import com.garrinix.carbon.seamless.utils.AdIdUtils;
import com.garrinix.carbon.seamless.utils.CustomKeyword;
import com.garrinix.carbon.utils.AnalyticsUtils;
import com.garrinix.carbon.utils.ClassUtils;
import com.garrinix.carbon.utils.ResourceUtils;
import com.gemius.sdk.Config;
import com.gemius.sdk.audience.AudienceEvent;
import com.gemius.sdk.audience.BaseEvent;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Class represent your Application.
 */
public abstract class CarbonApp extends Application {

    /**
     * Public and non-final, so any code can reassign this base URL for the whole process.
     */
    public static String adManifestBaseUrl = "http://ads.example/q/s/admanifest/android/";
    private static CarbonApp instance;

    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    private Tracker tracker;

    private String appName;

    private CarbonCategoryHierarchy categoryHierarchy;

    private SeamlessNetworkManager seamlessNetworkManager;

    private CarbonFontProvider fontProvider;

    private CarbonColorProvider colorProvider;

    private CarbonThemeProvider themeProvider;

    private CarbonNavigationProvider navigationProvider;

    private CarbonMultiStateViewProvider multiStateProvider;

    private boolean comScoreEnabled;

    private boolean gemiusEnabled;

    private boolean isAdColonyEnabled;

    /**
     * Capacity of the interstitial stack; pushes beyond it are dropped.
     */
    private static final int INTERSTITIAL_SIZE = 2;

    /**
     * Holds stored interstitials in stack order; it is created in onCreate and only touched
     * through the methods at the end of this class.
     */
    private LinkedList<AdManagerInterstitialAd> interstitialAdLinkedList;

    /**
     * Returns null until onCreate has run, so static callers such as AdColonySdk must not use it
     * earlier.
     */
    public static CarbonApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so SDK initializers, and anything they trigger, can already reach the
        // application through getInstance(); the hierarchy and ad list are created before any
        // getter can touch them.
        instance = this;
        categoryHierarchy = new CarbonCategoryHierarchy();
        interstitialAdLinkedList = new LinkedList<>();

        // Add here 3rd party SDK initialization.
        initHawk();
        initOneSignal();
        initComScore();
        initGemius();
        initForedroid();
        initAdjust();
        initCLog();

        // The flag is decided once here and never cleared afterward.
        if (ResourceUtils.isValidId(getAdColonyAppIdResId(), getAdColonyZoneIdResId())) {
            isAdColonyEnabled = true;
        }

        // Registered after initAdjust, so on resume and pause the Adjust callback, when present,
        // runs before this one.
        registerActivityLifecycleCallbacks(new CarbonActivityStateHelper());
        // Shake-to-debug only in debug mode: the helper subscribes each resumed activity to
        // EventBus, which needs an onEvent(ShakeEvent) method on it.
        if (isDebug()) {
            registerActivityLifecycleCallbacks(new CarbonShakeEventHelper());
        }

        AdIdUtils.storeAdvertisingId(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes outside the primary dex can
        // load during startup.
        MultiDex.install(this);
    }

    /**
     * Built on the first call and reused afterward.
     */
    public SeamlessNetworkManager getSeamlessNetworkManager() {
        if (seamlessNetworkManager == null) {
            seamlessNetworkManager = new SeamlessNetworkManager(this);
        }
        return seamlessNetworkManager;
    }

    /**
     * Created on first use from the tracker id string resource. Automatic activity tracking is
     * off, so screens are reported only by explicit calls, while uncaught exceptions are reported.
     */
    public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(getString(getGoogleAnalyticsTrackerResId()));
            tracker.enableAutoActivityTracking(false);
            tracker.enableExceptionReporting(true);
        }
        return tracker;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public CarbonCategoryHierarchy getCategoryHierarchy() {
        return categoryHierarchy;
    }

    /**
     * The parent and child category accessors delegate to the single CarbonCategoryHierarchy
     * created in onCreate, so calling them earlier throws NullPointerException.
     */
    public String getParentCategory() {
        return categoryHierarchy.getParent();
    }

    public void setParentCategory(String parentCategory) {
        categoryHierarchy.setParent(parentCategory);
    }

    public String getChildCategory() {
        return categoryHierarchy.getChild();
    }

    public void setChildCategory(String childCategory) {
        categoryHierarchy.setChild(childCategory);
    }

    /**
     * @return Resource id string for google analytic tracker id.
     */
    public int getGoogleAnalyticsTrackerResId() {
        return R.string.carbon_google_analytics_tracker_id;
    }

    /**
     * @return Instance of {@link CarbonFontProvider} to be used within your Application.
     *
     * Due to {@link CarbonFontProvider} is optional, default value was set to {@link RobotoProvider}.
     * Please {@link #createFontProvider()} for changing default value of font provider.
     */
    public final CarbonFontProvider getFontProvider() {
        // Cached only when createFontProvider returns non-null; a null result is requested again
        // on the next call. The color and navigation getters below follow the same rule.
        if (fontProvider == null) {
            fontProvider = createFontProvider();
        }
        return fontProvider;
    }

    /**
     * @return 	You can use it to override {@link #getFontProvider()} method for your own implementation.
     */
    protected CarbonFontProvider createFontProvider() {
        return new RobotoProvider();
    }

    /**
     * @see CarbonColorProvider
     * @return An instance of CarbonColorProvider.
     */
    public final CarbonColorProvider getColorProvider() {
        if (colorProvider == null) {
            colorProvider = createColorProvider();
        }
        return colorProvider;
    }

    /**
     * @see CarbonColorProvider
     * @return An Instance of CarbonColorProvider.
     */
    protected abstract CarbonColorProvider createColorProvider();

    /**
     * @see CarbonNavigationProvider
     * @return An Instance of CarbonNavigationProvider.
     */
    public final CarbonNavigationProvider getNavigationProvider() {
        if (navigationProvider == null) {
            navigationProvider = createNavigationProvider();
        }
        return navigationProvider;
    }

    /**
     * @see CarbonNavigationProvider
     * @return An Instance of CarbonNavigationProvider.
     */
    protected abstract CarbonNavigationProvider createNavigationProvider();

    /**
     * @see CarbonThemeProvider
     * @return An Instance of CarbonThemeProvider.
     */
    public CarbonThemeProvider getThemeProvider() {
        // Unlike the font, color and navigation getters, this one and getMultiStateViewProvider
        // are not final, so subclasses may replace the caching too.
        if (themeProvider == null) {
            themeProvider = createThemeProvider();
        }
        return themeProvider;
    }

    /**
     * @see CarbonThemeProvider
     * @return An Instance of CarbonThemeProvider.
     */
    protected abstract CarbonThemeProvider createThemeProvider();

    public CarbonMultiStateViewProvider getMultiStateViewProvider() {
        if (multiStateProvider == null) {
            multiStateProvider = createMultiStateViewProvider();
        }
        return multiStateProvider;
    }

    protected CarbonMultiStateViewProvider createMultiStateViewProvider() {
        return new CarbonDefaultMultiStateViewProvider();
    }

    /**
     * @see CarbonNetworkManager
     * @return An Instance of CarbonNetworkManager.
     */
    public abstract CarbonNetworkManager getNetworkManager();

    /**
     * Debug mode for the whole framework.
     *
     * @return {@code true} if its on debug mode else {@code false}
     */
    public abstract boolean isDebug();

    /**
     * @return {@code true} if SeamlessAd is enabled, otherwise {@code false}.
     */
    public abstract boolean isSeamlessEnabled();

    /**
     * @return {@code true} for TabletUI support for the application, otherwise {@code false}.
     */
    public boolean isTabletSupportEnabled() {
        return false;
    }

    /**
     * Runs first in onCreate so Hawk storage is ready before any other initializer or screen reads
     * or writes it; values are stored without encryption.
     */
    private void initHawk() {
        Hawk.init(this)
                .setEncryption(new NoEncryption())
                .build();
    }

    /**
     * Defaults to null, which initOneSignal passes as-is to
     * OneSignal.setNotificationOpenedHandler.
     */
    protected CarbonNotificationOpenedHandler<?> getNotificationOpenedHandler() {
        return null;
    }

    private void initOneSignal() {
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);
        OneSignal.setNotificationOpenedHandler(getNotificationOpenedHandler());
    }

    /**
     * @return comScore publisher id. Default value is {@code 0}
     */
    public int getComScorePublisherIdResId() {
        return 0;
    }

    /**
     * @return comScore publisher secret. Default value is {@code 0}
     */
    public int getComScorePublisherSecretResId() {
        return 0;
    }

    /**
     * @return comScore app name id. Default value is {@code 0}
     */
    public int getComScoreAppNameResId() {
        return 0;
    }

    private void initComScore() {
        // All three ids must pass ResourceUtils.isValidId together, yet only the publisher id
        // string is passed on to comScore.
        int[] comScoreResIds = new int[] {getComScorePublisherIdResId(),
                getComScorePublisherSecretResId(), getComScoreAppNameResId()};
        if (ResourceUtils.isValidId(comScoreResIds)) {
            PublisherConfiguration config = new PublisherConfiguration.Builder()
                    .publisherId(getString(comScoreResIds[0])).build();
            Analytics.getConfiguration().addClient(config);
            Analytics.start(this);
            comScoreEnabled = true;
        }
    }

    public boolean isComScoreEnabled() {
        return comScoreEnabled;
    }

    /**
     * Resource ID of your Gemius URL.
     */
    protected int getGemiusHitCollectorHost() {
        return 0;
    }

    protected int getGemiusAppNameResId() {
        return 0;
    }

    /**
     * @return true if cookie is enable, false otherwise.
     */
    public boolean isGemiusCookieEnable() {
        return true;
    }

    public boolean isGemiusLoggingEnabled() {
        return true;
    }

    protected String getGemiusAppVersionName() {
        return "-1";
    }

    private void initGemius() {
        int hitCollectorHost = getGemiusHitCollectorHost();
        // A hit collector host id of 0, the default, leaves Gemius unconfigured and
        // isGemiusEnabled false.
        if (hitCollectorHost != 0) {
            int gemiusAppNameResId = getGemiusAppNameResId();
            // App info is set only with a nonzero name id and uses getGemiusAppVersionName, which
            // defaults to "-1".
            if (gemiusAppNameResId != 0) {
                Config.setAppInfo(getString(getGemiusAppNameResId()), getGemiusAppVersionName());
            }
            Config.setLoggingEnabled(isGemiusLoggingEnabled());
            // Cookies follow isGemiusCookieEnable, which defaults to true.
            if (isGemiusCookieEnable()) {
                Config.enableCookies();
            } else {
                Config.disableCookies(getApplicationContext());
            }
            gemiusEnabled = true;
        }
    }

    public boolean isGemiusEnabled() {
        return gemiusEnabled;
    }

    public int getGemiusHomeScriptIdentifier() {
        return 0;
    }

    public int getGemiusOtherScriptIdentifier() {
        return 0;
    }

    /**
     * @param scriptIdentifier Gemius Script Identifier
     */
    public void sendGemiusFullPageView(String scriptIdentifier) {
        // With the default host id 0, getString throws Resources.NotFoundException. The catch
        // reports any such failure as a gemiusException analytics event carrying the script
        // identifier, so nothing from the Gemius calls reaches the caller.
        try {
            AudienceEvent event = new AudienceEvent(getApplicationContext());
            event.setHitCollectorHost(getString(getGemiusHitCollectorHost()));
            event.setScriptIdentifier(scriptIdentifier);
            event.setEventType(BaseEvent.EventType.FULL_PAGEVIEW);
            event.sendEvent();
        } catch (Exception e) {
            AnalyticsUtils.sendEvent("gemiusException", "PageIdentifier " + scriptIdentifier);
        }
    }

    private void initForedroid() {
        Foredroid.init(this);
    }

    protected int getAdjustTokenResId() {
        return 0;
    }

    private void initAdjust() {
        // Both guards return silently: first when the Adjust class is not found at runtime, then
        // when no token resource id is set. Either way, no Adjust lifecycle callback is
        // registered.
        if (! ClassUtils.isPresent("com.adjust.sdk.Adjust")) return;

        int adjustTokenResId = getAdjustTokenResId();
        if (adjustTokenResId == 0) return;

        String appToken = getString(adjustTokenResId);
        // Debug builds use the sandbox environment with debug logging; others use production and
        // log only errors.
        String environment = isDebug() ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        config.setLogLevel(isDebug() ? LogLevel.DEBUG : LogLevel.ERROR);
        Adjust.onCreate(config);

        // Registered only after Adjust.onCreate, so resume and pause are forwarded only to an
        // initialized SDK.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    private void initCLog() {
        // Builds the CLog chain by calling setNext on each returned node, starting from
        // LogWrapper.
        CLog.setLogNode(new LogWrapper())
                .setNext(new EmojiLogFilter())
                .setNext(new MessageOnlyLogFilter())
                .setNext(new MemCacheLogFilter());

        MemCacheLogFilter.flush();
    }

    public int getAdColonyAppIdResId() {
        return 0;
    }

    public int getAdColonyZoneIdResId() {
        return 0;
    }

    /**
     * @return  List of CustomKeyword.
     * List empty list by default.
     */
    public List<CustomKeyword> getCustomKeywords() {
        // Collections.emptyList() is immutable, so callers must not add to the default result.
        return Collections.emptyList();
    }

    /**
     * Full at two entries; with interstitials A and B pushed, a third push is ignored.
     */
    public boolean isInterstitialAdStackFull() {
        return interstitialAdLinkedList.size() >= INTERSTITIAL_SIZE;
    }

    public void pushInterstitialAd(AdManagerInterstitialAd interstitialAd) {
        if (! isInterstitialAdStackFull()) {
            // push adds at the head and pop in showInterstitialAdIfPresent removes from the head,
            // so the newest ad is shown first: after pushing A then B the list is [B, A] and B is
            // shown.
            interstitialAdLinkedList.push(interstitialAd);
        }
    }

    void showInterstitialAdIfPresent(CarbonBaseFragment baseFragment) {
        // Skipped when the fragment reports seamless off or the stack is empty. Otherwise the ad
        // is popped before showing, so each stored ad is shown at most once, and requireActivity
        // throws if the fragment is detached.
        if (baseFragment.isSeamlessEnabled() && (! interstitialAdLinkedList.isEmpty())) {
            final AdManagerInterstitialAd interstitialAd = interstitialAdLinkedList.pop();
            if (interstitialAd != null) {
                interstitialAd.show(baseFragment.requireActivity());
            }
        }
    }

    /**
     * Only reflects the resource-id check made in onCreate.
     */
    public boolean isAdColonyEnabled() {
        return isAdColonyEnabled;
    }

}
