/*
 * Base for the server clients: each subclass builds its Retrofit API with createApi and overrides
 * only the calls its server offers. Requests go through execute, which retries fresh clones of a
 * call and records each attempt, and ping, which wraps execute to keep the raw body. Results flow
 * back through the MyRequestResult passed in and, for searches, through the sighting and DBRequest
 * lists the caller owns, which are only appended to. count_tries and killed_ are per-instance
 * state shared by every call on the same client.
 */
package com.melvirel.pompomon.scango.servers;

import android.content.Context;

import com.melvirel.pompomon.scango.PokemonScanUtils;
import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.items.GeoPoint;
import com.melvirel.pompomon.scango.items.PokemonSighting;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * What the scan server clients share, run the way PokegofindClient runs its requests: up to
 * max_tries attempts, ended early by setKilled. What a server has no call for answers false. Every
 * call blocks, so it must run off the main thread.
 */
public abstract class ServerClient implements ApiInterface {

    /**
     * Attempts made by the call now running; reset to 0 on success and when giving up, so each
     * execute starts from zero.
     */
    int count_tries = 0;
    /**
     * Static and not final, so one value applies to every client.
     */
    static int max_tries = 10;

    /**
     * Tested after each failed attempt; once true, execute gives up even with tries left.
     */
    boolean killed_ = false;

    /**
     * Each call builds its own Retrofit and OkHttpClient, so every API made here has its own
     * connection pool. Subclasses call it from field initializers, so the API exists once the
     * client is constructed.
     */
    public static <S> S createApi(String baseUrl, Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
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

    /**
     * Empty by default, so setKilled only stops further retries; an attempt already sent runs to
     * its end.
     */
    @Override
    public void cancelRequests() {
    }

    @Override
    public boolean search(Context context, double lat, double lon, MyRequestResult mri, ArrayList<PokemonSighting> pokeList, ArrayList<DBRequest> dBRequestList, int serverType) {
        return false;
    }

    @Override
    public boolean crowdSearch(Context context, GeoPoint geoPoint1, GeoPoint geoPoint2, MyRequestResult mri, ArrayList<PokemonSighting> pokeList, ArrayList<DBRequest> dBRequestList, int serverType) {
        return false;
    }

    @Override
    public boolean scan(Context context, double lat, double lon, MyRequestResult mri) {
        return false;
    }

    @Override
    public boolean cache(Context context, double lat, double lon, MyRequestResult mri, ArrayList<PokemonSighting> pokeList) {
        return false;
    }

    /**
     * Sends the ping call and keeps its raw body as the response.
     */
    protected final boolean ping(Call<ResponseBody> call, MyRequestResult mri) {
        // No DBRequest list and server type 0, so a ping is never recorded.
        ResponseBody body = execute(call, mri, null, 0);
        if (body != null) {
            try {
                mri.setResponse(body.string());
            } catch (IOException e) {
                mri.setSuccess(false);
            }
        }
        // Returns true even when the call failed; success is read from mri.
        return true;
    }

    /**
     * Sends a copy of the call until one is answered or the tries run out, and returns the answer,
     * or null with mri set failed. With a DBRequest list, each attempt adds one DBRequest: "err" for
     * an HTTP error, "c" for an IOException, or successful.
     */
    protected final <T> T execute(Call<T> call, MyRequestResult mri, ArrayList<DBRequest> dBRequestList, int serverType) {
        // Example with max_tries 10 and no kill: ten failed attempts add ten DBRequests, then
        // count_tries is reset and null returned.
        do {
            DBRequest dbr = new DBRequest(serverType, System.currentTimeMillis());
            try {
                // A Retrofit Call can be executed only once, so each attempt runs a clone and the
                // original stays unused.
                Response<T> response = call.clone().execute();
                if (response.isSuccessful()) {
                    dbr.setSuccessful(true);
                    if (dBRequestList != null) dBRequestList.add(dbr);
                    mri.setSuccess(true);
                    count_tries = 0;
                    return response.body();
                }
                // HTTP errors retry at once, with no pause.
                dbr.setCode("err");
                count_tries++;
            } catch (IOException e) {
                dbr.setCode("c");
                count_tries++;
                sleep();
            }
            // The success path adds its record before returning, so every attempt is recorded
            // exactly once.
            if (dBRequestList != null) dBRequestList.add(dbr);
        } while (count_tries < max_tries && !killed_);
        count_tries = 0;
        mri.setSuccess(false);
        return null;
    }

    /**
     * A pokemon as the app keeps it, named from the app's resources.
     */
    protected static PokemonSighting sighting(Context context, long encounterId, int pokemonId, double lat, double lon, long expirationTime) {
        // Stamps System.currentTimeMillis() as the second time value and passes -1 for the last
        // four fields.
        return new PokemonSighting(encounterId, pokemonId, PokemonScanUtils.getPokemonName(pokemonId, context),
                new GeoPoint(lat, lon), expirationTime, System.currentTimeMillis(), -1, -1, -1, -1);
    }

    /**
     * Pause of 150 ms before retrying after an IOException; an interrupt only ends the pause early
     * and prints the trace.
     */
    static void sleep() {
        try {
            Thread.sleep(150);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }
}
