package com.quarador.moneytabapp;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.quarador.moneytabapp.api.StoreApi;

import h.c0;

import j.u;
import j.z.a.h_2;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public final class PmsServiceFactory {
    private final String backendUrl;
    @NotNull
    private static final PmsServiceFactory.Companion Companion = new PmsServiceFactory.Companion();

    public PmsServiceFactory(@NotNull Context context) {
        this(ApiConfig.instance.getBackendUrl());
    }

    public PmsServiceFactory(@NotNull String backendUrl) {
        super();
        this.backendUrl = backendUrl;
    }

    /**
     * Each call builds a new client and a new service, so keep the result instead of calling this
     * per request.
     */
    @NotNull
    public final StoreApi createService() {
        c0.a clientBuilder = new c0.a();
        TimeUnit unit = TimeUnit.SECONDS;
        c0 client = clientBuilder.c(15L, unit).F(15L, unit).b();
        // Lenient parsing accepts loosely formed JSON. Unlike ApiConfig.createGson, it has no
        // underscore naming policy.
        Gson gson = (new GsonBuilder()).setLenient().create();
        Object service = (new u.b_2())
            .b(j.a0.a.a.f(gson))
            .a(h_2.d())
            .c(this.backendUrl)
            .g(client)
            .e()
            .b(StoreApi.class);
        return (StoreApi)service;
    }

    private static final class Companion {
        private Companion() {
        }
    }
}
