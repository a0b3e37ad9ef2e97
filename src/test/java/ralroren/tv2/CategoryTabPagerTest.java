/*
 * Opens the first series from the drawer's expandable menu and checks the tab pager that then
 * replaces the main fragment. The checks cover its tab titles, each tab's feed in order, the
 * redirect marks carried into the article pager's items, the error view and its retry, and the
 * redirect service's handling of a missing start intent. Each test starts the main screen with
 * launch and then calls pickSeries. tabs, page and list look up the current main fragment's views
 * on every call, since the fragment and its pages are replaced as loading goes on. The app's
 * service starts are only recorded, so runStartedRedirectServices builds and runs them.
 */
package ralroren.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralroren.tv2.activity.ArticlePagerActivity;
import ralroren.tv2.activity.MainActivity;
import ralroren.tv2.core.Teve2App;
import ralroren.tv2.fragment.CategoryTabPagerFragment;
import ralroren.tv2.model.response.FeedItem;
import ralroren.tv2.service.BluTvRedirectService;
import ralroren.tv2.support.AppTestSupport;

/**
 * A series' tab pager, opened from the drawer: its tabs and their feeds, and the BluTV marks on
 * its episodes.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabPagerTest extends AppTestSupport {

    /**
     * Group index of the series in the drawer's expandable menu.
     */
    private static final int SERIES = 1;
    /**
     * "Yıldız Sokağı", first of the series; the server has its EpisodeRedirectBLU at 2.
     */
    private static final int YILDIZ_SOKAGI = 0;
    /**
     * The series' id, the key under which Teve2App keeps its redirect episode count.
     */
    private static final String SERIES_ID = "5f0000000000000000000101";

    /**
     * The main screen set by launch; every helper reads its views.
     */
    private MainActivity activity;

    @Test
    public void aSeriesHasAFeedTabPerSubMenuItemAfterTheHomeTab() {
        launch();
        pickSeries();
        waitFor("the tabs", () -> tabs() != null && tabs().getTabCount() > 0);
        // The home tab comes first, followed by one tab per sub-menu item of the series.
        assertEquals(Arrays.asList("Anasayfa", "Bölümler", "Fragmanlar", "Galeri"), tabTitles());

        // Each tabFeed call taps its tab and waits for that tab's own feed, so these lookups run
        // one tab at a time.
        assertEquals(Arrays.asList("Yıldız Sokağı 5. Bölüm Fragmanı", "Yıldız Sokağı setinden kareler",
                "Yıldız Sokağı 4. Bölüm", "Yıldız Sokağı 3. Bölüm", "Yıldız Sokağı 2. Bölüm",
                "Yıldız Sokağı 1. Bölüm"), tabFeed(0));
        assertEquals(Arrays.asList("Yıldız Sokağı 4. Bölüm", "Yıldız Sokağı 3. Bölüm",
                "Yıldız Sokağı 2. Bölüm", "Yıldız Sokağı 1. Bölüm"), tabFeed(1));
        assertEquals(Arrays.asList("Yıldız Sokağı 5. Bölüm Fragmanı"), tabFeed(2));
        assertEquals(Arrays.asList("Yıldız Sokağı setinden kareler"), tabFeed(3));
    }

    @Test
    public void episodesPastTheServersRedirectCountAreMarkedForBluTv() {
        launch();
        pickSeries();
        waitFor("the tabs", () -> tabs() != null && tabs().getTabCount() > 0);
        // Opening the episodes tab makes its page the one shown, so the row tapped below is its
        // first episode.
        tabFeed(1);
        // The redirect services the app recorded are run by hand; only then can the series' count
        // reach 2.
        runStartedRedirectServices();
        waitFor("the redirect count", () -> Teve2App.getInstance().getRedirectEpisodeCount(SERIES_ID) == 2);

        list(page()).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = nextStarted(ArticlePagerActivity.class);
        List<Boolean> marks = new ArrayList<>();
        for (FeedItem item : started.<FeedItem>getParcelableArrayListExtra("feed_items")) {
            marks.add(item.showBluTv());
        }
        // With a count of 2, positions 0 and 1 are unmarked and positions 2 and 3 are marked; in
        // this list those are the 2nd and 1st episodes.
        assertEquals(Arrays.asList(false, false, true, true), marks);
    }

    @Test
    public void aFailedTabRequestShowsTheErrorAndItsRetryLoadsTheTabs() {
        launch();
        // The server fails only after the main screen has loaded, so it is the tab request that
        // fails.
        server.setFailing(true);
        pickSeries();
        String retry = activity.getString(com.garrinix.carbon.R.string.carbon_error_try_again);
        // The error view is found by its retry text being shown in the main fragment's view.
        waitFor("the error view", () -> shows(mainFragment(activity).getView(), retry));

        server.setFailing(false);
        // The retry view is found by its tag. The server already works again, so the reload brings
        // the same four tabs as the first test.
        mainFragment(activity).getView().findViewWithTag("error_retry").performClick();
        waitFor("the tabs", () -> tabs().getTabCount() > 0);
        assertEquals(4, tabs().getTabCount());
    }

    @Test
    public void redirectServiceStartedAgainWithoutItsIntentStopsItself() {
        // The service is only created, never started, so the call below is its first start
        // command.
        BluTvRedirectService service = Robolectric.buildService(BluTvRedirectService.class).create().get();

        // A sticky service that the system starts again after its process was killed gets no intent.
        service.onStartCommand(null, 0, 1);

        // Given no intent, the service must stop itself rather than run.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    // ---- helpers

    private void launch() {
        // launchMain returns a controller; only its activity is kept.
        activity = launchMain(null).get();
    }

    /**
     * Opens the drawer with the toolbar's menu button, expands the series and taps the first one.
     */
    private void pickSeries() {
        openDrawer(activity);
        // Idling after the expand lets the list show the group's children before the child's flat
        // position is looked up and clicked.
        menu().expandGroup(SERIES);
        shadowOf(Looper.getMainLooper()).idle();
        // The group and child indexes are packed, then turned into the row's flat position in the
        // list. The click is made with no view and id 0.
        menu().performItemClick(null, menu().getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(SERIES, YILDIZ_SOKAGI)), 0);
        // Waits until the drawer has closed and the main fragment has become the tab pager.
        waitFor("the pager", () -> settled(activity, false) && mainFragment(activity) instanceof CategoryTabPagerFragment);
    }

    /**
     * Runs the services the app has started (Robolectric only records them), as the system would.
     */
    private void runStartedRedirectServices() {
        Intent intent;
        // Drains every recorded service start and runs only the redirect service's. Each runs as a
        // new instance with its own intent, flags 0 and start id 1.
        while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(BluTvRedirectService.class.getName())) {
                Robolectric.buildService(BluTvRedirectService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    private ExpandableListView menu() {
        return activity.findViewById(com.garrinix.carbon.R.id.carbon_drawer_list_view);
    }

    private TabLayout tabs() {
        return mainFragment(activity).getView().findViewById(com.garrinix.carbon.R.id.carbon_tab_layout);
    }

    /**
     * String.valueOf turns a tab with no text into "null" instead of throwing.
     */
    private List<String> tabTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs().getTabCount(); i++) {
            titles.add(String.valueOf(tabs().getTabAt(i).getText()));
        }
        return titles;
    }

    /**
     * The pager's page the user sees.
     */
    private Fragment page() {
        // Returns the first child fragment that is visible to the user and has a view, or null
        // while none is ready.
        for (Fragment fragment : mainFragment(activity).getChildFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint() && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }

    private static RecyclerView list(Fragment page) {
        return page.getView().findViewById(com.garrinix.carbon.R.id.carbon_recycler_view);
    }

    /**
     * Taps the tab and reads its feed's titles, each from its row on screen.
     */
    private List<String> tabFeed(int tab) {
        // Clicking the tab's view selects it; the wait then lasts until the newly shown page's
        // list has at least one item.
        tabs().getTabAt(tab).view.performClick();
        waitFor("the tab's feed", () -> page() != null && list(page()).getAdapter() != null
                && list(page()).getAdapter().getItemCount() > 0);
        return titles(list(page()));
    }
}
