/*
 * Holds a recycler view's rows in one ArrayList: getItemCount reads its size, setItems swaps it,
 * and addItems and clear change it in place. Each is followed by notifyDataSetChanged so the view
 * rebinds every row.
 */
package com.garrinix.carbon.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Recycler adapter over an ArrayList of T. Every change made through it is reported as a whole
 * data change, which the wrapping seamless and load-more adapters forward.
 *
 * When extending this class don't forget to call super() Constructor.
 */
public abstract class CarbonBaseTypeRecyclerAdapter<T> extends CarbonBaseRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself, not a copy, so click events handing it on see the rows shown.
     */
    protected ArrayList<T> items;

    public CarbonBaseTypeRecyclerAdapter(final Context context, final ArrayList<T> items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the shown list with the given one, for example with the first page after a
     * refresh.
     */
    public void setItems(final ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends a later page after the rows already shown.
     */
    public void addItems(final ArrayList<T> items) {
        // Grows whichever list is held, so the caller's own list grows too; a null argument throws
        // from addAll.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the caller's list as well, since it is the same object.
        items.clear();
        notifyDataSetChanged();
    }
}
