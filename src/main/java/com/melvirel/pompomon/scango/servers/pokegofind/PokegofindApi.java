/*
 * Retrofit endpoints that take their coordinates as path strings. scan GETs the location-scan
 * route into Scan, search GETs the location-search route into MainJson, and ping fetches the root
 * as a raw body.
 */
package com.melvirel.pompomon.scango.servers.pokegofind;

import com.melvirel.pompomon.scango.servers.pokegofind.jsonobjects.MainJson;
import com.melvirel.pompomon.scango.servers.pokegofind.jsonobjects.Scan;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface PokegofindApi {

    @GET("/api/location/scan/{lat}/{lon}")
    Call<Scan> scan (
            @Path("lat") String lat,
            @Path("lon") String lon
    );

    @GET("/")
    Call<ResponseBody> ping ();

    @GET("/api/location/search/{lat}/{lon}")
    Call<MainJson> search (
            @Path("lat") String lat,
            @Path("lon") String lon
    );
}
