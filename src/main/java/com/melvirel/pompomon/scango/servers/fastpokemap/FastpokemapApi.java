/*
 * Retrofit endpoints on the service root. ping reads the raw body, and search sends key, ts and
 * coordinates as query parameters, decoding the reply into MainJson.
 */
package com.melvirel.pompomon.scango.servers.fastpokemap;

import com.melvirel.pompomon.scango.servers.fastpokemap.jsonobjects.MainJson;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FastpokemapApi {

    @GET("/")
    Call<ResponseBody> ping ();

    @GET("/")
    Call<MainJson> search (@Query ("key") String key, @Query ("ts") Long ts, @Query ("lat") Double lat, @Query ("lng") Double lng);
}
