/*
 * Tab pager whose pages are fixed once the view exists. It inflates the static tab layout and,
 * after the base view setup, installs the adapter the subclass creates.
 */
package com.garrinix.carbon.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garrinix.carbon.R;

public abstract class CarbonStaticTabPagerFragment<A extends FragmentStatePagerAdapter>
        extends CarbonBaseTabPagerFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_carbon_static_tab_pager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so the base pager views exist first.
        setViewPagerAdapter(createViewPagerAdapter());
    }

    protected abstract A createViewPagerAdapter();
}
