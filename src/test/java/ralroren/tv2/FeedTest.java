/*
 * Runs MainActivity against the test server and checks the titles each feed lists, read through
 * the inherited feedList and titles helpers. Lists are opened by their deep link codes through
 * openLink, then the test waits for the feed. Tests that change the server's homepage or contents
 * array take a deep copy first. After the test, restore refills that same array object, so the
 * server keeps serving the array it holds. The paging, refresh, empty and error cases each change
 * the server's data or failure flag around starting the activity.
 */
package ralroren.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralroren.tv2.activity.MainActivity;
import ralroren.tv2.fragment.GalleryFragment;
import ralroren.tv2.fragment.NewsFragment;
import ralroren.tv2.fragment.VideoFragment;
import ralroren.tv2.support.AppTestSupport;

/**
 * The feeds: the home feed, and the news, gallery and video lists that the deep links open, with
 * their paging, pull to refresh, empty text and error view.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest extends AppTestSupport {

    /**
     * The news list in the order the server returns it; the paging test expects the added articles
     * after these.
     */
    private static final List<String> NEWS = Arrays.asList("Ana Haber Bülteni 27 Şubat",
            "Şehirde yeni park açıldı", "Hafta sonu hava güneşli", "Kütüphane haftası başladı");

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Copies taken before a change; null means the array was untouched, and restore skips it.
     */
    private JsonArray savedContents;
    private JsonArray savedHomepage;

    @After
    public void restore() {
        if (savedContents != null) {
            restore(server.getData("contents").getAsJsonArray(), savedContents);
        }
        if (savedHomepage != null) {
            restore(server.getData("homepage").getAsJsonArray(), savedHomepage);
        }
    }

    @Test
    public void feedsShowTheServersItems() {
        launch();
        assertEquals(Arrays.asList("Şehirde yeni park açıldı", "Yıldız Sokağı 4. Bölüm",
                "Yıldız Sokağı setinden kareler", "Yıldız Sokağı 5. Bölüm Fragmanı", "Hafta sonu hava güneşli",
                "Haftanın kareleri", "Sabah Keyfi 10. Bölüm", "Ana Haber Bülteni 27 Şubat",
                "Son Yaz'ın çekimleri tamamlandı", "Deniz Aydın"), titles());

        open("6", NewsFragment.class);
        assertEquals(NEWS, titles());
        open("5", GalleryFragment.class);
        assertEquals(Arrays.asList("Yıldız Sokağı setinden kareler", "Haftanın kareleri"), titles());
        open("4", VideoFragment.class);
        assertEquals(Arrays.asList("Ana Haber Bülteni 27 Şubat", "Yıldız Sokağı 5. Bölüm Fragmanı",
                "Sabah Keyfi 10. Bölüm", "Yıldız Sokağı 4. Bölüm", "Son Yaz Fragman", "Mavi Rüzgar 1. Bölüm",
                "Yıldız Sokağı 3. Bölüm", "Yıldız Sokağı 2. Bölüm", "Yıldız Sokağı 1. Bölüm"), titles());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Four fixture articles plus 20 added make 24. The first page holds 15 of them, so the
        // list shows news.subList(0, 15) until the end is reached.
        List<String> news = new ArrayList<>(NEWS);
        news.addAll(addNews(20));
        launch();
        open("6", NewsFragment.class);
        assertEquals(news.subList(0, 15), titles());

        // Scrolling to index 14, the last row of the first page, asks for the next page; the wait
        // needs more than 16 items, beyond the first page's 15.
        feedList(activity).smoothScrollToPosition(14);
        waitFor("the second page", () -> feedList(activity).getAdapter().getItemCount() > 16);
        assertEquals(news, titles());
    }

    @Test
    public void pullToRefreshShowsTheServersNewList() throws Exception {
        launch();
        // The copy is taken after launch, so the first feed is the full one; removing its first
        // item makes the refresh return 9.
        savedHomepage = server.getData("homepage").getAsJsonArray().deepCopy();
        server.getData("homepage").getAsJsonArray().remove(0);

        SwipeRefreshLayout layout = mainFragment(activity).getView().findViewById(com.garrinix.carbon.R.id.carbon_swipe_refresh_layout);
        pull(layout);
        // The wait also needs the spinner stopped, so the list read is the refresh's result.
        waitFor("the refreshed feed", () -> feedList(activity).getAdapter().getItemCount() == 9 && !layout.isRefreshing());
        assertEquals("Yıldız Sokağı 4. Bölüm", titles().get(0));
    }

    @Test
    public void aFeedWithoutItemsShowsTheEmptyText() {
        savedHomepage = server.getData("homepage").getAsJsonArray().deepCopy();
        // Empties the live homepage array in place, so the server serves an empty feed.
        restore(server.getData("homepage").getAsJsonArray(), new JsonArray());
        // start is used instead of launch, because launch waits for a feed that never shows items
        // here.
        controller = start(MainActivity.class, null);
        activity = controller.get();
        waitFor("the empty text", () -> shows(activity.getString(R.string.error_empty_content)));
    }

    @Test
    public void aFailedFeedShowsTheErrorAndItsRetryLoadsIt() {
        server.setFailing(true);
        controller = start(MainActivity.class, null);
        activity = controller.get();
        String retry = activity.getString(com.garrinix.carbon.R.string.carbon_error_try_again);
        // With the server failing, the home feed shows the error view with its retry text.
        waitFor("the error view", () -> shows(retry));

        server.setFailing(false);
        // The retry view is found by its tag; clicking it with the server healthy must load all
        // ten items.
        mainFragment(activity).getView().findViewWithTag("error_retry").performClick();
        waitForFeed(activity);
        assertEquals(10, titles().size());
    }

    // ---- helpers

    private void launch() {
        controller = start(MainActivity.class, null);
        activity = controller.get();
        waitForFeed(activity);
    }

    /**
     * Opens a list by its deep link code, as a link from outside does.
     */
    private void open(String code, Class<? extends Fragment> screen) {
        openLink(controller, code, screen);
        waitForFeed(activity);
    }

    private List<String> titles() {
        return titles(feedList(activity));
    }

    /**
     * Drags the list down from its top, far enough to start a refresh. Robolectric draws no frames,
     * so the spinner's settle animation, whose end calls the layout's refresh listener, never ends:
     * that call is made here.
     */
    private static void pull(SwipeRefreshLayout view) throws Exception {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // A down at y 10, ten moves of 40 pixels each and an up at y 410 make a 400 pixel drag;
        // the assertTrue checks that it started a refresh.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x, 410, 0));
        assertTrue(view.isRefreshing());
        // mListener is a private field of SwipeRefreshLayout, read by reflection so the listener
        // it holds can be called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }

    /**
     * Adds that many news articles to the server's contents, older than the others; their titles.
     */
    private List<String> addNews(int count) {
        JsonArray contents = server.getData("contents").getAsJsonArray();
        // Deep copy taken before the first addition, so restore can drop the added articles.
        savedContents = contents.deepCopy();
        List<String> titles = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("_Id", "test-news-" + i);
            item.addProperty("Title", "Haber " + i);
            item.addProperty("IxName", "haber-" + i);
            item.addProperty("Path", "/programlar/guncel/ana-haber-bulteni/haberler/");
            item.addProperty("ContentType", "Article");
            // Day of month 31 minus i: 30 for i = 1 down to 11 for i = 20, so each added article
            // starts before the previous one and they list in the order of the returned titles.
            item.addProperty("StartDate", String.format("2025-01-%02dT10:00:00", 31 - i));
            contents.add(item);
            titles.add("Haber " + i);
        }
        return titles;
    }

    private static void restore(JsonArray data, JsonArray saved) {
        // Empties and refills the same array instead of replacing it, because the server holds
        // this array object.
        while (data.size() > 0) {
            data.remove(0);
        }
        data.addAll(saved);
    }

    private boolean shows(String text) {
        // The main fragment may not exist yet while the activity starts, hence the null check
        // before reading its view.
        return mainFragment(activity) != null && shows(mainFragment(activity).getView(), text);
    }
}
