package com.melvirel.pompomon.scango.servers.openpokemap;

import android.content.Context;

import com.melvirel.pompomon.scango.PokemonScanUtils;
import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.items.GeoPoint;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.servers.ApiInterface;
import com.melvirel.pompomon.scango.servers.MyRequestResult;
import com.melvirel.pompomon.scango.servers.openpokemap.jsonobjects.MainJson;
import com.melvirel.pompomon.scango.servers.openpokemap.jsonobjects.MapObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client for OpenPokeMap, built like PokegofindClient. It has no scan call: search answers at once.
 * Every call blocks, so it must run off the main thread.
 */
public class OpenPokeMapClient implements ApiInterface {

    public static final String API_BASE_URL = System.getProperty("scango.openpokemap.url", "https://openpokemap.example/");

    OpenPokeMapApi api;

    static int count_tries = 0;
    static int max_tries = 10;

    boolean killed_ = false;

    public OpenPokeMapClient() {
        api = createApi(OpenPokeMapApi.class);
    }

    public static <S> S createApi(Class<S> serviceClass) {
        count_tries = 0;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API_BASE_URL)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }

    @Override
    public boolean isKilled() {
        return killed_;
    }

    @Override
    public void setKilled(boolean killed) {
        killed_ = killed;
        cancelRequests();
    }

    @Override
    public void cancelRequests() {
    }

    /**
     * Pings with the fixed point 0.0, 0.0.
     */
    @Override
    public boolean ping(MyRequestResult mri) {
        do {
            try {
                Response<ResponseBody> response = api.ping(0.0, 0.0).execute();
                if (!response.isSuccessful()) {
                    count_tries++;
                } else {
                    mri.setResponse(response.body().string());
                    mri.setSuccess(true);
                    count_tries = 0;
                    return true;
                }
            } catch (IOException e) {
                count_tries++;
                sleep();
            }
        } while (count_tries < max_tries && !killed_);
        count_tries = 0;
        mri.setSuccess(false);
        return true;
    }

    /**
     * Each attempt adds one DBRequest: "err" for an HTTP error, "c" for an IOException, or
     * successful.
     */
    @Override
    public boolean search(Context context, double lat, double lon, MyRequestResult mri, ArrayList<PokemonSighting> pokeList, ArrayList<DBRequest> dBRequestList, int serverType) {
        do {
            DBRequest dbr = new DBRequest(serverType, System.currentTimeMillis());
            try {
                Response<MainJson> response = api.search(lat, lon).execute();
                if (!response.isSuccessful()) {
                    dbr.setCode("err");
                    dBRequestList.add(dbr);
                    count_tries++;
                } else {
                    dbr.setSuccessful(true);
                    dBRequestList.add(dbr);
                    MainJson mainJson = response.body();
                    for (MapObject poke : mainJson.objects) {
                        poke.ToEncounterLong();
                        // Expiry is in seconds
                        PokemonSighting pokeS = new PokemonSighting(
                                poke.encounter_id,
                                poke.PokemonId,
                                PokemonScanUtils.getPokemonName(poke.PokemonId, context),
                                new GeoPoint(poke.Lat, poke.Lng),
                                poke.Expiry * 1000,
                                System.currentTimeMillis(),
                                -1, -1, -1, -1);
                        pokeList.add(pokeS);
                    }
                    mri.setResponse(mainJson.toString());
                    mri.setSuccess(true);
                    count_tries = 0;
                    return true;
                }
            } catch (IOException e) {
                dbr.setCode("c");
                dBRequestList.add(dbr);
                count_tries++;
                sleep();
            }
        } while (count_tries < max_tries && !killed_);
        count_tries = 0;
        mri.setSuccess(false);
        return true;
    }

    @Override
    public boolean scan(Context context, double lat, double lon, MyRequestResult mri) {
        return false;
    }

    @Override
    public boolean cache(Context context, double lat, double lon, MyRequestResult mri, ArrayList<PokemonSighting> pokeList) {
        return false;
    }

    @Override
    public boolean crowdSearch(Context context, GeoPoint geoPoint1, GeoPoint geoPoint2, MyRequestResult mri, ArrayList<PokemonSighting> pokeList, ArrayList<DBRequest> dBRequestList, int serverType) {
        return false;
    }

    static void sleep() {
        try {
            Thread.sleep(150);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }
}
