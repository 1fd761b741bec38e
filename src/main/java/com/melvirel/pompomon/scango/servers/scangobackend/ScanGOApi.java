/*
 * Retrofit interface: sendRequests posts the request list as a JSON body, and getNextSecond issues
 * a GET; both parse the reply into MainJson.
 */
package com.melvirel.pompomon.scango.servers.scangobackend;

import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.servers.scangobackend.jsonobject.MainJson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ScanGOApi {

    @POST("/sendrequests")
    Call<MainJson> sendRequests(@Body ArrayList<DBRequest> requests);

    @GET("/second")
    Call<MainJson> getNextSecond();

}
