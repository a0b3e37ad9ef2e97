/*
 * Holds a list view's rows in one ArrayList and answers BaseAdapter's count, item and id queries
 * from it by position. setItems swaps the list, while addItems and clear change it in place. Each
 * then calls notifyDataSetChanged so the list view asks again.
 */
package com.garrinix.carbon.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * List adapter over an ArrayList of T. Every change made through it refreshes the list.
 *
 * When extending this class don't forget to call super() Constructor.
 */
public abstract class CarbonBaseTypeAdapter<T> extends CarbonBaseAdapter {

    /**
     * The caller's list itself, not a copy, so click events handing it on see the rows shown.
     */
    protected ArrayList<T> items;

    public CarbonBaseTypeAdapter(final Context context, final ArrayList<T> items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the row id.
        return position;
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
        // Adds to whichever list is held, so the caller's list from the constructor or setItems
        // grows as well; a null argument throws from addAll.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
