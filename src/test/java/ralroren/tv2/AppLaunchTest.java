/*
 * Drives the app's start through AppStart.Launch and checks four things: the splash over the main
 * screen, the home feed and stored image base URL, the update dialog built from the stub server's
 * "update" data during the splash, and the main screen's back handling. Tests that change the
 * update data do so on the server's live object. keepUpdateData copies that object before each
 * test, and tearDown writes the saved keys back, closes both launched screens and clears the
 * sticky SplashFinishEvent, so no test sees another's state. Store launches are counted from the
 * application's recorded started activities.
 */
package ralroren.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.garrinix.carbon.event.SplashFinishEvent;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ralroren.tv2.activity.MainActivity;
import ralroren.tv2.activity.SplashActivity;
import ralroren.tv2.support.AppTestSupport;
import ralroren.tv2.utils.SharedPreferencesHelper;

/**
 * The app's start (splash over the main screen, home feed, image base URL), the update prompt
 * during the splash, and back on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest extends AppTestSupport {

    /**
     * Set by every test that starts the app; tearDown closes its main and splash controllers only
     * when it is non-null.
     */
    private AppStart.Launch launch;
    /**
     * Snapshot of the server's update object taken before the test. It is used both to restore the
     * live object afterwards and as the title and message the dialog must show.
     */
    private JsonObject update;

    @Before
    public void keepUpdateData() {
        // The deep copy matters because tests call addProperty on the live object; a shared
        // reference would change the snapshot too and nothing could be restored.
        update = server.getData("update").getAsJsonObject().deepCopy();
    }

    @After
    public void tearDown() {
        if (launch != null) {
            launch.splash.close();
            launch.main.close();
        }
        // JsonObject.add replaces an existing member, so each saved key, including
        // latestVersionCode and minimumVersionCode, gets its saved value back.
        for (String key : update.keySet()) {
            server.getData("update").getAsJsonObject().add(key, update.get(key));
        }
        // A sticky event stays on the process-wide default bus after the test; removing it keeps a
        // later test's main screen from receiving this test's splash end.
        EventBus.getDefault().removeStickyEvent(SplashFinishEvent.class);
    }

    @Test
    public void openTheApp() throws Exception {
        launch = AppStart.Launch.start();
        // The launcher activity must have asked for the splash through a start-for-result; the
        // recorded request's component names the class it asked for.
        assertEquals(SplashActivity.class.getName(), launch.splashRequest.intent.getComponent().getClassName());
        assertTrue(launch.splash.get().findViewById(com.garrinix.carbon.R.id.carbon_splash_logo).isShown());
        assertTrue(launch.main.get() instanceof MainActivity);

        // Waits for the splash to finish, hands its result to the main screen and resumes that
        // screen unless it is finishing.
        launch.closeSplashWhenDone();
        // With the server's unchanged update data no dialog may have been shown at any point of
        // the start.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(launch.main.get().isFinishing());
        // The feed arrives asynchronously, so the test polls until feedTitles finds at least one
        // bound row.
        waitFor("the home feed", () -> !AppStart.feedTitles(launch.main.get()).isEmpty());
        // The expected list is built from the server's homepage ids joined to its contents, so the
        // feed must keep the homepage order.
        assertEquals(homepageTitles(), AppStart.feedTitles(launch.main.get()));
        // The app must have stored the stub server's base URL with "images/" appended as the image
        // base URL.
        assertEquals(server.getBaseUrl() + "images/", SharedPreferencesHelper.getImageBaseUrl());
        // The home screen, started again behind the closed splash, has taken the splash's end.
        assertNull(EventBus.getDefault().getStickyEvent(SplashFinishEvent.class));
    }

    @Test
    public void updateAvailableGivesTheDialog() throws Exception {
        // Only latestVersionCode is raised here, so the dialog offers both a positive and a
        // negative button.
        server.getData("update").getAsJsonObject().addProperty("latestVersionCode", 49);
        launch = AppStart.Launch.start();
        AlertDialog dialog = waitForUpdateDialog();
        assertEquals("Evet", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Hayır", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Declining must let the splash finish normally: the main screen stays up and no store
        // intent is recorded.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        launch.closeSplashWhenDone();
        assertFalse(launch.main.get().isFinishing());
        // storeIntents drains the whole started-activity queue, so this counts every store launch
        // made since the app started.
        assertTrue(storeIntents().isEmpty());
    }

    @Test
    public void yesOnTheUpdateDialogOpensTheStoreAndGoesOn() throws Exception {
        server.getData("update").getAsJsonObject().addProperty("latestVersionCode", 49);
        launch = AppStart.Launch.start();
        // Accepting opens the store exactly once and the app then goes on to the main screen.
        waitForUpdateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        launch.closeSplashWhenDone();
        assertEquals(1, storeIntents().size());
        assertFalse(launch.main.get().isFinishing());
    }

    @Test
    public void forcedUpdateOffersOnlyUpdateAndClosesTheApp() throws Exception {
        server.getData("update").getAsJsonObject().addProperty("latestVersionCode", 49);
        // Raising minimumVersionCode to the same value makes the update forced: one positive
        // button labelled for updating, and the negative button not visible.
        server.getData("update").getAsJsonObject().addProperty("minimumVersionCode", 49);
        launch = AppStart.Launch.start();
        AlertDialog dialog = waitForUpdateDialog();
        assertEquals("Güncelle", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE);

        // Back must not dismiss a forced dialog; the next assertion checks it is still showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        launch.closeSplashWhenDone();
        assertEquals(1, storeIntents().size());
        // After the store opens on a forced update, the main screen finishes; closeSplashWhenDone
        // then skips resuming it.
        assertTrue(launch.main.get().isFinishing());
    }

    @Test
    public void failedUpdateCheckStillClosesTheSplash() throws Exception {
        // With every server request failing, the update check fails, yet the splash must still
        // finish without a dialog and leave the main screen running.
        server.setFailing(true);
        launch = AppStart.Launch.start();
        launch.closeSplashWhenDone();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(launch.main.get().isFinishing());
    }

    @Test
    public void backClosesTheDrawerThenWarnsThenLeaves() throws Exception {
        MainActivity main = startToHome();
        DrawerLayout drawer = main.findViewById(com.garrinix.carbon.R.id.carbon_drawer_layout);
        drawer.openDrawer(Gravity.START);
        // The drawer animates, so the test waits until it has settled open before pressing back.
        waitFor("the drawer to open", () -> settled(main, true));

        // The first back only closes the open drawer: no toast and no finish.
        main.onBackPressed();
        waitFor("the drawer to close", () -> settled(main, false));
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        // With the drawer closed, the first back shows the exit warning toast and keeps the
        // screen.
        main.onBackPressed();
        assertEquals(main.getString(com.garrinix.carbon.R.string.carbon_toast_warning_exit),
                ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second back right after the warning, with no looper time passing, finishes the main
        // screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAfterTheWarningsTimeWarnsAgain() throws Exception {
        MainActivity main = startToHome();
        main.onBackPressed();
        // Advancing the main looper 2600 ms moves past the window in which a second back would
        // leave, as the two-toast assertion below requires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        main.onBackPressed();
        // Two toasts mean the late second back warned again instead of leaving.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
    }

    /**
     * Starts the app and closes the splash, leaving the main screen resumed. The cast relies on
     * the launcher activity being MainActivity, which openTheApp asserts.
     */
    private MainActivity startToHome() throws Exception {
        launch = AppStart.Launch.start();
        launch.closeSplashWhenDone();
        return (MainActivity) launch.main.get();
    }

    /**
     * Waits until the latest dialog is showing and checks its title and message against the
     * snapshot. Tests change only version codes, so the snapshot's texts equal the server's.
     */
    private AlertDialog waitForUpdateDialog() {
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(update.get("title").getAsString(),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(update.get("message").getAsString(),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return (AlertDialog) dialog;
    }

    private static List<Intent> storeIntents() {
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())
                    && ("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName())
                    .equals(intent.getDataString())) {
                intents.add(intent);
            }
        }
        return intents;
    }

    /**
     * The outer loop over homepage ids keeps the homepage order. An id with no matching _Id adds
     * nothing, and two contents with the same _Id would add two titles.
     */
    private List<String> homepageTitles() {
        List<String> titles = new ArrayList<>();
        for (JsonElement id : server.getData("homepage").getAsJsonArray()) {
            for (JsonElement content : server.getData("contents").getAsJsonArray()) {
                if (id.getAsString().equals(content.getAsJsonObject().get("_Id").getAsString())) {
                    titles.add(content.getAsJsonObject().get("Title").getAsString());
                }
            }
        }
        return titles;
    }
}
