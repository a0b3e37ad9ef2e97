/*
 * Abstract BaseExpandableListAdapter that supplies only the inflater. Group and child counts,
 * items, ids and views are all left to subclasses, and the inflater keeps the context passed to
 * the constructor.
 */
package com.garrinix.carbon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

/**
 * When extending this class don't forget to call super() Constructor.
 */
public abstract class CarbonBaseExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Built once from the constructor's context, so subclasses can inflate group and child rows
     * without fetching an inflater on each bind.
     */
    protected final LayoutInflater inflater;

    public CarbonBaseExpandableListAdapter(final Context context) {
        inflater = LayoutInflater.from(context);
    }
}
