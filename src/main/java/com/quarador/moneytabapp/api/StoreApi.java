/*
 * Declares the Retrofit calls for store and billing: two form-encoded POSTs that create a checkout
 * or cancel a subscription, and GETs that return a product catalog or a user's entitlements. The
 * mode argument fills the {mode} path segment, and a null site or email is left out of the query.
 */
package com.quarador.moneytabapp.api;

import app.billing.Entitlements;
import app.billing.ProductCatalog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StoreApi {

    @FormUrlEncoded
    @POST("api/stripe/{mode}/checkout/create")
    @NotNull
    Call<ResponseBody> createCheckout(@Path("mode") @NotNull String mode, @Field("email") @NotNull String email, @Field("api_version") @NotNull String apiVersion, @Field("plan_code") @NotNull String planCode);

    @FormUrlEncoded
    @POST("api/stripe/{mode}/subscription/cancel/")
    @NotNull
    Call<ResponseBody> cancelSubscription(@Path("mode") @NotNull String mode, @Field("email") @NotNull String email, @Field("subscription_type") @NotNull String subscriptionType, @Field("subscription_id") @NotNull String subscriptionId);

    @GET("api/store/subscriptions")
    @NotNull
    Call<ProductCatalog> getStoreSubscriptions(@Query("site") @Nullable String site, @Query("email") @Nullable String email);

    @GET("api/users/active_subscriptions")
    @NotNull
    Call<Entitlements> getActiveSubscriptions(@Query("site") @Nullable String site, @Query("email") @Nullable String email);

    @GET("api/store/workshops")
    @NotNull
    Call<ProductCatalog> getWorkshops(@Query("site") @Nullable String site, @Query("email") @Nullable String email);

    @GET("api/users/subscriptions/{mode}/")
    @NotNull
    Call<Entitlements> getUserSubscriptions(@Path("mode") @NotNull String mode, @Query("site") @Nullable String site, @Query("email") @Nullable String email);

}
