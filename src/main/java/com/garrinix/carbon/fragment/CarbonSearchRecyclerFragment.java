/*
 * Extends the feed recycler fragment with search. A lazily created CarbonSearchDelegate receives
 * the lifecycle and menu callbacks. It supplies the query, screen name, empty-state text and fetch
 * flags. When the delegate reports a submitted query, the superclass handling runs and then the
 * current page is fetched. Every page fetch goes through the abstract fetchItems(String, int) with
 * the delegate's current query, so subclasses implement only that method.
 */
package com.garrinix.carbon.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.widget.SearchView;

import com.garrinix.carbon.adapter.CarbonFeedRecyclerAdapter;
import com.garrinix.carbon.network.model.CarbonFeedInterface;

public abstract class CarbonSearchRecyclerFragment<A extends CarbonFeedRecyclerAdapter,
        F extends CarbonFeedInterface> extends CarbonFeedRecyclerFragment<A, F> {

    /**
     * Created on first use by getDelegate, so a direct read of this field can see null.
     */
    private CarbonSearchDelegate carbonSearchDelegate;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Hands this fragment to the delegate; getDelegate builds it here on first use from
        // getActivity().
        getDelegate().onCreate(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getDelegate().onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Forwards submits from the delegate's search view to onQuerySubmitted below, which starts
        // the fetch.
        getDelegate().onCreateOptionsMenu(menu, inflater, new CarbonSearchDelegate.OnQueryTextListener() {
            @Override
            public void onQuerySubmitted() {
                CarbonSearchRecyclerFragment.this.onQuerySubmitted();
            }
        });
    }

    /**
     * Called when a query was submitted from the search view of this fragment
     */
    @Override
    void onQuerySubmitted() {
        super.onQuerySubmitted();
        // Refetches the page number the superclass reports; the new query is picked up from the
        // delegate inside fetchItems(int).
        fetchItems(getPageNumber());
    }

    @Override
    protected boolean fetchItemsAutomatically() {
        return getDelegate().fetchItemsAutomatically();
    }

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
        // Bridges the superclass's page-only fetch to the query-aware one, reading the query fresh
        // on every call.
        fetchItems(getDelegate().getQuery(), pageNumber);
    }

    protected abstract void fetchItems(String query, int pageNumber);

    protected SearchView getSearchView() {
        return getDelegate().getSearchView();
    }

    /**
     * Lazy creation lets any method, including onCreate, get a delegate without a separate setup
     * step.
     */
    protected CarbonSearchDelegate getDelegate() {
        if (carbonSearchDelegate == null) {
            carbonSearchDelegate = new CarbonSearchDelegate(getActivity());
        }
        return carbonSearchDelegate;
    }
}
