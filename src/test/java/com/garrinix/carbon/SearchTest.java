/*
 * Tests an app subclass of each of the framework's search fragments, one on a ListView and one on
 * a RecyclerView. Both record every fetchItems call as query@page and delegate to fetchByType,
 * which loads one page of the test server's contents filtered by content type and hands it to the
 * framework's itemListSubscriber on the main thread. Tests submit queries through the SearchView
 * in SettingsActivity's toolbar menu and scroll to trigger the next page. They then check the
 * recorded fetches, the rows and the multi-state view's empty or error text.
 */
package com.garrinix.carbon;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrinix.carbon.ListFeedTest.ListFeedAdapter;
import com.garrinix.carbon.adapter.CarbonLoadMoreRecyclerWrapperAdapter;
import com.garrinix.carbon.fragment.CarbonSearchFragment;
import com.garrinix.carbon.fragment.CarbonSearchRecyclerFragment;
import com.garrinix.carbon.widget.CarbonMultiStateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ralroren.tv2.activity.SettingsActivity;
import ralroren.tv2.adapter.FeedAdapter;
import ralroren.tv2.core.Teve2App;
import ralroren.tv2.model.response.FeedItem;
import ralroren.tv2.support.AppTestSupport;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The framework's search screens as an app subclasses them: the query typed in the search item
 * fetches its pages from the server, and a query with no results says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {

    /**
     * Searches the server's contents by content type, three to a page.
     */
    private static void fetchByType(String query, int pageNumber, rx.Subscriber<ArrayList<FeedItem>> subscriber) {
        // Page n skips n × 3 items and takes 3, so page 0 asks for $skip=0 and page 1 for $skip=3.
        // The query is inserted as it is between quotes; the tests use single plain words.
        Teve2App.getInstance().getNetworkManager().getFeedApi()
                .getFeedList(server.getBaseUrl() + "contents?$filter=ContentType%20eq%20'" + query
                        + "'&$skip=" + pageNumber * 3 + "&$top=3")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static class ListSearchFragment extends CarbonSearchFragment<ListFeedAdapter, FeedItem> {
        /**
         * Keeps every fetch in call order; the tests compare this list exactly.
         */
        final List<String> fetches = new ArrayList<>();

        @Override
        protected void fetchItems(String query, int pageNumber) {
            fetches.add(query + "@" + pageNumber);
            fetchByType(query, pageNumber, itemListSubscriber());
        }

        @Override
        protected ListFeedAdapter createListAdapter(ArrayList<FeedItem> items) {
            return new ListFeedAdapter(getActivity(), items);
        }
    }

    public static class RecyclerSearchFragment extends CarbonSearchRecyclerFragment<FeedAdapter, FeedItem> {
        final List<String> fetches = new ArrayList<>();

        @Override
        protected void fetchItems(String query, int pageNumber) {
            fetches.add(query + "@" + pageNumber);
            fetchByType(query, pageNumber, itemListSubscriber());
        }

        @Override
        protected FeedAdapter createListAdapter(ArrayList<FeedItem> items) {
            return new FeedAdapter(getActivity(), items);
        }
    }

    @Test
    public void listSearchShowsPagedResultsAndTheEmptySearchText() {
        ListSearchFragment fragment = host(new ListSearchFragment());
        SettingsActivity activity = (SettingsActivity) fragment.getActivity();
        ListView list = fragment.getView().findViewById(R.id.carbon_list_view);

        submit(activity, "Episode");
        // The first page holds three rows; scrolling past them makes the fragment ask for page 1,
        // which brings the total to five.
        waitFor("the first page", () -> rowCount(list) == 3);
        list.smoothScrollBy(2000, 100);
        waitFor("the second page", () -> rowCount(list) == 5);
        // Exactly two fetches, page 0 then page 1, each for the submitted query.
        assertEquals(List.of("Episode@0", "Episode@1"), fragment.fetches);
        assertEquals("Yıldız Sokağı 1. Bölüm", ((FeedItem) list.getItemAtPosition(0)).getTitle());

        // A type with no contents leaves the list empty and puts the view in the EMPTY state with
        // the search-specific text.
        submit(activity, "Nothing");
        waitFor("the empty state", () -> fragment.getMultiStateView().getState() == CarbonMultiStateView.State.EMPTY);
        assertEquals(activity.getString(R.string.carbon_error_text_empty_search), emptyText(fragment));
    }

    @Test
    public void recyclerSearchShowsPagedResultsAndTheEmptySearchText() {
        RecyclerSearchFragment fragment = host(new RecyclerSearchFragment());
        SettingsActivity activity = (SettingsActivity) fragment.getActivity();
        RecyclerView recycler = fragment.getView().findViewById(R.id.carbon_recycler_view);

        submit(activity, "Episode");
        waitFor("the first page", () -> rows(recycler) == 3);
        recycler.smoothScrollBy(0, 2000);
        waitFor("the second page", () -> rows(recycler) == 5);
        // Only the first two entries are compared, so any further fetch the recycler makes after
        // the second page does not affect the check.
        assertEquals(List.of("Episode@0", "Episode@1"), fragment.fetches.subList(0, 2));

        submit(activity, "Nothing");
        waitFor("the empty state", () -> fragment.getMultiStateView().getState() == CarbonMultiStateView.State.EMPTY);
        assertEquals(activity.getString(R.string.carbon_error_text_empty_search), emptyText(fragment));
    }

    @Test
    public void failedSearchShowsTheErrorAndRetryRepeatsTheQuery() {
        ListSearchFragment fragment = host(new ListSearchFragment());
        SettingsActivity activity = (SettingsActivity) fragment.getActivity();
        ListView list = fragment.getView().findViewById(R.id.carbon_list_view);
        View states = (View) fragment.getMultiStateView();

        // While the server fails, the search ends in the ERROR state with the generic error text.
        server.setFailing(true);
        submit(activity, "Article");
        waitFor("the error state", () -> fragment.getMultiStateView().getState() == CarbonMultiStateView.State.ERROR);
        assertEquals(activity.getString(R.string.carbon_error_text_generic),
                ((TextView) states.findViewWithTag(CarbonMultiStateView.TAG_ERROR_TEXT)).getText().toString());

        server.setFailing(false);
        states.findViewWithTag(CarbonMultiStateView.TAG_ERROR_RETRY).performClick();
        waitFor("the results", () -> rowCount(list) == 3);
        assertEquals(CarbonMultiStateView.State.CONTENT, fragment.getMultiStateView().getState());
        assertEquals(View.VISIBLE, list.getVisibility());
        // Retry asks again for the same query and page: two entries, both Article@0.
        assertEquals(List.of("Article@0", "Article@0"), fragment.fetches);
    }

    /**
     * Types the query into the search item of the options menu and submits it.
     */
    private static void submit(SettingsActivity activity, String query) {
        SearchView searchView = (SearchView) activity.getToolbar().getMenu()
                .findItem(R.id.carbon_menu_search).getActionView();
        // Passing true submits the query as well as setting its text.
        searchView.setQuery(query, true);
    }

    /**
     * The result rows, without the load-more row after them.
     */
    private static int rows(RecyclerView recycler) {
        // Zero before the first results arrive, while the recycler has no adapter yet.
        return recycler.getAdapter() == null ? 0
                : ((CarbonLoadMoreRecyclerWrapperAdapter<?>) recycler.getAdapter()).getAdapter().getItemCount();
    }

    private static String emptyText(Fragment fragment) {
        // Both fragment types are cast to CarbonBaseFragment to reach their multi-state view,
        // whose empty text is found by its tag.
        View emptyView = ((View) ((com.garrinix.carbon.core.CarbonBaseFragment) fragment).getMultiStateView())
                .findViewWithTag(CarbonMultiStateView.TAG_EMPTY_TEXT);
        return ((TextView) emptyView).getText().toString();
    }
}
