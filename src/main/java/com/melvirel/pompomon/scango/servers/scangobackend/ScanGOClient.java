/*
 * Calls a backend through a Retrofit API built over an OkHttp client that keeps all cookies and
 * adds fixed headers. getSecond and sendRequests each make blocking calls in a loop until success
 * or MAX_TRIES failures, sleeping after I/O errors, and report the outcome through
 * MyRequestResult. Both share the count_tries counter, which is reset after success or exhaustion,
 * so calls on one instance should not overlap. Because execute() blocks, these methods must run
 * off the Android main thread.
 */
package com.melvirel.pompomon.scango.servers.scangobackend;

import android.content.Context;

import com.melvirel.pompomon.scango.PokemonScanUtils;
import com.melvirel.pompomon.scango.items.DBRequest;
import com.melvirel.pompomon.scango.servers.MyRequestResult;
import com.melvirel.pompomon.scango.servers.scangobackend.jsonobject.MainJson;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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

public class ScanGOClient {
    final String TAG = getClass().getSimpleName();

    /**
     * Taken from a JVM system property, with the given default as fallback. Retrofit requires the
     * base URL to end with a slash, and since the API paths start with a slash they resolve
     * against the host root.
     */
    public static final String BASE_URL = System.getProperty("scango.backend.url", "http://backend.example/");

    /**
     * Failures counted are a non-success status with an error body, a success flag other than 1,
     * or an I/O error.
     */
    final static int MAX_TRIES = 4;
    Call<MainJson> call_get_second_;
    Call<MainJson> call_send_requests_;
    Call<ResponseBody> call_cache_;
    /**
     * Shared by both request methods and left at 0 after each call ends, whether it succeeded or
     * ran out of tries.
     */
    int count_tries = 0;
    /**
     * Each instance builds its own API, and doing so replaces the static cookie manager and
     * client.
     */
    ScanGOApi api = createApi(ScanGOApi.class);


    /**
     * Overwritten on every createApi call, so these hold the objects of the most recently built
     * client.
     */
    static CookieManager cookieManager;
    static OkHttpClient clientApi;

    public ScanGOClient() {

        count_tries = 0;
    }

    /**
     * Builds a new cookie manager and OkHttp client with 20 s read and connect timeouts, stores
     * them in the static fields, and returns a Retrofit implementation of the given interface
     * using Gson. With level NONE, the logging interceptor records nothing.
     */
    public static <S> S createApi(Class<S> serviceClass) {

        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        clientApi = new OkHttpClient
                .Builder()
                .cookieJar(new JavaNetCookieJar(cookieManager))
                .addInterceptor(loggingInterceptor)

                // adds the Origin and Referer headers to every request
                .addInterceptor(new Interceptor() {
                                    @Override
                                    public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {

                                        // addHeader appends, so any Origin or Referer already on
                                        // the request is kept alongside these.
                                        Map<String, String> additionalHeaders = new HashMap<>();
                                        additionalHeaders.put("Origin", "scango");
                                        additionalHeaders.put("Referer", "scango");

                                        Request.Builder builder = chain.request().newBuilder();
                                        for (Map.Entry<String, String> entry : additionalHeaders.entrySet()) {
                                            builder.addHeader(entry.getKey(), entry.getValue());
                                        }
                                        return chain.proceed(builder.build());
                                    }
                                }
                )

                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(clientApi)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }

    private boolean killed_ = false;


    /**
     * Returns the backend's second, or -1 if all tries fail or a successful reply has no second.
     * Example: three I/O errors then a success leaves count_tries at 0 and success true; four
     * failures end the loop, reset the counter and set success false.
     */
    public Integer getSecond(MyRequestResult result, Context context) {

        Integer res = -1;

        do {

            // Each pass needs a new Call, since a Retrofit Call can be executed only once.
            call_get_second_ = api.getNextSecond();
            try {
                Response<MainJson> response = call_get_second_.execute();
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    count_tries++;
                } else {
                    MainJson mainjson = response.body();
                    if (mainjson.success == 1) {
                        if (mainjson.second != null) {
                            res = mainjson.second;
                        }
                        result.setSuccess(true);
                        // Reset so that the next call on this instance starts with a full set of
                        // tries.
                        count_tries = 0;
                        break;
                    } else {
                        count_tries++;

                    }

                }
            } catch (IOException e) {
                count_tries++;
                // Waits 150 ms before retrying, or 15 s when no network is available, so four
                // offline errors block for about a minute.
                long milli = 150;
                if (!PokemonScanUtils.isNetworkAvailable(context)) {
                    milli = 15000;
                }
                try {
                    Thread.sleep(milli);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }

        } while (count_tries < MAX_TRIES);
        // Reached with a count at the limit only by exhausting the tries; a success leaves through
        // break with count_tries already 0.
        if (count_tries >= MAX_TRIES) {
            count_tries = 0;
            result.setSuccess(false);
        }

        return res;
    }

    /**
     * Uses the same retry loop and counter as getSecond but returns nothing; the outcome is
     * reported only through result.
     */
    public void sendRequests(MyRequestResult result, ArrayList<DBRequest> vec_request, Context context) {

        Gson gson = new GsonBuilder()
                .create();
        final String strjson = gson.toJson(vec_request);
        do {

            // A new Call is built on each pass because an executed Call cannot be reused.
            call_send_requests_ = api.sendRequests(vec_request);
            try {
                Response<MainJson> response = call_send_requests_.execute();
                if (response != null && !response.isSuccessful() && response.errorBody() != null) {
                    count_tries++;
                } else {
                    MainJson mainjson = response.body();
                    if (mainjson.success == 1) {
                        result.setSuccess(true);
                        count_tries = 0;
                        break;
                    } else {
                        count_tries++;
                    }
                }
            } catch (IOException e) {
                count_tries++;
                long milli = 150;
                if (!PokemonScanUtils.isNetworkAvailable(context)) {
                    milli = 15000;
                }
                try {
                    Thread.sleep(milli);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }

        } while (count_tries < MAX_TRIES);
        // True only after the limit is reached, because success breaks out with the counter
        // already reset.
        if (count_tries >= MAX_TRIES) {
            count_tries = 0;
            result.setSuccess(false);
        }
    }


}
