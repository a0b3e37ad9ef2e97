/*
 * Declares Retrofit calls for menu data, each given a complete URL at call time through @Url. They
 * return lists of top-level menu items, sub-menu items and competitions.
 */
package ralroren.tv2.network.service;

import ralroren.tv2.model.response.Competition;
import ralroren.tv2.model.response.MenuItem;
import ralroren.tv2.model.response.SubMenuItem;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface MenuApi {

    @GET
    Observable<ArrayList<MenuItem>> getMenuItems(@Url String url);

    @GET
    Observable<ArrayList<SubMenuItem>> getMenuExtraItem(@Url String url);

    @GET
    Observable<ArrayList<Competition>> getCompetitionItem(@Url String url);

}
