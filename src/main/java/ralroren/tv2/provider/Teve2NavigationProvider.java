/*
 * Routes navigation clicks from the Carbon library to this app's screens. Menu clicks choose a
 * fragment from the clicked item's title or content type. Along the way they update the selected
 * item names held by Teve2App and send OneSignal visit tags, and the result goes to the activity
 * through replaceMainFragment. Feed clicks open a gallery screen for gallery items. Any other item
 * opens an article pager over the non-gallery items. Both handlers return early when the activity
 * is null or finishing.
 */
package ralroren.tv2.provider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garrinix.carbon.activity.CarbonMainActivity;
import com.garrinix.carbon.core.CarbonBaseFragment;
import com.garrinix.carbon.event.FeedItemClickEvent;
import com.garrinix.carbon.event.MenuItemClickEvent;
import com.garrinix.carbon.network.model.CarbonFeedInterface;
import com.garrinix.carbon.network.model.CarbonMenuInterface;
import com.garrinix.carbon.provider.CarbonNavigationProvider;

import ralroren.tv2.R;
import ralroren.tv2.activity.ArticlePagerActivity;
import ralroren.tv2.activity.GalleryActivity;
import ralroren.tv2.core.Teve2App;
import ralroren.tv2.fragment.CategoryTabFragment;
import ralroren.tv2.fragment.CategoryTabPagerFragment;
import ralroren.tv2.fragment.CompetitionFragment;
import ralroren.tv2.fragment.GalleryFragment;
import ralroren.tv2.fragment.HomeFragment;
import ralroren.tv2.fragment.NewsFragment;
import ralroren.tv2.fragment.SchedulePagerFragment;
import ralroren.tv2.fragment.VideoFragment;
import ralroren.tv2.model.response.FeedItem;
import ralroren.tv2.model.response.MenuItem;
import ralroren.tv2.model.response.SubMenuItem;
import ralroren.tv2.utils.OneSignalUtils;

import java.util.ArrayList;

/**
 * The suppression covers the raw ArrayList copy made in onFeedItemClicked.
 */
@SuppressWarnings("unchecked")
public final class Teve2NavigationProvider implements CarbonNavigationProvider {

    @Override
    public <T extends CarbonMenuInterface> void onMenuItemClicked(Context context, MenuItemClickEvent<T> event) {
        // The context must be a CarbonMainActivity or the cast throws; a null context passes the
        // cast and is caught by the check below.
        CarbonMainActivity activity = (CarbonMainActivity) context;
        if (isActivityNullOrFinishing(activity)) return;

        CarbonBaseFragment fragment = null;
        if (event.getMenuItem() instanceof MenuItem) {
            MenuItem menuItem = (MenuItem) event.getMenuItem();
            // Top-level entries clear both selection names; only the sub-menu branch below sets a
            // new item name.
            Teve2App.getInstance().setSelectedItemIxName("");
            Teve2App.getInstance().setSelectedTabIxName("");
            // Routing matches the exact localized title text, so a change to these string
            // resources changes which fragment opens.
            if (TextUtils.equals(context.getString(R.string.home_page), menuItem.getTitle())) {
                fragment = HomeFragment.newInstance(true);
            } else if (TextUtils.equals(context.getString(R.string.gallery), menuItem.getTitle())) {
                OneSignalUtils.sendTag(context.getString(R.string.gallery_tag), OneSignalUtils.TAG_VALUE_VISITED);
                fragment = GalleryFragment.newInstance();
            } else if (TextUtils.equals(context.getString(R.string.video), menuItem.getTitle())) {
                OneSignalUtils.sendTag(context.getString(R.string.video).toLowerCase(), OneSignalUtils.TAG_VALUE_VISITED);
                fragment = VideoFragment.newInstance();
            } else if (TextUtils.equals(context.getString(R.string.news), menuItem.getTitle())) {
                OneSignalUtils.sendTag(context.getString(R.string.news_tag), OneSignalUtils.TAG_VALUE_VISITED);
                fragment = NewsFragment.newInstance();
            } else if (TextUtils.equals(context.getString(R.string.schedule), menuItem.getTitle())) {
                OneSignalUtils.sendTag(context.getString(R.string.schedule_tag), OneSignalUtils.TAG_VALUE_VISITED);
                fragment = SchedulePagerFragment.newInstance(menuItem);
            }
        } else {
            // Any item that is not a MenuItem is assumed to be a SubMenuItem; another type would
            // throw ClassCastException here.
            SubMenuItem menuItem = (SubMenuItem) event.getMenuItem();
            // Competition entries are detected by a lowercased substring match. They open an embed
            // page built from the item id, send no tag and leave the selected names untouched.
            if (menuItem.getTitle().toLowerCase()
                    .contains(context.getString(R.string.competition_text))) {
                fragment = CompetitionFragment.newInstance("https://www.channel-site.example/embed/" + menuItem.getId(), menuItem.getTitle());
            } else {
                OneSignalUtils.sendTag(menuItem.getName(), OneSignalUtils.TAG_VALUE_VISITED);
                OneSignalUtils.clearTags();
                Teve2App.getInstance().setSelectedItemIxName(menuItem.getName());
                // getContentType must not be null, since equals is called on it. Series and any
                // unknown type both open the tab pager; only movies use the single-tab fragment.
                if (menuItem.getContentType().equals(context.getString(R.string.serie_container))) {
                    OneSignalUtils.sendTag(context.getString(R.string.series).toLowerCase(), OneSignalUtils.TAG_VALUE_VISITED);
                    fragment = CategoryTabPagerFragment.newInstance(menuItem);
                } else if (menuItem.getContentType().equals(context.getString(R.string.movie_container))) {
                    OneSignalUtils.sendTag(context.getString(R.string.movies).toLowerCase(), OneSignalUtils.TAG_VALUE_VISITED);
                    fragment = CategoryTabFragment.newInstance(menuItem);
                } else {
                    OneSignalUtils.sendTag(context.getString(R.string.programs).toLowerCase(), OneSignalUtils.TAG_VALUE_VISITED);
                    fragment = CategoryTabPagerFragment.newInstance(menuItem);
                }

            }
        }

        activity.replaceMainFragment(fragment);
    }

    @Override
    public <T extends CarbonFeedInterface> void onFeedItemClicked(Context context, FeedItemClickEvent<T> event) {
        Activity activity = (Activity) context;
        if (isActivityNullOrFinishing(activity)) return;

        // The event's list is copied so that removing galleries later does not change the caller's
        // list; getPosition must index into it.
        ArrayList<FeedItem> feedItems = new ArrayList(event.getFeedItems());
        FeedItem selectedFeedItem = feedItems.get(event.getPosition());

        // For example, with [article A, gallery G, article B] and position 2, B is selected. The
        // list filters to [A, B] and the pager opens at index 1.
        if (selectedFeedItem.isGallery()) {
            GalleryActivity.start(activity, selectedFeedItem.getId(), selectedFeedItem.getTitle());
        } else {
            feedItems = filterFeedItems(feedItems);
            // The selected item is not a gallery, so the same object survives filtering and
            // indexOf finds it.
            int selectedIndex = feedItems.indexOf(selectedFeedItem);
            ArticlePagerActivity.start(activity, feedItems, selectedIndex);
        }
    }

    /**
     * Removes galleries in place. After a removal, i is stepped back so the element that shifted
     * into slot i is checked too. For example, [G1, G2, A] removes G1, rechecks index 0, removes
     * G2 and returns [A].
     */
    private ArrayList<FeedItem> filterFeedItems(ArrayList<FeedItem> feedItems) {
        for (int i = 0; i < feedItems.size(); i++) {
            if (feedItems.get(i).isGallery()) {
                feedItems.remove(i);
                i--;
            }
        }

        return feedItems;
    }

    private boolean isActivityNullOrFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

}
