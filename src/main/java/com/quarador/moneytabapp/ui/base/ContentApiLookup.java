/*
 * Builds BaseActivity's ContentApi from the web Retrofit instance; LazyKt.lazy runs invoke once
 * per activity, on the first getContentApi call, and reuses that proxy afterwards.
 */
package com.quarador.moneytabapp.ui.base;

import com.quarador.moneytabapp.ApiConfig;
import com.quarador.moneytabapp.api.ContentApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ContentApiLookup extends Lambda<ContentApi> implements Function0<ContentApi> {
    public static final ContentApiLookup INSTANCE = new ContentApiLookup();

    ContentApiLookup() { super(0); }

    @Override
    public final ContentApi invoke() {
        return ApiConfig.getWebRetrofit().create(ContentApi.class);
    }
}
