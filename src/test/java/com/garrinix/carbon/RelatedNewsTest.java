/*
 * Drives an app subclass of the framework's related-news article fragment through a hosting
 * activity and checks what it shows and what a tap on a related item starts. Each test sets the
 * fragment's related, parts and seamlessEnabled fields before show(), because the framework reads
 * them through the overrides when it builds the parts spinner and the list. show() puts the feed
 * item into the arguments, commits the fragment and drains the main looper. fetchArticle then
 * loads the article on the io scheduler and hands it to the framework's subscriber on the main
 * thread. Tests wait for the list adapter, then check rows, the spinner and the started
 * ArticlePagerActivity intent.
 */
package com.garrinix.carbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.garrinix.carbon.adapter.CarbonFeedAdapter;
import com.garrinix.carbon.adapter.CarbonRelatedNewsAdapter;
import com.garrinix.carbon.fragment.CarbonArticleRelatedNewsFragment;
import com.garrinix.carbon.seamless.config.AdConfig;
import com.garrinix.carbon.utils.BundleUtils;
import com.garrinix.carbon.widget.SimpleListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import ralroren.tv2.activity.ArticlePagerActivity;
import ralroren.tv2.activity.SettingsActivity;
import ralroren.tv2.core.Teve2App;
import ralroren.tv2.model.response.ArticleItem;
import ralroren.tv2.model.response.FeedItem;
import ralroren.tv2.support.AppTestSupport;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The framework's article screen with related news as an app subclasses it: the article from the
 * server, its parts spinner and its related-news list, whose items open through the app's
 * navigation provider.
 */
@RunWith(RobolectricTestRunner.class)
public class RelatedNewsTest extends AppTestSupport {

    /**
     * Binds each related FeedItem into the app's item_feed layout, with its title and image views
     * named through the FeedView builder.
     */
    static class RelatedAdapter extends CarbonRelatedNewsAdapter<FeedItem, CarbonFeedAdapter.CarbonFeedViewHolder> {
        RelatedAdapter(Context context, ArrayList<FeedItem> items, AdConfig adConfig, boolean seamlessEnabled) {
            super(context, items, adConfig, seamlessEnabled);
        }

        @Override
        protected FeedView createFeedView() {
            return new FeedView.Builder().layout(ralroren.tv2.R.layout.item_feed)
                    .title(ralroren.tv2.R.id.feed_title).image(ralroren.tv2.R.id.feed_image).build();
        }
    }

    public static class RelatedNewsFragment extends CarbonArticleRelatedNewsFragment<RelatedAdapter, ArticleItem, FeedItem> {
        /**
         * The related items the test hands in; getRelatedNewsList only passes them on once the
         * article has loaded.
         */
        ArrayList<FeedItem> related;
        int parts;
        boolean seamlessEnabled = true;

        @Override
        protected boolean isSeamlessEnabled() {
            return seamlessEnabled;
        }

        @Override
        protected void fetchArticle(String articleId) {
            Teve2App.getInstance().getNetworkManager().getArticleApi().getArticle(articleId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(articleItemSubscriber());
        }

        /**
         * The related news come with the article.
         */
        @Override
        protected ArrayList<FeedItem> getRelatedNewsList() {
            // Stays null while getArticleItem() is still null, so a list asked for before the
            // subscriber has delivered the article is null rather than the test's items.
            return getArticleItem() == null ? null : related;
        }

        @Override
        protected RelatedAdapter createListAdapter(ArrayList<FeedItem> list) {
            return new RelatedAdapter(getActivity(), list, getAdConfig(), isSeamlessEnabled());
        }

        @Override
        protected String formatDate(Date date) {
            // Locale.ROOT keeps the digits and pattern independent of the default locale, so the
            // first article's date reads 27.02.2025 on every machine.
            return new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT).format(date);
        }

        @Override
        protected boolean isVideoPartsEnabled() {
            return true;
        }

        @Override
        protected int getPartListSize() {
            // Sets how many entries the parts spinner gets: 3 gives three entries, and 1 leaves
            // the spinner GONE in the second test.
            return parts;
        }
    }

    @Test
    public void articleShowsItsPartsAndRelatedNewsWhoseItemOpensThroughTheNavigationProvider() {
        ArrayList<FeedItem> articles = articles();
        RelatedNewsFragment fragment = new RelatedNewsFragment();
        // Drops the first article, which is the one shown, so four related items remain and the
        // list counts four rows with no ad row among them.
        fragment.related = new ArrayList<>(articles.subList(1, articles.size()));
        fragment.parts = 3;
        View view = show(fragment, articles.get(0));

        SimpleListView list = view.findViewById(R.id.carbon_article_related_news_list_view);
        // The article and its list arrive asynchronously from the io scheduler, so the test waits
        // for the adapter before reading any view.
        waitFor("the related news", () -> list.getAdapter() != null);
        assertEquals("Şehirde yeni park açıldı", text(view, R.id.carbon_article_title));
        assertEquals("27.02.2025", text(view, R.id.carbon_article_date));
        Spinner spinner = view.findViewById(R.id.carbon_article_section_spinner);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(3, spinner.getAdapter().getCount());
        assertEquals("Bölüm 2", spinner.getAdapter().getItem(1));

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(4, list.getAdapter().getCount());
        // Rows and dividers alternate, so child 0 is the first row, child 1 a divider and child 2
        // the second row, whose item is the third article.
        View secondRow = list.getChildAt(2);
        assertEquals("Kütüphane haftası başladı", text(secondRow, ralroren.tv2.R.id.feed_title));
        secondRow.performClick();
        Intent opened = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(new ComponentName(fragment.getActivity(), ArticlePagerActivity.class), opened.getComponent());
        // The extras hold parcelled FeedItems, which can only be read back with the class loader
        // that knows FeedItem.
        opened.setExtrasClassLoader(FeedItem.class.getClassLoader());
        ArrayList<FeedItem> pages = opened.getParcelableArrayListExtra("feed_items");
        // The position extra indexes into feed_items, so the pager opens on the same item that was
        // tapped.
        assertEquals("Kütüphane haftası başladı", pages.get(opened.getIntExtra("position", -1)).getTitle());
    }

    @Test
    public void withFiveRelatedItemsTheFifthRowIsAnAdAndTheRowAfterItOpensTheFifthItem() {
        ArrayList<FeedItem> articles = articles();
        RelatedNewsFragment fragment = new RelatedNewsFragment();
        // All five articles are related items here, so the fifth row is the ad row and the adapter
        // counts six.
        fragment.related = articles;
        fragment.parts = 1;
        View view = show(fragment, articles.get(0));
        SimpleListView list = view.findViewById(R.id.carbon_article_related_news_list_view);
        waitFor("the related news", () -> list.getAdapter() != null);

        assertEquals(View.GONE, view.findViewById(R.id.carbon_article_section_spinner).getVisibility());
        assertEquals(6, list.getAdapter().getCount());
        // Rows and dividers alternate: the ad is the fifth row, the fifth item the sixth.
        assertNotNull(list.getChildAt(8).findViewById(R.id.carbon_mre_view));
        list.getChildAt(10).performClick();
        Intent opened = shadowOf(fragment.getActivity()).getNextStartedActivity();
        // The position counts items, not rows, so the ad row is skipped and the sixth row opens
        // item 4.
        assertEquals(4, opened.getIntExtra("position", -1));
    }

    @Test
    public void withTheAdRowOffTheFifthRowOpensTheFifthItem() {
        ArrayList<FeedItem> articles = articles();
        RelatedNewsFragment fragment = new RelatedNewsFragment();
        fragment.related = articles;
        // parts stays 0 in this test; with the ad row off the five items fill five rows, and child
        // 8 (the fifth row) opens item 4.
        fragment.seamlessEnabled = false;
        View view = show(fragment, articles.get(0));
        SimpleListView list = view.findViewById(R.id.carbon_article_related_news_list_view);
        waitFor("the related news", () -> list.getAdapter() != null);

        assertEquals(5, list.getAdapter().getCount());
        list.getChildAt(8).performClick();
        Intent opened = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(4, opened.getIntExtra("position", -1));
    }

    /**
     * Shows the article page for the feed item in the app's single-fragment screen, and marks it
     * as the page the user sees, as the article pager does with its current page.
     */
    private View show(RelatedNewsFragment fragment, FeedItem feedItem) {
        Bundle args = new Bundle();
        BundleUtils.putFeedItemToBundle(args, feedItem);
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so getView below is not null.
        launch(SettingsActivity.class, null).getSupportFragmentManager().beginTransaction()
                .replace(R.id.carbon_fragment_container, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }
}
