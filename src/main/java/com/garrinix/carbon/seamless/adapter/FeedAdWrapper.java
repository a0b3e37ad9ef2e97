/*
 * Builds the combined position table for a list with ads mixed in, and loads the ad views for it.
 * A SparseArrayCompat maps each combined position to an ItemInfo that holds either the wrapped
 * adapter's original position and view type or a FeedAd for an ad slot. An observer on the wrapped
 * adapter rebuilds the table when the data changes. Ad requests pass through a bounded queue. Each
 * load or failure frees a place in the queue, notifies the adapter at that slot, stores the view
 * by position in a size-capped map and starts further requests. Binding places the stored view
 * into a FrameLayout holder, and pause, resume and destroy are passed on to the stored views.
 */
package com.garrinix.carbon.seamless.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garrinix.carbon.R;
import com.garrinix.carbon.debugscreen.log.CLog;
import com.garrinix.carbon.seamless.config.AdConfig;
import com.garrinix.carbon.seamless.network.model.AdType;
import com.garrinix.carbon.seamless.network.model.FeedAd;
import com.garrinix.carbon.seamless.utils.AdUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

final class FeedAdWrapper {
    private static final String TAG = FeedAdWrapper.class.getSimpleName();
    /**
     * The capacity of adRequestQueue, so at most this many ad requests are in flight at once.
     */
    private static final int MAX_AD_REQUEST_SIZE = 5;
    /**
     * When a view beyond this count is stored, the first-inserted one is dropped from adViewMap.
     */
    private static final int MAX_ENTRY_SIZE = 50;
    private static final int VIEW_TYPE_BANNER = R.id.carbon_view_type_banner;
    private static final int VIEW_TYPE_MAIA = R.id.carbon_view_type_maia;
    private static final int VIEW_TYPE_CUSTOM_NATIVE = R.id.carbon_view_type_custom_native;
    private static final int VIEW_TYPE_INVALID = R.id.carbon_view_type_invalid;

    private final Context context;
    private final RecyclerView.Adapter adapter;
    private final RecyclerView.AdapterDataObserver observer;
    private final List<FeedAd> feedAds;
    private final AdConfig adConfig;
    private ArrayBlockingQueue<AdManagerAdView> adRequestQueue;
    private OnAdRequestQueueChangeListener onAdRequestQueueChangeListener;
    private LinkedHashMap<Integer, AdManagerAdView> adViewMap;
    private SparseArrayCompat<ItemInfo> itemInfoSparseArray;

    /**
     * While true, initAdRequests returns at once without requesting anything.
     */
    private boolean isPaused;
    private int intNotify;
    /**
     * Set by the first successful load at position 0, so only that load triggers a full refresh.
     */
    private boolean isInject;

    private FeedAdWrapper(Builder builder) {
        context = builder.context;
        adapter = builder.adapter;
        adConfig = builder.adConfig;

        observer = new RecyclerView.AdapterDataObserver() {
            // The map below is first built for this count, so a first change of the same count
            // keeps it.
            private int prevItemCount = adapter.getItemCount();

            @Override
            public void onChanged() {
                super.onChanged();
                // A first fill from empty, or a shrink, flushes the table, the stored views and
                // the queue, then rebuilds everything. A growth or an unchanged size keeps
                // existing ad slots through putIfAbsent and rewrites content rows. For example, 10
                // to 8 rows rebuilds, and 10 to 12 extends.
                if (prevItemCount == 0 || prevItemCount > adapter.getItemCount()) {
                    reCreateItemInfoSparseArray(adapter.getItemCount());
                }
                else {
                    createItemInfoSparseArray(adapter.getItemCount());
                }

                prevItemCount = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Insertions, removals and moves all take the full-change path, because any of
                // them can shift ad slots.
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
        adapter.registerAdapterDataObserver(observer);

        feedAds = AdUtils.getFeedAds(adConfig);
        // Iterates in insertion order, so removeEldestEntry drops the first-stored view once a
        // 51st is added.
        adViewMap = new LinkedHashMap<Integer, AdManagerAdView>(MAX_ENTRY_SIZE) {
            @Override
            protected boolean removeEldestEntry(Map.Entry eldest) {
                return size() > MAX_ENTRY_SIZE;
            }
        };
        itemInfoSparseArray = new SparseArrayCompat<>();
        adRequestQueue = new ArrayBlockingQueue<>(MAX_AD_REQUEST_SIZE);

        // Builds the table for data already in the adapter, so counts are correct before the first
        // change notice.
        createItemInfoSparseArray(adapter.getItemCount());

        // The listener is called only from ad callbacks, which begin after start or resume.
        onAdRequestQueueChangeListener = new OnAdRequestQueueChangeListener() {
            @Override
            public void onAdRequestQueueChanged() {
                // After an ad request finishes, initialize ad requests for the next ads.
                initAdRequests();
            }
        };
    }

    private interface OnAdRequestQueueChangeListener {
        void onAdRequestQueueChanged();
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    int getItemCount() {
        // The size includes ad slots, so it is the combined count, not the wrapped adapter's
        // count.
        return itemInfoSparseArray.size();
    }

    int getItemViewType(int position) {
        // With an empty table the wrapped adapter answers directly; a position missing from a
        // non-empty table gives -1.
        if (itemInfoSparseArray.size() == 0) return adapter.getItemViewType(position);

        ItemInfo itemInfo = itemInfoSparseArray.get(position);
        if (itemInfo == null) return -1;
        return itemInfo.viewType;
    }

    private void reCreateItemInfoSparseArray(final int itemCount) {
        flush();
        createItemInfoSparseArray(itemCount);
    }

    /**
     * Creates an array of {@link ItemInfo}s for holding {@link RecyclerView} items and its
     * corresponding ad(optional).
     */
    private void createItemInfoSparseArray(final int itemCount) {
        // index variable is used to determine whether an item in the original
        // adapter is a candidate for ad injection.
        int index = 0;

        // originalPosition variable is the position of an item in the original adapter
        for (int originalPosition = 0; originalPosition < itemCount; index++) {

            // The loop walks combined indexes and advances originalPosition only on content rows,
            // so each ad slot pushes later rows down by one. Example: one FeedAd with frequency 5
            // and start index 2 over 8 rows puts ads at 2 and 7, and rows 0-7 at indexes 0, 1, 3,
            // 4, 5, 6, 8 and 9, giving 10 entries. No ad is placed after the last row.
            final FeedAd feedAd = getFeedAd(index, feedAds);

            if (feedAd != null) { // Determines whether index is a candidate for ad injection.

                // Stores original item and its corresponding ad info in sparse array. A slot kept
                // from an earlier pass keeps its requested flag.
                itemInfoSparseArray.putIfAbsent(index, ItemInfo.create(index, convertAdTypeToViewType(feedAd.getAdType()), feedAd));
            }
            else {
                // Content rows are always overwritten, so a changed view type or position from the
                // wrapped adapter is picked up.
                itemInfoSparseArray.put(index, ItemInfo.create(originalPosition, adapter.getItemViewType(originalPosition), null));
                originalPosition++;
            }
        }
    }

    private int convertAdTypeToViewType(AdType type) {
        // MAIA gets its own view type, and the listed formats share the banner type that the grid
        // lookup spans. Any other type is invalid, and onCreateViewHolder passes it to the wrapped
        // adapter.
        switch (type) {
            case MAIA:
                return VIEW_TYPE_MAIA;

            case LB:
            case MMA:
            case MRE:
            case INTERSTITIAL:
            case CUSTOM:
                return VIEW_TYPE_BANNER;

            default:
                return VIEW_TYPE_INVALID;
        }
    }

    private FeedAd getFeedAd(int position, List<FeedAd> feedAds) {
        if (feedAds == null) return null;
        // The first match in list order wins. Frequency 0 places one ad at exactly the start
        // index. Otherwise the ad repeats wherever the index modulo the frequency equals the start
        // index: frequency 4 and start 1 give 1, 5, 9 and so on. A start index not below the
        // frequency never matches.
        for (FeedAd feedAd: feedAds) {
            if ((feedAd.getAdFrequency() == 0 && position == feedAd.getAdStartIndex()) ||
                    (feedAd.getAdFrequency() != 0 && position % feedAd.getAdFrequency() == feedAd.getAdStartIndex())) {
                return feedAd;
            }
        }

        return null;
    }

    RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Banners and MAIA ads get a holder here: an empty FrameLayout that the ad view is added to
        // on bind.
        if (!isFeedAdViewType(viewType)) return adapter.onCreateViewHolder(parent, viewType);
        if (viewType == VIEW_TYPE_BANNER || viewType == VIEW_TYPE_MAIA) return new AdViewHolder(new FrameLayout(parent.getContext()));
        return null;
    }

    private boolean isFeedAdViewType(int viewType) {
        // Custom native counts as an ad type here, so it never reaches the wrapped adapter's
        // holder factory.
        return viewType == VIEW_TYPE_BANNER || viewType == VIEW_TYPE_CUSTOM_NATIVE || viewType == VIEW_TYPE_MAIA;
    }

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            // A recycled holder can still contain another slot's view, so it is emptied first.
            if (adHolder.container.getChildCount() > 0) {
                adHolder.container.removeAllViewsInLayout();
            }

            // No view is stored until that slot's request finishes, so until then the container
            // stays empty and has no height.
            AdManagerAdView adView = adViewMap.get(position);
            if (adView != null) {
                // A view can have only one parent, so it is detached from any earlier holder
                // before being added.
                ViewGroup viewGroup = (ViewGroup) adView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(adView);
                }

                adHolder.container.addView(adView);
            }
        }
        else {
            ItemInfo itemInfo = itemInfoSparseArray.get(position);
            // Content rows are bound at their position in the wrapped adapter.
            adapter.onBindViewHolder(holder, itemInfo.originalPosition);
        }
    }

    private View createAdView(int position) {
        ItemInfo itemInfo = itemInfoSparseArray.get(position);
        FeedAd feedAd = (FeedAd) itemInfo.item;

        // Content rows carry no FeedAd, so no view is made for them.
        if (feedAd == null) return null;

        AdManagerAdView adView = new AdManagerAdView(context);
        adView.setAdUnitId(feedAd.getAdUnitId());
        adView.setAdSizes(feedAd.getAdSizes());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                // A failed ad is collapsed to zero height but still stored, so its slot binds as
                // an empty row.
                adView.getLayoutParams().height = 0;
                // poll removes the head of the queue, not necessarily this view, which frees one
                // place; the listener then starts more requests.
                adRequestQueue.poll();
                onAdRequestQueueChangeListener.onAdRequestQueueChanged();
                injectAndSaveAdView(position, adView, false);
                CLog.e(TAG, "Failed to load feed ad with ad unit: " + adView.getAdUnitId());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                adView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                adRequestQueue.poll();
                onAdRequestQueueChangeListener.onAdRequestQueueChanged();
                injectAndSaveAdView(position, adView, true);
                CLog.i(TAG, "Loaded feed ad with ad unit: " + adView.getAdUnitId());
            }
        });
        // Height 0 keeps the view collapsed until a load succeeds and sets wrap-content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        params.gravity = Gravity.CENTER;
        adView.setLayoutParams(params);

        return adView;
    }

    /**
     * Method which iterates through the initial list and creates the AdManagerAdViews and it's
     * requests.
     */
    private void initAdRequests() {
        // Prevents ad request initialization while paused.
        if (isPaused) return;

        // Keys run from 0 to size-1 without gaps, so get(i) visits every combined position.
        for (int i = 0; i < itemInfoSparseArray.size(); i++) {
            final ItemInfo itemInfo = itemInfoSparseArray.get(i);
            if (itemInfo.item instanceof FeedAd) {
                // An ad slot stores its own combined index as originalPosition, so this is the
                // slot's position.
                AdManagerAdView adView = (AdManagerAdView) createAdView(itemInfo.originalPosition);

                // Each slot is requested once. offer fails while the queue is full, which leaves
                // the slot for a later pass started by the next finished load or by resume.
                if (!itemInfo.isRequested && adRequestQueue.offer(adView)) {
                    if (!itemInfo.isRequested) { // Ensures an already initialized ad request is not reloaded.
                        performAdRequest(adView);
                        itemInfo.isRequested = true;
                    }
                }
            }
        }
    }

    private void performAdRequest(AdManagerAdView adView) {
        AdManagerAdRequest request = AdUtils.getPublisherAdRequest(context, adConfig);
        CLog.d(TAG, "Requested feed ad with ad unit: " + adView.getAdUnitId());
        adView.loadAd(request);
    }

    private void injectAndSaveAdView(int position, AdManagerAdView adView, boolean isAdLoaded) {
        // The first successful load at position 0 refreshes the whole list once; every other
        // outcome notifies only that slot. Notices go to the wrapped adapter, and the outer
        // adapter forwards a changed row at the same index. The rebind happens on a later layout
        // pass, after saveAdView has stored the view.
        if (isAdLoaded && !isInject && position == 0) {
            isInject = true;
            adapter.notifyDataSetChanged();
        }
        else {
            adapter.notifyItemChanged(position);
        }

        saveAdView(position, adView);
    }

    private void saveAdView(int position, AdManagerAdView adView) {
        adViewMap.put(position, adView);
    }

    private void flush() {
        adViewMap.clear();
        // Used on rebuild and on destroy, so every slot loses its requested flag and is requested
        // again by the next initAdRequests.
        itemInfoSparseArray.clear();
        adRequestQueue.clear();
    }

    /**
     * Start the ad inject mechanism.
     */
    void start() {
        initAdRequests();
    }

    /**
     * Resumes all the paused ads.
     */
    void resume() {
        for (AdManagerAdView adView : adViewMap.values()) {
            if (adView != null) {
                adView.resume();
            }
        }

        // The flag must be cleared before initAdRequests, because that method returns early while
        // paused.
        isPaused = false;
        initAdRequests();
    }

    /**
     * Pauses all the ads.
     */
    void pause() {
        for (AdManagerAdView adView : adViewMap.values()) {
            if (adView != null) {
                adView.pause();
            }
        }

        // Emptying the queue lets new requests start after resume, even if some loads were still
        // out.
        adRequestQueue.clear();
        isPaused = true;
    }

    /**
     * Clears all references to the destroyed AdManagerAdView so they can be properly garbage
     * collected.
     */
    void destroy() {
        for (AdManagerAdView adView : adViewMap.values()) {
            if (adView != null) {
                adView.destroy();
            }
        }

        flush();
        // Unregistering stops later data changes from rebuilding the table after the views are
        // destroyed.
        adapter.unregisterAdapterDataObserver(observer);
    }

    /**
     * This class is a container of {@code T}.
     * It represents an item which is either an ad view or a {@link RecyclerView} item.
     *
     * @param <T> type of the held item
     */
    private static final class ItemInfo<T> {
        /**
         * For a content row this is the wrapped adapter's position; for an ad slot it is the
         * slot's own combined index.
         */
        private final int originalPosition;

        private final int viewType;

        /**
         * A FeedAd for an ad slot, or null for a content row.
         */
        private final T item;

        /**
         * Set once the slot's load is issued. It is kept across growth by putIfAbsent and lost on
         * flush.
         */
        private boolean isRequested;

        static <T> ItemInfo create(int originalPosition, int viewType, T item) {
            return new ItemInfo<>(originalPosition, viewType, item);
        }

        ItemInfo(int originalPosition, int viewType, T item) {
            this.originalPosition = originalPosition;
            this.viewType = viewType;
            this.item = item;
        }
    }

    static final class Builder {

        private final Context context;
        private RecyclerView.Adapter adapter;
        private AdConfig adConfig;

        Builder(Context context) {
            this.context = context;
        }

        Builder adapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        Builder adConfig(AdConfig adConfig) {
            this.adConfig = adConfig;
            return this;
        }

        FeedAdWrapper build() {
            // The constructor calls the adapter immediately, so adapter must be set before build.
            return new FeedAdWrapper(this);
        }
    }

    private static final class AdViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout container;

        AdViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView;
            // Full width with wrap-content height, so an empty holder takes no space and a loaded
            // ad sits centered in the row.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            container.setLayoutParams(params);
        }
    }
}
