/*
 * Retrofit endpoints for one server. ping, search and load all GET the root path: ping keeps the
 * raw body, and the other two pass key (and, for search, lat/lng) as query parameters into
 * MainJson. sendAccounts targets /acc/ with action and json.
 */
package com.melvirel.pompomon.scango.servers.dwynr;

import com.melvirel.pompomon.scango.servers.dwynr.jsonobjects.MainJson;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DwynrApi {
    @GET("/")
    Call<ResponseBody> ping ();

    @GET("/")
    Call<MainJson> search (@Query ("key") String key, @Query ("lat") Double lat, @Query ("lng") Double lng);

    @GET("/")
    Call<MainJson> load (@Query ("key") String key);

    @GET("/acc/")
    Call<MainJson> sendAccounts (@Query ("key") String key, @Query ("action") String action, @Query ("json") String json);
}
