/*
 * Retrofit interface: ping fetches the root as a raw body, and crowdSearch sends a bounds query
 * string and parses MainJson.
 */
package com.melvirel.pompomon.scango.servers.skiplagged;

import com.melvirel.pompomon.scango.servers.skiplagged.jsonobject.MainJson;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SkiplaggedApi {
    @GET("/")
    Call<ResponseBody> ping();

    @GET("/api/pokemon.php")
    Call<MainJson> crowdSearch(@Query("bounds") String bounds);
}
