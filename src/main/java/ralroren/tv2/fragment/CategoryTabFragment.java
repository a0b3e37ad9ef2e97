/*
 * Feed tab that lists feed items for either a sub menu item or a bare path, building a paged,
 * sorted, filtered query for each page. For one series episode tab, identified by literal name,
 * path and title checks, it needs a redirect episode count. It first reads the cached count from
 * the app and, if none is cached, starts BluTvRedirectService and listens for its broadcast. When
 * a feed item click arrives while the tab is visible, items from that count onward are flagged for
 * redirection before the event reaches the base handler. Toolbar, tab mode, screen name and title
 * change when the sub menu item is a movie container.
 */
package ralroren.tv2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garrinix.carbon.event.FeedItemClickEvent;
import com.garrinix.carbon.seamless.utils.CustomKeyword;
import com.garrinix.carbon.utils.CarbonTextUtils;

import ralroren.tv2.R;
import ralroren.tv2.adapter.FeedAdapter;
import ralroren.tv2.core.Teve2App;
import ralroren.tv2.model.response.FeedItem;
import ralroren.tv2.model.response.SubMenuItem;
import ralroren.tv2.service.BluTvRedirectService;
import ralroren.tv2.utils.CustomAdCategoryUtils;
import ralroren.tv2.utils.CustomKeywordUtils;
import ralroren.tv2.utils.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabFragment extends BaseFeedFragment {

    private static final String KEY_IS_ALL = "is_all";
    private static final String KEY_SUB_MENU_ITEM = "sub_menu_item";
    private static final String KEY_PATH = "path";
    /**
     * Sentinel meaning the count is unknown; the click handler skips flagging while this or zero
     * is stored.
     */
    private static final int INVALID_REDIRECT_EPISODE_COUNT = -1;

    private String path;
    private boolean isAll;

    SubMenuItem subMenuItem;
    private int redirectEpisodeCount = INVALID_REDIRECT_EPISODE_COUNT;

    /**
     * Broadcasts carry an id; only one matching this tab's parent id updates the count, with a
     * missing count extra read as the sentinel.
     */
    private BroadcastReceiver bluTvRedirectCountReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra(BluTvRedirectService.KEY_ID).equals(subMenuItem.getParentId())) {
                int redirectEpisodeCount = intent.getIntExtra(BluTvRedirectService.KEY_REDIRECT_EPISODE_COUNT, INVALID_REDIRECT_EPISODE_COUNT);
                setRedirectEpisodeCount(redirectEpisodeCount);
            }
        }
    };

    public static CategoryTabFragment newInstance(SubMenuItem subMenuItem) {

        Bundle args = new Bundle();
        args.putParcelable(KEY_SUB_MENU_ITEM, subMenuItem);

        CategoryTabFragment fragment = new CategoryTabFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public static CategoryTabFragment newInstance(String path) {

        Bundle args = new Bundle();
        args.putString(KEY_PATH, path);

        CategoryTabFragment fragment = new CategoryTabFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reuses the bundle built by the single-argument factory and adds the isAll flag to it.
     */
    public static CategoryTabFragment newInstance(SubMenuItem subMenuItem, boolean isAll) {
        CategoryTabFragment fragment = CategoryTabFragment.newInstance(subMenuItem);

        Bundle args = fragment.getArguments();
        args.putBoolean(KEY_IS_ALL, isAll);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * A tab created from a path has no sub menu item, and isAll defaults to false when absent.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        path = getArguments().getString(KEY_PATH);
        subMenuItem = getArguments().getParcelable(KEY_SUB_MENU_ITEM);
        isAll = getArguments().getBoolean(KEY_IS_ALL, false);

        // The cached count is applied right away; the service is started and the receiver
        // registered only when the cache returns the sentinel.
        if (bluTvApplicable(subMenuItem)) {
            String subMenuItemId = subMenuItem.getParentId();
            int redirectEpisodeCount = Teve2App.getInstance().getRedirectEpisodeCount(subMenuItemId);
            setRedirectEpisodeCount(redirectEpisodeCount);
            if (redirectEpisodeCount == INVALID_REDIRECT_EPISODE_COUNT) {
                BluTvRedirectService.start(getContext(), subMenuItemId);
                BluTvRedirectService.subscribe(getActivity(), bluTvRedirectCountReceiver);
            }
        }
    }

    /**
     * Applicable only to a non-null item whose name, path and title match these exact literals.
     */
    private boolean bluTvApplicable(SubMenuItem subMenuItem) {
        return subMenuItem != null && "bolumler".equals(subMenuItem.getName()) && subMenuItem.getPath().contains("diziler") && subMenuItem.getTitle().equals("Bölümler");
    }

    /**
     * Unsubscribes under the same applicability check used in onCreate, before the base teardown.
     */
    @Override public void onDestroy() {
        if (bluTvApplicable(subMenuItem)) {
            BluTvRedirectService.unsubscribe(getActivity(), bluTvRedirectCountReceiver);
        }
        super.onDestroy();
    }

    @Override protected String getQueryString(int pageNumber) {

        // The isAll tab filters on the parent path alone, so it spans the whole section rather
        // than one sub menu.
        if (isAll) {
            return new QueryBuilder(getString(R.string.news_start_url))
                    .pageNumber(pageNumber)
                    .selectEnabled(true)
                    .setOrderEnabled(true)
                    .setQueryEnabled(true)
                    .setPagingEnabled(true)
                    .setCategoryFilterEnabled(true, subMenuItem.getPath())
                    .setOrder(ORDER)
                    .contentTypes(getResources().getStringArray(R.array.content_types))
                    .build();
        } else {
            // Example: path "/a/" and name "b" give the filter "/a/b/"; without a sub menu item
            // the raw path is used as given.
            String itemPath = subMenuItem != null ? subMenuItem.getPath() + subMenuItem.getName() + "/" : this.path;
            return new QueryBuilder(getString(R.string.news_start_url))
                    .pageNumber(pageNumber)
                    .selectEnabled(true)
                    .setOrderEnabled(true)
                    .setQueryEnabled(true)
                    .setPagingEnabled(true)
                    .setCategoryFilterEnabled(true, itemPath)
                    .setOrder(ORDER)
                    .contentTypes(getResources().getStringArray(R.array.content_types))
                    .build();
        }
    }

    @Override protected FeedAdapter createListAdapter(ArrayList<FeedItem> feedItems) {
        return new FeedAdapter(getActivity(), feedItems);
    }

    /**
     * Only a movie container gets a customized toolbar; a bare path tab never does.
     */
    @Override protected boolean isToolbarCustomized() {
        return subMenuItem != null && subMenuItem.getContentType().equals(getString(R.string.movie_container));
    }

    /**
     * The exact inverse of the toolbar rule: path-only tabs and non-movie items act as tabs.
     */
    @Override protected boolean isTabFragment() {
        return subMenuItem == null || !subMenuItem.getContentType().equals(getString(R.string.movie_container));
    }

    /**
     * Non-movie items append the home page label for the isAll tab, or the item's title otherwise.
     */
    @Override protected String getScreenName() {
        if (subMenuItem != null) {
            return subMenuItem.getContentType().equals(getString(R.string.movie_container))
                    ? super.getScreenName()
                    : CarbonTextUtils.joinWithDash(super.getScreenName(), isAll ? getString(R.string.home_page) : subMenuItem.getTitle());
        } else {
            return super.getScreenName();
        }
    }

    @Override protected String getSeamlessEntity() {
        return CarbonTextUtils.joinWithDash(Teve2App.getInstance().getParentCategory(),
                CustomAdCategoryUtils.getDisplayFeedDfpCategory(getContext(), subMenuItem, isAll));
    }

    /**
     * A path-only tab takes the keywords from its path.
     */
    @Override protected List<CustomKeyword> getCustomKeywords() {
        // The sub menu item's path takes precedence over the stored path.
        return CustomKeywordUtils.getDisplayDfpKeywordsForCategory(getIxNameFromPath(subMenuItem != null ? subMenuItem.getPath() : path));
    }

    private String getIxNameFromPath(String path) {
        // Example: "/a/b/" splits into "", "a" and "b", since trailing empty parts are dropped, so
        // the result is "b".
        String[] pathArray = path.split("/");
        return pathArray[pathArray.length - 1].replace("/", "");
    }

    @Override protected String getToolbarTitle() {
        if (subMenuItem != null && subMenuItem.getContentType().equals(getString(R.string.movie_container))) {
            return subMenuItem.getTitle();
        } else {
            return super.getToolbarTitle();
        }
    }

    void setRedirectEpisodeCount(int redirectEpisodeCount) {
        this.redirectEpisodeCount = redirectEpisodeCount;
    }

    /**
     * Flags are only changed while this tab is visible, and they are set before the base handler
     * receives the event.
     */
    @Override public void onEvent(FeedItemClickEvent<FeedItem> event) {
        if (getUserVisibleHint()) {
            if (redirectEpisodeCount != INVALID_REDIRECT_EPISODE_COUNT && redirectEpisodeCount != 0) {
                List<FeedItem> feedItems = event.getFeedItems();
                for (int i = 0, size = feedItems.size(); i < size; i++) {
                    // Example: a count of 3 with five items leaves indexes 0 to 2 unflagged and
                    // flags indexes 3 and 4.
                    feedItems.get(i).setShowBluTv(i >= redirectEpisodeCount);
                }
            }
        }
        super.onEvent(event);
    }
}
