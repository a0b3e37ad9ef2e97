/*
 * Starts the stub backend once per test class, runs the app's screens through Robolectric
 * controllers, and closes them after each test. The server listens on the port of base_url in
 * url.properties and on the port of the hit API host. The JVM's default HTTPS socket factory is
 * then taken from the server's client SSL context, so the stats hits over https reach the server.
 * Screens begun with start or launch are recorded in launched and closed in reverse order. waitFor
 * is the one way tests wait: it alternates running the main looper with short real sleeps, so work
 * on other threads can finish and post back.
 */
package ralroren.tv2.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileInputStream;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import ralroren.tv2.R;
import ralroren.tv2.activity.MainActivity;
import ralroren.tv2.activity.SettingsActivity;
import ralroren.tv2.core.Teve2App;
import ralroren.tv2.model.Constants;
import ralroren.tv2.model.response.FeedItem;
import stubserver.StubServer;

/**
 * Base of the tests that run the app against the stub backend: starts it on the ports that
 * url.properties and Constants name, trusts its https certificate for the stats hits, and runs the main
 * looper while the app waits on the server; with the helpers that several tests share.
 */
public abstract class AppTestSupport {

    /**
     * Static, so every test of a class shares one server and its record of hits.
     */
    protected static StubServer server;

    /**
     * The screens the test has started through {@link #start}, closed after it.
     */
    protected final List<ActivityController<?>> launched = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Read from the app's source assets, so the tests use the same port the app is built to
        // call.
        Properties urls = new Properties();
        try (FileInputStream in = new FileInputStream("src/main/assets/url.properties")) {
            urls.load(in);
        }
        // Both ports come from the app's own URLs, so the app reaches the stub server without any
        // change.
        server = StubServer.start(URI.create(urls.getProperty("base_url")).getPort(),
                URI.create("https://" + Constants.HIT_API_HOST).getPort());
        // The default factory applies to every HttpsURLConnection made later in this JVM,
        // including those from later test classes.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.getClientSslContext().getSocketFactory());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Lets the server answer again and closes the screens the test started, the last first, so that
     * none stays on the shared EventBus.
     */
    @After
    public void closeScreens() {
        // Reset here so that one test's failing server does not carry into the next test.
        server.setFailing(false);
        // Reversing in place is enough because JUnit makes a new instance, and so a new list, for
        // each test.
        Collections.reverse(launched);
        for (ActivityController<?> controller : launched) {
            // Finished first, as a left screen is, so answers still on their way find it finishing.
            controller.get().finish();
            // The controller is then taken through pause, stop and destroy, the order the
            // framework uses.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Runs the main looper, moving its clock on in small steps, until the condition holds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A 15 s wall-clock limit, separate from the looper's clock, which idleFor moves on.
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before any idling, so one that already holds returns at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            // Each round moves the looper's clock on by 100 ms, running delayed messages that fall
            // due by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // A real 10 ms pause lets network threads progress between rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the activity with that intent (null: none); it is closed after the test.
     */
    protected <T extends Activity> ActivityController<T> start(Class<T> activity, Intent intent) {
        // setup takes the activity through create, start, resume and visible before it is recorded
        // for closing.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        launched.add(controller);
        return controller;
    }

    protected <T extends Activity> T launch(Class<T> activity, Intent intent) {
        // Same as start, but returns the activity instead of its controller.
        return start(activity, intent).get();
    }

    /**
     * Starts the main screen with that intent (null: as the launcher does), waits for its drawer
     * menu and first screen, and lets the splash it starts go by.
     */
    protected ActivityController<MainActivity> launchMain(Intent intent) {
        ActivityController<MainActivity> controller = start(MainActivity.class, intent);
        ExpandableListView menu = controller.get().findViewById(com.garrinix.carbon.R.id.carbon_drawer_list_view);
        // The menu's adapter and the first fragment are both set after loading, so the test waits
        // for both.
        waitFor("the menu", () -> menu.getExpandableListAdapter() != null && mainFragment(controller.get()) != null);
        // Drops the splash start and any other starts recorded so far, so later checks see only
        // their own.
        drainStarted();
        return controller;
    }

    /**
     * Shows the fragment in the app's single-fragment screen, as a calling app's screen would.
     */
    protected <T extends Fragment> T host(T fragment) {
        // A SettingsActivity is launched only to host the fragment; commitNow makes the
        // replacement before returning.
        launch(SettingsActivity.class, null).getSupportFragmentManager().beginTransaction()
                .replace(com.garrinix.carbon.R.id.carbon_fragment_container, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * The server's articles, as the app's feed API lists them.
     */
    protected static ArrayList<FeedItem> articles() {
        // Blocks until the feed API's observable gives its single list; the filter in the URL is
        // already percent-encoded.
        return Teve2App.getInstance().getNetworkManager().getFeedApi()
                .getFeedList(server.getBaseUrl() + "contents?$filter=ContentType%20eq%20'Article'")
                .toBlocking().single();
    }

    protected static Fragment mainFragment(FragmentActivity activity) {
        // The fragment in the shared container, or null while none is there.
        return activity.getSupportFragmentManager().findFragmentById(com.garrinix.carbon.R.id.carbon_fragment_container);
    }

    protected static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /**
     * Opens a screen by its deep link code, as a link from outside does, and waits for it.
     */
    protected static void openLink(ActivityController<MainActivity> main, String code, Class<? extends Fragment> screen) {
        // Delivered to the running main screen as a new intent rather than by starting another
        // screen.
        main.newIntent(link("teve2://open?path=" + code));
        // Waits until the container holds a fragment of the requested type.
        waitFor(screen.getSimpleName(), () -> screen.isInstance(mainFragment(main.get())));
    }

    /**
     * The feed list of the main screen's current screen; null while there is none.
     */
    protected static RecyclerView feedList(FragmentActivity activity) {
        Fragment screen = mainFragment(activity);
        // Also null while the fragment has no view yet.
        return screen == null || screen.getView() == null ? null
                : screen.getView().findViewById(com.garrinix.carbon.R.id.carbon_recycler_view);
    }

    protected static void waitForFeed(FragmentActivity activity) {
        // The null checks come first, since the list and its adapter appear only after the screen
        // loads.
        waitFor("the feed's items", () -> feedList(activity) != null && feedList(activity).getAdapter() != null
                && feedList(activity).getAdapter().getItemCount() > 0);
    }

    /**
     * The titles of the feed's rows, each read from its row on screen.
     */
    protected static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling and idling make the row's holder exist, so rows that were off screen are
            // read too.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.feed_title);
            // Rows without a feed title view add nothing, so the result can be shorter than the
            // item count.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        // Scrolled back to the top so later steps see the list as it was.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return titles;
    }

    /**
     * The rows of the list, without its footer.
     */
    protected static int rowCount(ListView list) {
        // For example, 10 adapter entries with one footer count as 9 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /**
     * Opens the drawer with the toolbar's menu button and lets it slide in.
     */
    protected static void openDrawer(MainActivity activity) {
        Toolbar toolbar = activity.getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton child of the toolbar is clicked, which covers its menu button.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        waitFor("the drawer to open", () -> settled(activity, true));
    }

    /**
     * Moves the drawer's slide on a frame (as a draw pass does) and tells whether it rests open or
     * closed.
     */
    protected static boolean settled(MainActivity activity, boolean open) {
        DrawerLayout drawer = activity.findViewById(com.garrinix.carbon.R.id.carbon_drawer_layout);
        // computeScroll moves the slide animation on one step, which idling the looper alone does
        // not do here.
        drawer.computeScroll();
        // The activity's drawer state and the drawer's visibility must both agree, so a drawer
        // still sliding does not count.
        return activity.isDrawerOpen() == open && drawer.isDrawerVisible(GravityCompat.START) == open;
    }

    /**
     * Takes the activity starts recorded so far; the last of them, or null.
     */
    protected static Intent drainStarted() {
        Intent last = null;
        Intent next;
        // The application's queue holds starts from every activity; each call takes the oldest, so
        // the loop ends holding the newest.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            last = next;
        }
        return last;
    }

    /**
     * Runs the main looper, then takes the recorded activity starts up to the first of that activity.
     */
    protected static Intent nextStarted(Class<?> activity) {
        // Idled first so that starts posted by clicks are recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Starts of other activities, and starts with no component, are taken off the queue
            // and dropped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        throw new AssertionError(activity.getSimpleName() + " was not started");
    }

    /**
     * Whether the view, visible, or a visible view inside it shows that text.
     */
    protected static boolean shows(View view, String text) {
        // An invisible or gone view hides its whole subtree, because the search stops there.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares the whole text, so a partial match does not count.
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

    /**
     * The text view in the view that shows that text on screen; null if none.
     */
    protected static View find(View view, String text) {
        // isShown also checks every ancestor, so text inside a hidden parent is not found.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth-first through children in order, and the first match wins.
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The home feed's row of that title, scrolled into view.
     */
    protected static View row(Activity main, String title) {
        // A known home-feed title serves as an anchor for finding the feed's RecyclerView.
        waitFor("home feed", () -> find(main.getWindow().getDecorView(), "Şehirde yeni park açıldı") != null);
        View row = find(main.getWindow().getDecorView(), "Şehirde yeni park açıldı");
        // Climbs from the title view to the row that is a direct child of the list.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        // Scrolls half a list height at a time, at most 20 times, until the title shows.
        for (int i = 0; i < 20 && find(list, title) == null; i++) {
            list.scrollBy(0, list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        row = find(list, title);
        // Climbs again, this time to the list's direct child, which is the row view.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    protected static String text(View parent, int id) {
        // The view with that id must be a TextView inside the parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
