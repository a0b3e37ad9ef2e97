/*
 * Robolectric tests that drive the gallery screen against the server the support class provides.
 * Each test opens it from a feed row or through GalleryActivity.start, then waits for the page
 * indicator to read "1 / 4". From there a test moves the ViewPager, presses the share menu item,
 * answers the storage request, makes the fetch fail, or taps the image and recreates the activity.
 * The helpers read the indicator and the views of the page that currently has the user-visible
 * hint. Each step that posts work idles the main looper before asserting, because the shared
 * EventBus and the activity queue carry state from step to step.
 */
package ralroren.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garrinix.carbon.event.ImageTapEvent;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ralroren.tv2.activity.GalleryActivity;
import ralroren.tv2.activity.MainActivity;
import ralroren.tv2.fragment.ImageFragment;
import ralroren.tv2.support.AppTestSupport;

/**
 * Job 7: a gallery opened from a feed shows its images with the page indicator and descriptions,
 * and share prepares the image; then the storage permission, the fetch error, and the tap and
 * rotation rules the gallery screen rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends AppTestSupport {

    /**
     * The title is passed to row to pick the feed entry in the first test, and to start in the
     * others together with the id.
     */
    private static final String GALLERY_ID = "5f0000000000000000000126";
    private static final String GALLERY_TITLE = "Yıldız Sokağı setinden kareler";

    /**
     * Closes the screens the test opened, so that none stays on the shared EventBus, and drops the
     * sticky tap event.
     */
    @After
    @Override
    public void closeScreens() {
        super.closeScreens();
        // A sticky event stays on the default bus after its screen closes, so a later sticky
        // subscriber could receive a tap left over from an earlier test.
        EventBus.getDefault().removeStickyEvent(ImageTapEvent.class);
    }

    @Test
    public void galleryFromFeedShowsImagesWithIndicatorAndDescriptionsAndShareSendsTheImage() {
        // Clicks the main-screen row with GALLERY_TITLE, then launches the gallery with the very
        // intent that click started, so the screen gets the extras the feed passes.
        row(launch(MainActivity.class, null), GALLERY_TITLE).performClick();
        GalleryActivity gallery = launch(GalleryActivity.class, nextStarted(GalleryActivity.class));

        // The indicator reads "position / count" with a 1-based position, so "1 / 4" means the
        // four images arrived and the first page is selected.
        waitFor("gallery pages", () -> "1 / 4".equals(indicator(gallery)));
        // The description shows the image's title, a newline, then its text.
        assertEquals("Çekim öncesi\nOyuncular sahneye hazırlanıyor.", description(shown(gallery)));
        // Images load asynchronously, so the test waits until the ImageView holds a
        // BitmapDrawable.
        waitFor("first image", () -> image(shown(gallery)).getDrawable() instanceof BitmapDrawable);

        ((ViewPager) gallery.findViewById(com.garrinix.carbon.R.id.carbon_view_pager)).setCurrentItem(1);
        // Idling runs the page-change work that setCurrentItem(1) posted; index 1 is the second
        // image, so the indicator becomes "2 / 4".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 / 4", indicator(gallery));
        assertEquals("Mola\nÇay molasında ekip bir arada.", description(shown(gallery)));

        // Granting the permission up front sends share straight to preparing the file; the next
        // test covers the request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The screens started before the share (the splash over the main screen).
        drainStarted();
        // Sharing first shows a dialog while the image is written, and that dialog is captured
        // here.
        shadowOf(gallery).clickMenuItem(com.garrinix.carbon.R.id.carbon_gallery_share);
        Dialog preparing = ShadowDialog.getLatestDialog();
        assertTrue(preparing.isShowing());
        // The condition fires on any started activity, which is why the queue was drained above:
        // the next intent can then only be the chooser.
        waitFor("share chooser", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The preparing dialog must already be dismissed by the time the chooser starts.
        assertFalse(preparing.isShowing());
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser intent carries the real intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream Uri's path is opened as a local file, which must be a non-empty .jpg.
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(file.getName().endsWith(".jpg"));
        assertTrue(file.length() > 0);
    }

    @Test
    public void shareWithoutStoragePermissionAsksForItAndADenialSharesNothing() {
        // No permission is granted here, so share requests WRITE_EXTERNAL_STORAGE instead of
        // sharing.
        GalleryActivity gallery = openGallery();
        shadowOf(gallery).clickMenuItem(com.garrinix.carbon.R.id.carbon_gallery_share);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // The user's denial is played by calling the result callback directly with the request
        // code and permissions the activity asked for.
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(com.garrinix.carbon.R.string.carbon_toast_share_text),
                ShadowToast.getTextOfLatestToast());
        Intent started;
        // Drains every started intent; none may be a chooser, and an empty queue passes.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(Intent.ACTION_CHOOSER.equals(started.getAction()));
        }
    }

    @Test
    public void failedGalleryShowsErrorDialogWhoseOkClosesTheScreen() {
        // The failure is set before the screen starts, so its first fetch fails.
        server.setFailing(true);
        // A bare Activity serves only as the caller whose start intent nextStarted picks up.
        GalleryActivity.start(launch(Activity.class, null), GALLERY_ID, GALLERY_TITLE);
        GalleryActivity gallery = launch(GalleryActivity.class, nextStarted(GalleryActivity.class));
        // The instanceof test also covers a null latest dialog before any dialog has shown.
        waitFor("error dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(com.garrinix.carbon.R.string.carbon_alert_dialog_message_generic),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void tapTogglesToolbarAndDescriptionAndRotationKeepsPageAndToolbarWithoutRefetch() {
        GalleryActivity gallery = openGallery();
        View toolbar = gallery.findViewById(com.garrinix.carbon.R.id.carbon_toolbar);
        ((ViewPager) gallery.findViewById(com.garrinix.carbon.R.id.carbon_view_pager)).setCurrentItem(1);
        // Moving to the second page first shows that recreation keeps the page rather than
        // resetting to the first.
        shadowOf(Looper.getMainLooper()).idle();

        // The first tap hides the toolbar and description and the second shows them again. The
        // third hides them once more, so the screen is recreated with the toolbar hidden.
        tap(image(shown(gallery)));
        assertFalse(toolbar.isShown());
        assertFalse(shown(gallery).getView().findViewById(com.garrinix.carbon.R.id.carbon_gallery_image_description).isShown());
        tap(image(shown(gallery)));
        assertTrue(toolbar.isShown());
        assertTrue(shown(gallery).getView().findViewById(com.garrinix.carbon.R.id.carbon_gallery_image_description).isShown());
        tap(image(shown(gallery)));

        // The gallery is the last controller launched, because openGallery launches the bare
        // caller before it.
        ActivityController<?> controller = launched.get(launched.size() - 1);
        controller.recreate();
        GalleryActivity rotated = (GalleryActivity) controller.get();
        // Checked before idling: a progress bar that is GONE straight after recreate means no new
        // fetch was started.
        assertEquals(View.GONE, rotated.findViewById(com.garrinix.carbon.R.id.carbon_progress_bar).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // The hidden state chosen by the third tap survives recreation.
        assertEquals(View.GONE, rotated.findViewById(com.garrinix.carbon.R.id.carbon_toolbar).getVisibility());
        assertEquals("2 / 4", indicator(rotated));
        assertEquals("Mola\nÇay molasında ekip bir arada.", description(shown(rotated)));
    }

    /**
     * The gallery screen as the app starts it for a gallery of the feed.
     */
    private GalleryActivity openGallery() {
        GalleryActivity.start(launch(Activity.class, null), GALLERY_ID, GALLERY_TITLE);
        GalleryActivity gallery = launch(GalleryActivity.class, nextStarted(GalleryActivity.class));
        waitFor("gallery pages", () -> "1 / 4".equals(indicator(gallery)));
        return gallery;
    }

    /**
     * The page the user sees.
     */
    private static ImageFragment shown(GalleryActivity gallery) {
        // Only the current page carries the user-visible hint, so the neighbouring pages kept
        // alive by the pager are skipped; the AssertionError fires if none is current.
        for (Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImageFragment && fragment.getUserVisibleHint()) {
                return (ImageFragment) fragment;
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String indicator(GalleryActivity gallery) {
        return ((TextView) gallery.findViewById(com.garrinix.carbon.R.id.carbon_gallery_indicator)).getText().toString();
    }

    private static String description(ImageFragment page) {
        return ((TextView) page.getView().findViewById(com.garrinix.carbon.R.id.carbon_gallery_image_description))
                .getText().toString();
    }

    private static ImageView image(ImageFragment page) {
        return page.getView().findViewById(com.garrinix.carbon.R.id.carbon_gallery_image);
    }

    private static void tap(View view) {
        // Sends a down and an up at the view's centre in its own coordinates, 50 ms apart, short
        // enough to count as a tap rather than a long press. Idling then runs the click handling
        // that was posted.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
