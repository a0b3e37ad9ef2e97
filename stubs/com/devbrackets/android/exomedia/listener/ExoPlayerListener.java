/*
 * Stand-in for ExoMedia's listener (com.devbrackets.android.exomedia.listener): how a video view
 * reports its playback state (2 preparing, 3 buffering, 4 ready, 5 ended), errors and video size,
 * shaped as the app's CarbonVideoPlayer and its callers use it.
 */
package com.devbrackets.android.exomedia.listener;

public interface ExoPlayerListener {

    void onStateChanged(boolean playWhenReady, int playbackState);

    void onError(Exception e);

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
}
