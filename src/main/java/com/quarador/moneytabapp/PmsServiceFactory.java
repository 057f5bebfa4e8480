/*
 * Builds StoreApi clients for the backend. Each createService call makes a new OkHttpClient with
 * fixed timeouts and a new Retrofit instance, separate from ApiConfig's shared clients.
 */
package com.quarador.moneytabapp;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.quarador.moneytabapp.api.StoreApi;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public final class PmsServiceFactory {
    private final String backendUrl;
    @NotNull
    private static final PmsServiceFactory.Companion Companion = new PmsServiceFactory.Companion();

    public PmsServiceFactory(@NotNull Context context) {
        // The context is not used; the URL comes from ApiConfig, including the system property
        // override.
        this(ApiConfig.instance.getBackendUrl());
    }

    public PmsServiceFactory(@NotNull String backendUrl) {
        super();
        this.backendUrl = backendUrl;
    }

    @NotNull
    public final StoreApi createService() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        // Connect and read timeouts are 15 seconds each; no write timeout is set, so OkHttp's
        // default applies.
        OkHttpClient client = clientBuilder.connectTimeout(15L, unit).readTimeout(15L, unit).build();
        // Lenient parsing with default field naming, unlike ApiConfig.createGson, so JSON keys
        // match Java field names as written rather than being converted from snake case.
        Gson gson = (new GsonBuilder()).setLenient().create();
        return (new Retrofit.Builder())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(this.backendUrl)
            .client(client)
            .build()
            .create(StoreApi.class);
    }

    private static final class Companion {
        private Companion() {
        }
    }
}
