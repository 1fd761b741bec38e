package com.melvirel.pompomon.scango.servers.pokeeye;

import android.content.Context;

import com.melvirel.pompomon.scango.PokemonScanUtils;
import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.items.GeoPoint;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.servers.ApiInterface;
import com.melvirel.pompomon.scango.servers.MyRequestResult;
import com.melvirel.pompomon.scango.servers.pokeeye.jsonobjects.MainJson;
import com.melvirel.pompomon.scango.servers.pokeeye.jsonobjects.Pokemon;
import com.melvirel.pompomon.scango.servers.pokegofind.jsonobjects.Scan;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client for PokeEye, built like PokegofindClient. Its one scan path answers both the scan progress
 * (the "scan" list) and the pokemon found so far. Every call blocks, so it must run off the main
 * thread.
 */
public class PokeEyeClient implements ApiInterface {

    public static final String API_BASE_URL = System.getProperty("scango.pokeeye.url", "https://pokeeye.example/");

    PokeEyeApi api;

    static int count_tries = 0;
    static int max_tries = 10;

    boolean killed_ = false;

    public PokeEyeClient() {
        api = createApi(PokeEyeApi.class);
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
                    for (Pokemon poke : mainJson.pokemon) {
                        poke.ToEncounterLong();
                        // expires_at is in seconds
                        PokemonSighting pokeS = new PokemonSighting(
                                poke.encounter_id,
                                poke.id_pokemon,
                                PokemonScanUtils.getPokemonName(poke.id_pokemon, context),
                                new GeoPoint(poke.latitude, poke.longitude),
                                poke.expires_at * 1000,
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

    /**
     * Asks the scan path and reads its first scan entry: anything but "complete" is in progress.
     */
    @Override
    public boolean scan(Context context, double lat, double lon, MyRequestResult mri) {
        do {
            try {
                Response<MainJson> response = api.search(lat, lon).execute();
                if (!response.isSuccessful()) {
                    count_tries++;
                } else {
                    MainJson mainJson = response.body();
                    mri.setInProgress(!mainJson.scan.isEmpty() && !mainJson.scan.get(0).progress.equalsIgnoreCase(Scan.COMPLETE));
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
