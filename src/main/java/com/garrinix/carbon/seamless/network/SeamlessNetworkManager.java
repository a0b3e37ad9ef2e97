/*
 * Builds a Retrofit client whose RxJava adapter makes the manifest call return an Observable and
 * whose Gson converter turns the JSON body into a Manifest; callers reach it through
 * getManifestService.
 */
package com.garrinix.carbon.seamless.network;

import android.content.Context;

import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.seamless.network.model.Manifest;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

/**
 * Fetches the ad manifest from the ad server at {@link CarbonApp#adManifestBaseUrl}, read once when
 * this manager is made.
 */
public class SeamlessNetworkManager {

    private final ManifestService manifestService;

    public SeamlessNetworkManager(Context context) {
        // The base URL is read here once; Retrofit rejects one whose path does not end in a slash,
        // and a later change to the static field does not reach this service.
        manifestService = new Retrofit.Builder()
                .baseUrl(CarbonApp.adManifestBaseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ManifestService.class);
    }

    public ManifestService getManifestService() {
        return manifestService;
    }

    /**
     * Path values fill the relative URL in the order packageName/deviceType/version; the
     * Observable is cold, so no request goes out until it is subscribed.
     */
    public interface ManifestService {

        /**
         * @param deviceType "phone" or "tablet"
         */
        @GET("{packageName}/{deviceType}/{version}")
        Observable<Manifest> getManifest(@Path("packageName") String packageName,
                                         @Path("deviceType") String deviceType,
                                         @Path("version") String version);
    }
}
