/*
 * Builds BaseActivity's StoreApi from the backend Retrofit instance; LazyKt.lazy calls invoke on
 * the first getStoreApi call per activity and keeps that proxy.
 */
package com.quarador.moneytabapp.ui.base;

import com.quarador.moneytabapp.ApiConfig;
import com.quarador.moneytabapp.api.StoreApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class StoreApiLookup extends Lambda<StoreApi> implements Function0<StoreApi> {
    public static final StoreApiLookup INSTANCE = new StoreApiLookup();

    StoreApiLookup() { super(0); }

    @Override
    public final StoreApi invoke() {
        return ApiConfig.getBackendRetrofit().create(StoreApi.class);
    }
}
