/*
 * Builds OneSignal notification payloads with an additionalData block and hands them to the
 * handler the app registered. Each must start MainActivity as a new task. The started intent is
 * then given to a running MainActivity through newIntent, or used to launch it. In the shown
 * cases, type "1" shows GalleryFragment, "3" with a path CategoryTabPagerFragment, "4"
 * VideoFragment and "6" SchedulePagerFragment. Type "5" starts VideoActivity, and an id without a
 * type starts ArticlePagerActivity. launch fills the shared controller and activity fields, so it
 * must run before newIntent.
 */
package ralroren.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ralroren.tv2.activity.ArticlePagerActivity;
import ralroren.tv2.activity.MainActivity;
import ralroren.tv2.activity.VideoActivity;
import ralroren.tv2.fragment.CategoryTabPagerFragment;
import ralroren.tv2.fragment.GalleryFragment;
import ralroren.tv2.fragment.SchedulePagerFragment;
import ralroren.tv2.fragment.VideoFragment;
import ralroren.tv2.support.AppTestSupport;

/**
 * A tapped notification, as OneSignal hands it to the app's handler, opens the screen of its type.
 */
@RunWith(RobolectricTestRunner.class)
public class PushOpenedTest extends AppTestSupport {

    /**
     * Null until launch runs.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Test
    public void galleryPushOpensTheGalleries() throws JSONException {
        launch(null);

        // newIntent delivers the tapped intent to the running activity, as a second notification
        // tap would.
        controller.newIntent(tap("{\"id\": \"5f0000000000000000000402\", \"type\": \"1\"}"));

        waitFor("the galleries", () -> mainFragment(activity) instanceof GalleryFragment);
    }

    @Test
    public void eachTypeOpensItsScreen() throws JSONException {
        launch(null);

        controller.newIntent(tap("{\"type\": \"3\", \"path\": \"/diziler/guncel/yildiz-sokagi/\"}"));
        waitFor("the category", () -> mainFragment(activity) instanceof CategoryTabPagerFragment);
        controller.newIntent(tap("{\"type\": \"4\"}"));
        waitFor("the videos", () -> mainFragment(activity) instanceof VideoFragment);
        controller.newIntent(tap("{\"type\": \"6\"}"));
        waitFor("the schedule", () -> mainFragment(activity) instanceof SchedulePagerFragment);

        // These two open another activity instead of changing the main fragment, so the result is
        // read from the started-activity queue.
        controller.newIntent(tap("{\"type\": \"5\"}"));
        assertEquals(VideoActivity.class.getName(), nextStarted().getComponent().getClassName());
        controller.newIntent(tap("{\"id\": \"5f0000000000000000000221\"}"));
        Intent article = nextStarted();
        assertEquals(ArticlePagerActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("5f0000000000000000000221",
                ((ralroren.tv2.model.response.Push) article.getParcelableExtra("push_item")).getId());
    }

    @Test
    public void pushThatStartsTheAppOpensItsScreen() throws JSONException {
        // Here the tapped intent is the launching intent, so the fragment is checked right after
        // launch with no waiting.
        Intent opened = tap("{\"type\": \"6\"}");

        launch(opened);

        assertTrue(mainFragment(activity) instanceof SchedulePagerFragment);
    }

    @Test
    public void pushWithoutDataOnlyOpensTheApp() throws JSONException {
        // A payload without additionalData still starts MainActivity. The assertion then calls
        // getExtras(), which must not be null, but finds no push_item.
        OneSignal.getNotificationOpenedHandler().notificationOpened(
                new OSNotificationOpenedResult(new OSNotification(new JSONObject("{\"title\": \"Merhaba\"}"))));

        Intent started = nextStarted();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertNull(started.getExtras().get("push_item"));
    }

    // ---- helpers

    /**
     * Hands a notification with that additional data to the app's OneSignal handler and returns
     * the intent it starts.
     */
    private Intent tap(String additionalData) throws JSONException {
        // Only additionalData varies between taps; the title and body stay fixed.
        JSONObject payload = new JSONObject("{\"title\": \"Teve2\", \"body\": \"Yeni içerik\"}");
        payload.put("additionalData", new JSONObject(additionalData));
        OneSignal.getNotificationOpenedHandler().notificationOpened(
                new OSNotificationOpenedResult(new OSNotification(payload)));
        Intent started = nextStarted();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from outside an activity context needs FLAG_ACTIVITY_NEW_TASK, and
        // every tap must set it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }

    /**
     * Each call consumes one intent from the application's started queue and returns null once it
     * is empty.
     */
    private static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    private void launch(Intent intent) {
        controller = launchMain(intent);
        activity = controller.get();
    }
}
