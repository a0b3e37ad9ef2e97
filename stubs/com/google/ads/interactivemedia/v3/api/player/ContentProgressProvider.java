/*
 * Stand-in for Google IMA (com.google.ads.interactivemedia.v3.api.player): the app reports where
 * its content video is, for ad breaks placed in the content.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {

    VideoProgressUpdate getContentProgress();
}
