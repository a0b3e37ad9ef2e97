/*
 * Declares Retrofit feed endpoints: the two list calls take a full or relative URL per request,
 * while the third fetches a super-content by id.
 */
package ralroren.tv2.network.service;

import ralroren.tv2.model.response.BluTvItem;
import ralroren.tv2.model.response.FeedItem;
import ralroren.tv2.model.response.HomeFeedResponse;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

import rx.Observable;

public interface FeedApi {

    @GET
    Observable<ArrayList<FeedItem>> getFeedList(@Url String path);

    @GET
    Observable<HomeFeedResponse> getHomeFeedList(@Url String path);

    /**
     * Uses the same super-content path as the article and gallery calls, but decodes it as
     * BluTvItem.
     */
    @GET("supercontents/{id}?format=json")
    Observable<BluTvItem> getBluTvItem(@Path("id") String id);

}
