/*
 * Shows a paged list of items in a RecyclerView with a grid layout. The subclass adapter is
 * wrapped in a seamless ad wrapper, which is wrapped in turn by a load-more wrapper, and that
 * outer wrapper is set on the view. Items arrive through createAndSetListAdapter for the first
 * load and through addItemsToAdapter afterwards, and each change is announced on the outer
 * wrapper. A scroll listener requests the next page when the user nears the end. The lifecycle
 * callbacks and the feed-ad hooks resume, pause and destroy the ad wrapper. The view and layout
 * manager must exist before the adapter methods run, since those methods use both without null
 * checks.
 */
package com.garrinix.carbon.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrinix.carbon.R;
import com.garrinix.carbon.adapter.CarbonBaseTypeRecyclerAdapter;
import com.garrinix.carbon.adapter.CarbonLoadMoreRecyclerWrapperAdapter;
import com.garrinix.carbon.adapter.CarbonSpacingItemDecoration;
import com.garrinix.carbon.seamless.adapter.CarbonSeamlessRecyclerWrapperAdapter;
import com.garrinix.carbon.seamless.config.AdConfig;

import java.util.ArrayList;

public abstract class CarbonRecyclerFragment<A extends CarbonBaseTypeRecyclerAdapter, T> extends CarbonBaseListFragment<T> {
    /*
     * ATTRIBUTES
     */
    private GridLayoutManager layoutManager;

    private RecyclerView recyclerView;

    /**
     * Middle layer of the chain: it wraps the subclass adapter and is wrapped by the load-more
     * adapter, and both are created together in createAndSetListAdapter.
     */
    private CarbonSeamlessRecyclerWrapperAdapter<A> seamlessWrapperAdapter;

    private CarbonLoadMoreRecyclerWrapperAdapter<CarbonSeamlessRecyclerWrapperAdapter<A>> loadMoreWrapperAdapter;

    /**
     * Checks for another page only when the scroll state changes, not on every scrolled pixel.
     * With 20 items and a threshold of 5, a last visible position of 15 or more loads page
     * pageNumber + 1, as long as the flag is set and paging is on.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            if (lastPosition >= layoutManager.getItemCount() - PAGING_VISIBLE_THRESHOLD && incrementPageNumber && isPagingEnabled()) {
                pageNumber++;
                onLoadMore(pageNumber);
                // Clearing the flag stops later scroll-state changes from asking for the same page
                // again until the flag is set once more.
                incrementPageNumber = false;
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_carbon_recycler;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Looked up before the superclass runs, so the view is already set for any of this class's
        // overrides that the superclass calls.
        recyclerView = view.findViewById(R.id.carbon_recycler_view);
        super.onViewCreated(view, savedInstanceState);
        recyclerView.addOnScrollListener(onScrollListener);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Subclasses may supply their own manager, but it must be a GridLayoutManager, because the
        // field and the span handling need one.
        layoutManager = getRecyclerViewLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(getRecyclerViewItemDecoration());
    }

    /**
     * Override to read the column count from another integer resource; it is read again on every
     * tablet configuration change.
     */
    protected int getSpanCountIntegerRes() {
        return R.integer.carbon_grid_span_count;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (seamlessWrapperAdapter != null) {
            seamlessWrapperAdapter.resume();
        }
    }

    @Override
    public void onPause() {
        // Ads are paused before the superclass handles the pause.
        if (seamlessWrapperAdapter != null) {
            seamlessWrapperAdapter.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Both wrappers are released here, the ad wrapper first; each one is null if no adapter
        // was ever created.
        if (seamlessWrapperAdapter != null) {
            seamlessWrapperAdapter.destroy();
        }
        if (loadMoreWrapperAdapter != null) {
            loadMoreWrapperAdapter.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void handleTabletConfigurationChange(final Configuration newConfig) {
        super.handleTabletConfigurationChange(newConfig);
        // The span count resource is read again so the grid picks up the value for the new
        // configuration, and the decorations are invalidated so spacing is recomputed for the new
        // columns.
        layoutManager.setSpanCount(getResources().getInteger(getSpanCountIntegerRes()));
        recyclerView.invalidateItemDecorations();
    }

    @Override
    protected void createAndSetListAdapter(final ArrayList<T> items) {
        // The ad config is passed only when feed ads are enabled; otherwise null is handed to the
        // wrapper.
        AdConfig adConfig = isFeedAdsEnabled() ? getAdConfig() : null;
        seamlessWrapperAdapter = new CarbonSeamlessRecyclerWrapperAdapter<>(getContext(), createListAdapter(items), adConfig, layoutManager);
        loadMoreWrapperAdapter = new CarbonLoadMoreRecyclerWrapperAdapter<>(seamlessWrapperAdapter);
        recyclerView.setAdapter(loadMoreWrapperAdapter);
    }

    @Override
    protected void addItemsToAdapter(final ArrayList<T> items) {
        // The first page replaces any existing items, for example on a reload, and later pages are
        // appended to them.
        if (pageNumber == getFirstPageNumber()) {
            //noinspection unchecked
            seamlessWrapperAdapter.getAdapter().setItems(items);
        } else {
            seamlessWrapperAdapter.getAdapter().addItems(items);
        }
        // Notifying the outermost adapter, the one set on the view, lets every wrapper layer
        // refresh its positions.
        loadMoreWrapperAdapter.notifyDataSetChanged();
    }

    @Override
    protected void clearAdapter() {
        // Does nothing until the first adapter has been created, because both wrappers are made
        // together.
        if (loadMoreWrapperAdapter != null) {
            seamlessWrapperAdapter.getAdapter().clear();
            loadMoreWrapperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean isAdapterNullOrEmpty() {
        // Counts through the adapter set on the view, which is the load-more wrapper once one
        // exists.
        return recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0;
    }

    protected abstract A createListAdapter(ArrayList<T> items);

    protected GridLayoutManager getRecyclerViewLayoutManager() {
        return new GridLayoutManager(getContext(), getResources().getInteger(getSpanCountIntegerRes()));
    }

    protected RecyclerView.ItemDecoration getRecyclerViewItemDecoration() {
        return new CarbonSpacingItemDecoration(getContext(), getItemPaddingResId());
    }

    protected int getItemPaddingResId() {
        return R.dimen.carbon_small_margin;
    }

    @Override
    protected void startLoadingFeedAds() {
        if (seamlessWrapperAdapter != null) {
            // A wrapper whose ad requests have already begun is resumed rather than started again.
            if (seamlessWrapperAdapter.isAdRequestsStarted()) {
                seamlessWrapperAdapter.resume();
            } else {
                seamlessWrapperAdapter.start();
            }
        }
    }

    @Override
    protected void pauseLoadingFeedAds() {
        if (seamlessWrapperAdapter != null) {
            seamlessWrapperAdapter.pause();
        }
    }

    @Override
    protected void setListVisibility(int visibility) {
        recyclerView.setVisibility(visibility);
    }

    @Override
    protected void jumpToTop() {
        // GridLayoutManager is a LinearLayoutManager, so the default manager takes this branch and
        // places item 0 flush at the top with no offset.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).
                    scrollToPositionWithOffset(0, 0);
        } else {
            recyclerView.scrollToPosition(0);
        }
        // Stops any fling still running so the list stays at the top.
        recyclerView.stopScroll();
    }

    protected final CarbonLoadMoreRecyclerWrapperAdapter<CarbonSeamlessRecyclerWrapperAdapter<A>> getLoadMoreWrapperAdapter() {
        return loadMoreWrapperAdapter;
    }

    /**
     * Returns the subclass adapter from inside both wrappers, or null while any layer is missing.
     */
    protected final A getAdapter() {
        return loadMoreWrapperAdapter != null
                && loadMoreWrapperAdapter.getAdapter() != null
                && loadMoreWrapperAdapter.getAdapter().getAdapter() != null
                ? loadMoreWrapperAdapter.getAdapter().getAdapter() : null;
    }

    protected final RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
