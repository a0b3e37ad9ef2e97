/*
 * Wraps another RecyclerView adapter and appends one progress row after its items while load-more
 * is enabled. Item rows keep their positions, so view types, holder creation and binding for them
 * pass straight to the wrapped adapter. The observer relays the wrapped adapter's whole-data and
 * range-change notices to this adapter. destroy unregisters the observer and should be called when
 * the wrapper is dropped, since the wrapped adapter otherwise keeps it.
 */
package com.garrinix.carbon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garrinix.carbon.R;

public final class CarbonLoadMoreRecyclerWrapperAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter {
    /**
     * A resource id, so it differs from the wrapped adapter's view types unless that adapter uses
     * the same id.
     */
    private static final int VIEW_TYPE_LOAD_MORE = R.id.carbon_view_type_load_more;

    private final T adapter;

    private boolean loadMoreEnabled;

    /**
     * Whole-data changes of the wrapped adapter arrive as a full refresh of this adapter, and
     * changed rows at the same positions.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            CarbonLoadMoreRecyclerWrapperAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            CarbonLoadMoreRecyclerWrapperAdapter.this.notifyItemRangeChanged(positionStart, itemCount);
        }
    };

    public CarbonLoadMoreRecyclerWrapperAdapter(T adapter) {
        this.adapter = adapter;
        this.adapter.registerAdapterDataObserver(observer);
    }

    /**
     * Without this call the wrapped adapter keeps the observer, and through it this wrapper.
     */
    public void destroy() {
        adapter.unregisterAdapterDataObserver(observer);
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        // Repeated calls with the same value are ignored, so the row is never announced twice.
        if (this.loadMoreEnabled == loadMoreEnabled) {
            return;
        }

        this.loadMoreEnabled = loadMoreEnabled;

        // The progress row sits right after the wrapped items: with 10 items it is position 10.
        // An empty list shows no progress row, so there is no row to announce.
        int loadMorePosition = adapter.getItemCount();
        if (loadMorePosition == 0) {
            return;
        }
        if (loadMoreEnabled) {
            notifyItemInserted(loadMorePosition);
        } else {
            notifyItemRemoved(loadMorePosition);
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = adapter.getItemCount();

        // An empty wrapped list hides the progress row even when load-more is enabled; 10 items
        // with load-more on give 11.
        if (itemCount == 0) {
            return 0;
        }

        int loadMoreCount = loadMoreEnabled ? 1 : 0;
        return itemCount + loadMoreCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With load-more off, a position equal to the wrapped count is never asked for.
        if (loadMoreEnabled && position == adapter.getItemCount()) {
            return VIEW_TYPE_LOAD_MORE;
        } else {
            return adapter.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOAD_MORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_carbon_progress_bar, parent, false);
            return new CarbonLoadMoreViewHolder(view);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The progress row has nothing to bind.
        if (!(holder instanceof CarbonLoadMoreViewHolder)) {
            adapter.onBindViewHolder(holder, position);
        }
    }

    public final T getAdapter() {
        return adapter;
    }

    private static final class CarbonLoadMoreViewHolder extends RecyclerView.ViewHolder {
        CarbonLoadMoreViewHolder(View view) {
            super(view);
        }
    }
}
