/*
 * Stand-in for Google IMA (com.google.ads.interactivemedia.v3.api): why an ad request or ad
 * playback failed.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {

    public enum AdErrorCode {
        VAST_EMPTY_RESPONSE,
        ADS_REQUEST_NETWORK_ERROR
    }

    private final AdErrorCode errorCode;

    public AdError(AdErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public AdErrorCode getErrorCode() {
        return errorCode;
    }
}
