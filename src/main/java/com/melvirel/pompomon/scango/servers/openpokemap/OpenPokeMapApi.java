/*
 * Both calls POST form-encoded lat and lng to the relative path q, resolved against the Retrofit
 * base URL. search decodes the reply into MainJson, while ping keeps the raw body.
 */
package com.melvirel.pompomon.scango.servers.openpokemap;

import com.melvirel.pompomon.scango.servers.openpokemap.jsonobjects.MainJson;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OpenPokeMapApi {

    @FormUrlEncoded
    @POST("q")
    Call<MainJson> search (
            @Field("lat") Double lat,
            @Field("lng") Double lng

    );

    @FormUrlEncoded
    @POST("q")
    Call<ResponseBody> ping (
            @Field("lat") Double lat,
            @Field("lng") Double lng

    );

}
