/*
 * Single Retrofit GET on the root path that passes lat and lng and returns the raw body undecoded.
 */
package com.melvirel.pompomon.scango.servers.fastpokemap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FastpokemapCache {
    @GET("/")
    Call<ResponseBody> cache (@Query ("lat") Double lat, @Query ("lng") Double lng);
}
