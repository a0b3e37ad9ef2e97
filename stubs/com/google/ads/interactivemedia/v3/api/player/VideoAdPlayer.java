/*
 * Stand-in for Google IMA (com.google.ads.interactivemedia.v3.api.player): the player the app
 * gives the SDK to play ads through, and the callbacks the player reports ad playback to.
 */
package com.google.ads.interactivemedia.v3.api.player;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;

public interface VideoAdPlayer {

    void playAd(AdMediaInfo adMediaInfo);

    void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo);

    void stopAd(AdMediaInfo adMediaInfo);

    void pauseAd(AdMediaInfo adMediaInfo);

    void addCallback(VideoAdPlayerCallback videoAdPlayerCallback);

    void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback);

    VideoProgressUpdate getAdProgress();

    int getVolume();

    void release();

    interface VideoAdPlayerCallback {

        void onPlay(AdMediaInfo adMediaInfo);

        void onPause(AdMediaInfo adMediaInfo);

        void onResume(AdMediaInfo adMediaInfo);

        void onError(AdMediaInfo adMediaInfo);

        void onEnded(AdMediaInfo adMediaInfo);
    }
}
