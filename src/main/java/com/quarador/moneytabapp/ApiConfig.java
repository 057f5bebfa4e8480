/*
 * Central network and storage endpoints: chooses site and backend base URLs from fixed environment
 * constants, each overridable by one system property, and exposes lazily built Retrofit clients,
 * the Gson settings for their converters, and Firebase Realtime Database references under per-user
 * paths. The static initializer ties these together, and its order matters: the singleton and the
 * environment are set before the Retrofit builders are prepared, because those builders call
 * instance methods that switch on the environment. Base URLs are resolved when the class
 * initializes, while each Retrofit object is built only on its first get call.
 */
package com.quarador.moneytabapp;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public final class ApiConfig {
    /**
     * Drives getWebBaseUrl; getBackendUrl switches on defaultEnvironment instead, which the static
     * initializer sets to this same value.
     */
    private static final ApiConfig.Environment environment;
    private static final ApiConfig.Environment defaultEnvironment;
    @NotNull
    public static final ApiConfig instance;
    private static final Lazy<OkHttpClient> httpClient;
    @NotNull
    private static final Lazy<Retrofit> webRetrofit;
    @NotNull
    private static final Lazy<Retrofit> backendRetrofit;

    private ApiConfig() {
    }

    @NotNull
    public final String getBackendUrl() {
        String url;
        // Only PROD maps to the remote backend; STAGE and DEV both fall through to the local
        // development address.
        switch (defaultEnvironment) {
            case PROD:
                url = "https://backend.site.example";
                break;
            default:
                url = "http://10.0.2.2:8080";
        }

        return serverOr(url);
    }

    private final String getWebBaseUrl() {
        String url;
        switch (environment) {
            case PROD:
                url = "https://www.site.example";
                break;
            case STAGE:
                url = "https://stage.site.example";
                break;
            case DEV:
                url = "https://dev.site.example";
                break;
            // None of the three constants reaches this branch; it only keeps the switch
            // exhaustive.
            default:
                throw new NoWhenBranchMatchedException();
        }

        return serverOr(url);
    }

    private final OkHttpClient getHttpClient() {
        return httpClient.getValue();
    }

    private final DatabaseReference getDatabaseRoot() {
        return FirebaseDatabase.getInstance().getReference();
    }

    @NotNull
    public final DatabaseReference getVersionsReference() {
        return this.getDatabaseRoot().child("apps/quarador/versions/android");
    }

    // Current Unix time in seconds, rounded down to a multiple of the given interval.
    public static final int floorToMultiple(int multiple) {
        // Worked example: at 125 seconds with multiple 60, 125 / 60 = 2 and 2 * 60 = 120. A
        // multiple of zero throws ArithmeticException from the long division.
        long timestamp = System.currentTimeMillis() / 1000;
        return (int)(timestamp / multiple * multiple);
    }

    @NotNull
    public static final String getFlavorName() {
        return "test";
    }

    @NotNull
    public static final String getSiteUrl() {
        return serverOr("https://www.site.example");
    }

    /**
     * The system property "moneytabapp.server" (such as https://127.0.0.1:8099), when set, is the
     * site and the backend at once.
     */
    private static String serverOr(String url) {
        // Read on every call, but the Retrofit base URLs capture it once during class
        // initialization, so setting the property later affects only getBackendUrl, getSiteUrl and
        // their direct callers.
        return System.getProperty("moneytabapp.server", url);
    }

    @NotNull
    public static final Retrofit getWebRetrofit() {
        return webRetrofit.getValue();
    }

    @NotNull
    public static final Retrofit getBackendRetrofit() {
        return backendRetrofit.getValue();
    }

    @NotNull
    public static final Gson createGson() {
        // Maps Java field names such as expiryDate to JSON keys such as expiry_date in both
        // directions, for every converter made by createGsonConverterFactory.
        return (new GsonBuilder()).setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    }

    @NotNull
    public static final GsonConverterFactory createGsonConverterFactory() {
        return GsonConverterFactory.create(createGson());
    }

    @NotNull
    public static final DatabaseReference getBookmarksReference(@NotNull FirebaseUser user) {
        // Each path is keyed by the Firebase uid of the given user; bookmarks, history and single
        // history items share the users/<uid> subtree.
        return instance.getDatabaseRoot().child("users/" + user.getUid() + "/bookmarks");
    }

    @NotNull
    public static final DatabaseReference getHistoryReference(@NotNull FirebaseUser user) {
        return instance.getDatabaseRoot().child("users/" + user.getUid() + "/history");
    }

    @NotNull
    public static final DatabaseReference getHistoryItemReference(@NotNull FirebaseUser user, @NotNull String id) {
        return instance.getDatabaseRoot().child("users/" + user.getUid() + "/history/" + id);
    }

    static {
        // Must come first: the builder expressions below call instance.getWebBaseUrl(),
        // instance.getHttpClient() and instance.getBackendUrl(), which would fail on a null
        // instance.
        instance = new ApiConfig();
        // Assigned before the builders because getWebBaseUrl and getBackendUrl switch on these
        // fields, and a null value there would throw during class initialization.
        environment = ApiConfig.Environment.PROD;
        defaultEnvironment = environment;
        httpClient = LazyKt.lazy(HttpClientFactory.INSTANCE);
        // The builder is configured now, so getHttpClient() forces the shared OkHttpClient into
        // existence during class initialization; only build() waits for the first getWebRetrofit
        // call.
        webRetrofit = LazyKt.lazy(new ApiConfig.RetrofitFactory((new Retrofit.Builder())
            .baseUrl(instance.getWebBaseUrl())
            .client(instance.getHttpClient())
            .addConverterFactory(createGsonConverterFactory())));
        // No client is set, so Retrofit creates its own default OkHttpClient for the backend,
        // without the logging interceptor that the web client has.
        backendRetrofit = LazyKt.lazy(new ApiConfig.RetrofitFactory((new Retrofit.Builder())
            .baseUrl(instance.getBackendUrl())
            .addConverterFactory(createGsonConverterFactory())));
    }

    public enum Environment {
        PROD,
        STAGE,
        DEV
    }

    // Builds the Retrofit instance from the prepared builder on first use.
    static final class RetrofitFactory implements Function0<Retrofit> {
        private final Retrofit.Builder receiver;

        RetrofitFactory(Retrofit.Builder receiver) {
            this.receiver = receiver;
        }

        /**
         * Kotlin's default lazy runs this at most once under synchronization, so every caller
         * shares one Retrofit per base URL.
         */
        @Override
        public final Retrofit invoke() {
            return this.receiver.build();
        }
    }
}
