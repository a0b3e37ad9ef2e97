/*
 * Plays a video whose URL comes either from a parcelable config in the launching intent or from a
 * subclass fetch that ends in onResponse. onResponse rewrites the ad tags, builds a VideoItem and
 * hands it, together with the ad configuration, to the layout's video fragment. It then optionally
 * attaches a streaming listener. Ad settings come from overridable hooks that getAdConfig gathers
 * into an AdConfig, which is cached for everything except live streams. While the activity is
 * started, EventBus delivers ad taps and fallback interstitial requests.
 */
package com.garrinix.carbon.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.devbrackets.android.exomedia.listener.ExoPlayerListener;
import com.garrinix.carbon.R;
import com.garrinix.carbon.config.CarbonVideoConfig;
import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.core.CarbonBaseActivity;
import com.garrinix.carbon.debugscreen.log.CLog;
import com.garrinix.carbon.event.AdTappedEvent;
import com.garrinix.carbon.event.ShowVideoFallbackInterstitialEvent;
import com.garrinix.carbon.player.CarbonVideoFragment;
import com.garrinix.carbon.player.CarbonVideoPlayer;
import com.garrinix.carbon.player.VideoItem;
import com.garrinix.carbon.seamless.config.AdConfig;
import com.garrinix.carbon.seamless.network.model.VideoAd;
import com.garrinix.carbon.seamless.network.model.VideoAdContainer;
import com.garrinix.carbon.seamless.utils.AdUtils;
import com.garrinix.carbon.seamless.utils.CustomKeyword;
import com.garrinix.carbon.seamless.utils.VideoAdUtils;
import com.garrinix.carbon.utils.AnalyticsUtils;
import com.garrinix.carbon.utils.BundleUtils;
import com.garrinix.carbon.utils.CarbonTextUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public abstract class CarbonVideoActivity extends CarbonBaseActivity {
    private CarbonVideoFragment videoFragment;
    private AdConfig adConfig;
    private CarbonVideoConfig videoConfig;

    protected boolean getDisplayAdsEnabled() {
        return true;
    }

    @Override protected int getLayoutResId() {
        return R.layout.activity_carbon_video;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the extras under "video_config". The screen-name, entity and ad-config methods
        // all read this field.
        videoConfig = (CarbonVideoConfig) BundleUtils.getParcelableFromBundle(getIntent().getExtras(), "video_config");
        // When fetching is enabled, only fetchVideoUrl runs here, so playback depends on it
        // calling onResponse. Otherwise, an empty configured URL loads no video.
        if (isFetchVideoUrlEnabled()) {
            fetchVideoUrl();
        } else if (!TextUtils.isEmpty(videoConfig.getVideoUrl())) {
            onResponse(videoConfig.getVideoUrl());
        }
        sendScreenView();
    }

    @Override protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override protected void onResume() {
        super.onResume();
        // Set on every resume rather than once in onCreate, so fullscreen is applied each time the
        // activity returns to the foreground.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override public void onBackPressed() {
        // While an ad plays, back is ignored and the screen stays open.
        if (videoFragment != null && videoFragment.isAdPlaying()) {
            return;
        }
        super.onBackPressed();
    }

    @Override protected int getDefaultScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    protected boolean isFetchVideoUrlEnabled() {
        return false;
    }

    protected void fetchVideoUrl() {
        // no-op
    }

    protected void onResponse(String videoUrl) {
        // update ads publisher tag's description_url
        VideoAdContainer videoAdContainer = VideoAdUtils.getVideoAdContainer(getAdConfig());
        if (videoAdContainer != null) {
            for (VideoAd videoAd : videoAdContainer.getAds()) {
                if (videoAd != null) {
                    // Each non-null ad gets its description_url replaced with the share URL from
                    // the video config.
                    videoAd.setPublisherTag(VideoAdUtils.replaceDescriptionUrl(videoAd.getPublisherTag(), videoConfig.getVideoShareUrl()));
                }
            }
        }

        VideoItem item = new VideoItem(videoUrl, videoAdContainer);
        CLog.d(TAG, "PreRoll Publisher tag: " + item.getPreRollPublisherTag());
        CLog.d(TAG, "MidRoll Publisher tag: " + item.getMidRollPublisherTag());
        CLog.d(TAG, "PostRoll Publisher tag: " + item.getPostRollPublisherTag());
        // The fragment is looked up only when a URL arrives. Until then videoFragment stays null,
        // and onBackPressed skips its ad check.
        videoFragment = (CarbonVideoFragment) getSupportFragmentManager().findFragmentById(R.id.carbon_video_fragment);
        videoFragment.loadVideo(item, adConfig);

        // Depends on videoFragment, which is assigned just above.
        configureStreamingTag();
    }

    private void configureStreamingTag() {
        // Returns early unless comScore is on, a subclass supplies metadata and the player exists.
        // The listener it attaches has empty callbacks.
        if (!CarbonApp.getInstance().isComScoreEnabled()) return;
        if (getStreamingTagMetaData() == null) return;

        CarbonVideoPlayer carbonVideoPlayer = videoFragment.getCarbonVideoPlayerController().getCarbonVideoPlayerWithAdPlayback().getCarbonVideoPlayer();
        if (carbonVideoPlayer == null) return;

        carbonVideoPlayer.addExoPlayerListener(new ExoPlayerListener() {
            @Override public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {}
            @Override public void onError(Exception e) {}
            @Override public void onStateChanged(boolean playWhenReady, int playbackState) {}
        });

    }

    private void sendScreenView() {
        AnalyticsUtils.sendScreenView(getScreenName());
    }

    protected String getScreenName() {
        // Live streams use one fixed string for both the screen name and the ad entity, whatever
        // the config holds.
        if (videoConfig.liveStream()) {
            return getString(R.string.carbon_seamless_live_stream);
        }
        return videoConfig.getScreenName();
    }

    protected HashMap<String, String> getStreamingTagMetaData() {
        return null;
    }

    protected String getSeamlessEntity() {
        if (videoConfig.liveStream()) {
            return getString(R.string.carbon_seamless_live_stream);
        }
        // Otherwise the entity is the category hierarchy and the video-detail label joined with a
        // dash.
        return CarbonTextUtils.joinWithDash(CarbonApp.getInstance().getCategoryHierarchy().toString(),
                getString(R.string.carbon_seamless_video_detail));
    }

    protected String getContentId() {
        return null;
    }

    protected String getContentUrl() {
        return null;
    }

    protected List<CustomKeyword> getCustomKeywords() {
        return null;
    }

    protected boolean getVideoAdsEnabled() {
        return true;
    }

    protected boolean getAdColonyAdsEnabled() {
        return true;
    }

    protected boolean getVideoFallbackInterstitialEnabled() {
        return false;
    }

    protected AdConfig getAdConfig() {
        // Live streams rebuild the config on every call under the fixed "livestream" entity, while
        // other videos build it once and reuse the cached field. In both cases, the fallback
        // interstitial is on only when video ads are enabled too.
        if (videoConfig.liveStream()) {
            adConfig = AdConfig.builder("livestream")
                    .contentId(getContentId())
                    .contentUrl(getContentUrl())
                    .customKeywords(getCustomKeywords())
                    .showVideoAds(getVideoAdsEnabled())
                    .showDisplayAds(getDisplayAdsEnabled())
                    .showAdColonyAds(getAdColonyAdsEnabled())
                    .showVideoFallbackInterstitialAd(getVideoAdsEnabled() && getVideoFallbackInterstitialEnabled())
                    .build();
            return adConfig;
        }

        if (adConfig == null) {
            adConfig = AdConfig.builder(getSeamlessEntity())
                    .contentId(getContentId())
                    .contentUrl(getContentUrl())
                    .customKeywords(getCustomKeywords())
                    .showVideoAds(getVideoAdsEnabled())
                    .showDisplayAds(getDisplayAdsEnabled())
                    .showAdColonyAds(getAdColonyAdsEnabled())
                    .showVideoFallbackInterstitialAd(getVideoAdsEnabled() && getVideoFallbackInterstitialEnabled())
                    .build();
        }
        return adConfig;
    }

    protected final CarbonVideoConfig getVideoConfig() {
        return videoConfig;
    }

    public CarbonVideoFragment getVideoFragment() {
        return videoFragment;
    }

    public void onEvent(AdTappedEvent event) {
        // Opens the ad's click-through URL in whichever app handles ACTION_VIEW.
        Intent openUrlInBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getClickThroughUrl()));
        startActivity(openUrlInBrowser);
    }

    public void onEvent(ShowVideoFallbackInterstitialEvent event) {
        // Uses the current ad configuration, so a live stream gets a freshly built one.
        AdUtils.loadFallbackInterstitialAd(this, getAdConfig());
    }
}
