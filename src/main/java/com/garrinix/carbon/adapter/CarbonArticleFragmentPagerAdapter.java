/*
 * Binds the pager base type to feed items and passes the fragment manager and item list straight
 * to CarbonBaseTypeFragmentPagerAdapter, adding no behavior of its own.
 */
package com.garrinix.carbon.adapter;

import androidx.fragment.app.FragmentManager;

import com.garrinix.carbon.network.model.CarbonFeedInterface;

import java.util.List;

/**
 * When extending this class don't forget to call super() Constructor.
 */
@SuppressWarnings("unused")
public abstract class CarbonArticleFragmentPagerAdapter<F extends CarbonFeedInterface> extends CarbonBaseTypeFragmentPagerAdapter<F> {

    public CarbonArticleFragmentPagerAdapter(final FragmentManager fragmentManager, final List<F> items) {
        super(fragmentManager, items);
    }
}
