/*
 * Holds one Retrofit proxy per service interface and hands them out through getters. Instances
 * come only from Builder.build, which passes the builder to the base class along with an
 * interceptor that forwards every request unchanged. The base class then sets up Retrofit and
 * calls createServices once, before this constructor's body runs.
 */
package ralroren.tv2.network;

import android.content.Context;

import androidx.annotation.NonNull;

import com.garrinix.carbon.network.CarbonNetworkManager;

import ralroren.tv2.network.service.ArticleApi;
import ralroren.tv2.network.service.FeedApi;
import ralroren.tv2.network.service.GalleryApi;
import ralroren.tv2.network.service.GlobalApi;
import ralroren.tv2.network.service.MediaApi;
import ralroren.tv2.network.service.MenuApi;
import ralroren.tv2.network.service.ScheduleApi;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import retrofit2.Retrofit;

/**
 * The app's services on the server that url.properties names. The base class reads the base URL
 * and calls createServices from its constructor, so the fields here have no initialisers.
 */
public class NetworkManager extends CarbonNetworkManager {

    /**
     * The app sends its requests as they are.
     */
    private static final Interceptor PASS_THROUGH = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Neither the request nor the response is altered.
            return chain.proceed(chain.request());
        }
    };

    /**
     * An explicit initialiser, even "= null", would run after the base constructor returns and
     * erase the proxy that createServices had just stored.
     */
    private ArticleApi articleApi;
    private FeedApi feedApi;
    private GalleryApi galleryApi;
    private GlobalApi globalApi;
    private MediaApi mediaApi;
    private MenuApi menuApi;
    private ScheduleApi scheduleApi;

    private NetworkManager(Builder builder) {
        super(builder, PASS_THROUGH);
    }

    @Override
    protected void createServices(@NonNull Retrofit retrofit) {
        articleApi = retrofit.create(ArticleApi.class);
        feedApi = retrofit.create(FeedApi.class);
        galleryApi = retrofit.create(GalleryApi.class);
        globalApi = retrofit.create(GlobalApi.class);
        mediaApi = retrofit.create(MediaApi.class);
        menuApi = retrofit.create(MenuApi.class);
        scheduleApi = retrofit.create(ScheduleApi.class);
    }

    public ArticleApi getArticleApi() {
        return articleApi;
    }

    public FeedApi getFeedApi() {
        return feedApi;
    }

    public GalleryApi getGalleryApi() {
        return galleryApi;
    }

    public GlobalApi getGlobalService() {
        return globalApi;
    }

    public MediaApi getMediaApi() {
        return mediaApi;
    }

    public MenuApi getMenuApi() {
        return menuApi;
    }

    public ScheduleApi getScheduleApi() {
        return scheduleApi;
    }

    public static class Builder extends CarbonNetworkManager.Builder<NetworkManager> {

        public Builder(@NonNull Context context) {
            super(context);
        }

        @Override
        public NetworkManager build() {
            // The only way to reach the private constructor, so every manager is set up through
            // the base builder.
            return new NetworkManager(this);
        }
    }
}
