/*
 * Builds and launches share intents for plain text, article title-and-link pairs and remote
 * images, optionally aimed at one installed package. Article shares join title and URL with the
 * delimiter and hand them to a system chooser. The per-app open methods check that the package is
 * installed and otherwise open its store listing. Image sharing runs an Rx chain: the image is
 * downloaded through Glide on the IO scheduler, re-encoded as a JPEG in the public Downloads
 * folder, and the resulting file Uri is shared on the main thread while a progress dialog blocks
 * the UI.
 */
package com.garrinix.carbon.utils;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.garrinix.carbon.R;
import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.network.model.CarbonArticleInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ShareUtils {

    /**
     * Separator between title and URL, so title "Foo" and URL "u" become "Foo - u".
     */
    private static final String SHARE_DELIMITER = " - ";

    private static final String EXTENSION_JPG = ".jpg";

    private ShareUtils() {
    }

    /**
     * Returns an unstarted ACTION_SEND intent with the text as EXTRA_TEXT, so callers can add a
     * target package before launching it.
     */
    public static Intent shareText(final String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        return intent;
    }

    /**
     * Builds the same plain-text intent as the returning overload but starts it at once, wrapped
     * in a chooser titled with the share string.
     */
    public static void shareText(final Context context, final String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");

        context.startActivity(Intent.createChooser(intent, context.getString(R.string.carbon_action_share)));
    }

    /**
     * Shares "title - url" only to the given package; a null article does nothing. Callers in this
     * class check that the package is installed before calling here.
     */
    public static void shareTextWithSpecificApp(final Context context, final CarbonArticleInterface article, final String app) {
        if (article != null) {
            Intent intent = shareText(TextUtils.join(SHARE_DELIMITER, new String[]{article.getTitle(), article.getUrl()}));
            intent.setPackage(app);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.carbon_action_share)));
        }
    }

    /**
     * Shares "title - url" through the unrestricted chooser; a null article does nothing.
     */
    public static void shareArticleItem(final Context context, final CarbonArticleInterface article) {
        if (article != null) {
            shareText(context, TextUtils.join(SHARE_DELIMITER, new String[]{article.getTitle(), article.getUrl()}));
        }
    }

    public static void shareImage(final Context context, final String url) {
        shareImage(context, url, null);
    }

    /**
     * A non-empty app is checked first, so a missing target shows a toast before any download
     * starts; a null or empty app means any receiver.
     */
    public static void shareImage(final Context context, final String url, final String app) {
        if (!TextUtils.isEmpty(app) && !isAppInstalled(context, app)) {
            Toast.makeText(context, context.getString(R.string.carbon_gallery_share_app_not_found_error), Toast.LENGTH_LONG).show();
            return;
        }

        // The dialog uses the app's dialog theme and cannot be cancelled, so it stays up until
        // onError or onNext dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(context, CarbonApp.getInstance().getThemeProvider().getDialogThemeResId());
        progressDialog.setMessage(context.getString(R.string.carbon_gallery_share_preparing));
        progressDialog.setCancelable(false);
        // When ApiUtils.is5x() reports false, the dialog window gets a transparent background.
        if (!ApiUtils.is5x()) {
            Window window = progressDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
        }

        // Download and file writing run on the IO scheduler and results arrive on the main thread,
        // where the dialog and toasts are touched; doOnSubscribe shows the dialog as the
        // subscription starts.
        getImageUriObservable(context, url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        progressDialog.show();
                    }
                })
                .subscribe(new Subscriber<Uri>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable e) {
                        progressDialog.dismiss();
                        // Interrupted or failed downloads get the share error; any other throwable
                        // is reported with the network message.
                        if (e instanceof InterruptedException || e instanceof ExecutionException) {
                            Toast.makeText(context, context.getString(R.string.carbon_gallery_share_error), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.carbon_alert_dialog_message_network), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(final Uri uri) {
                        progressDialog.dismiss();
                        // A null Uri means the image could not be decoded or written, and it is
                        // reported as a share error here rather than through onError.
                        if (uri != null) {
                            shareImage(context, uri, app);
                        } else {
                            Toast.makeText(context, context.getString(R.string.carbon_gallery_share_error), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Emits a single Uri, which may be null, or an error, and does not call onCompleted; the
     * blocking Glide get() is why the caller subscribes on the IO scheduler.
     */
    private static Observable<Uri> getImageUriObservable(final Context context, final String url) {
        return Observable.create(new Observable.OnSubscribe<Uri>() {
            @Override
            public void call(Subscriber<? super Uri> subscriber) {
                try {
                    // Blocks until Glide has the image as a local file.
                    File file = Glide.with(context).load(url).downloadOnly(0, 0).get();
                    // decodeFile returns null for data that is not a decodable image, which
                    // getLocalBitmapUri turns into a null Uri.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    Uri uri = getLocalBitmapUri(bitmap);
                    subscriber.onNext(uri);
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into the public Downloads directory and returns a
     * file Uri for it, or null when the bitmap is null or writing throws an IOException.
     */
    private static Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        // A download that decodes to no bitmap has nothing to write.
        if (bmp == null) {
            return bmpUri;
        }
        try {
            // The file name is the current time in milliseconds plus ".jpg", so shares made in
            // different milliseconds get distinct files.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), System.currentTimeMillis() + EXTENSION_JPG);
            // The mkdirs result is not checked; if the directory cannot be made, opening the
            // stream throws an IOException and the method returns null.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    private static void shareImage(final Context context, final Uri imageUri, final String app) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.setType("image/*");

        if (!TextUtils.isEmpty(app)) {
            intent.setPackage(app);
        }

        context.startActivity(Intent.createChooser(intent, context.getString(R.string.carbon_action_share)));
    }

    /**
     * Shares the article to this package when it is installed and otherwise opens its store page;
     * the other open methods repeat this with their own package names.
     */
    public static void openFacebook(final Context context, final CarbonArticleInterface article) {
        String app = "com.facebook.katana";
        if (isAppInstalled(context, app)) {
            shareTextWithSpecificApp(context, article, app);
        } else {
            openGooglePlayStore(context, app);
        }
    }

    public static void openBip(final Context context, final CarbonArticleInterface article) {
        String app = "com.turkcell.bip";
        if (isAppInstalled(context, app)) {
            shareTextWithSpecificApp(context, article, app);
        } else {
            openGooglePlayStore(context, app);
        }
    }

    public static void openWhatsapp(final Context context, final CarbonArticleInterface article) {
        String app = "com.whatsapp";
        if (isAppInstalled(context, app)) {
            shareTextWithSpecificApp(context, article, app);
        } else {
            openGooglePlayStore(context, app);
        }
    }

    public static void openPinterest(final Context context, final CarbonArticleInterface article) {
        String app = "com.pinterest";
        if (isAppInstalled(context, app)) {
            shareTextWithSpecificApp(context, article, app);
        } else {
            openGooglePlayStore(context, app);
        }
    }

    public static void openTwitter(final Context context, final CarbonArticleInterface article) {
        String app = "com.twitter.android";
        if (isAppInstalled(context, app)) {
            shareTextWithSpecificApp(context, article, app);
        } else {
            openGooglePlayStore(context, app);
        }
    }

    public static void openGPlus(final Context context, final CarbonArticleInterface article) {
        String app = "com.google.android.apps.plus";
        if (isAppInstalled(context, app)) {
            shareTextWithSpecificApp(context, article, app);
        } else {
            openGooglePlayStore(context, app);
        }
    }

    /**
     * Package info is fetched only to test presence: a NameNotFoundException means not installed
     * and yields false.
     */
    private static boolean isAppInstalled(final Context context, final String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Tries the store app's market scheme first and falls back to the store web page when no
     * activity handles that intent.
     */
    private static void openGooglePlayStore(final Context context, final String app) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app)));
        }
    }

}
