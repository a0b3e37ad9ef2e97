/*
 * Subclasses three framework screens as an app would and drives each in a hosted fragment.
 * ArticleListFragment answers every page request with a fresh PublishSubject kept in fetches, so a
 * test decides when and with what each page arrives and counts requests by the size of that list.
 * Scrolling the list to its end makes the fragment ask for the next page while a ProgressBar
 * footer shows. TabsFragment gives a fixed three-tab adapter and a start tab, checked against the
 * TabLayout and ViewPager it keeps in step. ParallaxArticleFragment loads one article through the
 * app's network manager and is scrolled to check the offsets of its image and button.
 */
package com.garrinix.carbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.garrinix.carbon.adapter.CarbonBaseTypeFragmentPagerAdapter;
import com.garrinix.carbon.adapter.CarbonFeedAdapter;
import com.garrinix.carbon.fragment.CarbonArticleFragment;
import com.garrinix.carbon.fragment.CarbonFeedFragment;
import com.garrinix.carbon.fragment.CarbonStaticTabPagerFragment;
import com.garrinix.carbon.utils.BundleUtils;
import com.garrinix.carbon.widget.CarbonMultiStateView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ralroren.tv2.activity.ArticlePagerActivity;
import ralroren.tv2.core.Teve2App;
import ralroren.tv2.model.response.ArticleItem;
import ralroren.tv2.model.response.FeedItem;
import ralroren.tv2.support.AppTestSupport;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * The framework's list feed with its load-more footer, its tab pager with a fixed set of tabs and
 * its parallax article screen, each as an app subclasses it.
 */
@RunWith(RobolectricTestRunner.class)
public class ListFeedTest extends AppTestSupport {

    static class ListFeedAdapter extends CarbonFeedAdapter<FeedItem, CarbonFeedAdapter.CarbonFeedViewHolder> {
        ListFeedAdapter(Context context, ArrayList<FeedItem> items) {
            super(context, items);
        }

        @Override
        protected FeedView createFeedView() {
            return new FeedView.Builder().layout(ralroren.tv2.R.layout.item_feed)
                    .title(ralroren.tv2.R.id.feed_title).image(ralroren.tv2.R.id.feed_image).build();
        }
    }

    /**
     * Each page is fetched through an observable that the test answers.
     */
    public static class ArticleListFragment extends CarbonFeedFragment<ListFeedAdapter, FeedItem> {
        /**
         * One subject per fetchItems call, in call order: index 0 is the first page, so the list's
         * size is the number of pages asked for so far.
         */
        final List<PublishSubject<ArrayList<FeedItem>>> fetches = new ArrayList<>();

        @Override
        protected void fetchItems(int pageNumber) {
            PublishSubject<ArrayList<FeedItem>> page = PublishSubject.create();
            fetches.add(page);
            // The subject emits nothing until the test calls onNext or onError on it, so the page
            // stays pending until then.
            page.subscribe(itemListSubscriber());
        }

        @Override
        protected ListFeedAdapter createListAdapter(ArrayList<FeedItem> items) {
            return new ListFeedAdapter(getActivity(), items);
        }
    }

    static class TabsAdapter extends CarbonBaseTypeFragmentPagerAdapter<String> {
        TabsAdapter(FragmentManager fragmentManager, List<String> titles) {
            super(fragmentManager, titles);
        }

        @Override
        public Fragment getItem(int position) {
            // A plain empty Fragment: the tabs are checked only for their titles and selection.
            return new Fragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // items is the title list handed to the base adapter's constructor.
            return items.get(position);
        }
    }

    public static class TabsFragment extends CarbonStaticTabPagerFragment<TabsAdapter> {
        @Override
        protected TabsAdapter createViewPagerAdapter() {
            return new TabsAdapter(getChildFragmentManager(), List.of("Bölümler", "Fragmanlar", "Galeri"));
        }

        @Override
        protected int getStartPosition() {
            // Starting on the middle tab makes the start position tell apart from the pager's
            // first page.
            return 1;
        }

        @Override
        protected int getTabNormalTextColorResId() {
            return android.R.color.darker_gray;
        }

        @Override
        protected int getTabSelectedTextColorResId() {
            return android.R.color.white;
        }

        @Override
        protected int getTabSelectedIndicatorColorResId() {
            return android.R.color.white;
        }
    }

    public static class ParallaxArticleFragment extends CarbonArticleFragment<ArticleItem> {
        @Override
        protected void fetchArticle(String articleId) {
            // Fetched on an io thread and delivered on the main thread, so the test must wait for
            // the article instead of reading it at once.
            Teve2App.getInstance().getNetworkManager().getArticleApi().getArticle(articleId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(articleItemSubscriber());
        }

        @Override
        protected String formatDate(Date date) {
            // Dates are not checked here; toString is enough.
            return date.toString();
        }
    }

    @Test
    public void listFeedLoadsMorePagesUnderItsFooterAndOpensAnItem() {
        ArrayList<FeedItem> articles = articles();
        ArticleListFragment fragment = host(new ArticleListFragment());
        ListView list = fragment.getView().findViewById(R.id.carbon_list_view);

        // The first page answers with three articles.
        fragment.fetches.get(0).onNext(new ArrayList<>(articles.subList(0, 3)));
        // Idling the main looper lets the list lay out the new rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, rowCount(list));
        // 2000 pixels over 100 ms is more than three rows, so the list reaches its end; waitFor
        // lets the scroll run until the second request is made.
        list.smoothScrollBy(2000, 100);
        waitFor("the next page's request", () -> fragment.fetches.size() == 2);
        // The footer shows while the second page is still pending.
        assertEquals(View.VISIBLE, footer(list).getVisibility());

        fragment.fetches.get(1).onNext(new ArrayList<>(articles.subList(3, 5)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, rowCount(list));
        // The new page is appended after the first: position 3 holds articles[3], the first item
        // of the second page.
        assertEquals(articles.get(3), list.getItemAtPosition(3));
        list.smoothScrollBy(2000, 100);
        waitFor("the last page's request", () -> fragment.fetches.size() == 3);
        // An empty page leaves the row count at 5 and removes the footer.
        fragment.fetches.get(2).onNext(new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, rowCount(list));
        assertEquals(0, list.getFooterViewsCount());

        // Back to the top, so child 1 is the row at adapter position 1.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(new ComponentName(fragment.getActivity(), ArticlePagerActivity.class), opened.getComponent());
        // The started intent carries the clicked row's position, 1, under the "position" key.
        assertEquals(1, opened.getIntExtra("position", -1));
    }

    @Test
    public void failedNextPageKeepsTheShownRowsAndDropsTheFooter() {
        ArticleListFragment fragment = host(new ArticleListFragment());
        ListView list = fragment.getView().findViewById(R.id.carbon_list_view);
        fragment.fetches.get(0).onNext(new ArrayList<>(articles().subList(0, 3)));
        shadowOf(Looper.getMainLooper()).idle();
        list.smoothScrollBy(2000, 100);
        waitFor("the next page's request", () -> fragment.fetches.size() == 2);

        // The second page fails instead of answering.
        fragment.fetches.get(1).onError(new SocketTimeoutException());
        shadowOf(Looper.getMainLooper()).idle();
        // The three rows already shown stay, the list stays visible, and the screen does not
        // switch to its error state; only the footer goes.
        assertEquals(3, rowCount(list));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertNotEquals(CarbonMultiStateView.State.ERROR, fragment.getMultiStateView().getState());
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void staticTabPagerShowsItsTabsFromTheStartTabAndFollowsTheSelectedTab() {
        TabsFragment fragment = host(new TabsFragment());
        TabLayout tabs = fragment.getView().findViewById(R.id.carbon_tab_layout);
        ViewPager pager = fragment.getView().findViewById(R.id.carbon_view_pager);

        assertEquals(3, tabs.getTabCount());
        assertEquals("Galeri", String.valueOf(tabs.getTabAt(2).getText()));
        // The pager opens on the start tab, and the tab row shows the same tab selected.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tabs.getSelectedTabPosition());
        // Selection follows both ways: choosing a tab moves the pager, and moving the pager
        // selects its tab.
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    @Config(qualifiers = "w320dp-h320dp")
    public void articleImageAndButtonMoveAtHalfTheScroll() {
        ParallaxArticleFragment fragment = new ParallaxArticleFragment();
        Bundle args = new Bundle();
        BundleUtils.putFeedItemToBundle(args, articles().get(0));
        fragment.setArguments(args);
        View view = host(fragment).getView();
        // The progress bar goes once the article has come through the io and main threads.
        waitFor("the article", () -> view.findViewById(R.id.carbon_article_progress_bar).getVisibility() == View.GONE);

        ScrollView scrollView = view.findViewById(R.id.carbon_article_scroll_view);
        // An odd offset checks how the half is rounded: 81 / 2 gives 40, so the image moves down
        // 40 and the button up 40.
        scrollView.scrollTo(0, 81);
        assertEquals(81, scrollView.getScrollY());
        assertEquals(40f, ((ImageView) view.findViewById(R.id.carbon_article_image)).getTranslationY(), 0f);
        assertEquals(-40f, view.findViewById(R.id.carbon_article_fab).getTranslationY(), 0f);
    }

    private static ProgressBar footer(ListView list) {
        // The footer is found by type among the children on screen, and this throws unless the
        // list has been scrolled down to it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ProgressBar) {
                return (ProgressBar) list.getChildAt(i);
            }
        }
        throw new AssertionError("no footer on screen");
    }
}
