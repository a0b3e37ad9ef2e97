/*
 * Abstract fragment pager adapter for gallery models; it only fixes the item type to
 * CarbonGalleryInterface and passes the manager and list to its base.
 */
package com.garrinix.carbon.adapter;

import androidx.fragment.app.FragmentManager;

import com.garrinix.carbon.network.model.CarbonGalleryInterface;

import java.util.List;

public abstract class CarbonGalleryFragmentPagerAdapter<G extends CarbonGalleryInterface> extends CarbonBaseTypeFragmentPagerAdapter<G> {

    public CarbonGalleryFragmentPagerAdapter(FragmentManager fragmentManager, List<G> items) {
        super(fragmentManager, items);
    }
}
