/*
 * Builds the update prompt from an UpdateConfig and hands the created AlertDialog to the listener
 * rather than showing it. A forced update gets a single button and cannot be cancelled, while a
 * recommended one can be cancelled or declined. Both positive buttons open this app's store page,
 * first through the market deep link and then through the web URL. Dismissal reports back whether
 * the update was forced.
 */
package com.garrinix.carbonupdater;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

final class UpdateDialogManager {

    private static final String TAG = UpdateDialogManager.class.getSimpleName();

    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";
    private static final String PLAY_STORE_DEEP_LINK = "market://details?id=";

    private final AlertDialog.Builder builder;
    private final UpdateDialogListener listener;
    private final Context context;

    UpdateDialogManager(Context context, int alertDialogTheme, UpdateDialogListener listener) {
        this.context = context;
        this.listener = listener;
        // One builder serves every createAndNotify call, so each call sets the buttons and
        // cancelling that its kind of update needs.
        this.builder = new AlertDialog.Builder(context, alertDialogTheme);
    }

    void createAndNotify(final UpdateConfig updateConfig) {

        {
            /* dialog text fields (texts, actions etc.) */
            builder.setTitle(updateConfig.getTitle())
                    .setMessage(updateConfig.getMessage())
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            listener.onUpdateDialogDismissed(updateConfig.isForceUpdate());
                            Log.d(TAG, "onDismiss update dialog");
                        }
                    });
        }

        if (updateConfig.isForceUpdate()) {
            // Passing null to setNegativeButton clears a decline button that an earlier
            // recommended call may have left on the shared builder.
            builder.setCancelable(false)
                    .setNegativeButton(null, null)
                    .setPositiveButton("Güncelle", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openPlayStore(context);
                            Log.d(TAG, "onClick positive button force");
                        }
                    });
        } else {
            builder.setCancelable(true)
                    .setNegativeButton("Hayır", null)
                    .setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openPlayStore(context);
                            Log.d(TAG, "onClick positive button recommended");
                        }
                    });
        }

        // create() only builds the dialog, so the listener is expected to show it; with no
        // listener the dialog is never created at all.
        if (listener != null) {
            listener.onUpdateDialogCreated(builder.create());
        } else {
            Log.d(TAG, "notifyCheckFinished listener is null");
        }
    }

    /**
     * The package name comes from the context, so the page opened is this app's. The market scheme
     * needs an app that handles it; when none does, startActivity throws ActivityNotFoundException
     * and the web URL is opened instead.
     */
    private void openPlayStore(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(PLAY_STORE_DEEP_LINK + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(PLAY_STORE_URL + context.getPackageName())));
        }
    }
}
