/*
 * search puts the coordinates into the path /scan/{lat}/{lng} and decodes MainJson. ping uses the
 * same route with both coordinates set to 0.0 and reads the raw body.
 */
package com.melvirel.pompomon.scango.servers.pokeeye;

import com.melvirel.pompomon.scango.servers.pokeeye.jsonobjects.MainJson;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface PokeEyeApi {

    @GET("/scan/{lat}/{lng}")
    Call<MainJson> search (
            @Path("lat") Double lat,
            @Path("lng") Double lng

    );

    @GET("/scan/0.0/0.0")
    Call<ResponseBody> ping ();

}
