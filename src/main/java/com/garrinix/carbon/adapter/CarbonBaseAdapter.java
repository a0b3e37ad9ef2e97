/*
 * Abstract BaseAdapter that supplies only a shared inflater. Counts, items, ids and row views are
 * all left to subclasses, and the final inflater keeps the context given at construction.
 */
package com.garrinix.carbon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * When extending this class don't forget to call super() Constructor.
 */
public abstract class CarbonBaseAdapter extends BaseAdapter {

    /**
     * Built once from the constructor's context, so subclasses can inflate rows without fetching
     * an inflater on each getView.
     */
    protected final LayoutInflater inflater;

    public CarbonBaseAdapter(final Context context) {
        inflater = LayoutInflater.from(context);
    }
}
