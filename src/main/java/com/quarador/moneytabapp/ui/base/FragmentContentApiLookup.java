/*
 * Builds BaseFragment's ContentApi from the web Retrofit instance; the fragment's lazy field calls
 * invoke once, on its first getContentApi call, and keeps that proxy for later calls.
 */
package com.quarador.moneytabapp.ui.base;

import com.quarador.moneytabapp.ApiConfig;
import com.quarador.moneytabapp.api.ContentApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FragmentContentApiLookup extends Lambda<ContentApi> implements Function0<ContentApi> {
    public static final FragmentContentApiLookup INSTANCE = new FragmentContentApiLookup();

    FragmentContentApiLookup() { super(0); }

    @Override
    public final ContentApi invoke() {
        return ApiConfig.getWebRetrofit().create(ContentApi.class);
    }
}
