/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): the reason an ad load failed, such
 * as the "no fill" answer every stand-in load gives unless a test asks for a fill.
 */
package com.google.android.gms.ads;

/**
 * Holds only a code and a message; the library's LoadAdError also carries a domain, a cause and
 * response info.
 */
public class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
