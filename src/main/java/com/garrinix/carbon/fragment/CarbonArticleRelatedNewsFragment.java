/*
 * Article screen that adds an optional video-part spinner and a list of related news below the
 * article. When the article response arrives, it sets the action icon, shows the spinner if video
 * parts are enabled and there are at least two parts, and tries to show the related list. Both
 * onResponse and onDelayPassed try to build the list; it is built only after the base delay has
 * passed and only while no adapter is attached. Clicks on related items arrive as a
 * FeedItemClickEvent and are handed to the app's navigation provider.
 */
package com.garrinix.carbon.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garrinix.carbon.R;
import com.garrinix.carbon.adapter.CarbonRelatedNewsAdapter;
import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.event.FeedItemClickEvent;
import com.garrinix.carbon.network.model.CarbonArticleInterface;
import com.garrinix.carbon.network.model.CarbonFeedInterface;
import com.garrinix.carbon.utils.ResourceUtils;
import com.garrinix.carbon.utils.TextViewUtils;
import com.garrinix.carbon.widget.SimpleListView;

import java.util.ArrayList;

public abstract class CarbonArticleRelatedNewsFragment<A extends CarbonRelatedNewsAdapter, T extends CarbonArticleInterface, F extends CarbonFeedInterface>
        extends CarbonArticleFragmentAppBarLayout<T> {

    /**
     * A spinner position of -1 means nothing is selected; it is mapped to the first part.
     */
    private static final int INVALID_POSITION = -1;
    private static final int DEFAULT_POSITION = 0;

    private TextView relatedNewsTitle;
    private SimpleListView relatedNewsListView;

    private A adapter;

    private Spinner spinner;
    private View spinnerDivider;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        relatedNewsTitle = (TextView) view.findViewById(R.id.carbon_article_related_news_title);
        relatedNewsListView = (SimpleListView) view.findViewById(R.id.carbon_article_related_news_list_view);
        spinner = (Spinner) view.findViewById(R.id.carbon_article_section_spinner);
        spinnerDivider = view.findViewById(R.id.carbon_article_spinner_divider);
    }

    @Override
    protected int getLayoutResId() {

        return R.layout.fragment_carbon_article_related_news;
    }

    @Override
    protected void onResponse(T item) {

        super.onResponse(item);

        setActionIcon();

        // With the default hooks (false and 0) the spinner stays hidden. For example, three parts
        // with parts enabled show it.
        if(isVideoPartsEnabled() && getPartListSize() > 1) {

            setSpinner();
            spinner.setVisibility(View.VISIBLE);
            spinnerDivider.setVisibility(View.VISIBLE);
        }

        showRelatedNewsList();
    }

    private void setSpinner() {

        ArrayList<String> spinnerItems = new ArrayList<>();

        // Each label is the part-name string, a space and a 1-based number, so index 0 is labelled
        // 1.
        for(int i = 0; i < getPartListSize(); i++) {

            spinnerItems.add(
                getString(R.string.carbon_article_spinner_part_name) + " " + (i + 1));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, spinnerItems);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    protected int getPartListSize() {

        return 0;
    }

    protected boolean isVideoPartsEnabled() {

        return false;
    }

    /**
     * Falls back to 0 when the spinner has no selection. It must be called after onViewCreated,
     * because it reads the spinner.
     */
    protected int getSpinnerSelectedPosition() {

        int selectedItemPosition = spinner.getSelectedItemPosition();
        return selectedItemPosition == INVALID_POSITION ? DEFAULT_POSITION : selectedItemPosition;
    }

    protected int getRelatedNewsListViewDividerView() {

        return R.layout.carbon_linear_layout_divider_4dp;
    }

    @Override
    protected void onDelayPassed() {

        super.onDelayPassed();

        showRelatedNewsList();
    }

    /**
     * Acts only once the delay has passed and while the list view still has no adapter. A null or
     * empty list leaves the list hidden, so a later call can try again.
     */
    private void showRelatedNewsList() {

        if(isDelayPassed() && relatedNewsListView.getAdapter() == null) {

            final ArrayList<F> relatedNewsList = getRelatedNewsList();

            if(relatedNewsList != null && !relatedNewsList.isEmpty()) {

                setRelatedNewsListAdapter(relatedNewsList);
            }
        }
    }

    /**
     * Synchronized, and it checks the adapter again, so concurrent or repeated calls attach only
     * one adapter. Subclasses calling it directly get the same guards.
     */
    protected synchronized void setRelatedNewsListAdapter(final ArrayList<F> relatedNewsList) {

        if(relatedNewsList == null || relatedNewsList.isEmpty() || relatedNewsListView.getAdapter() != null) {

            return;
        }

        // The title styling and the divider are applied before the adapter is set, so the first
        // rows render with them.
        setRelatedNewsTitle();

        relatedNewsListView.setVisibility(View.VISIBLE);
        relatedNewsListView.setDividerView(getRelatedNewsListViewDividerView());

        adapter = createListAdapter(relatedNewsList);

        relatedNewsListView.setAdapter(adapter);
    }

    private void setRelatedNewsTitle() {

        TextViewUtils.checkAndSetTextGone(relatedNewsTitle, getRelatedNewsTitleResId());

        // Colors are applied only when the title ended up visible and the hook returns an id that
        // ResourceUtils accepts.
        if(relatedNewsTitle != null && relatedNewsTitle.getVisibility() == View.VISIBLE) {

            final int textColorId = getRelatedNewsTitleTextColorResId();

            if(ResourceUtils.isValidId(textColorId)) {

                relatedNewsTitle.setTextColor(ContextCompat.getColor(getContext(), textColorId));
            }

            int backgroundColorId = getRelatedNewsTitleBackgroundColorResId();

            if(ResourceUtils.isValidId(backgroundColorId)) {

                relatedNewsTitle.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColorId));
            }
        }
    }

    protected abstract ArrayList<F> getRelatedNewsList();

    protected abstract A createListAdapter(final ArrayList<F> list);

    protected int getRelatedNewsTitleResId() {

        return 0;
    }

    protected int getRelatedNewsTitleTextColorResId() {

        return 0;
    }

    protected int getRelatedNewsTitleBackgroundColorResId() {

        return 0;
    }

    @Override
    protected int getImageHeightResId() {

        return R.dimen.carbon_app_bar_layout_article_image_height;
    }

    /**
     * Events are forwarded only while the user-visible hint is set, so fragments not shown to the
     * user do not navigate.
     */
    public void onEvent(final FeedItemClickEvent<F> event) {

        if(getUserVisibleHint()) {

            CarbonApp.getInstance().getNavigationProvider().onFeedItemClicked(getActivity(), event);
        }
    }

    @Override
    protected void changeContentViewsVisibility(int visibility) {

        super.changeContentViewsVisibility(visibility);

        getAppBarLayout().setVisibility(visibility);
    }

    /**
     * Null until setRelatedNewsListAdapter has attached a list.
     */
    protected final A getAdapter() {

        return adapter;
    }

    protected final SimpleListView getRelatedNewsListView() {

        return relatedNewsListView;
    }
}
