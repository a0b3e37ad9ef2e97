/*
 * Drives a paged, pull-to-refresh list screen; subclasses supply the adapter and the actual fetch.
 * onViewCreated wires up the SwipeRefreshLayout and may start the first fetchItems call. Results
 * reach the Rx subscriber from itemListSubscriber, which sends items to onResponse and failures to
 * onNetworkError; those two update the list, spinner, footer and empty state. The pageNumber and
 * incrementPageNumber fields are shared by these paths, and pageNumber goes back to the first page
 * on refresh, retry or a submitted query. When used as a tab, becoming visible schedules delayed
 * work on a static handler, and becoming invisible cancels it.
 */
package com.garrinix.carbon.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrinix.carbon.R;
import com.garrinix.carbon.core.CarbonBaseFragment;
import com.garrinix.carbon.event.JumpToTopEvent;
import com.garrinix.carbon.utils.CarbonErrorHandler;
import com.garrinix.carbon.widget.CarbonMultiStateView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;

import rx.Subscriber;

public abstract class CarbonBaseListFragment<I> extends CarbonBaseFragment implements CarbonMultiStateView.RetryListener,
        SwipeRefreshLayout
                .OnRefreshListener {
    /**
     * One handler is shared by every instance; removeCallbacks below matches by Runnable object,
     * so each fragment cancels only its own two runnables.
     */
    private static final Handler DELAY_HANDLER = new Handler();
    private static final long DELAY_MS = 1000;

    protected static final int PAGING_VISIBLE_THRESHOLD = 3;

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected int pageNumber = getFirstPageNumber();
    protected boolean incrementPageNumber = true;

    /**
     * The checks run at execution time because the fragment may have been detached or hidden
     * during the 1000 ms wait; in that case the call is dropped.
     */
    private final Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded() && getUserVisibleHint()) {
                onDelayPassed();
            }
        }
    };

    /**
     * Same guard as delayRunnable, applied to starting feed ads.
     */
    private final Runnable feedAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded() && getUserVisibleHint()) {
                startLoadingFeedAds();
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.carbon_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(getSwipeRefreshLayoutColorResIds());
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setEnabled(isRefreshEnabled());
        registerMultiStateView(view, R.id.carbon_multi_state_frame_layout);
        if (fetchItemsAutomatically()) {
            // The spinner is set inside a post, so it runs after the layout is attached, and it
            // turns on only if the adapter is still empty at that point.
            showRefreshingAtFirstLaunch();
            fetchItems(pageNumber);
        }
    }

    @Override
    public void onDestroy() {
        // Stops a running spinner before teardown; the null check covers a fragment destroyed
        // before onViewCreated assigned the layout.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            setRefreshing(false);
        }
        super.onDestroy();
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        if (isTabFragment()) {
            onTabFragmentBecomeVisible();
        }
    }

    @Override
    protected void onFragmentInvisible() {
        super.onFragmentInvisible();
        if (isTabFragment()) {
            onTabFragmentBecomeInvisible();
        }
    }

    private void onTabFragmentBecomeVisible() {
        // Both tasks fire about 1000 ms after the tab shows, so swiping quickly past the tab
        // cancels them in onTabFragmentBecomeInvisible before they run.
        DELAY_HANDLER.postDelayed(delayRunnable, DELAY_MS);
        DELAY_HANDLER.postDelayed(feedAdRunnable, DELAY_MS);
        loadInterstitial();
    }

    private void onTabFragmentBecomeInvisible() {
        DELAY_HANDLER.removeCallbacks(delayRunnable);
        DELAY_HANDLER.removeCallbacks(feedAdRunnable);
        // isSeamlessEnabled returns true in this class unless a subclass overrides it, so ads
        // pause by default.
        if (isSeamlessEnabled()) {
            pauseLoadingFeedAds();
        }
    }

    protected void onDelayPassed() {
        loadMma(getMmaView());
    }

    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);
        setToolbarLogoClickListener();
        setToolbarTitleClickListener();
    }

    // Toolbar does not expose its logo view, so the private field is read via reflection
    private void setToolbarLogoClickListener() {
        try {
            Field field = Toolbar.class.getDeclaredField("mLogoView");
            field.setAccessible(true);
            // Both the toolbar and the private field may be null; in either case no listener is
            // attached. If the field lookup fails, the exception is only printed and the logo
            // stays unclickable.
            ImageView logoView = getToolbar() != null ? (ImageView) field.get(getToolbar()) : null;
            if (logoView != null) {
                logoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The logo and the title both post this event; onEvent below handles it by
                        // calling jumpToTop.
                        EventBus.getDefault().post(new JumpToTopEvent());
                    }
                });
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    // Toolbar does not expose its title view, so the private field is read via reflection
    private void setToolbarTitleClickListener() {
        try {
            Field field = Toolbar.class.getDeclaredField("mTitleTextView");
            field.setAccessible(true);
            TextView titleView = getToolbar() != null ? (TextView) field.get(getToolbar()) : null;
            if (titleView != null) {
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new JumpToTopEvent());
                    }
                });
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    protected Subscriber<ArrayList<I>> itemListSubscriber() {
        return new Subscriber<ArrayList<I>>() {
            // Completion needs no action, because results and failures are handled in onNext and
            // onError.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onNetworkError(e);
            }

            @Override
            public void onNext(ArrayList<I> itemList) {
                onResponse(itemList);
            }
        };
    }

    protected void onResponse(ArrayList<I> itemList) {
        setListAdapter(itemList);
        // Feed ads start only while the fragment is visible; a tab fragment defers them by 1000 ms
        // through feedAdRunnable, the same delay used when the tab becomes visible.
        if (getUserVisibleHint()) {
            if (!isTabFragment()) {
                startLoadingFeedAds();
            } else {
                DELAY_HANDLER.postDelayed(feedAdRunnable, DELAY_MS);
            }
        }
    }

    protected void setListAdapter(ArrayList<I> itemList) {
        setListVisibility(View.VISIBLE);
        setRefreshing(false);
        // Example with the default first page 0: an empty result for page 0 clears the adapter and
        // shows the empty state, while an empty result for a later page with items already shown
        // only hides the footer and keeps the list.
        if (itemList == null || itemList.isEmpty()) {
            if (pageNumber == getFirstPageNumber()) {
                clearAdapter();
            }
            hideLoadMoreFooter();
            // The empty state also shows when the adapter is already empty on a later page, so an
            // empty list still gets its message.
            if (isAdapterNullOrEmpty() || pageNumber == getFirstPageNumber()) {
                getMultiStateView().setState(CarbonMultiStateView.State.EMPTY);
                getMultiStateView().setEmptyText(getEmptyErrorTextResId());
            }
        } else {
            if (isAdapterNullOrEmpty()) {
                createAndSetListAdapter(itemList);
            } else {
                addItemsToAdapter(itemList);
            }
            // Marks the load as having succeeded; onNetworkError sets this back to false.
            incrementPageNumber = true;
        }
    }

    protected void onNetworkError(Throwable e) {
        // The full error view replaces the list only when nothing is shown yet or a
        // pull-to-refresh is running; a failed load-more keeps the current items and only drops
        // the footer. isRefreshing is read before setRefreshing(false), which is posted and so
        // takes effect later anyway.
        if (isAdapterNullOrEmpty() || swipeRefreshLayout.isRefreshing()) {
            CarbonErrorHandler.onError(this, e);
            setListVisibility(View.INVISIBLE);
        }
        setRefreshing(false);
        hideLoadMoreFooter();
        incrementPageNumber = false;
    }

    @Override
    protected boolean isSeamlessEnabled() {
        return true;
    }

    @Override
    protected String getSeamlessEntity() {
        return getScreenName();
    }

    @Override
    protected boolean isToolbarCustomized() {
        return true;
    }

    private void showRefreshingAtFirstLaunch() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(isAdapterNullOrEmpty());
            }
        });
    }

    /**
     * Posted to the layout's message queue, so the change is applied after pending work; code that
     * reads isRefreshing right after this call still sees the old value.
     */
    protected void setRefreshing(final boolean refreshing) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public void onRetry() {
        setRefreshing(true);
        // Leaves the error view for the content state, then reloads from the first page.
        getMultiStateView().setState(CarbonMultiStateView.State.CONTENT);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        resetPageNumber();
        fetchItems(pageNumber);
    }

    protected void resetPageNumber() {
        pageNumber = getFirstPageNumber();
    }

    /**
     * itemCount is passed unchanged as the argument to fetchItems, and pageNumber is not changed
     * here; the footer shows while the request is pending.
     */
    protected void onLoadMore(int itemCount) {
        fetchItems(itemCount);
        showLoadMoreFooter();
    }

    protected int[] getSwipeRefreshLayoutColorResIds() {
        return getColorProvider().getSwipeRefreshColorResIds();
    }

    protected int getProgressBarColorResId() {
        return getColorProvider().getAccentColorResId();
    }

    public void onEvent(JumpToTopEvent event) {
        jumpToTop();
    }

    protected final int getPageNumber() {
        return pageNumber;
    }

    protected final SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    protected boolean isFeedAdsEnabled() {
        return true;
    }

    protected boolean fetchItemsAutomatically() {
        return true;
    }

    protected boolean isRefreshEnabled() {
        return true;
    }

    protected boolean isPagingEnabled() {
        return true;
    }

    /**
     * This also serves as the field initializer of pageNumber, so it runs during construction,
     * before any subclass fields are assigned.
     */
    protected int getFirstPageNumber() {
        return 0;
    }

    /**
     * Clears the list and resets paging ahead of a new search; nothing here calls fetchItems, so
     * the request itself has to come from the caller.
     */
    void onQuerySubmitted() {
        clearAdapter();
        getMultiStateView().setState(CarbonMultiStateView.State.CONTENT);
        setRefreshing(true);
        resetPageNumber();
    }

    protected abstract void addItemsToAdapter(ArrayList<I> itemList);

    protected abstract void clearAdapter();

    protected abstract void createAndSetListAdapter(ArrayList<I> itemList);

    protected abstract void fetchItems(int pageNumber);

    protected abstract void hideLoadMoreFooter();

    protected abstract void jumpToTop();

    /**
     * setListAdapter, onNetworkError and the first-launch spinner all consult this to choose
     * between creating an adapter, appending items, and showing the empty or error state.
     */
    protected abstract boolean isAdapterNullOrEmpty();

    protected abstract void setListVisibility(int visibility);

    protected abstract void showLoadMoreFooter();

    protected abstract void pauseLoadingFeedAds();

    protected abstract void startLoadingFeedAds();
}
