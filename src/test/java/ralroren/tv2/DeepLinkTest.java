package ralroren.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrinix.carbon.network.model.CarbonMenuInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    private static final String PARK_ID = "5f0000000000000000000221";

    private ActivityController<MainActivity> controller;
    private ActivityController<ArticlePagerActivity> article;
    private MainActivity activity;

    @After
    public void closeApp() {
        if (article != null) {
            article.pause().stop().destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void feedIdLinkOpensThatArticle() {
        launch(new Intent(Intent.ACTION_MAIN));

        controller.newIntent(link("teve2://open?feedId=" + PARK_ID));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticlePagerActivity.class.getName(), started.getComponent().getClassName());
        article = Robolectric.buildActivity(ArticlePagerActivity.class, started).setup();
        waitFor("the article's title", () -> shows(article.get(), "Şehirde yeni park açıldı"));
    }

    @Test
    public void pathLinksOpenTheCategoryOrTheNumberedScreens() {
        launch(new Intent(Intent.ACTION_MAIN));

        controller.newIntent(link("teve2://open?path=/diziler/guncel/yildiz-sokagi/"));
        waitFor("the category's tabs", () -> mainFragment() instanceof CategoryTabPagerFragment
                && shows(activity, "Fragmanlar"));
        // The drawer no longer marks the home entry: the category is none of its entries.
        ExpandableListView menu = activity.findViewById(com.garrinix.carbon.R.id.carbon_drawer_list_view);
        assertFalse(((CarbonMenuInterface) menu.getExpandableListAdapter().getGroup(0)).isSelected());

        open("4", VideoFragment.class);
        open("5", GalleryFragment.class);
        open("6", NewsFragment.class);
        open("7", SchedulePagerFragment.class);
    }

    @Test
    public void otherLinksChangeNothing() {
        launch(new Intent(Intent.ACTION_MAIN));
        Fragment home = mainFragment();

        controller.newIntent(link("teve2://open?path=9"));
        controller.newIntent(link("teve2://open?feedId="));
        controller.newIntent(link("teve2://open"));
        controller.newIntent(new Intent(Intent.ACTION_SEND, Uri.parse("teve2://open?feedId=" + PARK_ID)));
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(home, mainFragment());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linkThatStartsTheAppIsFollowed() {
        launch(link("teve2://open?path=6"));

        assertEquals(NewsFragment.class, mainFragment().getClass());
    }

    // ---- helpers

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /**
     * Starts the main screen with that intent, waits for its drawer menu and first screen, and
     * lets the splash it starts go by.
     */
    private void launch(Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        ExpandableListView menu = activity.findViewById(com.garrinix.carbon.R.id.carbon_drawer_list_view);
        waitFor("the menu", () -> menu.getExpandableListAdapter() != null && mainFragment() != null);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the splash
        }
    }

    private void open(String code, Class<? extends Fragment> screen) {
        controller.newIntent(link("teve2://open?path=" + code));
        waitFor(screen.getSimpleName(), () -> screen.isInstance(mainFragment()));
    }

    private Fragment mainFragment() {
        return activity.getSupportFragmentManager().findFragmentById(com.garrinix.carbon.R.id.carbon_fragment_container);
    }

    private static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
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
