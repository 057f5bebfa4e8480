/*
 * Builds BaseFragment's StoreApi from the backend Retrofit instance; the fragment's lazy field
 * calls invoke on the first getStoreApi call and reuses the result afterwards.
 */
package com.quarador.moneytabapp.ui.base;

import com.quarador.moneytabapp.ApiConfig;
import com.quarador.moneytabapp.api.StoreApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FragmentStoreApiLookup extends Lambda<StoreApi> implements Function0<StoreApi> {
    public static final FragmentStoreApiLookup INSTANCE = new FragmentStoreApiLookup();

    FragmentStoreApiLookup() { super(0); }

    @Override
    public final StoreApi invoke() {
        return ApiConfig.getBackendRetrofit().create(StoreApi.class);
    }
}
