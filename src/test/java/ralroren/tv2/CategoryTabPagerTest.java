package ralroren.tv2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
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

    private static final int SERIES = 1;
    /**
     * "Yıldız Sokağı", first of the series; the server has its EpisodeRedirectBLU at 2.
     */
    private static final int YILDIZ_SOKAGI = 0;
    private static final String SERIES_ID = "5f0000000000000000000101";

    private MainActivity activity;

    @After
    public void restore() {
        server.setFailing(false);
    }

    @Test
    public void aSeriesHasAFeedTabPerSubMenuItemAfterTheHomeTab() {
        launch();
        pickSeries();
        waitFor("the tabs", () -> tabs() != null && tabs().getTabCount() > 0);
        assertEquals(Arrays.asList("Anasayfa", "Bölümler", "Fragmanlar", "Galeri"), tabTitles());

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
        tabFeed(1);
        runStartedRedirectServices();
        waitFor("the redirect count", () -> Teve2App.getInstance().getRedirectEpisodeCount(SERIES_ID) == 2);

        list(page()).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        while (!started.getComponent().getClassName().equals(ArticlePagerActivity.class.getName())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        List<Boolean> marks = new ArrayList<>();
        for (FeedItem item : started.<FeedItem>getParcelableArrayListExtra("feed_items")) {
            marks.add(item.showBluTv());
        }
        assertEquals(Arrays.asList(false, false, true, true), marks);
    }

    @Test
    public void aFailedTabRequestShowsTheErrorAndItsRetryLoadsTheTabs() {
        launch();
        server.setFailing(true);
        pickSeries();
        String retry = activity.getString(com.garrinix.carbon.R.string.carbon_error_try_again);
        waitFor("the error view", () -> shows(screen().getView(), retry));

        server.setFailing(false);
        screen().getView().findViewWithTag("error_retry").performClick();
        waitFor("the tabs", () -> tabs().getTabCount() > 0);
        assertEquals(4, tabs().getTabCount());
    }

    // ---- helpers

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the menu", () -> menu().getExpandableListAdapter() != null);
    }

    /**
     * Opens the drawer with the toolbar's menu button, expands the series and taps the first one.
     */
    private void pickSeries() {
        Toolbar toolbar = activity.getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        waitFor("the drawer to open", () -> settled(true));
        menu().expandGroup(SERIES);
        shadowOf(Looper.getMainLooper()).idle();
        menu().performItemClick(null, menu().getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(SERIES, YILDIZ_SOKAGI)), 0);
        waitFor("the pager", () -> settled(false) && screen() instanceof CategoryTabPagerFragment);
    }

    private boolean settled(boolean open) {
        DrawerLayout drawer = activity.findViewById(com.garrinix.carbon.R.id.carbon_drawer_layout);
        drawer.computeScroll();
        return activity.isDrawerOpen() == open && drawer.isDrawerVisible(GravityCompat.START) == open;
    }

    /**
     * Runs the services the app has started (Robolectric only records them), as the system would.
     */
    private void runStartedRedirectServices() {
        Intent intent;
        while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(BluTvRedirectService.class.getName())) {
                Robolectric.buildService(BluTvRedirectService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    private ExpandableListView menu() {
        return activity.findViewById(com.garrinix.carbon.R.id.carbon_drawer_list_view);
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(com.garrinix.carbon.R.id.carbon_fragment_container);
    }

    private TabLayout tabs() {
        return screen().getView().findViewById(com.garrinix.carbon.R.id.carbon_tab_layout);
    }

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
        for (Fragment fragment : screen().getChildFragmentManager().getFragments()) {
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
        tabs().getTabAt(tab).view.performClick();
        waitFor("the tab's feed", () -> page() != null && list(page()).getAdapter() != null
                && list(page()).getAdapter().getItemCount() > 0);
        RecyclerView list = list(page());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.feed_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return titles;
    }

    private static boolean shows(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
