/*
 * Extends the feed contract, so an article can also be shown and parcelled wherever a feed item
 * goes.
 */
package com.garrinix.carbon.network.model;

import java.util.Date;

/**
 * A full article: the feed entry with its date, its HTML content and the page URL it is shared
 * with.
 */
public interface CarbonArticleInterface extends CarbonFeedInterface {

    Date getDate();

    String getContent();

    String getUrl();
}
