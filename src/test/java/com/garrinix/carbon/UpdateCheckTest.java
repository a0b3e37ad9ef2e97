/*
 * Tests the update check against the server's update config. The tests change the version codes in
 * the object that server.getData returns and expect the next check to see those values. setUp
 * keeps a deep copy, and tearDown puts back the two version codes and turns failing off, so later
 * tests start from the original config. check() starts the updater on a fresh activity and waits
 * until the listener reports a dialog or null.
 */
package com.garrinix.carbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbonupdater.CarbonUpdater;
import com.garrinix.carbonupdater.UpdateDialogListener;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import ralroren.tv2.support.AppTestSupport;

/**
 * The update check: the server's update config for the app's version code (48) gives a
 * recommended dialog, a forced one, or none.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends AppTestSupport {

    private JsonObject update;
    private JsonObject saved;

    @Before
    public void setUp() {
        update = server.getData("update").getAsJsonObject();
        saved = update.deepCopy();
    }

    @After
    public void tearDown() {
        update.add("latestVersionCode", saved.get("latestVersionCode"));
        update.add("minimumVersionCode", saved.get("minimumVersionCode"));
        server.setFailing(false);
    }

    @Test
    public void newerVersionGivesADialogForcedBelowTheMinimum() {
        // 49 is above the app's 48, so the dialog only recommends the update: its negative button
        // shows and it can be cancelled.
        update.addProperty("latestVersionCode", 49);
        AlertDialog dialog = check();
        dialog.show();
        assertEquals(saved.get("message").getAsString(),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.dismiss();

        // The minimum is now above 48 as well, so the dialog is forced: it has no negative button
        // and cannot be cancelled.
        update.addProperty("minimumVersionCode", 49);
        dialog = check();
        dialog.show();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void currentVersionOrAFailedCheckGivesNoDialog() {
        // With the saved config the app is current, and the listener gets null.
        assertNull(check());

        update.addProperty("latestVersionCode", 49);
        server.setFailing(true);
        // A failed check also gives null, even though the config names a newer version.
        assertNull(check());
    }

    /**
     * Runs the check as the splash screen does and returns the dialog the listener was given.
     */
    private static AlertDialog check() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A separate flag, because the dialog handed over can be null, and waiting on the
        // reference alone would never end.
        AtomicBoolean told = new AtomicBoolean();
        AtomicReference<AlertDialog> created = new AtomicReference<>();
        CarbonUpdater.check(activity, CarbonApp.getInstance().getThemeProvider().getDialogThemeResId(),
                new UpdateDialogListener() {
                    @Override
                    public void onUpdateDialogCreated(AlertDialog dialog) {
                        created.set(dialog);
                        told.set(true);
                    }

                    @Override
                    public void onUpdateDialogDismissed(boolean isForceUpdate) {
                    }
                });
        waitFor("the update check", told::get);
        return created.get();
    }
}
