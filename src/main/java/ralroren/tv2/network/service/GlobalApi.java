/*
 * Declares a Retrofit call that asks the configuration endpoint for at most one entry whose key is
 * ImageBaseUrl.
 */
package ralroren.tv2.network.service;

import ralroren.tv2.model.response.GlobalItem;

import java.util.List;

import retrofit2.http.GET;

import rx.Observable;

public interface GlobalApi {

    @GET("QuarkConfigurations/?$filter=Key eq 'ImageBaseUrl'&$top=1")
    Observable<List<GlobalItem>> getBaseImageUrl();

}
