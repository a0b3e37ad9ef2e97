/*
 * Stand-in for Google IMA (com.google.ads.interactivemedia.v3.api): where ads are shown: the
 * app's ad player, the view holding the ad UI and the companion slots.
 */
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.Collection;

public final class AdDisplayContainer {

    private VideoAdPlayer player;
    private ViewGroup adContainer;
    private Collection<CompanionAdSlot> companionSlots;

    AdDisplayContainer() {
    }

    public void setPlayer(VideoAdPlayer player) {
        this.player = player;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public void setCompanionSlots(Collection<CompanionAdSlot> companionSlots) {
        this.companionSlots = companionSlots;
    }
}
