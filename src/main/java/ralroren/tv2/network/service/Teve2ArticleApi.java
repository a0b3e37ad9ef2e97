/*
 * Declares a Retrofit call that looks up an article by its page URL, which is sent as a query
 * parameter.
 */
package ralroren.tv2.network.service;

import ralroren.tv2.model.response.ArticleItem;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface Teve2ArticleApi {

    @GET("contents/getbyurl()?")
    Observable<ArticleItem> getArticle(@Query("url") String url);

}
