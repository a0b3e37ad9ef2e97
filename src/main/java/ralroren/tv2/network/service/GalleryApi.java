/*
 * Declares a Retrofit endpoint that fetches one super-content by id and decodes it as a
 * GalleryItem.
 */
package ralroren.tv2.network.service;

import ralroren.tv2.model.response.GalleryItem;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface GalleryApi {

    @GET("supercontents/{id}?format=json")
    Observable<GalleryItem> getGalleryItems(@Path("id") String id);

}
