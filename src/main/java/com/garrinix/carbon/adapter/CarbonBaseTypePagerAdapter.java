/*
 * Keeps the pages' items in a list held by reference. getCount follows its size, and getItem looks
 * an item up by position, throwing IndexOutOfBoundsException outside 0 to getCount() - 1.
 */
package com.garrinix.carbon.adapter;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * View pager adapter with one page per item. Subclasses create and remove the page views.
 *
 * When extending this class don't forget to call super() Constructor.
 */
public abstract class CarbonBaseTypePagerAdapter<T> extends PagerAdapter {

    protected final ArrayList<T> items;

    public CarbonBaseTypePagerAdapter(final ArrayList<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public T getItem(final int position) {
        return items.get(position);
    }
}
