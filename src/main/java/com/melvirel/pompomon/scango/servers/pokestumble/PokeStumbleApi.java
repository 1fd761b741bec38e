/*
 * Retrofit interface: search sends lat and lon as query parameters to the root path and parses a
 * list, while ping requests fixed coordinates and keeps the raw body.
 */
package com.melvirel.pompomon.scango.servers.pokestumble;

import com.melvirel.pompomon.scango.servers.pokestumble.jsonobjects.MainJson;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PokeStumbleApi {
    @GET("/")
    Call<List<MainJson>> search(@Query("lat") Double lat, @Query("lon") Double lon);


    @GET("/?lat=1&lon=1")
    Call<ResponseBody> ping();
}
