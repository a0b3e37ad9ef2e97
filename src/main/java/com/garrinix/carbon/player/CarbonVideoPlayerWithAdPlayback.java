/*
 * Lets content and ads share one CarbonVideoPlayer view. init builds an IMA VideoAdPlayer that
 * loads ad URLs into that same player, a ContentProgressProvider, and a player callback that
 * routes playback events. The isAdPlaybackStarted flag decides who owns the player: while it is
 * true, events go to the registered ad callbacks and only ad progress is reported; while it is
 * false, completion reaches the content listener and content progress is reported. init runs only
 * from onFinishInflate, so this view must come from an inflated layout holding the looked-up ids
 * before any other method is used.
 */
package com.garrinix.carbon.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garrinix.carbon.R;
import com.garrinix.carbon.debugscreen.log.CLog;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

public class CarbonVideoPlayerWithAdPlayback extends RelativeLayout {

    private static final String TAG = "CarbonVideoPlayerWithAdPlayback";

    public interface OnContentCompleteListener {
        void onContentComplete();
    }

    public interface OnProgressUpdateListener {
        void onProgressUpdate(int percentage);
    }

    private OnProgressUpdateListener onProgressUpdateListener;

    private ContentProgressProvider contentProgressProvider;
    private ViewGroup adUiContainer;
    private VideoAdPlayer videoAdPlayer;
    /**
     * Callbacks IMA registers through addCallback; every player event is sent to each of them
     * while an ad owns the player, and a duplicate registration receives each event twice.
     */
    private final List<VideoAdPlayerCallback> adCallbacks = new ArrayList<>();
    /**
     * Ad most recently passed to loadAd; every ad callback reports this one, even if playAd names
     * another.
     */
    private AdMediaInfo mAdMediaInfo;
    private ProgressBar progressBar;
    private FrameLayout leftRWLayout;
    private FrameLayout rightFFLayout;

    private CarbonVideoPlayer carbonVideoPlayer;
    private String contentVideoUrl;

    private OnContentCompleteListener onContentCompleteListener;
    /**
     * Player position captured by savePosition while an ad owns the player; 0 is treated as
     * nothing to restore.
     */
    private int savedVideoPosition;
    /**
     * Set by loadAd or playAd and cleared only by resumeContentAfterAdPlayback.
     */
    private boolean isAdPlaybackStarted;


    public CarbonVideoPlayerWithAdPlayback(Context context) {
        super(context);
    }

    public CarbonVideoPlayerWithAdPlayback(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarbonVideoPlayerWithAdPlayback(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        isAdPlaybackStarted = false;
        savedVideoPosition = 0;
        // findViewById returns null for an id the layout lacks, and later calls on that field
        // would then throw.
        carbonVideoPlayer = findViewById(R.id.carbon_video_view);
        adUiContainer = findViewById(R.id.carbon_video_ad_ui_container);
        progressBar = findViewById(R.id.carbon_progress_bar);
        leftRWLayout = findViewById(R.id.fl_left_layout);
        rightFFLayout = findViewById(R.id.fl_right_layout);

        //Ad player that plays ads through the same video view as the content
        videoAdPlayer = new VideoAdPlayer() {
            @Override
            public void playAd(AdMediaInfo adMediaInfo) {
                // Set here as well, so an ad played without a prior loadAd still routes events to
                // the ad callbacks.
                isAdPlaybackStarted = true;
                carbonVideoPlayer.play();
            }

            @Override
            public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
                mAdMediaInfo = adMediaInfo;
                isAdPlaybackStarted = true;
                // Replaces the content source in the shared player, so content resumes only by
                // reloading contentVideoUrl.
                carbonVideoPlayer.setVideoPath(adMediaInfo.getUrl());
            }

            @Override
            public void stopAd(AdMediaInfo adMediaInfo) {
                carbonVideoPlayer.stopPlayback();
            }

            @Override
            public void pauseAd(AdMediaInfo adMediaInfo) {
                carbonVideoPlayer.pause();
            }

            @Override
            public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
                adCallbacks.add(videoAdPlayerCallback);
            }

            @Override
            public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
                adCallbacks.remove(videoAdPlayerCallback);
            }

            @Override
            public VideoProgressUpdate getAdProgress() {
                // Reports not ready while content owns the player or the duration is still 0 or
                // negative, so content time is never reported as ad time.
                if (!isAdPlaybackStarted || carbonVideoPlayer.getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(carbonVideoPlayer.getCurrentPosition(), carbonVideoPlayer.getDuration());
            }

            @Override
            public int getVolume() {
                // Reports a fixed volume of 0 whatever the player's real volume is.
                return 0;
            }

            @Override
            public void release() { }
        };

        contentProgressProvider = new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                // Mirror of getAdProgress: not ready while an ad owns the player, so ad positions
                // never count as content positions.
                if (isAdPlaybackStarted || carbonVideoPlayer.getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(carbonVideoPlayer.getCurrentPosition(), carbonVideoPlayer.getDuration());
            }
        };

        // Except progress, each event reaches IMA only during ad playback; content play, pause and
        // resume are not forwarded.
        carbonVideoPlayer.addPlayerCallback(new CarbonVideoPlayer.PlayerCallback() {
            @Override
            public void onPlay() {
                if (isAdPlaybackStarted) {
                    for (VideoAdPlayerCallback vad : adCallbacks) {
                        vad.onPlay(mAdMediaInfo);
                    }
                }
            }

            @Override
            public void onPause() {
                if (isAdPlaybackStarted) {
                    for (VideoAdPlayerCallback vad : adCallbacks) {
                        vad.onPause(mAdMediaInfo);
                    }
                }
            }

            @Override
            public void onResume() {
                if (isAdPlaybackStarted) {
                    for (VideoAdPlayerCallback vad : adCallbacks) {
                        vad.onResume(mAdMediaInfo);
                    }
                }
            }

            @Override
            public void onError() {
                if (isAdPlaybackStarted) {
                    for (VideoAdPlayerCallback vad : adCallbacks) {
                        vad.onError(mAdMediaInfo);
                    }
                }
            }

            @Override
            public void onCompleted() {
                // Ad completion becomes onEnded for every callback; content completion goes to the
                // content listener, if one is set.
                if (isAdPlaybackStarted) {
                    for (VideoAdPlayerCallback vad : adCallbacks) {
                        vad.onEnded(mAdMediaInfo);
                    }
                } else {
                    if (onContentCompleteListener != null) {
                        onContentCompleteListener.onContentComplete();
                    }
                }
            }

            @Override
            public void onProgressChanged(int percentage) {
                if (onProgressUpdateListener != null) {
                    onProgressUpdateListener.onProgressUpdate(percentage);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the callbacks added in init before the view detaches.
        carbonVideoPlayer.removePlayerCallbacks();
        super.onDetachedFromWindow();
    }

    public void setOnContentCompleteListener(OnContentCompleteListener listener) {
        onContentCompleteListener = listener;
    }

    public void setContentVideoUrl(String url) {
        contentVideoUrl = url;
    }

    /**
     * Outside ad playback this keeps the earlier value; e.g. an ad at position 4500 stores 4500.
     */
    public void savePosition() {
        if (isAdPlaybackStarted) {
            savedVideoPosition = (int) carbonVideoPlayer.getCurrentPosition();
        }
    }

    public void restorePosition() {
        // Seeks only during ad playback and only for a nonzero saved value, so a position of 0
        // never triggers a seek.
        if (isAdPlaybackStarted && savedVideoPosition != 0) {
            carbonVideoPlayer.seekTo(savedVideoPosition);
        }
    }

    /**
     * Stops rather than pauses, releasing the content source; resumeContentAfterAdPlayback reloads
     * it from contentVideoUrl.
     */
    public void pauseContentForAdPlayback() {
        savePosition();
        carbonVideoPlayer.stopPlayback();
    }

    public void resumeContentAfterAdPlayback(int position) {
        CLog.d(TAG, "Video Url: " + contentVideoUrl);
        // Returns before the flag is cleared, so with no content URL the player stays in ad mode.
        if (contentVideoUrl == null || contentVideoUrl.isEmpty()) return;
        isAdPlaybackStarted = false;
        carbonVideoPlayer.setVideoPath(contentVideoUrl);
        // 0 starts content from the beginning; e.g. 30000 seeks there after the source is set and
        // before play.
        if (position != 0) {
            carbonVideoPlayer.seekTo(position);
        }
        carbonVideoPlayer.play();
    }

    /**
     * Unlike pauseContentForAdPlayback this only pauses, keeping the current source loaded for
     * resumeContentAfterOnResume.
     */
    public void pauseContentBeforeOnPause() {
        savePosition();
        carbonVideoPlayer.pause();
    }

    public void resumeContentAfterOnResume() {
        restorePosition();
        carbonVideoPlayer.play();
    }

    public ViewGroup getAdUiContainer() {
        return adUiContainer;
    }

    public VideoAdPlayer getVideoAdPlayer() {
        return videoAdPlayer;
    }

    public FrameLayout getLeftRWLayout() {
        return leftRWLayout;
    }

    public FrameLayout getRightFFLayout() {
        return rightFFLayout;
    }

    public CarbonVideoPlayer getCarbonVideoPlayer() {
        return carbonVideoPlayer;
    }

    public boolean isAdPlaybackStarted() {
        return isAdPlaybackStarted;
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    public void setVideoVisibility(boolean isVisibility) {
        carbonVideoPlayer.setVideoVisibility(isVisibility);
    }

    public ContentProgressProvider getContentProgressProvider() {
        return contentProgressProvider;
    }
}
