/*
 * Starts the app as a launcher would and runs it until the home feed and its images are on screen,
 * then prints the visible texts and saves a picture of the screen. Launch is used by other tests
 * too: start builds the package's launch activity and the splash it requests, leaving the main
 * screen stopped behind it. closeSplashWhenDone must follow, to hand the splash's result back and
 * bring the main screen to the front. feedTitles, find, imagesLoaded and visibleTexts each walk
 * the view tree from a root view.
 */
package ralroren.tv2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ralroren.tv2.core.Teve2App;
import ralroren.tv2.support.AppTestSupport;

/**
 * The start command ({@code mvn -B test -Dtest=AppStart}): starts the app as a launcher does, with
 * the stub server in-process, runs it until the home feed is on screen, prints the texts visible on
 * the screen and writes a picture of it to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        Launch launch = Launch.start();
        launch.closeSplashWhenDone();
        Activity main = launch.main.get();
        // The picture is taken only after both the feed rows and their images have loaded, so it
        // does not catch a half-loaded screen.
        waitFor("the home feed", () -> !feedTitles(main).isEmpty());
        View decor = main.getWindow().getDecorView();
        waitFor("the feed's images", () -> imagesLoaded(decor));

        System.out.println("Application: " + main.getApplication().getClass().getName());
        System.out.println("Screen: " + main.getClass().getName());
        for (String text : visibleTexts(decor)) {
            System.out.println("  " + text);
        }
        // The bitmap takes the decor view's laid-out size; under the configured qualifiers that is
        // 360x640 dp at xhdpi's density of 2, so 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target directory does not exist there.
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
        assertEquals(Teve2App.class, main.getApplication().getClass());
    }

    /**
     * The app's start as the system runs it: the package's launch intent resolved to its activity,
     * which starts the splash for a result over itself; the splash covers it until it finishes,
     * then its result goes back to the main screen.
     */
    static final class Launch {
        /**
         * Controller of the launcher activity; the other two fields are null when it requested no
         * activity for a result.
         */
        final ActivityController<? extends Activity> main;
        final ShadowActivity.IntentForResult splashRequest;
        final ActivityController<? extends Activity> splash;

        private Launch(ActivityController<? extends Activity> main, ShadowActivity.IntentForResult splashRequest,
                       ActivityController<? extends Activity> splash) {
            this.main = main;
            this.splashRequest = splashRequest;
            this.splash = splash;
        }

        /**
         * Starts the launcher activity and the splash it asks for; returns with the splash in front.
         */
        static Launch start() throws ClassNotFoundException {
            Application app = RuntimeEnvironment.getApplication();
            // The launch intent is the one the package manager resolves from the manifest's
            // launcher entry, so this starts whatever activity the manifest names.
            Intent launchIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            ResolveInfo resolved = app.getPackageManager().resolveActivity(launchIntent, 0);
            // Class.forName throws ClassNotFoundException if the resolved name is not on the
            // classpath. setup runs create, start, post-create, resume and makes the window
            // visible.
            ActivityController<? extends Activity> main = Robolectric.buildActivity(
                    Class.forName(resolved.activityInfo.name).asSubclass(Activity.class), launchIntent).setup();
            // Takes the first start-for-result the main screen recorded during setup.
            ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
            if (request == null) {
                // With no request there is no splash to build; callers that use the splash fields
                // must not get this case.
                return new Launch(main, null, null);
            }
            ResolveInfo splashInfo = app.getPackageManager().resolveActivity(request.intent, 0);
            // The outgoing screen pauses before the new one is created and stops only once that
            // one is visible, following the system's order.
            main.pause();
            ActivityController<? extends Activity> splash = Robolectric.buildActivity(
                    Class.forName(splashInfo.activityInfo.name).asSubclass(Activity.class), request.intent).setup();
            main.stop();
            return new Launch(main, request, splash);
        }

        /**
         * Runs the app until the splash has finished, then hands its result to the main screen and
         * brings that back to the front.
         */
        void closeSplashWhenDone() {
            // The splash decides on its own when to finish; waitFor keeps the app running until it
            // does.
            waitFor("the splash to finish", () -> splash.get().isFinishing());
            // Pausing the splash and restarting the main screen (onRestart, onStart) comes before
            // the result, because the system delivers onActivityResult before onResume.
            splash.pause();
            main.restart();
            ShadowActivity splashShadow = shadowOf(splash.get());
            // Delivers the code and data the splash set through setResult, paired with the
            // request's intent, to the main screen's onActivityResult.
            shadowOf(main.get()).receiveResult(splashRequest.intent, splashShadow.getResultCode(),
                    splashShadow.getResultIntent());
            // The main screen may finish from the result, as on a forced update; resuming a
            // finishing screen is skipped.
            if (!main.get().isFinishing()) {
                main.resume();
            }
            // The splash is stopped and destroyed last, after the main screen is already in front.
            splash.stop().destroy();
        }
    }

    /**
     * The titles of the rows of the screen's feed list, all of them, as its adapter binds them.
     */
    static List<String> feedTitles(Activity activity) {
        // Returns an empty list while there is no shown RecyclerView or it has no adapter yet, so
        // callers can poll for a non-empty result.
        List<String> titles = new ArrayList<>();
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        if (list == null || list.getAdapter() == null) {
            return titles;
        }
        // getAdapter returns a wildcard type; the raw holder type lets createViewHolder and
        // bindViewHolder be called with any holder.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound into a fresh, unattached holder, so rows scrolled off screen
            // are read too. Rows whose layout has no feed_title are skipped.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.feed_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /**
     * Depth-first, parent before children. It returns the first shown view of the type; a hidden
     * match is skipped, but its children are still searched.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Whether the image load of every feed image on the screen has completed.
     */
    private static boolean imagesLoaded(View view) {
        // Only feed images that are shown and have some area on screen are checked; images outside
        // the visible area do not hold up the wait.
        if (view.getId() == R.id.feed_image && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            // A view with no Request under that tag, or with an incomplete one, makes the whole
            // walk report false.
            return request instanceof Request && ((Request) request).isComplete();
        }
        // Stops at the first child that is not loaded. A tree with no feed images at all counts as
        // loaded.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!imagesLoaded(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Collects texts parent first, then children in child order; empty texts and views off screen
     * are left out.
     */
    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
