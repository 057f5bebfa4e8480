package com.quarador.moneytabapp;

import h.c0;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

final class HttpClientFactory implements Function0<c0> {
    public static final HttpClientFactory INSTANCE = new HttpClientFactory();

    @Override
    @NotNull
    public final c0 invoke() {
        // Every client built here gets this logger at its BASIC level. ApiConfig's lazy calls this
        // at most once.
        h.m0.a logging = new h.m0.a(null, 1, null);
        logging.c(h.m0.a.a_2.BASIC);
        return (new c0.a()).a(logging).b();
    }

    HttpClientFactory() {
    }
}
