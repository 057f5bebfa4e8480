/*
 * Lazy initializer for ApiConfig's shared OkHttpClient; each client it builds gets a logging
 * interceptor.
 */
package com.quarador.moneytabapp;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

final class HttpClientFactory implements Function0<OkHttpClient> {
    public static final HttpClientFactory INSTANCE = new HttpClientFactory();

    @Override
    @NotNull
    public final OkHttpClient invoke() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC logs request and response lines with size and timing, but not headers or bodies.
        logging.level(HttpLoggingInterceptor.Level.BASIC);
        return (new OkHttpClient.Builder()).addInterceptor(logging).build();
    }

    HttpClientFactory() {
    }
}
