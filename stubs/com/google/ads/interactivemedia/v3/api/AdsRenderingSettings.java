/*
 * Stand-in for Google IMA (com.google.ads.interactivemedia.v3.api): options for playing loaded
 * ads, here the MIME types an ad's media may have.
 */
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

public final class AdsRenderingSettings {

    private List<String> mimeTypes;

    AdsRenderingSettings() {
    }

    public void setMimeTypes(List<String> mimeTypes) {
        this.mimeTypes = mimeTypes;
    }
}
