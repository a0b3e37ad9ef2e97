/*
 * Declares a Retrofit call for the weekly program guide, decoded as a list of ScheduleItem.
 */
package ralroren.tv2.network.service;

import ralroren.tv2.model.response.ScheduleItem;

import java.util.ArrayList;

import retrofit2.http.GET;

import rx.Observable;

public interface ScheduleApi {

    @GET("programguide/week?format=json")
    Observable<ArrayList<ScheduleItem>> getScheduleList();

}
