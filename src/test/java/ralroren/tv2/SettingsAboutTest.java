/*
 * Drives the settings and about screens under Robolectric against the shared stub backend and
 * checks what they show and what they keep. The text-size test moves the seek bar, reads the
 * preview's size and the value stored in Hawk, then opens the screen a second time to see both
 * restored. The cache test writes a file into the app's cache before the screen opens, because the
 * size is read when the screen starts. Every screen is opened through open, which idles the main
 * looper so the first layout and any posted work have run before an assertion.
 */
package ralroren.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralroren.tv2.activity.AboutActivity;
import ralroren.tv2.activity.SettingsActivity;
import ralroren.tv2.support.AppTestSupport;

/**
 * Settings (the article text size, the cache size and its clearing) and the about entries.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest extends AppTestSupport {

    @Test
    public void textSizeIsStoredAndShownWhenSettingsOpenAgain() {
        SettingsActivity settings = open(SettingsActivity.class);
        TextView preview = settings.findViewById(com.garrinix.carbon.R.id.carbon_settings_text_size_info);
        // The size before any change is the baseline; after the seek bar moves, the expected size
        // is this baseline plus 3 sp converted to pixels for the test display's density.
        float defaultSize = preview.getTextSize();
        float threeSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3,
                settings.getResources().getDisplayMetrics());

        ((SeekBar) settings.findViewById(com.garrinix.carbon.R.id.carbon_settings_text_size_seek_bar)).setProgress(3);

        // Progress 3 is applied as a difference of 3 sp from the default, so with a density of 1
        // and a 16 px default the preview would read 19 px; the 0.01 tolerance absorbs float
        // rounding.
        assertEquals(defaultSize + threeSp, preview.getTextSize(), 0.01f);
        // The value stored under the text-size key is the raw seek bar progress; it is read with 0
        // as the default so that a missing entry fails the check.
        assertEquals(3, (int) Hawk.get(settings.getString(com.garrinix.carbon.R.string.carbon_preference_key_text_size_diff), 0));
        // A second screen instance must take both the progress and the preview size from storage,
        // since it shares no state with the first instance.
        SettingsActivity again = open(SettingsActivity.class);
        assertEquals(3, ((SeekBar) again.findViewById(com.garrinix.carbon.R.id.carbon_settings_text_size_seek_bar)).getProgress());
        assertEquals(defaultSize + threeSp, ((TextView) again.findViewById(
                com.garrinix.carbon.R.id.carbon_settings_text_size_info)).getTextSize(), 0.01f);
    }

    @Test
    public void cacheSizeIsShownAndClearedAfterConfirming() throws IOException {
        // The file sits one directory down in the cache, so the shown size must count nested
        // files.
        File cache = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "images");
        cache.mkdirs();
        File file = new File(cache, "a.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[3000]);
        }
        SettingsActivity settings = open(SettingsActivity.class);
        TextView size = settings.findViewById(com.garrinix.carbon.R.id.carbon_settings_cache_size);
        // The expected text uses the same format string and Formatter.formatFileSize, so the
        // comparison holds whatever unit and locale formatting 3000 bytes gets.
        assertEquals(sizeText(settings, 3000), size.getText().toString());

        settings.findViewById(com.garrinix.carbon.R.id.carbon_settings_cache_size_container).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Önbellek temizlensin mi?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the clearing and the size refresh that follow the confirmation run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(file.exists());
        // After clearing, the same TextView captured before the click must show the formatted zero
        // size.
        assertEquals(sizeText(settings, 0), size.getText().toString());
    }

    @Test
    public void aboutShowsItsEntries() {
        AboutActivity about = open(AboutActivity.class);
        ListAdapter adapter = ((ListView) about.findViewById(com.garrinix.carbon.R.id.carbon_about_list_view)).getAdapter();

        List<String> entries = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built straight from the adapter with no parent, so every entry is read even
            // if the list has not laid it out.
            View row = adapter.getView(i, null, null);
            entries.add(((TextView) row.findViewById(com.garrinix.carbon.R.id.carbon_about_title)).getText() + ": "
                    + ((TextView) row.findViewById(com.garrinix.carbon.R.id.carbon_about_description)).getText());
        }
        // The order is checked as well as the content; only the descriptions come from resources,
        // and the titles are fixed text.
        assertEquals(Arrays.asList(
                "Web Sitesi: " + about.getString(R.string.website),
                "İletişim: " + about.getString(R.string.about_contact_content),
                "Reklam: " + about.getString(R.string.about_advertisement_content),
                "Nasıl İzlerim?: " + about.getString(R.string.about_how_to_watch_content)), entries);
    }

    // ---- helpers

    private <T extends Activity> T open(Class<T> activityClass) {
        // Started through the base class so the screen is closed after the test.
        T activity = launch(activityClass, null);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Fills the screen's cache-size format string with the byte count formatted for that activity.
     */
    private static String sizeText(Activity activity, long bytes) {
        return activity.getString(com.garrinix.carbon.R.string.carbon_settings_cache_size,
                Formatter.formatFileSize(activity, bytes));
    }
}
