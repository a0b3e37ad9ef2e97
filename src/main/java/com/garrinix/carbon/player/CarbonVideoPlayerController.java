/*
 * Coordinates a content video with IMA video ads and an AdColony alternative, covering pre-roll,
 * timed mid-roll and post-roll breaks. The Builder collects the activity, one companion view per
 * CarbonCompanion and the player wrapper; the constructor creates the IMA AdsLoader and hooks
 * content-complete and ExoPlayer state callbacks. An ad break starts at requestAndPlayAds, which
 * either shows a cached AdColony ad or builds a VAST URL and asks IMA for ads; onAdsManagerLoaded
 * and onAdEvent then pause content, start the ad, and either resume content or finish the
 * activity. The flags isPreRollRequest, isPostRollRequest, hasPostRollRequested and isAdPlaying
 * are shared by all these callbacks, and a one-second TimerRunnable fires mid-roll requests. The
 * host activity is expected to call onResume, onPause and onDestroy, and to set the ad config and
 * video ad container before playback.
 */
package com.garrinix.carbon.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.devbrackets.android.exomedia.listener.ExoPlayerListener;
import com.garrinix.carbon.adcolony.AdColonySdk;
import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.debugscreen.log.CLog;
import com.garrinix.carbon.event.InterstitialAdClosedEvent;
import com.garrinix.carbon.event.InterstitialAdFailedEvent;
import com.garrinix.carbon.event.ShowVideoFallbackInterstitialEvent;
import com.garrinix.carbon.seamless.config.AdConfig;
import com.garrinix.carbon.seamless.network.model.VideoAdContainer;
import com.garrinix.carbon.seamless.utils.CustomKeyword;
import com.garrinix.carbon.utils.ApiUtils;
import com.garrinix.carbon.utils.AppUtils;
import com.garrinix.carbon.utils.SafeUriBuilder;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.impl.data.TestingConfiguration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements the three IMA listener interfaces, registering itself on the loader in the
 * constructor and on each loaded AdsManager; it also receives EventBus events through the onEvent
 * methods while registered.
 */
@SuppressWarnings("WeakerAccess")
public class CarbonVideoPlayerController
        implements AdsLoader.AdsLoadedListener, AdErrorEvent.AdErrorListener, AdEvent.AdEventListener {
    private static final String TAG = "CarbonVideoPlayerController";

    /**
     * One-second tick used both when the timer is first scheduled and when it reposts itself, so
     * TimerRunnable's counter counts seconds.
     */
    private static final long TIMER_DELAY_MS = TimeUnit.SECONDS.toMillis(1);

    /**
     * Passed to the rendering settings only on the branch of onAdsManagerLoaded where
     * ApiUtils.is5x() is false.
     */
    private static final List<String> MIME_TYPES = Arrays.asList("video/mp4",
            "video/3gpp", "audio/mpeg", "audio/mp4");

    /**
     * A no-argument Handler binds to the looper of the thread that constructs it, so the
     * controller must be built on a looper thread such as the main thread.
     */
    private Handler timerHandler = new Handler();

    private final Activity context;
    /**
     * Index-aligned with CarbonCompanion.VALUES; an entry is null when findViewById found no view
     * for that companion.
     */
    private final List<ViewGroup> companionViews;
    private final CarbonVideoPlayerWithAdPlayback carbonVideoPlayerWithAdPlayback;
    private VideoAdContainer videoAdContainer;
    private AdConfig adConfig;

    private ImaSdkFactory imaSdkFactory;
    private AdsLoader adsLoader;
    private AdsManager adsManager;
    private AdsRenderingSettings adsRenderingSettings;
    /**
     * Content position captured on every ad request and handed back to the player when content
     * resumes.
     */
    private int contentVideoPosition;

    private CarbonAdEventHelper carbonAdEventHelper;

    private AdDisplayContainer adDisplayContainer;

    /**
     * Last ExoPlayer state seen; repeated callbacks carrying the same state are dropped, so
     * onExoPlayerStateChanged runs once per transition.
     */
    private int currentPlaybackState;
    private TimerRunnable timerRunnable;

    /**
     * Set by each public requestAndPlayAds call. When false, onAdLoaded pauses content itself, and
     * onAdError ignores errors while the fallback interstitial is enabled.
     */
    private boolean isPreRollRequest;
    /**
     * Set only when content ends and a post-roll is requested, and never cleared; from then on ad
     * completion, skip, close or error finish the activity.
     */
    private boolean isPostRollRequest;
    /**
     * Set when the post-roll ad loads, so a later STATE_ENDED finishes instead of requesting
     * another post-roll.
     */
    private boolean hasPostRollRequested;
    /**
     * After the first pre-roll error, an empty VAST response no longer posts the fallback
     * interstitial; a network error still does.
     */
    private boolean isAdErrorOccurred;
    /**
     * True while an ad owns the screen; it keeps the mid-roll timer stopped and blocks a post-roll
     * request while an ad is playing.
     */
    private boolean isAdPlaying;

    private AdColonySdk adColonySdk;

    /**
     * createAdsLoader must run before the listener registrations because it assigns adsLoader, and
     * the builder's player wrapper must be non-null since it is dereferenced here.
     */
    private CarbonVideoPlayerController(Builder builder) {
        context = builder.context;
        carbonVideoPlayerWithAdPlayback = builder.carbonVideoPlayerWithAdPlayback;
        companionViews = builder.companionViews;

        isAdPlaying = false;
        adColonySdk = AdColonySdk.getInstance();

        createAdsLoader(builder);
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);

        // Forwards end of content to IMA so the loader knows the content has finished.
        carbonVideoPlayerWithAdPlayback.setOnContentCompleteListener(
                new CarbonVideoPlayerWithAdPlayback.OnContentCompleteListener() {
                    @Override
                    public void onContentComplete() {
                        adsLoader.contentComplete();
                    }
                });

        carbonVideoPlayerWithAdPlayback.getCarbonVideoPlayer().addExoPlayerListener(new ExoPlayerListener() {
            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                // Compares against the stored state so that duplicate notifications do not re-run
                // the progress bar, post-roll or timer logic.
                if (currentPlaybackState != playbackState) {
                    currentPlaybackState = playbackState;
                    onExoPlayerStateChanged(playbackState);
                }
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // Once a video size is known during an ad, the ad UI is shown and the spinner
                // hidden; the video surface is made visible for ads and content alike.
                if (isAdPlaying) {
                    carbonVideoPlayerWithAdPlayback.getAdUiContainer().setVisibility(View.VISIBLE);
                    carbonVideoPlayerWithAdPlayback.hideProgressBar();
                }

                carbonVideoPlayerWithAdPlayback.getCarbonVideoPlayer().setVideoVisibility(true);
            }
        });
    }

    /**
     * Builds a settings object whose setters store nothing and whose getters return null, false or
     * 0, then creates the display container, loader and rendering settings.
     */
    private void createAdsLoader(Builder builder) {
        ImaSdkSettings settings = new ImaSdkSettings() {
            @Override
            public void setDebugMode(boolean debugMode) {
            }

            @Override
            public boolean isDebugMode() {
                return false;
            }

            @Override
            public void setLanguage(String language) {

            }

            @Override
            public String getLanguage() {
                return null;
            }

            @Override
            public void setFeatureFlags(Map<String, String> featureFlags) {

            }

            @Override
            public Map<String, String> getFeatureFlags() {
                return null;
            }

            @Override
            public void setPlayerType(String playerType) {

            }

            @Override
            public String getPlayerType() {
                return null;
            }

            @Override
            public void setPlayerVersion(String playerVersion) {

            }

            @Override
            public String getPlayerVersion() {
                return null;
            }

            @Override
            public void setPpid(String ppid) {

            }

            @Override
            public String getPpid() {
                return null;
            }

            @Override
            public void setMaxRedirects(int maxRedirects) {

            }

            @Override
            public int getMaxRedirects() {
                return 0;
            }

            @Override
            public void setSessionId(String sessionId) {

            }

            @Override
            public String getSessionId() {
                return null;
            }

            @Override
            public boolean doesRestrictToCustomPlayer() {
                return false;
            }

            @Override
            public void setRestrictToCustomPlayer(boolean doesRestrict) {

            }

            @Override
            public boolean getAutoPlayAdBreaks() {
                return false;
            }

            @Override
            public void setAutoPlayAdBreaks(boolean autoPlay) {

            }

            @Override
            public void setTestingConfig(TestingConfiguration testingConfiguration) {

            }

            @Override
            public TestingConfiguration getTestingConfig() {
                return null;
            }

            @Override
            public String toString() {
                return null;
            }
        };
        settings.setLanguage(builder.language);
        imaSdkFactory = ImaSdkFactory.getInstance();
        // Must follow the factory lookup and precede createAdsLoader, which takes the container as
        // an argument.
        createAdDisplayContainer();
        adsLoader = imaSdkFactory.createAdsLoader(builder.context, settings, adDisplayContainer);
        adsRenderingSettings = imaSdkFactory.createAdsRenderingSettings();
    }

    /**
     * Reacts to each new player state first with UI or end-of-content handling, then by starting
     * or cancelling the mid-roll tick.
     */
    private void onExoPlayerStateChanged(int playbackState) {
        boolean isVisibleOrPlaying = false;
        switch (playbackState) {
            case CarbonVideoView.STATE_PREPARING:
            case CarbonVideoView.STATE_BUFFERING:
                carbonVideoPlayerWithAdPlayback.showProgressBar();
                break;
            case CarbonVideoView.STATE_READY:
                carbonVideoPlayerWithAdPlayback.hideProgressBar();
                isVisibleOrPlaying = true;
                break;
            case CarbonVideoView.STATE_ENDED:
                // At the end of content: with no post-roll yet, ads enabled (or no config), no ad
                // playing and a non-empty post-roll tag, a post-roll is requested; if an ad is
                // playing nothing happens; every other case finishes the activity.
                if (!hasPostRollRequested) {
                    if (adConfig == null || adConfig.getVideoAdsEnabled()) {
                        if (!isAdPlaying) {
                            if (videoAdContainer != null && videoAdContainer.getPostRoll() != null
                                    && !TextUtils.isEmpty(videoAdContainer.getPostRoll().getPublisherTag())) {
                                requestAndPlayAds(adConfig, videoAdContainer.getPostRoll().getPublisherTag(), false);
                                isPostRollRequest = true;
                            } else {
                                finish();
                            }
                        }
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
        }
        // Without a container there is no timer. Otherwise the tick is posted only when content,
        // not an ad, is playing in STATE_READY and the period is positive; in all other cases any
        // pending tick is removed.
        if (timerRunnable == null) {
            return;
        }
        if (!isAdPlaying && carbonVideoPlayerWithAdPlayback.getCarbonVideoPlayer().isPlaying()) {
            if (isVisibleOrPlaying && timerRunnable.canRun()) {
                timerHandler.postDelayed(timerRunnable, TIMER_DELAY_MS);
            } else {
                timerHandler.removeCallbacks(timerRunnable);
            }
        } else {
            timerHandler.removeCallbacks(timerRunnable);
        }
    }

    /**
     * Records whether this is a pre-roll before delegating; mid-roll and post-roll callers pass
     * false.
     */
    public void requestAndPlayAds(AdConfig adConfig, String adTagUrl, boolean isPreRollRequest) {
        this.isPreRollRequest = isPreRollRequest;
        requestAndPlayAds(adConfig, adTagUrl);
    }

    /**
     * Saves the content position first so every resume path returns there. An empty tag or
     * disabled or null config resumes content at once. With AdColony enabled both in the app and
     * in the config, an unexpired cached ad is shown; otherwise a new one is requested for later
     * use and IMA serves this break.
     */
    private void requestAndPlayAds(final AdConfig adConfig, String adTagUrl) {
        contentVideoPosition = (int) carbonVideoPlayerWithAdPlayback.getCarbonVideoPlayer().getCurrentPosition();
        if (TextUtils.isEmpty(adTagUrl)) {
            onResumeContentRequested();
        } else if (adConfig != null && adConfig.getVideoAdsEnabled()) {
            if (CarbonApp.getInstance().isAdColonyEnabled() && adConfig.getAdColonyAdsEnabled()) {
                if (adColonySdk.getAd() == null || adColonySdk.getAd().isExpired()) {
                    adColonySdk.request();
                    requestImaAds(adConfig, adTagUrl);
                } else {
                    isAdPlaying = true;
                    adColonySdk.getAd().show();
                }
                // Replaced on every call; on close it reads isPostRollRequest at that moment,
                // re-requests an AdColony ad, and then finishes the activity or resumes content.
                adColonySdk.setOnAdClosed(new AdColonySdk.OnAdClosedListener() {
                    @Override
                    public void onAdComplete() {
                        adColonySdk.request();
                        if (isPostRollRequest) {
                            finish();
                        } else {
                            onResumeContentRequested();
                        }
                    }
                });
            } else {
                requestImaAds(adConfig, adTagUrl);
            }
        } else {
            onResumeContentRequested();
        }
    }

    /**
     * Destroys any previous manager, signals content complete to the loader, and rebuilds the
     * companion slots before sending the new request.
     */
    private void requestImaAds(AdConfig adConfig, String adTagUrl) {
        if (adsManager != null) {
            adsManager.destroy();
        }
        adsLoader.contentComplete();
        createCompanionAdSlots();
        AdsRequest request = getAdsRequest(adConfig, adTagUrl);
        adsLoader.requestAds(request);
    }

    private AdsRequest getAdsRequest(AdConfig adConfig, String adTagUrl) {
        AdsRequest adsRequest = imaSdkFactory.createAdsRequest();
        adsRequest.setAdTagUrl(buildVastUrl(adConfig, adTagUrl));
        // The content progress provider is attached to the request.
        adsRequest.setContentProgressProvider(carbonVideoPlayerWithAdPlayback.getContentProgressProvider());
        CLog.d(TAG, "Requested Ad: " + adsRequest.getAdTagUrl());
        return adsRequest;
    }

    /**
     * With a null config the tag is returned with its placeholders untouched. Otherwise each
     * custom keyword's values are comma-joined (values a and b become "a,b") and added with
     * contentId, category and appInfo into the cust_params string. "[timestamp]" becomes Unix
     * seconds (1000500 ms gives "1000"), "[description_url]" becomes the content URL when present,
     * and cust_params and vid are appended as query parameters.
     */
    private String buildVastUrl(AdConfig adConfig, String baseVastUrl) {
        if (adConfig == null) {
            return baseVastUrl;
        }
        SafeUriBuilder builder = new SafeUriBuilder();
        List<CustomKeyword> keywordList = adConfig.getCustomKeywords();
        if (keywordList != null && !keywordList.isEmpty()) {
            for (CustomKeyword keyword : keywordList) {
                builder.appendQueryParameter(keyword.getKey(), TextUtils.join(",", keyword.getValues()));
            }
        }
        builder.appendQueryParameter("contentId", adConfig.getContentId())
                .appendQueryParameter("category", ",", adConfig.getCategoriesArray())
                .appendQueryParameter("appInfo", AppUtils.getAppInfo(context));
        String custParams = builder.toString();

        String vastUrl = baseVastUrl
                .replace("[timestamp]", Long.valueOf(System.currentTimeMillis() / 1000).toString());
        Uri vastUri = Uri.parse(adConfig.getContentUrl() != null
                ? vastUrl.replace("[description_url]", adConfig.getContentUrl()) : vastUrl);
        return vastUri.buildUpon().appendQueryParameter("cust_params", custParams)
                .appendQueryParameter("vid", adConfig.getContentId()).toString();
    }

    /**
     * Creates one slot per CarbonCompanion, sized from it and placed in the view at the same
     * index, which the Builder guarantees by filling companionViews in VALUES order.
     */
    private void createCompanionAdSlots() {
        List<CarbonCompanion> carbonCompanions = CarbonCompanion.VALUES;
        List<CompanionAdSlot> companionAdSlots = new ArrayList<>(carbonCompanions.size());
        for (int i = 0; i < carbonCompanions.size(); ++i) {
            CarbonCompanion carbonCompanion = carbonCompanions.get(i);
            CompanionAdSlot adSlot = imaSdkFactory.createCompanionAdSlot();
            adSlot.setContainer(companionViews.get(i));
            adSlot.setSize(carbonCompanion.getWidth(), carbonCompanion.getHeight());
            companionAdSlots.add(adSlot);
        }
        adDisplayContainer.setCompanionSlots(companionAdSlots);
    }

    /**
     * Ads render through the wrapper's video ad player inside its ad UI container.
     */
    private void createAdDisplayContainer() {
        adDisplayContainer = imaSdkFactory.createAdDisplayContainer();
        adDisplayContainer.setPlayer(carbonVideoPlayerWithAdPlayback.getVideoAdPlayer());
        adDisplayContainer.setAdContainer(carbonVideoPlayerWithAdPlayback.getAdUiContainer());
    }

    /**
     * EventBus registration happens here, so interstitial closed or failed events arrive only
     * after onResume; the check avoids registering twice across repeated resumes.
     */
    public void onResume() {
        // Once the user returns to the activity, if ad playback had started, resume it.
        carbonVideoPlayerWithAdPlayback.restorePosition();
        if (adsManager != null && carbonVideoPlayerWithAdPlayback.isAdPlaybackStarted()) {
            adsManager.resume();
        } else {
            // Otherwise, reload existing media to resume content from the position
            carbonVideoPlayerWithAdPlayback.resumeContentAfterOnResume();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Removing the pending tick freezes the mid-roll countdown; TimerRunnable keeps its seconds
     * count and continues from it when posted again.
     */
    public void onPause() {
        // Save our place in the video
        carbonVideoPlayerWithAdPlayback.savePosition();
        // Pause the ad if its playback has started, otherwise the content
        if (adsManager != null && carbonVideoPlayerWithAdPlayback.isAdPlaybackStarted()) {
            adsManager.pause();
        } else {
            carbonVideoPlayerWithAdPlayback.pauseContentBeforeOnPause();
        }
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Clearing the timer's listener means later ticks no longer request mid-rolls; unregistering
     * stops interstitial events.
     */
    public void onDestroy() {
        if (timerRunnable != null) {
            timerRunnable.destroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Expects a container with a non-null mid-roll. The timer starts at zero seconds with the
     * mid-roll period in minutes, and each period requests a non-pre-roll ad using whatever
     * adConfig holds at that moment, skipping empty tags.
     */
    public void setVideoAdContainer(final VideoAdContainer videoAdContainer) {
        this.videoAdContainer = videoAdContainer;
        timerRunnable = new TimerRunnable(timerHandler, 0, videoAdContainer.getMidRoll().getPeriod(),
                new TimerRunnable.Listener() {
                    @Override
                    public void onPeriod() {
                        if (!TextUtils.isEmpty(videoAdContainer.getMidRoll().getPublisherTag())) {
                            requestAndPlayAds(adConfig, videoAdContainer.getMidRoll().getPublisherTag(), false);
                        }
                    }
                });
    }

    public void setContentVideo(String contentVideoUrl) {
        carbonVideoPlayerWithAdPlayback.setContentVideoUrl(contentVideoUrl);
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * Invoked if AdsLoader fails.
     *
     * @param adErrorEvent Ad Errors Event
     */
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        AdError error = adErrorEvent.getError();
        error.printStackTrace();
        CLog.e(TAG, "Ad Error: " + error.getMessage());
        // A post-roll error ends the activity. Otherwise adConfig is read without a null check, so
        // it must be set. With the fallback enabled, non-pre-roll errors are dropped, and a
        // pre-roll posts ShowVideoFallbackInterstitialEvent on its first empty response or on any
        // network error; its close or failure comes back through onEvent and resumes content. With
        // the fallback disabled, content resumes.
        if (isPostRollRequest) {
            finish();
        } else {
            if (adConfig.getVideoFallbackInterstitialEnabled()) {
                if (!isPreRollRequest) {
                    return;
                }
                if ((!isAdErrorOccurred && error.getErrorCode() == AdError.AdErrorCode.VAST_EMPTY_RESPONSE) ||
                        error.getErrorCode() == AdError.AdErrorCode.ADS_REQUEST_NETWORK_ERROR) {
                    EventBus.getDefault().post(new ShowVideoFallbackInterstitialEvent());
                }
                isAdErrorOccurred = true;
            } else {
                onResumeContentRequested();
            }
        }
    }

    /**
     * Invoked when AdsLoader receives an ad success response from the ad server.
     *
     * @param adsManagerLoadedEvent Ad Manager event
     */
    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        // Receive event from AdsLoader object
        adsManager = adsManagerLoadedEvent.getAdsManager();
        // Notify AdsManager of error
        adsManager.addAdErrorListener(this);
        // Notify AdsManager of events
        adsManager.addAdEventListener(this);
        // Logs the ad system only when the manager already reports a current ad.
        if (adsManager.getCurrentAd() != null) {
            CLog.d(TAG, "Video Ad System: " + adsManager.getCurrentAd().getAdSystem());
        }
        // On the branch where ApiUtils.is5x() is false, media is restricted to MIME_TYPES;
        // otherwise the manager initialises with default rendering settings.
        if (ApiUtils.is5x()) {
            adsManager.init();
        } else {
            adsRenderingSettings.setMimeTypes(MIME_TYPES);
            adsManager.init(adsRenderingSettings);
        }
    }

    /**
     * True from a content pause or AdColony show until content resumes or an ad pause event.
     */
    public boolean isAdPlaying() {
        return isAdPlaying;
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        CLog.d(TAG, "Video Ad Event: " + adEvent.getType().name());
        final Ad ad = adEvent.getAd();
        // Keeps one helper per ad, so STARTED and TAPPED events act on the helper for the ad being
        // shown.
        if (carbonAdEventHelper == null || !carbonAdEventHelper.hasSameAd(ad)) {
            carbonAdEventHelper = CarbonAdEventHelper.create(ad);
        }
        switch (adEvent.getType()) {
            case CONTENT_RESUME_REQUESTED:
                onResumeContentRequested();
                break;
            case CONTENT_PAUSE_REQUESTED:
                onPauseContentRequested();
                break;
            case LOADED:
                onAdLoaded();
                break;
            case STARTED:
                onAdStarted(ad);
                break;
            case RESUMED:
                onAdResumed();
                break;
            case PAUSED:
                onAdPaused();
                break;
            case SKIPPED:
                onAdSkipped();
                break;
            case TAPPED:
                onAdTapped(ad);
                break;
            case ALL_ADS_COMPLETED:
                onAllAdsCompleted();
                break;
            default:
                break;
        }
    }

    /**
     * The common exit from an ad break: hides the ad UI, re-enables player controls, and resumes
     * content at the position saved when the ad was requested.
     */
    private void onResumeContentRequested() {
        CLog.d(TAG, "Video Ad Event: onResumeContentRequested");
        carbonVideoPlayerWithAdPlayback.setVideoVisibility(false);
        carbonVideoPlayerWithAdPlayback.getCarbonVideoPlayer().setDefaultControlsEnabled(true);
        carbonVideoPlayerWithAdPlayback.getAdUiContainer().setVisibility(View.GONE);
        carbonVideoPlayerWithAdPlayback.resumeContentAfterAdPlayback(contentVideoPosition);
        isAdPlaying = false;
    }

    /**
     * Also sets isAdPlaying, which stops the mid-roll tick on the next state change.
     */
    private void onPauseContentRequested() {
        CLog.d(TAG, "Video Ad Event: onPauseContentRequested");
        carbonVideoPlayerWithAdPlayback.pauseContentForAdPlayback();
        isAdPlaying = true;
    }

    /**
     * Only mid-roll and post-roll requests pause content and hide the video here; a pre-roll does
     * not. A loaded post-roll marks hasPostRollRequested before the ad starts.
     */
    private void onAdLoaded() {
        CLog.d(TAG, "Video Ad Event: onAdLoaded");
        if (!isPreRollRequest) {
            onPauseContentRequested();
            carbonVideoPlayerWithAdPlayback.getCarbonVideoPlayer().setVideoVisibility(false);
        }
        if (isPostRollRequest) {
            hasPostRollRequested = true;
        }
        adsManager.start();
    }

    /**
     * Controls stay off until onResumeContentRequested turns them back on.
     */
    private void onAdStarted(Ad ad) {
        CLog.d(TAG, "Video Ad Event: onAdStarted");
        carbonVideoPlayerWithAdPlayback.getCarbonVideoPlayer().setDefaultControlsEnabled(false);
        carbonAdEventHelper.onAdStarted(ad, adDisplayContainer.getAdContainer());
    }

    /**
     * isAdPlaying follows ad pause and resume, which also decides whether the mid-roll tick may
     * run.
     */
    private void onAdResumed() {
        CLog.d(TAG, "Video Ad Event: onAdResumed");
        isAdPlaying = true;
    }

    private void onAdPaused() {
        CLog.d(TAG, "Video Ad Event: onAdPaused");
        isAdPlaying = false;
    }

    /**
     * Only a post-roll skip acts here, by finishing; for other breaks resumption is left to other
     * events.
     */
    private void onAdSkipped() {
        CLog.d(TAG, "Video Ad Event: onAdSkipped");
        if (isPostRollRequest) {
            finish();
        }
    }

    private void onAdTapped(Ad ad) {
        CLog.d(TAG, "Video Ad Event: onAdTapped");
        carbonAdEventHelper.onAdTapped(ad);
    }

    /**
     * The manager is destroyed and cleared so onResume and onPause fall back to content handling.
     * Null-checked companion views are hidden, then the activity finishes after a post-roll or
     * content resumes.
     */
    private void onAllAdsCompleted() {
        CLog.d(TAG, "Video Ad Event: onAllAdsCompleted");
        if (adsManager != null) {
            adsManager.destroy();
            adsManager = null;
        }
        for (ViewGroup view : companionViews) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        if (isPostRollRequest) {
            finish();
        } else {
            onResumeContentRequested();
        }
    }

    /**
     * EventBus delivers to onEvent methods by parameter type; both the closed and the failed
     * outcome of the fallback interstitial resume content.
     */
    public void onEvent(InterstitialAdClosedEvent event) {
        onResumeContentRequested();
    }

    public void onEvent(InterstitialAdFailedEvent event) {
        onResumeContentRequested();
    }

    /**
     * Ends the host activity; this is how post-roll paths and a content end without a post-roll
     * terminate playback.
     */
    public void finish() {
        if (context != null) {
            context.finish();
        }
    }

    public CarbonVideoPlayerWithAdPlayback getCarbonVideoPlayerWithAdPlayback() {
        return carbonVideoPlayerWithAdPlayback;
    }

    /**
     * Looks up one companion view per CarbonCompanion in VALUES order. videoPlayerWithAdPlayback
     * must be set before build, because the constructor uses it directly.
     */
    static final class Builder {
        private final Activity context;
        private List<ViewGroup> companionViews;
        private CarbonVideoPlayerWithAdPlayback carbonVideoPlayerWithAdPlayback;
        private String language;

        Builder(Activity context, View rootView) {
            this.context = context;
            companionViews = new ArrayList<>(CarbonCompanion.VALUES.size());
            for (CarbonCompanion carbonCompanion : CarbonCompanion.VALUES) {
                companionViews.add(rootView.findViewById(carbonCompanion.getLayoutId()));
            }
        }

        Builder videoPlayerWithAdPlayback(CarbonVideoPlayerWithAdPlayback carbonVideoPlayerWithAdPlayback) {
            this.carbonVideoPlayerWithAdPlayback = carbonVideoPlayerWithAdPlayback;
            return this;
        }

        Builder language(String language) {
            this.language = language;
            return this;
        }

        CarbonVideoPlayerController build() {
            return new CarbonVideoPlayerController(this);
        }
    }

    /**
     * Counts seconds by reposting itself every TIMER_DELAY_MS and calls the listener each time the
     * count reaches the period, then restarts from zero. For a 5-minute period, periodInSeconds is
     * 300, and onPeriod fires on the 300th tick.
     */
    private static final class TimerRunnable implements Runnable {
        interface Listener {
            void onPeriod();
        }

        private final Handler timerHandler;
        private Listener listener;
        private long periodInSeconds;
        private long seconds;

        private TimerRunnable(Handler timerHandler, long seconds, int periodInMinutes, Listener listener) {
            this.timerHandler = timerHandler;
            this.seconds = seconds;
            this.listener = listener;

            // A zero or negative period leaves periodInSeconds at 0, so canRun is false and the
            // tick is never scheduled.
            if (periodInMinutes > 0) {
                periodInSeconds = TimeUnit.MINUTES.toSeconds(periodInMinutes);
            }
        }

        @SuppressWarnings("WeakerAccess")
        private boolean canRun() {
            return periodInSeconds > 0;
        }

        @Override
        public void run() {
            // Guards against a tick posted while the period is invalid, stopping the chain.
            if (!canRun()) {
                // The period is invalid, so the timer is canceled
                timerHandler.removeCallbacks(this);
                return;
            }

            seconds++;
            // Equality works because the count starts at zero and rises by one, reaching the
            // period exactly before it is reset.
            if (seconds == periodInSeconds) {
                if (listener != null) {
                    listener.onPeriod();
                }
                seconds = 0;
            }

            timerHandler.postDelayed(this, TIMER_DELAY_MS);
        }

        /**
         * Only drops the listener; a tick that is still posted keeps reposting itself but no
         * longer triggers a request.
         */
        public void destroy() {
            listener = null;
        }
    }
}
