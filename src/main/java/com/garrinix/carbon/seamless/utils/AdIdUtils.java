/*
 * One static call starts a fire-and-forget lookup: the id is fetched off the main thread, written
 * to Hawk when it arrives, and any failure is logged instead of thrown. The subscription is not
 * kept, so a started lookup cannot be cancelled, and repeated calls each overwrite the stored
 * value.
 */
package com.garrinix.carbon.seamless.utils;

import android.content.Context;

import com.garrinix.carbon.debugscreen.log.CLog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.orhanobut.hawk.Hawk;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Keeps the device's advertising id, as Google Play services give it, with Hawk under
 * {@link #KEY_ADVERTISING_ID}. Where no Play services answer, nothing is stored.
 */
public final class AdIdUtils {

    private static final String TAG = "AdIdUtils";

    private static final String KEY_ADVERTISING_ID = "carbon_seamless_advertising_id";

    private AdIdUtils() {
    }

    public static void storeAdvertisingId(final Context context) {
        // Play services may block while they answer, so they are asked on the io scheduler; the
        // answer comes back on the main thread, where the log is written.
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Play services signal a missing or broken install, or IO trouble, by throwing;
                // fromCallable turns that into the error action below.
                return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String id) {
                        Hawk.put(KEY_ADVERTISING_ID, id);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Logs only, so an id stored by an earlier call stays in Hawk.
                        CLog.e(TAG, "No advertising id stored: " + e);
                    }
                });
    }
}
