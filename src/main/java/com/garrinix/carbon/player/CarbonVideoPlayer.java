package com.garrinix.carbon.player;

import com.devbrackets.android.exomedia.listener.ExoPlayerListener;

/**
 * Positions are in milliseconds. seekTo takes an int, so targets past 2,147,483,647 ms, about 24.8
 * days, cannot be expressed, while the getters return long.
 */
public interface CarbonVideoPlayer {

    /**
     * Sets whether or not to show the default controls on the {@link CarbonVideoPlayer}
     *
     * @param enable True if they should be visible
     */
    void setDefaultControlsEnabled(boolean enable);

    /**
     * Return true if player is playing
     * @return
     */
    boolean isPlaying();

    /**
     * Stop player if we are playing media
     */
    void stopPlayback();

    /**
     * Seek to a position in the media
     *
     * @param milliseconds The number of milliseconds to seek the media
     */
    void seekTo(int milliseconds);

    /**
     * Set a video path for video view
     *
     * @param path video path
     */
    void setVideoPath(String path);

    /**
     * Enables or disables visibility of the video view
     *
     * @param visible
     */
    void setVideoVisibility(boolean visible);

    /**
     * Plays the current video
     */
    void play();

    /**
     * Pauses the current video
     */
    void pause();

    /**
     * Adds a listener to exoplayer
     *
     * @param listener The listener to add
     */
    void addExoPlayerListener(ExoPlayerListener listener);

    /**
     * Adds a {@link PlayerCallback} to this video player
     *
     * @param callback The callback to add
     */
    void addPlayerCallback(PlayerCallback callback);

    /**
     * Remove all {@link PlayerCallback}s added to this player
     */
    void removePlayerCallbacks();

    /**
     * Gets the duration of the media
     *
     * @return The media duration in milliseconds
     */
    long getDuration();

    /**
     * Gets the current playback position
     *
     * @return The current position in milliseconds
     */
    long getCurrentPosition();

    /**
     * Callback for listen progress changes, play and pause events.
     */
    interface PlayerCallback {
        void onPlay();

        void onPause();

        void onResume();

        void onCompleted();

        void onError();

        /**
         * Progress arrives as an int; its unit and range are set by the implementation.
         */
        void onProgressChanged(int progress);
    }
}
