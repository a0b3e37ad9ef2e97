/*
 * Base for RecyclerView adapters that creates one LayoutInflater from the given context at
 * construction for subclasses to inflate item views with; VH is declared but the adapter's holder
 * type stays RecyclerView.ViewHolder.
 */
package com.garrinix.carbon.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

/**
 * When extending this class don't forget to call super() Constructor.
 */
@SuppressWarnings("unused")
public abstract class CarbonBaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final LayoutInflater layoutInflater;

    public CarbonBaseRecyclerAdapter(final Context context) {
        layoutInflater = LayoutInflater.from(context);
    }
}
