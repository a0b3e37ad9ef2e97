/*
 * Fills the recycler base's footer hooks and handles feed clicks. The show and hide hooks switch
 * the load-more wrapper's progress row on and off. onEvent passes a click, with the host activity,
 * to the navigation provider when this fragment is the one visible.
 */
package com.garrinix.carbon.fragment;

import com.garrinix.carbon.adapter.CarbonFeedRecyclerAdapter;
import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.event.FeedItemClickEvent;
import com.garrinix.carbon.network.model.CarbonFeedInterface;

/**
 * Paged feed in a recycler view. A load shows the progress row after the last item, and a click on
 * a feed item goes to the app's navigation provider.
 */
public abstract class CarbonFeedRecyclerFragment<A extends CarbonFeedRecyclerAdapter, F extends CarbonFeedInterface> extends CarbonRecyclerFragment<A, F> {

    /**
     * Every started feed fragment receives the event, tabs beside the shown one included, so only
     * the fragment the user sees hands the click on.
     */
    public void onEvent(FeedItemClickEvent<F> event) {
        if (getUserVisibleHint()) {
            CarbonApp.getInstance().getNavigationProvider().onFeedItemClicked(getActivity(), event);
        }
    }

    @Override
    protected void showLoadMoreFooter() {
        // The progress row lives in the wrapper adapter, which exists only after the first page.
        if (getLoadMoreWrapperAdapter() != null) {
            getLoadMoreWrapperAdapter().setLoadMoreEnabled(true);
        }
    }

    @Override
    protected void hideLoadMoreFooter() {
        // Like the show hook, a call before the wrapper exists does nothing, so no footer state is
        // stored for later.
        if (getLoadMoreWrapperAdapter() != null) {
            getLoadMoreWrapperAdapter().setLoadMoreEnabled(false);
        }
    }
}
