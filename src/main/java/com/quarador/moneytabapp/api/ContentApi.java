/*
 * Declares the Retrofit GET endpoints for reading site content: term lists, paged post lists
 * filtered by channel, programme, tag, category or author, search results, single posts, app
 * banners and two raw responses. Each method only builds a Call, and nothing is sent until the
 * caller executes or enqueues it. Fixed query parts written in a path are kept, the @Query
 * arguments are appended to them, and Retrofit leaves out any query parameter whose value is null.
 */
package com.quarador.moneytabapp.api;

import app.data.model.PostContainer;
import app.data.model.PostResponse;
import app.data.model.PostsPage;
import app.data.model.TermList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ContentApi {
    @GET("api/base/?json=taxonomy.get_categories")
    @NotNull
    Call<TermList> getCategories(@Query("channel") @Nullable String channel, @Query("limit") int limit, @Query("t") int time);

    @GET("api/base/?json=taxonomy.get_programmes")
    @NotNull
    Call<TermList> getProgrammes(@Query("channel") @Nullable String channel, @Query("t") int time);

    @GET("api/base/get_posts?post_type=post")
    @NotNull
    Call<PostsPage> getChannelPosts(@Query("channels") @Nullable String channels, @Query("count") int count, @Query("page") int page, @Query("t") int time);

    @GET("api/base/get_posts?post_type=app_banner")
    @NotNull
    Call<PostContainer> getAppBanners(@Query("channels") @Nullable String channels, @Query("t") int time);

    /**
     * Either filter may be null and is then left out, so passing null programmes with a channel
     * sends only the channels parameter.
     */
    @GET("api/base/get_posts?")
    @NotNull
    Call<PostsPage> getPosts(@Query("programmes") @Nullable String programmes, @Query("channels") @Nullable String channels, @Query("count") int count, @Query("page") int page, @Query("t") int time);

    @GET("api/base/get_search_results?count=10&post_type=post")
    @NotNull
    Call<PostsPage> searchPosts(@Query("page") int page, @Query("search") @Nullable String search, @Query("t") int time);

    @GET("api/base/get_post/")
    @NotNull
    Call<PostResponse> getPost(@Query("id") long id, @Query("t") int time);

    @GET("api/base/get_tag_posts?")
    @NotNull
    Call<PostsPage> getTagPosts(@Query("id") long id, @Query("count") int count, @Query("page") int page, @Query("t") int time);

    @GET("api/base/?json=category.get_posts")
    @NotNull
    Call<PostsPage> getCategoryPosts(@Query("id") long id, @Query("channel") @Nullable String channel, @Query("count") int count, @Query("page") int page, @Query("t") int time);

    @GET("api/base/get_author_posts?")
    @NotNull
    Call<PostsPage> getAuthorPosts(@Query("id") long id, @Query("count") int count, @Query("page") int page, @Query("t") int time);

    /**
     * This relative path sits outside api/base and the body comes back unparsed, so the caller
     * reads and closes the ResponseBody itself.
     */
    @GET("app-categories_v1")
    @NotNull
    Call<ResponseBody> getAppCategories(@Query("t") int time);

    @GET("app-timetable_v1")
    @NotNull
    Call<ResponseBody> getAppTimetable(@Query("t") int time);
}
