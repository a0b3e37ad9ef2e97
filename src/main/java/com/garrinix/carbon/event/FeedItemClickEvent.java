/*
 * Carries a clicked feed item together with the list it came from, so a receiver can open the item
 * at the given position in that list; a pager position can ride along.
 */
package com.garrinix.carbon.event;

import com.garrinix.carbon.network.model.CarbonFeedInterface;

import java.util.ArrayList;

public final class FeedItemClickEvent<M extends CarbonFeedInterface> {

    private final int position;
    private final ArrayList<M> feedItems;

    private int pagerPosition;

    /**
     * Keeps the caller's list reference as given, and pagerPosition stays 0 with this constructor.
     */
    public FeedItemClickEvent(final ArrayList<M> feedItems, final int position) {

        this.feedItems = feedItems;
        this.position = position;
    }

    public FeedItemClickEvent(final ArrayList<M> feedItems, final int position, final int pagerPosition) {

        this.feedItems = feedItems;
        this.position = position;
        this.pagerPosition = pagerPosition;
    }

    /**
     * Wraps one item in a one-element list, so getPosition() is 0 and getFeedItems().get(0) is
     * that item.
     */
    public FeedItemClickEvent(final M feedItem) {

        this.feedItems = new ArrayList<>(1);
        feedItems.add(feedItem);
        this.position = 0;
    }

    public int getPagerPosition() {

        return pagerPosition;
    }

    public int getPosition() {

        return position;
    }

    public ArrayList<M> getFeedItems() {

        return feedItems;
    }
}
