/*
 * Adds only click handling to the list fragment base: onEvent takes the clicked item's event and,
 * when this fragment is visible to the user, hands it with the host activity to the navigation
 * provider.
 */
package com.garrinix.carbon.fragment;

import com.garrinix.carbon.adapter.CarbonFeedAdapter;
import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.event.FeedItemClickEvent;
import com.garrinix.carbon.network.model.CarbonFeedInterface;

/**
 * Paged feed in a list view. A click on a feed item goes to the app's navigation provider.
 */
public abstract class CarbonFeedFragment<A extends CarbonFeedAdapter, F extends CarbonFeedInterface> extends CarbonListFragment<A, F> {

    /**
     * Every started feed fragment receives the event, tabs beside the shown one included, so only
     * the fragment the user sees hands the click on.
     */
    public void onEvent(FeedItemClickEvent<F> event) {
        if (getUserVisibleHint()) {
            CarbonApp.getInstance().getNavigationProvider().onFeedItemClicked(getActivity(), event);
        }
    }
}
