/*
 * Implements the server contract against one web service through Retrofit and OkHttp, supporting
 * ping, point search and scan, while cache and crowdSearch just return false. The constructor
 * builds its API with createApi, which also replaces the static cookie manager and HTTP client
 * fields shared by all instances. Each call runs a blocking retry loop in which HTTP errors and
 * IOExceptions bump the static count_tries; success or exhaustion resets the counter to zero.
 * Outcomes go to MyRequestResult, and search also appends sightings to pokeList and one DBRequest
 * per attempt to dBRequestList. ping, search and scan return true on every path.
 */
package com.melvirel.pompomon.scango.servers.pokegofind;

import android.content.Context;

import com.melvirel.pompomon.scango.PokemonScanUtils;
import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.items.GeoPoint;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.servers.ApiInterface;
import com.melvirel.pompomon.scango.servers.MyRequestResult;
import com.melvirel.pompomon.scango.servers.pokegofind.jsonobjects.Feature;
import com.melvirel.pompomon.scango.servers.pokegofind.jsonobjects.MainJson;
import com.melvirel.pompomon.scango.servers.pokegofind.jsonobjects.Scan;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PokegofindClient implements ApiInterface {

    /**
     * Read once at class load from a system property, falling back to the built-in address when
     * the property is unset; Retrofit resolves every PokegofindApi path against it.
     */
    public static final String API_BASE_URL = System.getProperty("scango.pokegofind.url", "https://pokegofind.net");

    final String TAG = this.getClass().getSimpleName();

    /**
     * Bound to the OkHttpClient built in the same createApi call; a later createApi swaps the
     * static client and cookieManager fields but not the client inside this proxy.
     */
    PokegofindApi api;

    public PokegofindClient() {
        api = createApi(PokegofindApi.class);
    }

    /**
     * Static, so all instances share one retry counter. Each method resets it to 0 on success and
     * after exhausting max_tries, which gives at most 10 attempts per call when calls do not
     * overlap.
     */
    static CookieManager cookieManager;
    static OkHttpClient client;
    static int count_tries = 0;
    static int max_tries = 10;

    //serviceClass -> SERVICE VOOR AAN TE MAKEN CALL NAAR SERVER
    public static <S> S createApi(
            Class<S> serviceClass) {
        count_tries = 0;

        // Accepts every cookie. The JavaNetCookieJar built on it stores cookies from responses and
        // sends them on later requests through the same client.
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Level NONE lets requests pass through without logging; raising the level here turns on
        // HTTP logs.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        //HEADER INTERCEPTOR
        Interceptor iHeader = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {

                // Rebuilt on every request. addHeader appends rather than replaces, so a header
                // already on the request would be sent twice.
                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("referer", "http://pokegofind.net/");
                headerMap.put("x-requested-with", "XMLHttpRequest");

                Request.Builder requestBuilder = chain.request().newBuilder();
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
                return chain.proceed(requestBuilder.build());
            }
        };

        // Application interceptors run in the order added, so the logging interceptor sees each
        // request before the two extra headers are attached.
        client = new OkHttpClient.Builder().cookieJar(new JavaNetCookieJar(cookieManager)).addInterceptor(interceptor).addInterceptor(iHeader).build();

        // The Gson converter decodes bodies into MainJson and Scan, while methods returning
        // ResponseBody bypass it and get the raw body.
        Retrofit.Builder builder =
                new Retrofit.Builder()
                        .baseUrl(API_BASE_URL)
                        .client(client)
                        .addConverterFactory(
                                GsonConverterFactory.create()
                        );

        Retrofit retrofit =
                builder
                        .build();

        return retrofit.create(serviceClass);
    }

    boolean killed_ = false;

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

        Call<ResponseBody> mCall = null;

        Response<ResponseBody> response = null;

        // Each pass builds a new Call because a Retrofit Call can execute only once. execute()
        // blocks the current thread, so this loop belongs off the Android main thread.
        do {
            mCall = api.ping();
            try {
                response = mCall.execute();
                // An unsuccessful status with an error body counts as one failed try and retries
                // at once, without the 150 ms pause used after IOExceptions; every other response
                // takes the success branch.
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    count_tries++;
                } else {

                    mri.setResponse(response.body().string());
                    mri.setSuccess(true);

                    for (HttpCookie cookie : cookieManager.getCookieStore().getCookies()) {
                        cookie.getValue();
                        cookie.toString();
                    }
                    // Reset so the next call on any instance starts with the full budget of
                    // max_tries attempts.
                    count_tries = 0;
                    return true;
                }
            } catch (IOException e) {
                // Network failures count toward the same budget and then wait 150 ms. If all 10
                // attempts fail this way, the call blocks for at least 1.5 s plus request time.
                count_tries++;
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }

        } while (count_tries < max_tries);
        // On exhaustion, failure is reported only through mri's success flag; the method still
        // returns true.
        count_tries = 0;
        mri.setSuccess(false);
        return true;
    }

    @Override
    public boolean search(Context context, double lat, double lon, MyRequestResult mri, ArrayList<PokemonSighting> pokeList, ArrayList<DBRequest> dBRequestList, int serverType) {

        Call<MainJson> mCall = null;

        DBRequest dbr = null;
        Response<MainJson> response = null;

        do {
            // Coordinates travel as Double.toString text, so 52.37 becomes the segment "52.37",
            // while a magnitude below 0.001 switches to exponent form such as "1.0E-4".
            mCall = api.search(Double.toString(lat), Double.toString(lon));
            // Each attempt gets its own DBRequest stamped with its start time and serverType, and
            // every branch adds it to dBRequestList. Two IOExceptions followed by a success
            // therefore leave 3 entries: "c", "c" and a successful one.
            dbr = new DBRequest(serverType, System.currentTimeMillis());
            try {
                response = mCall.execute();
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    //change req status to 'err' & and 1 try
                    dbr.setCode("err");
                    dBRequestList.add(dbr);
                    count_tries++;
                } else {
                    dbr.setSuccessful(true);
                    dBRequestList.add(dbr);

                    MainJson mainJson = response.body();

                    int poke_count = mainJson.features.size();

                    //ALL OK -> Request succes -> save pokes in list

                    for (Feature poke : mainJson.features) {

                        // The species number is resolved to a display name through
                        // PokemonScanUtils with the caller's Context.
                        String pokeName = PokemonScanUtils.getPokemonName(poke.properties.pokemon, context);
                        // Converts the end_time text to epoch milliseconds in UTC.
                        long expires_at = humanToEpoch(poke.properties.end_time);
                        // Drops the first two characters and parses the rest as a decimal long. A
                        // non-numeric remainder throws NumberFormatException, which the
                        // IOException handler does not catch, so it leaves the method.
                        long encounter = Long.parseLong(poke.properties.encounter_id.substring(2));
                        // Index 1 is read as latitude and index 0 as longitude; each value passes
                        // through floatValue before widening back to double.
                        double poke_lat = poke.geometry.coordinates.get(1).floatValue();
                        double poke_lon = poke.geometry.coordinates.get(0).floatValue();

                        PokemonSighting pokeS = new PokemonSighting(
                                encounter,
                                poke.properties.pokemon,
                                pokeName,
                                new GeoPoint(poke_lat, poke_lon),
                                expires_at,
                                System.currentTimeMillis(),
                                -1,
                                -1,
                                -1,
                                -1
                        );

                        pokeList.add(pokeS);

                        pokeS.logDetails();

                    }
                    // mri is marked successful only after every feature converts, so an exception
                    // inside the loop leaves mri unset while earlier sightings stay in pokeList.
                    mri.setResponse(mainJson.toString());
                    mri.setSuccess(true);
                    count_tries = 0;
                    return true;
                }
            } catch (IOException e) {
                // dbr is always assigned before execute() can throw. IOException attempts are
                // recorded with code "c", distinct from "err" for HTTP errors.
                dbr.setCode("c");
                dBRequestList.add(dbr);
                count_tries++;
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }

        } while (count_tries < max_tries);
        // After max_tries failed attempts, this call has added that many failure entries to
        // dBRequestList.
        count_tries = 0;
        mri.setSuccess(false);
        return true;
    }


    @Override
    public boolean scan(Context context, double lat, double lon, MyRequestResult mri) {

        Call<Scan> mCall = null;

        Response<Scan> response = null;

        do {
            // Converts coordinates the same way as search, but scans record no DBRequest.
            mCall = api.scan(Double.toString(lat), Double.toString(lon));
            try {
                response = mCall.execute();
                // An HTTP error counts one try and retries immediately.
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    count_tries++;
                } else {

                    // progress is compared ignoring case; if the field is absent, equalsIgnoreCase
                    // is called on null and throws.
                    Scan mainJson = response.body();

                    // "failed" ends the scan as failed; anything other than "complete" counts as
                    // still in progress
                    if (mainJson.progress.equalsIgnoreCase("complete")) {
                        mri.setInProgress(false);
                    } else if (mainJson.progress.equalsIgnoreCase("in_progress")) {
                        mri.setInProgress(true);
                    } else if (mainJson.progress.equalsIgnoreCase("failed")) {
                        mri.setInProgress(false);
                        mri.setSuccess(false);
                        count_tries = 0;
                        return true;
                    } else {
                        mri.setInProgress(true);
                    }
                    // Every status except "failed" reports success, including in_progress, so
                    // success here means the status was read, not that the scan finished.
                    mri.setSuccess(true);
                    count_tries = 0;
                    return true;
                }
            } catch (IOException e) {
                count_tries++;
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }

        } while (count_tries < max_tries);
        count_tries = 0;
        mri.setSuccess(false);
        return true;
    }

    @Override
    public boolean cache(Context context, double lat, double lon, MyRequestResult mri, ArrayList<PokemonSighting> pokeList) {
        // Returns false without any request and without touching mri or pokeList.
        return false;
    }

    @Override
    public boolean crowdSearch(Context context, GeoPoint geoPoint1, GeoPoint geoPoint2, MyRequestResult mri, ArrayList<PokemonSighting> pokeList, ArrayList<DBRequest> dBRequestList, int serverType) {
        // Returns false without any request and without touching mri or either list.
        return false;
    }

    /**
     * Expects a 'T' between date and time and a 'Z' after the time. If either is missing, indexOf
     * returns -1 and substring throws. The 'Z' marks UTC, so the text is parsed in UTC.
     */
    static long humanToEpoch(String human_time) {

        // For the form yyyy-MM-ddTHH:mm:ss.SSSZ, i is 10 and i2 is 23. The result is yyyy-MM-dd
        // HH:mm:ss.SSS, with the T replaced by a space and the Z and anything after it dropped.
        int i = human_time.indexOf("T");
        int i2 = human_time.indexOf("Z");
        String timeS = human_time.substring(0, i) + " " + human_time.substring(i + 1, i2);

        // kk is the 1–24 hour field. A new formatter is made on every call, so no SimpleDateFormat
        // instance is shared between threads.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss.SSS");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        //1970 -01-01T00:00:00.000Z
        Date d = null;
        try {
            d = f.parse(timeS);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A ParseException is only printed and leaves d null, so getTime then throws
        // NullPointerException to the caller.
        return d.getTime();
    }
}
