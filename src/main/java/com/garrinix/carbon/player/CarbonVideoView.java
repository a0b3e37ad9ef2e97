/*
 * Wraps a framework VideoView and a black cover in one frame and turns MediaPlayer's callbacks
 * into ExoPlayer-style reports. Every report pairs the state, set through setPlaybackState, with
 * playWhenReady, which play, pause and stopPlayback change. Listeners and callbacks should be
 * added before setVideoPath, or they miss the states already reported. A self-reposting
 * main-thread runnable sends progress from play until pause, stop, completion, error or
 * detachment.
 */
package com.garrinix.carbon.player;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.devbrackets.android.exomedia.listener.ExoPlayerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The view behind R.id.carbon_video_view: a framework VideoView, over MediaPlayer, that plays both
 * the ads and the content. It reports to its ExoPlayerListeners in ExoPlayer's playback states
 * (STATE_IDLE to STATE_ENDED) and to its PlayerCallbacks the play, pause, end and error events and
 * the progress in percent once a second while playing.
 */
public class CarbonVideoView extends FrameLayout implements CarbonVideoPlayer {

    /**
     * setVideoPath sets PREPARING, the info listener BUFFERING and READY, the prepared listener
     * READY, completion ENDED, and stopPlayback IDLE, which is also the starting state.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final VideoView videoView;
    /**
     * Hides the video while it is "invisible". The video view itself stays visible, because hiding
     * a VideoView destroys its surface and with it the media being prepared.
     */
    private final View cover;
    private MediaController mediaController;

    /**
     * Dispatch iterates these lists directly, so a listener or callback must not add to them while
     * being called, or the ArrayList iterator throws.
     */
    private final List<ExoPlayerListener> exoPlayerListeners = new ArrayList<>();
    private final List<PlayerCallback> playerCallbacks = new ArrayList<>();

    /**
     * Bound to the main looper, so progress runs on the UI thread whatever thread built the view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private int playbackState = STATE_IDLE;
    /**
     * Set by play and cleared by pause and stopPlayback; onPrepared reads it to start playback
     * that was asked for before the media was ready.
     */
    private boolean playWhenReady;
    /**
     * Set by pause, so the next play reports onResume rather than onPlay.
     */
    private boolean paused;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            long duration = getDuration();
            // No progress is known before the media is prepared, when the duration is -1.
            if (duration > 0) {
                // For example, 15000 ms of 60000 ms is 25.
                int progress = (int) (getCurrentPosition() * 100 / duration);
                for (PlayerCallback callback : playerCallbacks) {
                    callback.onProgressChanged(progress);
                }
            }
            // Reposted even when the duration is unknown, so reports begin on their own once the
            // media is prepared.
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public CarbonVideoView(Context context) {
        this(context, null);
    }

    public CarbonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Centred, the video keeps its own aspect ratio inside this view.
        videoView = new VideoView(context);
        // Added before the cover, so the FrameLayout draws the cover on top of the video.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        cover = new View(context);
        cover.setBackgroundColor(Color.BLACK);
        cover.setVisibility(GONE);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Started here rather than by the VideoView after this returns, so the ready
                // state below already reports the media as playing.
                if (playWhenReady) {
                    videoView.start();
                }
                // The size goes out before READY, with rotation 0 and a pixel ratio of 1, so
                // listeners know it on READY.
                for (ExoPlayerListener listener : exoPlayerListeners) {
                    listener.onVideoSizeChanged(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), 0, 1f);
                }
                setPlaybackState(STATE_READY);
            }
        });

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setPlaybackState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setPlaybackState(STATE_READY);
                }
                // Other info codes leave the state unchanged; false reports the info as not
                // handled.
                return false;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Progress stops first, so no update follows ENDED; listeners hear ENDED before
                // callbacks get onCompleted.
                stopProgressUpdates();
                setPlaybackState(STATE_ENDED);
                for (PlayerCallback callback : playerCallbacks) {
                    callback.onCompleted();
                }
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                stopProgressUpdates();
                // Listeners get an Exception whose message carries MediaPlayer's what and extra
                // codes; the playback state is left as it was.
                Exception error = new Exception("MediaPlayer error " + what + ", extra " + extra);
                for (ExoPlayerListener listener : exoPlayerListeners) {
                    listener.onError(error);
                }
                for (PlayerCallback callback : playerCallbacks) {
                    callback.onError();
                }
                // Handled here, so the VideoView shows no error dialog of its own.
                return true;
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // The main looper outlives this view, so otherwise the runnable would keep reposting and
        // holding it after detachment.
        stopProgressUpdates();
        super.onDetachedFromWindow();
    }

    @Override
    public void setDefaultControlsEnabled(boolean enable) {
        if (enable) {
            if (mediaController == null) {
                mediaController = new MediaController(getContext());
            }
            // Passing null removes the controls; the kept controller is attached again on the next
            // enable.
            videoView.setMediaController(mediaController);
        } else {
            videoView.setMediaController(null);
        }
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public void stopPlayback() {
        // Clearing the flags keeps a later setVideoPath from starting by itself and makes the next
        // play report onPlay.
        videoView.stopPlayback();
        playWhenReady = false;
        paused = false;
        stopProgressUpdates();
        setPlaybackState(STATE_IDLE);
    }

    @Override
    public void seekTo(int milliseconds) {
        videoView.seekTo(milliseconds);
    }

    /**
     * Starts preparing the media. It plays once prepared if play was called, before or after.
     */
    @Override
    public void setVideoPath(String path) {
        // A new media's first play reports onPlay, not onResume; playWhenReady is kept, so an
        // earlier play starts the media once prepared.
        paused = false;
        videoView.setVideoPath(path);
        setPlaybackState(STATE_PREPARING);
    }

    @Override
    public void setVideoVisibility(boolean visible) {
        // Inverted: visible hides the cover, invisible shows it over the still-running video view.
        cover.setVisibility(visible ? GONE : VISIBLE);
    }

    @Override
    public void play() {
        // Before preparing, VideoView only records the start, and onPrepared starts it again
        // through playWhenReady.
        videoView.start();
        playWhenReady = true;
        for (PlayerCallback callback : playerCallbacks) {
            if (paused) {
                callback.onResume();
            } else {
                callback.onPlay();
            }
        }
        // Cleared after the loop so every callback sees the same paused value.
        paused = false;
        notifyStateChanged();
        startProgressUpdates();
    }

    @Override
    public void pause() {
        videoView.pause();
        playWhenReady = false;
        paused = true;
        stopProgressUpdates();
        for (PlayerCallback callback : playerCallbacks) {
            callback.onPause();
        }
        notifyStateChanged();
    }

    @Override
    public void addExoPlayerListener(ExoPlayerListener listener) {
        // Listeners are never removed, and one added twice hears every report twice.
        exoPlayerListeners.add(listener);
    }

    @Override
    public void addPlayerCallback(PlayerCallback callback) {
        playerCallbacks.add(callback);
    }

    @Override
    public void removePlayerCallbacks() {
        playerCallbacks.clear();
    }

    /**
     * -1 until the media is prepared.
     */
    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    private void setPlaybackState(int playbackState) {
        this.playbackState = playbackState;
        notifyStateChanged();
    }

    /**
     * Like ExoPlayer, a change of playWhenReady is reported as well, with the state unchanged.
     */
    private void notifyStateChanged() {
        for (ExoPlayerListener listener : exoPlayerListeners) {
            listener.onStateChanged(playWhenReady, playbackState);
        }
    }

    private void startProgressUpdates() {
        // Removing first keeps repeated play calls from running two loops; posting at once gives
        // the first report without waiting a second.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    private void stopProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
    }
}
