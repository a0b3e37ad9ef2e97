/*
 * Stand-in for Google IMA (com.google.ads.interactivemedia.v3.api.player): the media file of one
 * ad, as handed to the app's VideoAdPlayer.
 */
package com.google.ads.interactivemedia.v3.api.player;

public final class AdMediaInfo {

    private final String url;

    public AdMediaInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
