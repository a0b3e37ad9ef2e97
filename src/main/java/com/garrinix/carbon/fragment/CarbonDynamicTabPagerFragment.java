/*
 * Builds pager tabs from a list fetched at runtime. onViewCreated shows the loading state and
 * calls fetchItems. Results delivered to the subscriber from itemListSubscriber go to onResponse,
 * which reveals the tabs, switches to content and installs an adapter built from the list, while
 * errors go to onNetworkError. A retry returns to the loading state and fetches again.
 */
package com.garrinix.carbon.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garrinix.carbon.R;
import com.garrinix.carbon.utils.CarbonErrorHandler;
import com.garrinix.carbon.widget.CarbonMultiStateView;

import java.util.ArrayList;

import rx.Subscriber;

public abstract class CarbonDynamicTabPagerFragment<A extends FragmentStatePagerAdapter, T> extends CarbonBaseTabPagerFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_carbon_dynamic_tab_pager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerMultiStateView(view, R.id.carbon_multi_state_frame_layout);
        getMultiStateView().setState(CarbonMultiStateView.State.LOADING);
        fetchItems();
    }

    protected Subscriber<ArrayList<T>> itemListSubscriber() {
        return new Subscriber<ArrayList<T>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onNetworkError(e);
            }

            @Override
            public void onNext(ArrayList<T> itemList) {
                onResponse(itemList);
            }
        };
    }

    protected void onResponse(ArrayList<T> itemList) {
        // The tab bar is made visible here, once the items have arrived.
        getTabLayout().setVisibility(View.VISIBLE);
        getMultiStateView().setState(CarbonMultiStateView.State.CONTENT);
        // Installs a new adapter built from the list; setViewPagerAdapter also links the tabs and
        // flattens the toolbar.
        setViewPagerAdapter(createViewPagerAdapter(itemList));
    }

    @Override
    public void onRetry() {
        getMultiStateView().setState(CarbonMultiStateView.State.LOADING);
        fetchItems();
    }

    protected void onNetworkError(Throwable e) {
        // Showing the error is left to CarbonErrorHandler; no multi-state change is made here.
        CarbonErrorHandler.onError(this, e);
    }

    protected abstract void fetchItems();

    protected abstract A createViewPagerAdapter(ArrayList<T> itemList);

}
