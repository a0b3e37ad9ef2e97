/*
 * Drives MainActivity under Robolectric with teve2 links and checks which screen each link leaves
 * in front. Most tests launch the main screen first and keep its controller and activity in
 * fields. They then deliver links through the controller's newIntent, the way a link reaching an
 * already running activity arrives; the last test launches with the link itself. Waiting and
 * lookups go through helpers inherited from AppTestSupport, and the asserted titles come from the
 * test server's data.
 */
package ralroren.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.garrinix.carbon.network.model.CarbonMenuInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ralroren.tv2.activity.ArticlePagerActivity;
import ralroren.tv2.activity.MainActivity;
import ralroren.tv2.fragment.CategoryTabPagerFragment;
import ralroren.tv2.fragment.GalleryFragment;
import ralroren.tv2.fragment.NewsFragment;
import ralroren.tv2.fragment.SchedulePagerFragment;
import ralroren.tv2.fragment.VideoFragment;
import ralroren.tv2.support.AppTestSupport;

/**
 * Links of the teve2 scheme that the manifest hands to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends AppTestSupport {

    /**
     * Content id sent as feedId; the article test expects the title the test server holds for this
     * id, and the ignored-links test reuses it under ACTION_SEND.
     */
    private static final String PARK_ID = "5f0000000000000000000221";

    /**
     * Set by launch and used to hand further intents to the same activity instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Test
    public void feedIdLinkOpensThatArticle() {
        launch(new Intent(Intent.ACTION_MAIN));

        controller.newIntent(link("teve2://open?feedId=" + PARK_ID));

        // A feedId link starts ArticlePagerActivity instead of swapping the main fragment, so the
        // test reads the intent Robolectric recorded and launches that activity itself to check
        // its content.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticlePagerActivity.class.getName(), started.getComponent().getClassName());
        ArticlePagerActivity article = launch(ArticlePagerActivity.class, started);
        waitFor("the article's title", () -> shows(article.getWindow().getDecorView(), "Şehirde yeni park açıldı"));
    }

    @Test
    public void pathLinksOpenTheCategoryOrTheNumberedScreens() {
        launch(new Intent(Intent.ACTION_MAIN));

        controller.newIntent(link("teve2://open?path=/diziler/guncel/yildiz-sokagi/"));
        waitFor("the category's tabs", () -> mainFragment(activity) instanceof CategoryTabPagerFragment
                && shows(activity.getWindow().getDecorView(), "Fragmanlar"));
        // The drawer no longer marks the home entry: the category is none of its entries.
        ExpandableListView menu = activity.findViewById(com.garrinix.carbon.R.id.carbon_drawer_list_view);
        // Group 0 is the home entry; after the category link its menu item must not report itself
        // selected.
        assertFalse(((CarbonMenuInterface) menu.getExpandableListAdapter().getGroup(0)).isSelected());

        // Numeric path codes 4 to 7 must open the video, gallery, news and schedule screens in
        // turn.
        openLink(controller, "4", VideoFragment.class);
        openLink(controller, "5", GalleryFragment.class);
        openLink(controller, "6", NewsFragment.class);
        openLink(controller, "7", SchedulePagerFragment.class);
    }

    @Test
    public void otherLinksChangeNothing() {
        launch(new Intent(Intent.ACTION_MAIN));
        Fragment home = mainFragment(activity);

        // Each of these must be ignored: an unknown code, an empty feedId, a link with no query at
        // all, and a well-formed link that arrives under ACTION_SEND.
        controller.newIntent(link("teve2://open?path=9"));
        controller.newIntent(link("teve2://open?feedId="));
        controller.newIntent(link("teve2://open"));
        controller.newIntent(new Intent(Intent.ACTION_SEND, Uri.parse("teve2://open?feedId=" + PARK_ID)));
        // Idling runs anything newIntent posted, so a screen change would have happened before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // assertSame requires the very same fragment instance, not just one of the same class.
        assertSame(home, mainFragment(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linkThatStartsTheAppIsFollowed() {
        // The link is the launch intent here, so it must be read on the first start and not only
        // in newIntent.
        launch(link("teve2://open?path=6"));

        assertEquals(NewsFragment.class, mainFragment(activity).getClass());
    }

    // ---- helpers

    private void launch(Intent intent) {
        // Pins the intent to MainActivity, so launchMain starts that activity whatever action or
        // data the intent carries.
        intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        controller = launchMain(intent);
        activity = controller.get();
    }
}
