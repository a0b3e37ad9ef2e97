/*
 * Hosts a scrollable TabLayout linked to a ViewPager. onViewCreated looks up both views and styles
 * the tabs from the subclass's color and dimension resources. A subclass then passes its adapter
 * to setViewPagerAdapter, which has to come after onViewCreated because the views are null until
 * then. The host activity's toolbar is flattened while the tabs show, and its elevation is
 * restored when the view is destroyed.
 */
package com.garrinix.carbon.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garrinix.carbon.R;
import com.garrinix.carbon.core.CarbonBaseFragment;
import com.google.android.material.tabs.TabLayout;

public abstract class CarbonBaseTabPagerFragment extends CarbonBaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.carbon_view_pager);
        tabLayout = view.findViewById(R.id.carbon_tab_layout);
        customizeTabLayout(tabLayout);
    }

    @Override
    public void onDestroyView() {
        // setViewPagerAdapter sets the activity's toolbar elevation to 0. The activity outlives
        // this fragment's view, so the elevation is restored here.
        setToolbarElevation(getResources().getDimensionPixelSize(R.dimen.carbon_toolbar_elevation));
        super.onDestroyView();
    }

    private void customizeTabLayout(TabLayout tabLayout) {
        Resources resources = getResources();
        tabLayout.setTabTextColors(resources.getColor(getTabNormalTextColorResId()),
                resources.getColor(getTabSelectedTextColorResId()));
        tabLayout.setSelectedTabIndicatorColor(resources.getColor(getTabSelectedIndicatorColorResId()));
        // The height resource is read as a pixel offset, which truncates fractional sizes.
        tabLayout.setSelectedTabIndicatorHeight(resources.getDimensionPixelOffset(getTabIndicatorHeightResId()));
        // Scrollable mode lets many tabs overflow sideways instead of being squeezed to fit the
        // width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    protected int getTabIndicatorHeightResId() {
        return R.dimen.carbon_tab_indicator_height;
    }

    protected void setViewPagerAdapter(FragmentStatePagerAdapter fragmentStatePagerAdapter) {
        viewPager.setAdapter(fragmentStatePagerAdapter);
        // Linking has to follow setAdapter, because TabLayout builds its tabs from the adapter's
        // pages here; setCurrentItem then moves both the pager and the selected tab.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(getStartPosition());
        // Set to 0 while tabs show under the toolbar, and undone in onDestroyView.
        setToolbarElevation(0);
    }

    protected final ViewPager getViewPager() {
        return viewPager;
    }

    protected final TabLayout getTabLayout() {
        return tabLayout;
    }

    private void setToolbarElevation(int elevationPixel) {
        Toolbar toolbar = getActivityToolbar();
        // If the activity has no toolbar, the elevation change is skipped without error.
        if (toolbar != null) {
            ViewCompat.setElevation(toolbar, elevationPixel);
        }
    }

    protected int getStartPosition() {
        return 0;
    }

    @Override
    protected boolean isSeamlessEnabled() {
        return false;
    }

    protected abstract int getTabNormalTextColorResId();

    protected abstract int getTabSelectedTextColorResId();

    protected abstract int getTabSelectedIndicatorColorResId();

    @Override
    protected boolean isGemiusEnabled() {
        return false;
    }

    @Override
    protected boolean isAnalyticsEnabled() {
        return false;
    }

}
