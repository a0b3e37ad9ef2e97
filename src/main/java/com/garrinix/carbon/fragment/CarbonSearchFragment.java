/*
 * Feed fragment that loads results for a typed search query instead of a fixed feed, keeping the
 * search state in a lazily created CarbonSearchDelegate. Lifecycle and menu callbacks are passed
 * on to the delegate. When the user submits, the delegate stores the query and calls back
 * onQuerySubmitted here, which fetches the current page. fetchItems adds the stored query to the
 * call it makes to the subclass.
 */
package com.garrinix.carbon.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.widget.SearchView;

import com.garrinix.carbon.adapter.CarbonFeedAdapter;
import com.garrinix.carbon.network.model.CarbonFeedInterface;

public abstract class CarbonSearchFragment<A extends CarbonFeedAdapter, F extends CarbonFeedInterface> extends CarbonFeedFragment<A, F> {
    /*
     * ATTRIBUTES
     */
    private CarbonSearchDelegate carbonSearchDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDelegate().onCreate(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getDelegate().onResume();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getDelegate().onCreateOptionsMenu(menu, inflater, new CarbonSearchDelegate.OnQueryTextListener() {
            @Override
            public void onQuerySubmitted() {
                CarbonSearchFragment.this.onQuerySubmitted();
            }
        });
    }

    /**
     * Runs the superclass handling first, then fetches the page number the fragment reports, using
     * the newly stored query.
     */
    @Override
    void onQuerySubmitted() {
        super.onQuerySubmitted();
        fetchItems(getPageNumber());
    }

    @Override
    protected boolean fetchItemsAutomatically() {
        return getDelegate().fetchItemsAutomatically();
    }

    protected abstract void fetchItems(String query, int pageNumber);

    @Override
    protected boolean isSeamlessEnabled() {
        return getDelegate().isSeamlessEnabled();
    }

    @Override
    protected String getScreenName() {
        return getDelegate().getScreenName();
    }

    @Override
    public int getEmptyErrorTextResId() {
        return getDelegate().getEmptyErrorTextId();
    }

    @Override
    protected void fetchItems(int pageNumber) {
        fetchItems(getDelegate().getQuery(), pageNumber);
    }

    protected SearchView getSearchView() {
        return getDelegate().getSearchView();
    }

    /**
     * Created on first use with the activity current at that moment; the first call comes from
     * onCreate, when the fragment is already attached.
     */
    private CarbonSearchDelegate getDelegate() {
        if (carbonSearchDelegate == null) {
            carbonSearchDelegate = new CarbonSearchDelegate(getActivity());
        }
        return carbonSearchDelegate;
    }
}
