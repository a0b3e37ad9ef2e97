/*
 * Runs MainActivity with the ad manifest URL pointed at the test server. It then reads the home
 * feed row by row to see where loaded ads sit, counts interstitials through EventBus and counts
 * feed ad requests in the log. setUp resets the foreground tracker by reflection, forces every ad
 * request to fill and registers for events; tearDown undoes each of these and puts back the
 * manifest if a test changed it. Tests that change the manifest do so through homeFeedAd before
 * launchWithManifest, which starts the app twice so the second feed is built with the manifest
 * fetched.
 */
package ralroren.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.event.InterstitialAdClosedEvent;
import com.garrinix.carbon.seamless.network.model.Manifest;
import com.garrinix.carbon.widget.CarbonAdView;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import ralroren.tv2.activity.MainActivity;
import ralroren.tv2.fragment.GalleryFragment;
import ralroren.tv2.fragment.HomeFragment;
import ralroren.tv2.fragment.NewsFragment;
import ralroren.tv2.support.AppTestSupport;

/**
 * Ads from the ad manifest: the feed's ad rows at the manifest's places, the interstitial shown on
 * the next screen, and no ads while no manifest has been fetched. Every ad request fills here
 * (AdManagerAdRequest.setTestFill), so only the manifest decides which ads there are.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAdsTest extends AppTestSupport {

    /**
     * Kept so tearDown can restore the static base URL that tests point at the test server.
     */
    private static final String DEFAULT_MANIFEST_URL = CarbonApp.adManifestBaseUrl;
    /**
     * Entry rows() records for a row whose ad view holds a creative.
     */
    private static final String AD = "[ad]";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Deep copy taken before a test changes the manifest; it stays null when no test changed it,
     * and tearDown then leaves the data alone.
     */
    private JsonObject savedManifest;
    /**
     * Counted from InterstitialAdClosedEvent; it starts at zero per test, since JUnit makes a new
     * instance for each.
     */
    private int interstitialsShown;

    /**
     * The app fetches the manifest when it comes to the foreground, which Foredroid tells from
     * the application's activity callbacks. Foredroid is one instance per process, registered with
     * the first test's application; it is made anew for this one.
     */
    @Before
    public void setUp() throws Exception {
        // The class and its members are reached by reflection: the static instance field is set to
        // null, then the static init is invoked with this test's application.
        Class<?> foredroid = Class.forName("com.garrinix.carbon.core.Foredroid");
        Field instance = foredroid.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Method init = foredroid.getDeclaredMethod("init", Application.class);
        init.setAccessible(true);
        init.invoke(null, RuntimeEnvironment.getApplication());
        AdManagerAdRequest.setTestFill(true);
        // Registered so onEvent counts interstitials. It is unregistered in tearDown, because
        // otherwise the default bus would keep delivering to this finished instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        CarbonApp.adManifestBaseUrl = DEFAULT_MANIFEST_URL;
        // Resets the static fill flag, so other test classes make ordinary ad requests.
        AdManagerAdRequest.setTestFill(false);
        EventBus.getDefault().unregister(this);
        if (savedManifest != null) {
            // Writes the saved copy back over the altered manifest under the same key.
            server.getData("admanifest").getAsJsonObject().add("manifest", savedManifest);
        }
    }

    /**
     * The interstitial's stand-in reports each show as shown and closed.
     */
    public void onEvent(InterstitialAdClosedEvent event) {
        interstitialsShown++;
    }

    @Test
    public void manifestAdsGoIntoTheFeedAndItsInterstitialShowsOnceOnTheNextScreen() {
        // Points the static manifest base at the test server, so the fetch returns the fixture
        // manifest.
        CarbonApp.adManifestBaseUrl = server.getBaseUrl() + "admanifest/android/";
        launchWithManifest();

        // The manifest's home feed ad: from index 2, every 5th row.
        assertEquals(Arrays.asList("Şehirde yeni park açıldı", "Yıldız Sokağı 4. Bölüm", AD,
                "Yıldız Sokağı setinden kareler", "Yıldız Sokağı 5. Bölüm Fragmanı", "Hafta sonu hava güneşli",
                "Haftanın kareleri", AD, "Sabah Keyfi 10. Bölüm", "Ana Haber Bülteni 27 Şubat",
                "Son Yaz'ın çekimleri tamamlandı", "Deniz Aydın"), rows());
        // No interstitial shows on the first screen.
        assertEquals(0, interstitialsShown);

        open("6", NewsFragment.class);
        // One after the first navigation and still one after the second: the interstitial is not
        // shown again on a later screen.
        assertEquals(1, interstitialsShown);
        open("5", GalleryFragment.class);
        assertEquals(1, interstitialsShown);
    }

    @Test
    public void aFeedAdWithoutFrequencyGoesOnlyAtItsStartIndex() {
        JsonObject feedAd = homeFeedAd();
        // Frequency 0 with start index 1 gives a single ad at row 1 and none after it, so the ten
        // items plus one ad make 11 rows.
        feedAd.addProperty("adFrequency", 0);
        feedAd.addProperty("adStartIndex", 1);
        CarbonApp.adManifestBaseUrl = server.getBaseUrl() + "admanifest/android/";
        launchWithManifest();

        List<String> rows = rows();
        assertEquals(11, rows.size());
        assertEquals(1, rows.indexOf(AD));
        assertEquals(1, rows.lastIndexOf(AD));
    }

    @Test
    public void aMaiaFeedAdTakesItsPlacesAsABannerDoes() {
        // Only the type changes; with the manifest's start 2 and frequency 5, the MAIA ad must
        // still land at rows 2 and 7.
        homeFeedAd().addProperty("adType", "MAIA");
        CarbonApp.adManifestBaseUrl = server.getBaseUrl() + "admanifest/android/";
        launchWithManifest();

        List<String> rows = rows();
        assertEquals(2, rows.indexOf(AD));
        assertEquals(7, rows.lastIndexOf(AD));
    }

    @Test
    public void eachFeedAdPlaceIsRequestedOnceEvenWithTheFirstAdAtTheTop() {
        homeFeedAd().addProperty("adStartIndex", 0);
        CarbonApp.adManifestBaseUrl = server.getBaseUrl() + "admanifest/android/";
        launchWithManifest();

        // 10 items with an ad from index 0, every 5th row: ads at 0, 5 and 10.
        waitFor("the feed ads", () -> feedAdLogs("Loaded feed ad") >= 3);
        // One more second of looper time lets any duplicate request for an already filled place
        // happen before the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, feedAdLogs("Requested feed ad"));
    }

    @Test
    public void closingTheFeedDestroysItsAds() {
        CarbonApp.adManifestBaseUrl = server.getBaseUrl() + "admanifest/android/";
        launchWithManifest();
        // Rows 2 and 7 are the ad places for start 2 and frequency 5. Each is scrolled into view
        // so its holder exists, and the AdManagerAdView at child 0 is kept.
        RecyclerView list = feedList(activity);
        List<AdManagerAdView> ads = new ArrayList<>();
        for (int position : new int[]{2, 7}) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            ads.add((AdManagerAdView) ((ViewGroup) list.findViewHolderForAdapterPosition(position).itemView).getChildAt(0));
        }
        // Before the activity is destroyed, the ad view holds its creative as a child.
        assertEquals(1, ads.get(1).getChildCount());

        // Tearing down the activity must destroy every ad view the feed made.
        controller.pause().stop().destroy();

        // The ad stand-in's destroy takes its creative away.
        assertEquals(0, ads.get(0).getChildCount());
        assertEquals(0, ads.get(1).getChildCount());
    }

    @Test
    public void withoutAManifestScreensShowNoAds() {
        launch();
        // No manifest is fetched in this test, so there must be no homepage entity ads, no ad row
        // among the ten items, no ad in the carbon_mma_view and no interstitial on the next
        // screen.
        assertNull(Manifest.get().getEntityAds("homepage"));
        assertEquals(10, rows().size());
        assertEquals(-1, rows().indexOf(AD));
        CarbonAdView mma = mainFragment(activity).getView().findViewById(com.garrinix.carbon.R.id.carbon_mma_view);
        assertNull(mma.getAdView());

        open("6", NewsFragment.class);
        assertEquals(0, interstitialsShown);
    }

    // ---- helpers

    /**
     * The manifest's home feed ad, which the test may change; the manifest is put back after it.
     */
    private JsonObject homeFeedAd() {
        JsonObject manifest = server.getData("admanifest").getAsJsonObject();
        // Copied before any change, since each test calls this once before editing. The returned
        // object is the live one inside the server data, so edits reach the next manifest fetch.
        savedManifest = manifest.getAsJsonObject("manifest").deepCopy();
        return manifest.getAsJsonObject("manifest").getAsJsonObject("entities").getAsJsonObject("homepage")
                .getAsJsonArray("feedAds").get(0).getAsJsonObject();
    }

    private static long feedAdLogs(String start) {
        // Counts FeedAdWrapper log lines starting with the given text; ShadowLog keeps them until
        // cleared, which launchWithManifest does.
        return ShadowLog.getLogsForTag("FeedAdWrapper").stream().filter(log -> log.msg.startsWith(start)).count();
    }

    private void launch() {
        // setup takes the activity through create, start, resume and visible, and waitForFeed then
        // waits for the home feed.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitForFeed();
    }

    /**
     * Starts the app, which fetches the manifest; then closes it and starts it again, so that its
     * feed is made with the manifest at hand. The log then holds only the second start's lines.
     */
    private void launchWithManifest() {
        launch();
        waitFor("the manifest", () -> Manifest.get().getEntityAds("homepage") != null);
        // The first instance is destroyed, so only the second one's feed, built after the manifest
        // arrived, is checked.
        controller.pause().stop().destroy();
        ShadowLog.clear();
        launch();
        waitFor("the home screen", () -> mainFragment(activity) instanceof HomeFragment);
    }

    private void open(String code, Class<? extends Fragment> screen) {
        openLink(controller, code, screen);
        waitForFeed();
    }

    private void waitForFeed() {
        waitForFeed(activity);
        // One more idle lets rows bound after the feed arrives, such as ad rows, be laid out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The feed's rows as shown: a title, or AD for a row holding a loaded ad.
     */
    private List<String> rows() {
        RecyclerView list = feedList(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // RecyclerView binds only rows near the screen, so each position is scrolled to and
            // laid out before its holder is read.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView title = row.findViewById(R.id.feed_title);
            if (title != null) {
                rows.add(title.getText().toString());
            } else if (row instanceof ViewGroup && ((ViewGroup) row).getChildAt(0) instanceof AdManagerAdView
                    && ((AdManagerAdView) ((ViewGroup) row).getChildAt(0)).getChildCount() > 0) {
                rows.add(AD);
            } else {
                // Any other row is recorded by its view's string, so an unexpected row makes the
                // list comparison fail visibly.
                rows.add(String.valueOf(row));
            }
        }
        return rows;
    }
}
