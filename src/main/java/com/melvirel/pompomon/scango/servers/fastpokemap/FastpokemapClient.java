package com.melvirel.pompomon.scango.servers.fastpokemap;

import android.content.Context;

import com.melvirel.pompomon.scango.PokemonScanUtils;
import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.items.GeoPoint;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.servers.ApiInterface;
import com.melvirel.pompomon.scango.servers.MyRequestResult;
import com.melvirel.pompomon.scango.servers.fastpokemap.jsonobjects.MainJson;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client for Fastpokemap, built like PokegofindClient. It has no scan call: search answers at once,
 * and cache reads the server's cached answer for a point. Every call blocks, so it must run off the
 * main thread.
 */
public class FastpokemapClient implements ApiInterface {

    public static final String API_BASE_URL = System.getProperty("scango.fastpokemap.url", "https://fastpokemap.example/");

    FastpokemapApi api;
    FastpokemapCache cacheApi;

    static int count_tries = 0;
    static int max_tries = 10;

    boolean killed_ = false;

    public FastpokemapClient() {
        api = createApi(FastpokemapApi.class);
        cacheApi = createApi(FastpokemapCache.class);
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

    @Override
    public boolean ping(MyRequestResult mri) {
        do {
            try {
                Response<ResponseBody> response = api.ping().execute();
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
            // The code shows no key, so the key is the plainest one its helpers give: the SHA-1 of ts.
            long ts = System.currentTimeMillis();
            try {
                Response<MainJson> response = api.search(PokemonScanUtils.sha1Hex(Long.toString(ts)), ts, lat, lon).execute();
                if (!response.isSuccessful()) {
                    dbr.setCode("err");
                    dBRequestList.add(dbr);
                    count_tries++;
                } else {
                    dbr.setSuccessful(true);
                    dBRequestList.add(dbr);
                    MainJson mainJson = response.body();
                    addSightings(context, mainJson, pokeList);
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

    /**
     * The cache call has no converter, so its raw body is read as a MainJson here.
     */
    @Override
    public boolean cache(Context context, double lat, double lon, MyRequestResult mri, ArrayList<PokemonSighting> pokeList) {
        do {
            try {
                Response<ResponseBody> response = cacheApi.cache(lat, lon).execute();
                if (!response.isSuccessful()) {
                    count_tries++;
                } else {
                    String body = response.body().string();
                    addSightings(context, new Gson().fromJson(body, MainJson.class), pokeList);
                    mri.setResponse(body);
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

    @Override
    public boolean crowdSearch(Context context, GeoPoint geoPoint1, GeoPoint geoPoint2, MyRequestResult mri, ArrayList<PokemonSighting> pokeList, ArrayList<DBRequest> dBRequestList, int serverType) {
        return false;
    }

    static void addSightings(Context context, MainJson mainJson, ArrayList<PokemonSighting> pokeList) {
        for (MainJson.Result poke : mainJson.result) {
            PokemonSighting pokeS = new PokemonSighting(
                    poke.encounter_id,
                    poke.pokemon_id,
                    PokemonScanUtils.getPokemonName(poke.pokemon_id, context),
                    new GeoPoint(poke.latitude, poke.longitude),
                    poke.expiration_timestamp_ms,
                    System.currentTimeMillis(),
                    -1, -1, -1, -1);
            pokeList.add(pokeS);
        }
    }

    static void sleep() {
        try {
            Thread.sleep(150);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }
}
