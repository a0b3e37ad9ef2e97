/*
 * Runs a single update check: it reads the server address from an asset and the app's version
 * code, asks the server through a Retrofit and RxJava service, and routes the answer or any
 * failure to UpdateConfigSubscriber, which is given the UpdateDialogManager that builds dialogs
 * for the listener. Nothing is kept between calls; each check builds its own service, subscriber
 * and dialog manager.
 */
package com.garrinix.carbonupdater;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks the app's server whether this version of the app should be updated, and hands the answer to
 * the listener as a dialog: a recommended or a forced update dialog, or null when no update is
 * available or the check failed. The server is the base_url of the url.properties asset; the
 * request is {@code GET <base_url>update/config?versionCode=<the app's version code>}.
 */
public final class CarbonUpdater {

    private static final String PROPERTIES_FILE_NAME = "url.properties";
    private static final String PROPERTIES_KEY = "base_url";

    private CarbonUpdater() {
    }

    /**
     * Retrofit resolves the relative path update/config against base_url, so base_url has to end
     * with a slash, as Retrofit's baseUrl requires.
     */
    interface UpdateService {
        @GET("update/config")
        Observable<UpdateConfig> getUpdateConfig(@Query("versionCode") int versionCode);
    }

    /**
     * The request runs on the io scheduler; the dialog is built and the listener told on the main
     * thread. The dialog is created but not shown.
     */
    public static void check(Activity activity, int alertDialogTheme, UpdateDialogListener listener) {
        // Built before the request so that errors raised while setting it up, before anything is
        // subscribed, can still reach the same subscriber.
        final UpdateDialogManager dialogManager = new UpdateDialogManager(activity, alertDialogTheme, listener);
        final UpdateConfigSubscriber subscriber = new UpdateConfigSubscriber(dialogManager, listener);
        try {
            // Retrofit's observable is cold: nothing is sent until subscribe, and subscribeOn and
            // observeOn only choose where the work runs and where results arrive.
            createUpdateService(getBaseUrl(activity))
                    .getUpdateConfig(getVersionCode(activity))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (IOException | PackageManager.NameNotFoundException e) {
            // Reported like a failed request: the listener gets a null dialog.
            subscriber.onError(e);
        }
    }

    private static UpdateService createUpdateService(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(UpdateService.class);
    }

    /**
     * Throws IOException when the asset is missing or unreadable; returns null when the key is
     * absent.
     */
    private static String getBaseUrl(Context context) throws IOException {
        final Properties properties = new Properties();
        // try-with-resources closes the asset stream even when load throws.
        try (InputStream inputStream = context.getAssets().open(PROPERTIES_FILE_NAME)) {
            properties.load(inputStream);
        }
        return properties.getProperty(PROPERTIES_KEY);
    }

    /**
     * PackageInfo.versionCode is the deprecated int field; the query parameter is an int, so it is
     * used as is.
     */
    @SuppressWarnings("deprecation")
    private static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0, since only the version code of this app's own package is needed.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
}
