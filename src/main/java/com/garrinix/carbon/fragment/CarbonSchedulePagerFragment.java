/*
 * Pager of schedule tabs that opens on today's tab: each time an adapter is set, the pager jumps
 * to the page at the current day-of-week index from DateUtils. fetchItems is declared again as
 * abstract, so every concrete subclass must supply the loading.
 */
package com.garrinix.carbon.fragment;

import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garrinix.carbon.R;
import com.garrinix.carbon.adapter.CarbonSchedulePagerAdapter;
import com.garrinix.carbon.network.model.CarbonScheduleInterface;
import com.garrinix.carbon.utils.DateUtils;

public abstract class CarbonSchedulePagerFragment<A extends CarbonSchedulePagerAdapter, S extends CarbonScheduleInterface> extends CarbonDynamicTabPagerFragment<A, S> {
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_carbon_dynamic_tab_pager;
    }

    @Override
    protected abstract void fetchItems();

    @Override
    protected void setViewPagerAdapter(final FragmentStatePagerAdapter adapter) {
        super.setViewPagerAdapter(adapter);
        getViewPager().setCurrentItem(DateUtils.getCurrentDayOfWeek());
    }
}
