/*
 * Stand-in for Google IMA (com.google.ads.interactivemedia.v3.api): a container a companion ad of
 * the given size may be shown in.
 */
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public final class CompanionAdSlot {

    private ViewGroup container;
    private int width;
    private int height;

    CompanionAdSlot() {
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
