/*
 * List-view version of the paged list fragment. It creates the adapter for the first page,
 * replaces its items when the first page is reloaded, and appends items for later pages. Paging
 * starts when scrolling stops near the end of the list. A progress-bar footer is added when paging
 * is enabled, removed by hideLoadMoreFooter, and added again on retry or on a new search query.
 */
package com.garrinix.carbon.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import com.garrinix.carbon.R;
import com.garrinix.carbon.adapter.CarbonBaseTypeAdapter;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;

import java.util.ArrayList;

public abstract class CarbonListFragment<A extends CarbonBaseTypeAdapter, I> extends CarbonBaseListFragment<I> implements AbsListView.OnScrollListener {

  private ObservableListView listView;
  private A adapter;
  private ProgressBar loadMoreFooter;

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_carbon_list;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // listView is set before super.onViewCreated, so it is ready if the base class calls this
    // class's overrides during that call.
    listView = (ObservableListView) view.findViewById(R.id.carbon_list_view);
    super.onViewCreated(view, savedInstanceState);
    listView.setOnScrollListener(this);
    addLoadMoreFooter();
  }

  protected abstract A createListAdapter(ArrayList<I> items);

  @Override
  protected void createAndSetListAdapter(ArrayList<I> items) {
    adapter = createListAdapter(items);
    listView.setAdapter(adapter);
  }

  @Override
  protected void addItemsToAdapter(ArrayList<I> items) {
    // Reloading the first page replaces the contents; any other page number appends to them.
    if (pageNumber == getFirstPageNumber()) {
      adapter.setItems(items);
    } else {
      adapter.addItems(items);
    }
  }

  @Override
  protected void clearAdapter() {
    if (adapter != null) {
      adapter.clear();
    }
  }

  @Override
  protected boolean isAdapterNullOrEmpty() {
    return listView.getAdapter() == null || listView.getAdapter().isEmpty();
  }

  @Override
  protected void setListVisibility(int visibility) {
    listView.setVisibility(visibility);
  }

  @Override
  public void onRetry() {
    super.onRetry();
    addLoadMoreFooter();
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // load the next page once scrolling stops near the end of the list
    if (scrollState == SCROLL_STATE_IDLE) {
      // getCount includes the footer view. With 50 rows, the footer and a threshold of 5, the load
      // starts once the last visible position reaches 46.
      if (listView.getLastVisiblePosition() >= listView.getCount() - PAGING_VISIBLE_THRESHOLD) {
        // The flag is cleared after one request, so further idle states start no new page until it
        // is set true again.
        if (incrementPageNumber && isPagingEnabled()) {
          pageNumber++;
          onLoadMore(pageNumber);
          incrementPageNumber = false;
        }
      }
    }
  }

  @Override
  protected void startLoadingFeedAds() {

  }

  @Override
  protected void pauseLoadingFeedAds() {

  }

  private void addLoadMoreFooter() {
    if (!isPagingEnabled()) return;

    if (loadMoreFooter == null) {
      // Inflated once and reused, so later calls only re-add the same view.
      loadMoreFooter = (ProgressBar) LayoutInflater.from(getActivity()).inflate(R.layout.layout_carbon_footer_load_more, null, false);
      loadMoreFooter.getIndeterminateDrawable().setColorFilter(getResources().getColor(getProgressBarColorResId()), PorterDuff.Mode.SRC_IN);
    }

    // Starts invisible and is made visible by showLoadMoreFooter while a page loads.
    loadMoreFooter.setVisibility(View.INVISIBLE);
    // Checks the footer count so repeated calls from retry or a new query never add a second
    // footer.
    if (listView.getFooterViewsCount() == 0) {
      listView.addFooterView(loadMoreFooter);
    }
  }

  @Override
  protected void showLoadMoreFooter() {
    if (loadMoreFooter != null) {
      loadMoreFooter.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void hideLoadMoreFooter() {
    // Hiding removes the footer entirely; addLoadMoreFooter is what puts it back.
    if (loadMoreFooter != null && listView.getFooterViewsCount() > 0) {
      listView.removeFooterView(loadMoreFooter);
    }
  }

  @Override
  protected void jumpToTop() {
    if (listView != null) {
      listView.smoothScrollToPosition(0);
    }
  }

  protected final ObservableListView getListView() {
    return listView;
  }

  protected final A getAdapter() {
    return adapter;
  }

  /**
   * Package-private override; the base class handles the query first, then the footer removed by
   * an earlier hide is restored.
   */
  @Override
  void onQuerySubmitted() {
    super.onQuerySubmitted();
    addLoadMoreFooter();
  }

}
