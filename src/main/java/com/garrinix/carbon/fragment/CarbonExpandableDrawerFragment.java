/*
 * Hosts an expandable drawer menu and records which entry is selected. Menu items come from the
 * "menu_items" argument when present; otherwise the subclass's fetchMenuItems loads them, and the
 * subscriber from menuItemListSubscriber passes the result through onResponse into setListAdapter.
 * Clicks on leaf groups or children update the adapter's selection and the app-wide parent and
 * child category. They then tell the host activity, which must be a CarbonMainActivity, about the
 * choice and close the drawer. Subclasses can supply a fixed header, a fixed footer and a
 * background color.
 */
package com.garrinix.carbon.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.garrinix.carbon.R;
import com.garrinix.carbon.activity.CarbonMainActivity;
import com.garrinix.carbon.adapter.CarbonExpandableDrawerAdapter;
import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.core.CarbonBaseFragment;
import com.garrinix.carbon.event.DrawerOpenedEvent;
import com.garrinix.carbon.network.model.CarbonMenuInterface;
import com.garrinix.carbon.utils.BundleUtils;

import java.util.List;

import rx.Subscriber;

public abstract class CarbonExpandableDrawerFragment<A extends CarbonExpandableDrawerAdapter, M extends CarbonMenuInterface> extends CarbonBaseFragment implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

  private ExpandableListView  listView;
  private A                   adapter;
  /**
   * Null until the arguments or a fetch supply items; setListAdapter replaces it with the
   * adapter's own list.
   */
  public List<M>              menuItems;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    menuItems = BundleUtils.getParcelableArrayListFromBundle(getArguments(), "menu_items");
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_carbon_expandable_drawer;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    view.setBackgroundColor(getResources().getColor(getDrawerBackgroundColorResId()));
    listView = (ExpandableListView) view.findViewById(R.id.carbon_drawer_list_view);
    listView.setOnGroupClickListener(this);
    listView.setOnChildClickListener(this);

    // With no items in the arguments, the list stays without an adapter until the fetch returns or
    // a later drawer-open event fetches again.
    if (menuItems == null) {
      fetchMenuItems();
    } else {
      setListAdapter(createListAdapter(menuItems));
    }

    ViewGroup viewGroup = (ViewGroup) view;
    View fixedHeader = getFixedHeaderView(viewGroup);
    // Only one view takes the status-bar-height top padding: the fixed header if one exists,
    // otherwise the list itself, so the first visible content clears the status bar.
    if (fixedHeader != null) {
      fixedHeader.setPadding(0, getResources().getDimensionPixelSize(R.dimen.status_bar_height), 0, 0);
      addViewToFrameLayout(view, R.id.carbon_drawer_fixed_header_container, fixedHeader);
    } else {
      listView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.status_bar_height), 0, 0);
    }

    View fixedFooter = getFixedFooterView(viewGroup);
    // Passing a null footer is allowed; addViewToFrameLayout then adds nothing.
    addViewToFrameLayout(view, R.id.carbon_drawer_fixed_footer_container, fixedFooter);
  }

  private void addViewToFrameLayout(View parentView, int frameLayoutId, View viewToAdd) {
    if (viewToAdd != null) {
      FrameLayout frameLayout = (FrameLayout) parentView.findViewById(frameLayoutId);
      frameLayout.addView(viewToAdd);
    }
  }

  protected View getFixedHeaderView(ViewGroup parent) {
    return null;
  }

  protected View getFixedFooterView(ViewGroup parent) {
    return null;
  }

  protected int getDrawerBackgroundColorResId() {
    return android.R.color.white;
  }

  @Override
  public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
    final CarbonMenuInterface carbonItem = adapter.getGroup(groupPosition);
    // Only groups without children act as menu entries; returning false for other groups lets
    // ExpandableListView expand or collapse them as usual.
    if (adapter.getChildrenCount(groupPosition) == 0) {
      // Clicking the already selected entry skips the selection and callback but still closes the
      // drawer. A non-selectable entry still reaches onMenuItemSelected without changing the
      // highlighted row or the stored categories.
      if (!carbonItem.isSelected()) {
        if (carbonItem.isSelectable()) {
          adapter.setSelectedItem(groupPosition);
          CarbonApp.getInstance().setParentCategory(carbonItem.getTitle());
          CarbonApp.getInstance().setChildCategory(null);
        }
        onMenuItemSelected(carbonItem);
      }
      closeDrawer();
      return true;
    }
    return false;
  }

  @Override
  public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
    final CarbonMenuInterface carbonItem = adapter.getChild(groupPosition, childPosition);

    // Selecting a child stores both its group's title and its own title as categories, unlike a
    // leaf group, which clears the child category.
    if (!carbonItem.isSelected()) {
      final CarbonMenuInterface parentItem = adapter.getGroup(groupPosition);
      CarbonApp.getInstance().setParentCategory(parentItem.getTitle());
      CarbonApp.getInstance().setChildCategory(carbonItem.getTitle());
      adapter.setSelectedItem(groupPosition, childPosition);
      onMenuItemSelected(carbonItem);
    }
    closeDrawer();
    return true;
  }

  private void closeDrawer() {
    ((CarbonMainActivity) getActivity()).closeDrawer();
  }

  public void onEvent(DrawerOpenedEvent event) {
    // Retries the fetch each time the drawer opens while the menu is still null or empty, for
    // example after a failed first load.
    if (isMenuItemsEmpty()) {
      fetchMenuItems();
    }
  }

  private <T extends CarbonMenuInterface> void onMenuItemSelected(T item) {
    ((CarbonMainActivity) getActivity()).setSelectedMenuItem(item);
  }

  protected void setListAdapter(A adapter) {
    this.menuItems = (List<M>) adapter.getMenuItems();
    this.adapter = adapter;

    // The fields are always replaced, but the list view gets the new adapter only when it has no
    // adapter or its current one reports zero groups.
    if (isListViewEmpty()) {
      listView.setAdapter(adapter);
    }
  }

  private boolean isListViewEmpty() {
    return listView.getAdapter() == null || listView.getAdapter().getCount() == 0;
  }

  private boolean isMenuItemsEmpty() {
    return menuItems == null || menuItems.isEmpty();
  }

  protected abstract void fetchMenuItems();

  protected abstract A createListAdapter(List<M> menuItems);

  protected Subscriber<List<M>> menuItemListSubscriber() {
    return new Subscriber<List<M>>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        // A failed fetch only prints the stack trace, leaving the menu empty until the next
        // drawer-open retry.
        e.printStackTrace();
      }

      @Override
      public void onNext(List<M> menuItems) {
        onResponse(menuItems);
      }
    };
  }

  /**
   * Subclasses may override this to reshape the response before it becomes the adapter.
   */
  protected void onResponse(List<M> menuItems) {
    setListAdapter(createListAdapter(menuItems));
  }

  @Override
  protected boolean isAnalyticsEnabled() {
    return false;
  }

  @Override
  protected boolean startGemiusAutomatically() {
    return false;
  }
}
