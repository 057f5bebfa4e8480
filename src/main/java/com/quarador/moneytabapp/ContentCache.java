/*
 * In-memory and on-disk cache for content fetched elsewhere: banners and the category and
 * programme term lists are kept in fields and mirrored as JSON in the default SharedPreferences,
 * while the entitlement indexes and the initialized flag live only in memory and reset with the
 * process. Getters for the persisted lists read through: while a field is null they try the stored
 * JSON again. Setters replace the field, then save its JSON asynchronously. The single instance
 * reads the application context when the class first loads, so MainApp must exist by then.
 */
package com.quarador.moneytabapp;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import common.data.auth.AuthHelper;
import app.billing.Entitlements;
import app.data.model.AdPost;
import app.data.model.PostContainer;
import app.data.model.Taxonomy;
import app.data.model.TermList;

import com.google.gson.Gson;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;

public final class ContentCache {
    @Nullable
    private PostContainer banners;
    @Nullable
    private TermList programmes;
    @Nullable
    private TermList categories;
    @Nullable
    private Entitlements productIndex;
    @Nullable
    private Entitlements expiryIndex;
    private boolean initialized;
    @NotNull
    private static ContentCache instance = new ContentCache();
    @NotNull
    public static final ContentCache.Companion Companion = new ContentCache.Companion();
    private final SharedPreferences prefs;

    private ContentCache() {
        // MainApp.Companion.getContext() returns null before the application object exists or
        // after it is collected; the preference lookup needs a real context here.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(MainApp.Companion.getContext());
    }

    @NotNull
    public static final ContentCache getInstance() {
        return instance;
    }

    /**
     * Uses a default Gson rather than ApiConfig.createGson, the same as toJson, so stored keys
     * round-trip. Malformed stored JSON makes fromJson throw JsonSyntaxException, which is not
     * caught here.
     */
    private final PostContainer readBannersResponse(String key) {
        PostContainer result = null;
        String json = this.prefs.getString(key, null);
        // A missing key gives null from getString, and an empty string also counts as absent; both
        // cases return null.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            result = gson.fromJson(json, PostContainer.class);
        }

        return result;
    }

    private final TermList readTermsResponse(String key) {
        TermList result = null;
        String json = this.prefs.getString(key, null);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            result = gson.fromJson(json, TermList.class);
        }

        return result;
    }

    // Returns null for a null value or when serialization runs out of memory.
    private final String toJson(Object obj) {
        String json = null;

        try {
            if (obj != null) {
                json = (new Gson()).toJson(obj);
                return json;
            }
        } catch (OutOfMemoryError e) {
            return json;
        }

        return json;
    }

    @Nullable
    public final DateTime getProductExpiry(@NotNull String slug) {
        // An empty uid means no signed-in user, and the method returns null before any index
        // lookup.
        String uid = AuthHelper.getUserId();
        // Membership is checked with the slug as given, but the expiry is looked up with hyphens
        // replaced: slug gold-plan is checked as gold-plan and looked up as gold_plan.
        String productId = slug.replace("-", "_");
        Entitlements index = this.productIndex;
        DateTime expiry;
        if (index != null && !TextUtils.isEmpty((CharSequence)uid) && index.containsProgramme(slug)) {
            expiry = index.productExpiry(productId);
        } else {
            expiry = null;
        }

        return expiry;
    }

    @Nullable
    public final Taxonomy findProgrammeById(final long id) {
        // A linear scan that returns the first term with a matching id. It returns null when no
        // programme list is cached or stored, or when no term matches.
        List<Taxonomy> terms = this.getProgrammeTerms();
        if (terms != null) {
            for (Taxonomy term : terms) {
                if (term.getId() == id) {
                    return term;
                }
            }
        }

        return null;
    }

    @Nullable
    public final Entitlements getExpiryIndex() {
        return this.expiryIndex;
    }

    @Nullable
    public final List<AdPost> getPosts() {
        PostContainer banners = this.getBanners();
        return banners != null ? banners.getPosts() : null;
    }

    @Nullable
    public final PostContainer getBanners() {
        // A null field triggers a fresh preferences read on every call until a value is found or
        // set, so a missing entry costs a lookup each time.
        if (this.banners == null) {
            this.banners = this.readBannersResponse("BannersResponse");
        }

        return this.banners;
    }

    @Nullable
    public final TermList getCategories() {
        if (this.categories == null) {
            this.categories = this.readTermsResponse("CategoriesResponse");
        }

        return this.categories;
    }

    @Nullable
    public final List<Taxonomy> getCategoryTerms() {
        TermList categories = this.getCategories();
        return categories != null ? categories.getTerms() : null;
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    @Nullable
    public final List<Taxonomy> getProgrammeTerms() {
        TermList programmes = this.getProgrammes();
        return programmes != null ? programmes.getTerms() : null;
    }

    @Nullable
    public final TermList getProgrammes() {
        if (this.programmes == null) {
            this.programmes = this.readTermsResponse("ProgrammesResponse");
        }

        return this.programmes;
    }

    @Nullable
    public final Entitlements getProductIndex() {
        return this.productIndex;
    }

    public final void setExpiryIndex(@Nullable Entitlements value) {
        this.expiryIndex = value;
    }

    public final void setBanners(@Nullable PostContainer value) {
        this.banners = value;
        String json = this.toJson(this.banners);
        // apply writes asynchronously. putString with a null json removes the key, so
        // setBanners(null) or a failed serialization clears the stored copy, and later reads
        // return null. setCategories and setProgrammes behave the same way.
        this.prefs.edit().putString("BannersResponse", json).apply();
    }

    public final void setCategories(@Nullable TermList value) {
        this.categories = value;
        String json = this.toJson(this.categories);
        this.prefs.edit().putString("CategoriesResponse", json).apply();
    }

    public final void setProgrammes(@Nullable TermList value) {
        this.programmes = value;
        String json = this.toJson(this.programmes);
        this.prefs.edit().putString("ProgrammesResponse", json).apply();
    }

    public final void setInitialized(boolean value) {
        this.initialized = value;
    }

    /**
     * Memory only: unlike the term lists, the indexes are not persisted, so getProductExpiry
     * returns null after a restart until this is set again.
     */
    public final void setProductIndex(@Nullable Entitlements value) {
        this.productIndex = value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the same object as the static getInstance.
         */
        @NotNull
        public final ContentCache getInstance() {
            return ContentCache.instance;
        }
    }
}
