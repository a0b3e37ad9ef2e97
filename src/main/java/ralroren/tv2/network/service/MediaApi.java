/*
 * Declares a Retrofit call that passes a media path as a query parameter and returns the resolved
 * MediaConfig.
 */
package ralroren.tv2.network.service;

import ralroren.tv2.model.response.MediaConfig;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface MediaApi {

    @GET("v2/medialink?format=json")
    Observable<MediaConfig> getMediaUrl(@Query("path") String mediaPath);

}
