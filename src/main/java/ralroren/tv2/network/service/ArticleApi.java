/*
 * Declares a Retrofit endpoint that fetches one super-content by id as JSON and emits it as an
 * ArticleItem Observable.
 */
package ralroren.tv2.network.service;

import ralroren.tv2.model.response.ArticleItem;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface ArticleApi {

    @GET("supercontents/{id}?format=json")
    Observable<ArticleItem> getArticle(@Path("id") String id);

}
