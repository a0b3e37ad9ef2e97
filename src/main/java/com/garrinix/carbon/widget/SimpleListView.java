/*
 * Builds a fixed column of row views from a ListAdapter each time setAdapter is called, with an
 * optional divider layout that is set beforehand.
 */
package com.garrinix.carbon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.annotation.LayoutRes;

/**
 * Vertical list that adds every row of its adapter at once, with no scrolling or recycling of its
 * own, so it can sit inside a scrolling parent. A divider layout, when set, goes between rows.
 */
public class SimpleListView extends LinearLayout {

    /**
     * Kept only for getAdapter; no data-set observer is registered, so adapter changes show only
     * after setAdapter is called again.
     */
    private ListAdapter adapter;

    /**
     * 0 means no divider.
     */
    @LayoutRes
    private int dividerViewResId;

    public SimpleListView(Context context) {
        this(context, null);
    }

    public SimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Takes effect for the rows that the next setAdapter adds.
     */
    public void setDividerView(@LayoutRes int dividerViewResId) {
        this.dividerViewResId = dividerViewResId;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Old rows and dividers go first, so a second call replaces the list and a null adapter
        // leaves it empty.
        removeAllViews();
        if (adapter == null) return;

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            // With 3 rows and a divider: row, divider, row, divider, row.
            if (i > 0 && dividerViewResId != 0) {
                // Inflated with this view as parent so its layout params fit, but not attached,
                // since addView attaches it.
                addView(inflater.inflate(dividerViewResId, this, false));
            }
            // convertView is null, so the adapter creates a new view for every row.
            addView(adapter.getView(i, null, this));
        }
    }

    public ListAdapter getAdapter() {
        return adapter;
    }
}
