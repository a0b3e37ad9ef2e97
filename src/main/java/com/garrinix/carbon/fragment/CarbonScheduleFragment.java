/*
 * Shows one tab's schedule list from the items passed in the arguments under "schedule_items",
 * without fetching anything. After the superclass builds the view, a new adapter from the subclass
 * is set straight on the list view. Paging and refresh are both turned off.
 */
package com.garrinix.carbon.fragment;

import android.os.Bundle;
import android.view.View;

import com.garrinix.carbon.adapter.CarbonScheduleAdapter;
import com.garrinix.carbon.network.model.CarbonScheduleInterface;
import com.garrinix.carbon.utils.BundleUtils;

import java.util.ArrayList;

public abstract class CarbonScheduleFragment<A extends CarbonScheduleAdapter, S extends CarbonScheduleInterface> extends CarbonListFragment<A, S> {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList items = BundleUtils.getParcelableArrayListFromBundle(getArguments(), "schedule_items");
        getListView().setAdapter(createListAdapter(items));
    }

    @Override
    protected boolean isTabFragment() {
        return true;
    }

    @Override
    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }
}
