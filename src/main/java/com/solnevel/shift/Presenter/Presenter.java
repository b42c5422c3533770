/*
 * Builds the Retrofit instance that subclasses use to create API proxies, with Gson conversion and
 * a client that times out after 30 seconds on connect, read and write.
 */
package com.solnevel.shift.Presenter;

import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class Presenter {
    private OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
    Retrofit retrofit;

    public Presenter(String url) {
        // Retrofit requires the base URL to end with a slash. Listing modifiers replaces Gson's
        // default exclusions, so final fields are skipped too, and serializeNulls writes null
        // fields.
        retrofit = new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create(new GsonBuilder().serializeNulls().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create())).client(client).build();
    }

    /**
     * Swaps the base URL while keeping the same client; calls already enqueued are unaffected.
     */
    public void cambioIpPresenter(String url) {
        retrofit = new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create(new GsonBuilder().serializeNulls().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create())).client(client).build();
    }
}
