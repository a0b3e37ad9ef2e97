/*
 * Opens the article pager in three ways: from a home feed row, by id, or from a built list of feed
 * items. It checks which page shows, its title, date, body and image, arrow and swipe navigation,
 * the text-size dialog and the size it keeps, the store button of a marked item, an artist page's
 * image, and the error view with its retry. The body is read from the last HTML the page's WebView
 * was given, and the shown page is the ArticleFragment whose user-visible hint is set. Each screen
 * is launched from the intent the screen before it recorded.
 */
package ralroren.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garrinix.carbon.fragment.CarbonTextSizeDialogFragment;
import com.garrinix.carbon.widget.CarbonMultiStateView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import ralroren.tv2.activity.ArticlePagerActivity;
import ralroren.tv2.activity.MainActivity;
import ralroren.tv2.fragment.ArticleFragment;
import ralroren.tv2.model.response.FeedItem;
import ralroren.tv2.support.AppTestSupport;
import ralroren.tv2.utils.ImageUrlUtils;

/**
 * Job 6: the article pager opened from a feed, its pages, arrows and swipes, the text-size dialog
 * and the BluTV banner of a marked item; then the artist page's image and the article's error and
 * retry path.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest extends AppTestSupport {

    /**
     * Hawk key of the stored text-size offset; the last test shows that a later article reads it,
     * so it must be deleted between tests.
     */
    private static final String TEXT_SIZE_KEY = "text_size_diff";

    /**
     * Closes the screens the test opened, so that none stays on the shared EventBus.
     */
    @After
    @Override
    public void closeScreens() {
        // The screens are closed before the stored size is deleted.
        super.closeScreens();
        Hawk.delete(TEXT_SIZE_KEY);
    }

    @Test
    public void feedItemOpensPagerAtItThenArrowsAndSwipesMoveBetweenArticles() {
        MainActivity main = launch(MainActivity.class, null);
        // Tapping the row only records a start of the pager; launch builds the pager from that
        // recorded intent.
        row(main, "Hafta sonu hava güneşli").performClick();
        ArticlePagerActivity pager = launch(ArticlePagerActivity.class, nextStarted(ArticlePagerActivity.class));
        ViewPager viewPager = pager.findViewById(com.garrinix.carbon.R.id.carbon_article_view_pager);

        // The home feed holds two galleries, one before the item: the pager leaves them out.
        assertEquals(3, viewPager.getCurrentItem());
        // The body is loaded asynchronously into the WebView, so the test polls until its HTML
        // contains the article's text.
        waitFor("article body", () -> body(shown(pager)).contains("Hafta sonu hava güneşli, sıcaklıklar"));
        View page = shown(pager).getView();
        assertEquals("Hafta sonu hava güneşli", text(page, com.garrinix.carbon.R.id.carbon_article_title));
        assertEquals("26 Şubat Çarşamba 18:00", text(page, com.garrinix.carbon.R.id.carbon_article_date));
        // The image counts as loaded once the ImageView holds a BitmapDrawable.
        waitFor("article image", () -> ((ImageView) shown(pager).getView()
                .findViewById(com.garrinix.carbon.R.id.carbon_article_image)).getDrawable() instanceof BitmapDrawable);

        // The right arrow moves to the next article, index 4, and the left arrow steps back to 3.
        pager.findViewById(com.garrinix.carbon.R.id.btn_right_news).performClick();
        waitFor("next article", () -> body(shown(pager)).contains("kahvaltı sofrasında"));
        pager.findViewById(com.garrinix.carbon.R.id.btn_left_news).performClick();
        assertEquals(3, viewPager.getCurrentItem());

        // A swipe to the left shows the next article; the arrows then step from there.
        swipeLeft(viewPager);
        // The swipe moved one page, from 3 to 4, and the right arrow then goes on to 5.
        assertEquals(4, viewPager.getCurrentItem());
        pager.findViewById(com.garrinix.carbon.R.id.btn_right_news).performClick();
        assertEquals(5, viewPager.getCurrentItem());
        waitFor("article after swipe", () -> body(shown(pager)).contains("27 Şubat yayını"));

        pager.onBackPressed();
        // Back on the pager finishes it.
        assertTrue(pager.isFinishing());
    }

    @Test
    public void textSizeDialogChangesBodyAndTitleAndKeepsTheSize() {
        ArticlePagerActivity pager = openById("5f0000000000000000000222");
        ArticleFragment page = shown(pager);
        TextView title = page.getView().findViewById(com.garrinix.carbon.R.id.carbon_article_title);
        float titleSize = title.getTextSize();
        // The WebView's default font starts at 17, so a slider progress of 3 gives 17 + 3 = 20,
        // and the title grows by 3 sp.
        assertEquals(17, webView(page).getSettings().getDefaultFontSize());

        page.getView().findViewById(com.garrinix.carbon.R.id.carbon_article_text_size).performClick();
        // Idling the main looper lets the dialog fragment's transaction commit, so it can be found
        // by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) pager.getSupportFragmentManager()
                .findFragmentByTag(CarbonTextSizeDialogFragment.TAG);
        assertNotNull(dialog);
        SeekBar seekBar = dialog.getDialog().findViewById(com.garrinix.carbon.R.id.carbon_text_size_seek_bar);
        // setProgress applies the size at once, before OK is pressed, as the next two assertions
        // show.
        seekBar.setProgress(3);
        assertEquals(20, webView(page).getSettings().getDefaultFontSize());
        assertEquals(titleSize + sp(3), title.getTextSize(), 0.01f);
        ((Button) dialog.getDialog().findViewById(com.garrinix.carbon.R.id.carbon_text_size_ok)).performClick();
        // Idling lets the dismissal commit, after which the dialog fragment is gone.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(pager.getSupportFragmentManager().findFragmentByTag(CarbonTextSizeDialogFragment.TAG));

        // An article opened later starts at the chosen size.
        ArticlePagerActivity next = openById("5f0000000000000000000221");
        // The new article reads the stored offset: 20 for the body and the title raised by the
        // same 3 sp.
        assertEquals(20, webView(shown(next)).getSettings().getDefaultFontSize());
        assertEquals(titleSize + sp(3), ((TextView) shown(next).getView()
                .findViewById(com.garrinix.carbon.R.id.carbon_article_title)).getTextSize(), 0.01f);
    }

    @Test
    public void markedItemShowsBluTvButtonThatOpensTheStoreAndUnmarkedVideoShowsPlay() {
        // The marked item is the server's content with its flag set by hand. The second item keeps
        // the flag as deserialised from the server.
        FeedItem marked = feedItem("5f0000000000000000000124");
        marked.setShowBluTv(true);
        ArrayList<FeedItem> items = new ArrayList<>();
        items.add(marked);
        items.add(feedItem("5f0000000000000000000123"));
        // Index 0 makes the marked item the first page shown.
        ArticlePagerActivity.start(host(), items, 0);
        ArticlePagerActivity pager = launch(ArticlePagerActivity.class, nextStarted(ArticlePagerActivity.class));
        waitFor("marked episode", () -> body(shown(pager)).contains("Şenlik gecesi"));
        View page = shown(pager).getView();
        View fab = page.findViewById(com.garrinix.carbon.R.id.carbon_article_fab);
        View button = page.findViewById(R.id.blu_tv_button);
        assertNotNull(button);
        assertTrue(button.isShown());
        // A marked page shows the store button in place of the floating action button.
        assertFalse(fab.isShown());

        button.performClick();
        // The button's click records an ACTION_VIEW intent whose data is a market details URI.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.dsmart.blu.android"), store.getData());

        pager.findViewById(com.garrinix.carbon.R.id.btn_right_news).performClick();
        waitFor("unmarked episode", () -> body(shown(pager)).contains("Bahar şenliği"));
        View next = shown(pager).getView();
        // The unmarked page has no store button in its view tree at all, and its floating action
        // button is shown.
        assertNull(next.findViewById(R.id.blu_tv_button));
        assertTrue(next.findViewById(com.garrinix.carbon.R.id.carbon_article_fab).isShown());
    }

    @Test
    public void artistArticleShowsItsWholeImage() {
        MainActivity main = launch(MainActivity.class, null);
        // Waits until the image base URL points at the stub server, so the artist image is fetched
        // from it.
        waitFor("image base URL", () -> ImageUrlUtils.getImageUrl("a.jpg").startsWith(server.getBaseUrl()));
        row(main, "Deniz Aydın").performClick();
        ArticlePagerActivity pager = launch(ArticlePagerActivity.class, nextStarted(ArticlePagerActivity.class));
        waitFor("artist article", () -> body(shown(pager)).contains("Selim'i canlandırıyor"));
        ImageView image = shown(pager).getView().findViewById(com.garrinix.carbon.R.id.carbon_article_image);
        // FIT_CENTER scales the image to fit inside the view while keeping its aspect ratio, so
        // the whole image stays visible.
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());
        waitFor("artist image", () -> image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void failedArticleShowsErrorAndRetryLoadsIt() {
        // With the server failing, the article request fails and the page's multi-state view goes
        // to ERROR.
        server.setFailing(true);
        ArticlePagerActivity.start(host(), "5f0000000000000000000222");
        ArticlePagerActivity pager = launch(ArticlePagerActivity.class, nextStarted(ArticlePagerActivity.class));
        waitFor("error view", () -> shown(pager).getMultiStateView().getState() == CarbonMultiStateView.State.ERROR);
        // The server is set back to working before the retry, so the retry's request succeeds and
        // the page moves to CONTENT.
        server.setFailing(false);
        shown(pager).getView().findViewById(com.garrinix.carbon.R.id.error_try_again).performClick();
        waitFor("article after retry", () -> body(shown(pager)).contains("Hafta sonu hava güneşli"));
        assertEquals(CarbonMultiStateView.State.CONTENT, shown(pager).getMultiStateView().getState());
        assertEquals("Hafta sonu hava güneşli",
                text(shown(pager).getView(), com.garrinix.carbon.R.id.carbon_article_title));
    }

    /**
     * Opens the pager at one article and returns once that page has any body.
     */
    private ArticlePagerActivity openById(String id) {
        ArticlePagerActivity.start(host(), id);
        ArticlePagerActivity pager = launch(ArticlePagerActivity.class, nextStarted(ArticlePagerActivity.class));
        waitFor("article " + id, () -> !body(shown(pager)).isEmpty());
        return pager;
    }

    /**
     * A screen to start the pager from, as the app's screens do.
     */
    private Activity host() {
        // A plain Activity serves as the context that ArticlePagerActivity.start records its
        // intent from.
        return launch(Activity.class, null);
    }

    /**
     * The feed item as the server lists it.
     */
    private static FeedItem feedItem(String id) {
        // Linear search of the server's contents by _Id; Gson maps the raw JSON object onto
        // FeedItem. A missing id fails the test with an AssertionError.
        for (JsonElement content : server.getData("contents").getAsJsonArray()) {
            if (id.equals(content.getAsJsonObject().get("_Id").getAsString())) {
                return new Gson().fromJson(content, FeedItem.class);
            }
        }
        throw new AssertionError("no content " + id);
    }

    /**
     * The page the user sees.
     */
    private static ArticleFragment shown(ArticlePagerActivity pager) {
        // Pages kept alive beside the current one are also in the fragment manager; the
        // user-visible hint picks the current one. Throws AssertionError when none has it.
        for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ArticleFragment && fragment.getUserVisibleHint()) {
                return (ArticleFragment) fragment;
            }
        }
        throw new AssertionError("no page shown");
    }

    private static WebView webView(ArticleFragment page) {
        return page.getView().findViewById(com.garrinix.carbon.R.id.carbon_article_content);
    }

    private static String body(ArticleFragment page) {
        // Returns an empty string before the page's view exists or before anything has been
        // loaded, so waits can call contains without null checks.
        if (page.getView() == null || shadowOf(webView(page)).getLastLoadDataWithBaseURL() == null) {
            return "";
        }
        return shadowOf(webView(page)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Converts sp to pixels with the app's display metrics, the same unit getTextSize returns.
     */
    private static float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    /**
     * Pointer goes down at 90% of the width and moves eight times, 10% of the width every 10 ms.
     * It lifts at 10% of the width after 90 ms: 80% of the width to the left, fast enough for the
     * pager to move one page forward.
     */
    private static void swipeLeft(View view) {
        long start = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float from = view.getWidth() * 0.9f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE,
                    from - i * view.getWidth() * 0.1f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 90, MotionEvent.ACTION_UP,
                from - view.getWidth() * 0.8f, y, 0));
        // Idling runs the pager's queued settling scroll.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
