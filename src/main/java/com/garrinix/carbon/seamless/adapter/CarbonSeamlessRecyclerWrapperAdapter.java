/*
 * Shows a wrapped list adapter's rows with ad rows mixed in, passing counts, view types, holder
 * creation and binding to a FeedAdWrapper. It observes the wrapped adapter to refresh itself. With
 * a grid layout manager it makes banner rows span the full width. Callers drive ad loading: start
 * begins requests, resume and pause follow the host's lifecycle, and destroy releases the ads and
 * the observer.
 */
package com.garrinix.carbon.seamless.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrinix.carbon.R;
import com.garrinix.carbon.adapter.CarbonBaseTypeRecyclerAdapter;
import com.garrinix.carbon.seamless.config.AdConfig;

/**
 * This class is an adapter that decorates the adapter of type {@link CarbonBaseTypeRecyclerAdapter}
 * with DFP feed ads.
 */
public class CarbonSeamlessRecyclerWrapperAdapter<T extends CarbonBaseTypeRecyclerAdapter> extends RecyclerView.Adapter {

    private final FeedAdWrapper feedAdWrapper;
    private boolean isAdRequestsStarted;
    /**
     * A data change in the wrapped adapter, inserted, removed and moved rows included, refreshes
     * this whole adapter, because ad slots shift every position. A changed row, which the feed ads
     * notify at their position here, is forwarded as it is.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    private GridLayoutManager layoutManager;
    /**
     * A banner row takes every span of the grid and any other row takes one; with 3 spans, for
     * example, a banner fills a row by itself.
     */
    GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(final int position) {
            // layoutManager is set only when the constructor received one, and only then is this
            // lookup installed.
            return feedAdWrapper.getItemViewType(position) == R.id.carbon_view_type_banner ? layoutManager.getSpanCount() : 1;
        }
    };

    public CarbonSeamlessRecyclerWrapperAdapter(Context context, T adapter, AdConfig adConfig, GridLayoutManager layoutManager) {
        // RecyclerView notifies observers in reverse order of registration. Registering this one
        // before the wrapper adds its own lets the wrapper rebuild its position table before this
        // adapter refreshes.
        adapter.registerAdapterDataObserver(observer);

        feedAdWrapper = new FeedAdWrapper.Builder(context)
                .adapter(adapter)
                .adConfig(adConfig)
                .build();

        if (layoutManager != null) {
            this.layoutManager = layoutManager;
            layoutManager.setSpanSizeLookup(spanSizeLookup);
        }
    }

    /**
     * Gets the wrapped adapter.
     *
     * @return the original adapter
     */
    public T getAdapter() {
        // The unchecked cast holds because the builder was given the T passed to the constructor.
        return (T) feedAdWrapper.getAdapter();
    }

    @Override
    public int getItemCount() {
        return feedAdWrapper.getItemCount();
    }

    @Override
    public int getItemViewType(final int position) {
        return feedAdWrapper.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return feedAdWrapper.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        feedAdWrapper.onBindViewHolder(holder, position);
    }

    public void start() {
        feedAdWrapper.start();
        isAdRequestsStarted = true;
    }

    public void resume() {
        feedAdWrapper.resume();
    }

    public void pause() {
        feedAdWrapper.pause();
    }

    public void destroy() {
        feedAdWrapper.destroy();
        // Removes the observer added in the constructor; the wrapper's destroy removes its own
        // observer.
        getAdapter().unregisterAdapterDataObserver(observer);
    }

    /**
     * Only start sets this flag, and nothing clears it, including destroy.
     */
    public boolean isAdRequestsStarted() {
        return isAdRequestsStarted;
    }
}
