/*
 * Base for paged feed screens built on CarbonRecyclerFragment. It reads the menu entry it belongs
 * to from its arguments, sends feed item clicks to the app's navigation provider and toggles
 * pull-to-refresh on request. The load-more footer is handled by switching the wrapper adapter's
 * load-more flag, not by adding views.
 */
package com.garrinix.carbon.fragment;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.garrinix.carbon.adapter.CarbonFeedPagerRecyclerAdapter;
import com.garrinix.carbon.adapter.CarbonPagerSpacingItemDecoration;
import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.event.EnableDisableRefreshEvent;
import com.garrinix.carbon.event.FeedItemClickEvent;
import com.garrinix.carbon.network.model.CarbonFeedInterface;
import com.garrinix.carbon.network.model.CarbonMenuInterface;
import com.garrinix.carbon.utils.BundleUtils;

public abstract class CarbonFeedPagerFragment<A extends CarbonFeedPagerRecyclerAdapter, F extends CarbonFeedInterface> extends CarbonRecyclerFragment<A, F> {

  private CarbonMenuInterface menuItem;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Null when the arguments carry no "menu_item"; subclasses read it through getMenuItem.
    menuItem = (CarbonMenuInterface) BundleUtils.getParcelableFromBundle(getArguments(), "menu_item");
  }

  protected final CarbonMenuInterface getMenuItem() {
    return menuItem;
  }

  /**
   * Left empty, so a tablet configuration change does nothing here.
   */
  @Override
  protected void handleTabletConfigurationChange(Configuration newConfig) {

  }

  public void onEvent(FeedItemClickEvent<F> event) {
    CarbonApp.getInstance().getNavigationProvider().onFeedItemClicked(getActivity(), event);
  }

  public void onEvent(EnableDisableRefreshEvent event) {
    // The event can only enable or disable a swipe layout that this fragment has refresh enabled
    // for; otherwise it is ignored.
    if (isRefreshEnabled()) {
      getSwipeRefreshLayout().setEnabled(event.isEnabled());
    }
  }

  @Override
  protected void showLoadMoreFooter() {
    // Before the wrapper adapter exists, both footer calls do nothing.
    if (getLoadMoreWrapperAdapter() != null) {
      getLoadMoreWrapperAdapter().setLoadMoreEnabled(true);
    }
  }

  @Override
  protected void hideLoadMoreFooter() {
    if (getLoadMoreWrapperAdapter() != null) {
      getLoadMoreWrapperAdapter().setLoadMoreEnabled(false);
    }
  }

  @Override
  protected RecyclerView.ItemDecoration getRecyclerViewItemDecoration() {
    // Spacing between pages comes from the item padding dimension, converted to whole pixels with
    // getDimensionPixelOffset.
    return new CarbonPagerSpacingItemDecoration(getResources().getDimensionPixelOffset(getItemPaddingResId()));
  }
}
