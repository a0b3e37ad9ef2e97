/*
 * Launches MainActivity against the test server and drives the navigation drawer's
 * ExpandableListView by hand. pick opens the drawer, expands a group when a child is wanted,
 * clicks the row at its flat position and waits for the resulting fragment. groupTitles and
 * childTitles read the adapter's CarbonMenuInterface items. start looks up the drawer and list
 * once per launch and stores them in fields, so every helper assumes start or launch ran first.
 * Tests that change server data through retitle rely on the @After hook to put the original titles
 * back for later tests.
 */
package ralroren.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.garrinix.carbon.network.model.CarbonMenuInterface;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ralroren.tv2.activity.AboutActivity;
import ralroren.tv2.activity.MainActivity;
import ralroren.tv2.activity.SettingsActivity;
import ralroren.tv2.fragment.CategoryTabFragment;
import ralroren.tv2.fragment.CategoryTabPagerFragment;
import ralroren.tv2.fragment.CompetitionFragment;
import ralroren.tv2.fragment.GalleryFragment;
import ralroren.tv2.fragment.HomeFragment;
import ralroren.tv2.fragment.NewsFragment;
import ralroren.tv2.fragment.SchedulePagerFragment;
import ralroren.tv2.fragment.VideoFragment;
import ralroren.tv2.support.AppTestSupport;

/**
 * The drawer: its menu from the server, the screens its entries open, and its footer.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppTestSupport {

    /**
     * Group indexes of the menu as the first test asserts it; the top entries after these, 4 to 7,
     * are used by number.
     */
    private static final int HOME = 0;
    private static final int SERIES = 1;
    private static final int PROGRAMS = 2;
    private static final int MOVIES = 3;

    private MainActivity activity;
    private DrawerLayout drawer;
    private ExpandableListView list;
    /**
     * Original Title element per changed content, keyed by the same JsonObject the server holds,
     * so restoring writes straight back into the live data.
     */
    private final Map<JsonObject, JsonElement> savedTitles = new HashMap<>();

    @After
    public void restoreTitles() {
        // Adding under the same key replaces the altered title. The map is then cleared, so a
        // second call, as the last test makes before @After, does nothing.
        savedTitles.forEach((content, title) -> content.add("Title", title));
        savedTitles.clear();
    }

    @Test
    public void menuFromServerHasSeriesProgrammesMoviesAndEachCompetitionAfterItsSeries() {
        launch();

        assertEquals(Arrays.asList("Ana Sayfa", "Diziler", "Programlar", "Filmler", "Haberler", "Galeri",
                "Video", "Yayın Akışı"), groupTitles());
        // Each competition sits right after its series as a sibling child in the same group, which
        // gives the series group three children.
        assertEquals(Arrays.asList("Yıldız Sokağı", "Yıldız Sokağı Yarışması", "Mavi Rüzgar"), childTitles(SERIES));
        assertEquals(Arrays.asList("Ana Haber Bülteni", "Sabah Keyfi"), childTitles(PROGRAMS));
        assertEquals(1, childTitles(MOVIES).size());
        assertTrue(childTitles(MOVIES).get(0).startsWith("Son Yaz"));
    }

    @Test
    public void pickingTopEntriesShowsTheirScreens() {
        launch();

        pick(4, -1, NewsFragment.class);
        pick(5, -1, GalleryFragment.class);
        pick(6, -1, VideoFragment.class);
        pick(7, -1, SchedulePagerFragment.class);
        // Home is picked last, while another screen is in front, so the switch back to
        // HomeFragment is actually observed.
        pick(HOME, -1, HomeFragment.class);
    }

    @Test
    public void seriesOpensItsTabsMovieItsFeedAndCompetitionItsPage() {
        launch();

        pick(SERIES, 0, CategoryTabPagerFragment.class);
        // pick only proves the fragment class; waiting for a tab title proves the tabs were loaded
        // from the server.
        waitFor("the series' tabs", () -> shows("Fragmanlar"));

        pick(MOVIES, 0, CategoryTabFragment.class);
        waitFor("the movie's feed", () -> shows("Son Yaz Fragman"));

        // Child 1 of the series group is the competition, whose screen is a WebView page instead
        // of a feed; the assert reads the URL the WebView last loaded.
        pick(SERIES, 1, CompetitionFragment.class);
        WebView page = mainFragment(activity).getView().findViewById(R.id.content);
        assertEquals("https://www.channel-site.example/embed/5f0000000000000000000127",
                shadowOf(page).getLastLoadedUrl());

        pick(PROGRAMS, 0, CategoryTabPagerFragment.class);
        waitFor("the programme's tabs", () -> shows("Haberler"));
    }

    @Test
    public void logoLeadsHomeAndTheSelectedEntryOnlyClosesTheDrawer() {
        launch();
        pick(4, -1, NewsFragment.class);
        Fragment news = mainFragment(activity);

        // With null, pick does not wait for a fragment: tapping the entry already shown must only
        // close the drawer and keep the same instance.
        pick(4, -1, null);
        waitFor("the drawer to close", () -> settled(activity, false));
        assertSame(news, mainFragment(activity));

        openDrawer(activity);
        // The header logo must both close the drawer and bring back home, so the wait requires
        // both together.
        drawer.findViewById(R.id.iv_menu_header_app_logo).performClick();
        waitFor("the home screen", () -> settled(activity, false) && mainFragment(activity) instanceof HomeFragment);
    }

    @Test
    public void footerOpensSettingsAboutAndTheSocialPages() {
        // Registers an activity that accepts VIEW intents with the https scheme, so the social
        // links have somewhere to resolve when clicked.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, web);
        launch();
        drainStarted();

        // Each footer click must start exactly one activity: settings and about are checked by
        // component, the social entries by their data URI.
        assertEquals(SettingsActivity.class.getName(), clickFooter(R.id.settings).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), clickFooter(R.id.info).getComponent().getClassName());
        assertEquals("https://www.facebook.com/channelexample", clickFooter(R.id.facebook).getDataString());
        assertEquals("https://twitter.com/channelexample", clickFooter(R.id.twitter).getDataString());
        assertEquals("http://instagram.com/channelexample", clickFooter(R.id.instagram).getDataString());
        assertEquals("https://www.youtube.com/user/channelexample", clickFooter(R.id.youtube).getDataString());
    }

    @Test
    public void menuThatFailedToLoadIsFetchedAgainWhenTheDrawerOpens() {
        // With the server failing from the start, the home feed and the drawer's first menu
        // request both fail.
        server.setFailing(true);
        start();
        // The home feed and the drawer's first request go out together; both fail at once.
        waitFor("the home screen's error", () -> shows(activity.getString(com.garrinix.carbon.R.string.carbon_error_try_again)));
        // Nothing signals the drawer's failure, so a second of wall time is let pass before
        // checking that no adapter was set.
        long end = System.currentTimeMillis() + 1000;
        waitFor("the drawer's failed request", () -> System.currentTimeMillis() > end);
        assertNull(list.getExpandableListAdapter());

        server.setFailing(false);
        // Opening the drawer is what sends the menu request again; the series group must then come
        // back complete.
        openDrawer(activity);
        waitFor("the menu", () -> list.getExpandableListAdapter() != null);
        assertEquals(3, childTitles(SERIES).size());
    }

    @Test
    public void movieTitleWithADoubleSpaceIsCapitalizedAroundIt() {
        // From "son  yaz" the menu is expected to show "Son  Yaz ": both words capitalized, the
        // double space kept, and a space at the end.
        retitle("5f0000000000000000000301", new JsonPrimitive("son  yaz"));
        launch();

        assertEquals(Arrays.asList("Son  Yaz "), childTitles(MOVIES));
    }

    @Test
    public void menuFetchedAgainAfterItsProgrammesFailedPutsEachListInItsGroup() {
        // A title the app cannot read makes the programmes' answer fail.
        retitle("5f0000000000000000000201", new JsonArray());
        // Only start is called, because launch would wait for a menu that this failing answer
        // never delivers.
        start();
        long end = System.currentTimeMillis() + 1000;
        waitFor("the drawer's failed request", () -> System.currentTimeMillis() > end);
        assertNull(list.getExpandableListAdapter());

        // Titles are put back before the drawer opens, so the refetch succeeds. The asserts then
        // check that series and programmes each land in their own group after the earlier failure.
        restoreTitles();
        openDrawer(activity);
        waitFor("the menu", () -> list.getExpandableListAdapter() != null);
        assertEquals(Arrays.asList("Yıldız Sokağı", "Yıldız Sokağı Yarışması", "Mavi Rüzgar"), childTitles(SERIES));
        assertEquals(Arrays.asList("Ana Haber Bülteni", "Sabah Keyfi"), childTitles(PROGRAMS));
    }

    // ---- helpers

    /**
     * Gives the server's content of that id another title, until the test ends.
     */
    private void retitle(String id, JsonElement title) {
        // Walks the server's live contents array and changes matching objects in place, so the
        // next request returns the new title.
        for (JsonElement content : server.getData("contents").getAsJsonArray()) {
            if (id.equals(content.getAsJsonObject().get("_Id").getAsString())) {
                // putIfAbsent keeps the first original when the same content is retitled twice, so
                // restoreTitles never writes back a title that was already altered.
                savedTitles.putIfAbsent(content.getAsJsonObject(), content.getAsJsonObject().get("Title"));
                content.getAsJsonObject().add("Title", title);
            }
        }
    }

    private void launch() {
        start();
        waitFor("the menu", () -> list.getExpandableListAdapter() != null);
        waitFor("the home screen", () -> mainFragment(activity) instanceof HomeFragment);
    }

    private void start() {
        activity = launch(MainActivity.class, null);
        // Looked up right after launch, before the menu arrives; the list's adapter stays null
        // until the menu loads, which is what the tests poll.
        drawer = activity.findViewById(com.garrinix.carbon.R.id.carbon_drawer_layout);
        list = activity.findViewById(com.garrinix.carbon.R.id.carbon_drawer_list_view);
    }

    /**
     * Opens the drawer and taps a group (child -1) or a child of it, expanding the group first;
     * then waits for the screen of that class (null: no wait).
     */
    private void pick(int group, int child, Class<? extends Fragment> screen) {
        openDrawer(activity);
        // A child row exists in the flat list only while its group is expanded, so the group is
        // clicked first. An expanded group is not clicked again, since that would collapse it.
        if (child >= 0 && !list.isGroupExpanded(group)) {
            clickRow(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
        }
        // Flat positions count every visible group and child row, so the packed position is
        // converted only after any expansion.
        clickRow(list.getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child)));
        if (screen != null) {
            // The drawer must be settled closed as well, so the next pick starts from a closed
            // drawer.
            waitFor(screen.getSimpleName(), () -> settled(activity, false) && screen.isInstance(mainFragment(activity)));
        }
    }

    private void clickRow(int flatPosition) {
        // Idling lets the list lay out rows of a group just expanded. getChildAt takes an index
        // among the rows on screen: flat position 5 with the first visible position 2 is child
        // view 3.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(flatPosition - list.getFirstVisiblePosition());
        list.performItemClick(row, flatPosition, 0);
    }

    private Intent clickFooter(int id) {
        openDrawer(activity);
        drawer.findViewById(id).performClick();
        waitFor("the drawer to close", () -> settled(activity, false));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // A second recorded start would mean the click launched more than one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        return started;
    }

    private List<String> groupTitles() {
        List<String> titles = new ArrayList<>();
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            titles.add(((CarbonMenuInterface) list.getExpandableListAdapter().getGroup(g)).getTitle());
        }
        return titles;
    }

    private List<String> childTitles(int group) {
        List<String> titles = new ArrayList<>();
        for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(group); c++) {
            titles.add(((CarbonMenuInterface) list.getExpandableListAdapter().getChild(group, c)).getTitle());
        }
        return titles;
    }

    private boolean shows(String text) {
        // Searches only the main fragment's view, so a drawer entry with the same text cannot
        // satisfy a wait.
        return shows(mainFragment(activity).getView(), text);
    }
}
