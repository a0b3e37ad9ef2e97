/*
 * Sizes a FragmentStatePagerAdapter by a list kept by reference: getCount reads the list's current
 * size. After changing the list, a caller must call notifyDataSetChanged, which nothing here does.
 */
package com.garrinix.carbon.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Fragment pager with one page per item. Subclasses build each page's fragment in getItem.
 *
 * When extending this class don't forget to call super() Constructor.
 */
public abstract class CarbonBaseTypeFragmentPagerAdapter<T> extends FragmentStatePagerAdapter {

    protected final List<T> items;

    /**
     * Pages are told through setUserVisibleHint whether they are the one shown, which the tab
     * and article fragments rely on.
     */
    @SuppressWarnings("deprecation")
    public CarbonBaseTypeFragmentPagerAdapter(final FragmentManager fragmentManager, final List<T> items) {
        super(fragmentManager);
        this.items = items;
    }

    @Override
    public int getCount() {
        // An empty list gives a pager with no pages.
        return items.size();
    }
}
