/*
 * Hands out one shared Retrofit client with Gson conversion. It is rebuilt only when the wanted
 * base URL differs from the one the held client uses.
 */
package com.dralanex.dynamiclabpro.aymenkallel.Api;

import android.os.Handler;
import android.os.Looper;

import com.dralanex.dynamiclabpro.aymenkallel.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit;

    /**
     * Retrofit at Config.BASE_URL, or at the JVM property "lab.server.url" when it is set (the lab
     * server stand-in on this machine). Callbacks run on the main thread.
     */
    public static Retrofit getClient() {
        String url = System.getProperty("lab.server.url", Config.BASE_URL);
        // Comparing URLs lets a changed lab.server.url, as each test sets, take effect on the next
        // call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(url)) {
            Handler mainThread = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread::post)
                    .build();
        }
        return retrofit;
    }
}
