package com.melvirel.pompomon.scango.servers.skiplagged;

import android.content.Context;

import com.melvirel.pompomon.scango.PokemonScanUtils;
import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.items.GeoPoint;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.servers.ApiInterface;
import com.melvirel.pompomon.scango.servers.MyRequestResult;
import com.melvirel.pompomon.scango.servers.skiplagged.jsonobject.MainJson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client for Skiplagged, built like PokegofindClient. It answers only crowdSearch: the pokemon
 * others found inside a box. Every call blocks, so it must run off the main thread.
 */
public class SkiplaggedClient implements ApiInterface {

    public static final String API_BASE_URL = System.getProperty("scango.skiplagged.url", "https://skiplagged.example/");

    SkiplaggedApi api;

    static int count_tries = 0;
    static int max_tries = 10;

    boolean killed_ = false;

    public SkiplaggedClient() {
        api = createApi(SkiplaggedApi.class);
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

    @Override
    public boolean search(Context context, double lat, double lon, MyRequestResult mri, ArrayList<PokemonSighting> pokeList, ArrayList<DBRequest> dBRequestList, int serverType) {
        return false;
    }

    /**
     * The bounds are the two corners, "lat1,lon1,lat2,lon2". Each attempt adds one DBRequest: "err"
     * for an HTTP error, "c" for an IOException, or successful.
     */
    @Override
    public boolean crowdSearch(Context context, GeoPoint geoPoint1, GeoPoint geoPoint2, MyRequestResult mri, ArrayList<PokemonSighting> pokeList, ArrayList<DBRequest> dBRequestList, int serverType) {
        String bounds = geoPoint1.toQueryString() + "," + geoPoint2.toQueryString();
        do {
            DBRequest dbr = new DBRequest(serverType, System.currentTimeMillis());
            try {
                Response<MainJson> response = api.crowdSearch(bounds).execute();
                if (!response.isSuccessful()) {
                    dbr.setCode("err");
                    dBRequestList.add(dbr);
                    count_tries++;
                } else {
                    dbr.setSuccessful(true);
                    dBRequestList.add(dbr);
                    MainJson mainJson = response.body();
                    for (MainJson.Pokemon poke : mainJson.pokemons) {
                        PokemonSighting pokeS = new PokemonSighting(
                                poke.encounter_id,
                                poke.pokemon_id,
                                PokemonScanUtils.getPokemonName(poke.pokemon_id, context),
                                new GeoPoint(poke.latitude, poke.longitude),
                                poke.expires * 1000,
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

    static void sleep() {
        try {
            Thread.sleep(150);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }
}
