package com.quarador.moneytabapp.ui.posts;

import android.content.Context;
import android.os.Bundle;

import app.data.model.Post;
import app.data.model.PostsPage;
import app.data.model.Taxonomy;

import app.common.util.log.Logger;

import com.quarador.moneytabapp.ApiConfig;
import com.quarador.moneytabapp.ContentCache;
import com.quarador.moneytabapp.api.ContentApi;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lists the posts of a category or another taxonomy term, with the same optional newsfeed and
 * tutorial programme filter as FilteredPostListFragment.
 */
public final class TaxonomyPostListFragment extends PostListFragment {

   private HashMap _$_findViewCache;
   private String filter;
   private Taxonomy taxonomy;

   @NotNull
   public static final TaxonomyPostListFragment.Factory Companion = new TaxonomyPostListFragment.Factory(null);

   @Override
   public void clearViewCache() {
      if(this._$_findViewCache != null) {
         this._$_findViewCache.clear();
      }

   }

   @Override
   @NotNull
   protected Call<PostsPage> createCall(int page) {
      // Requires taxonomy to be set, since checkNotNull throws on null. loadPage checks this
      // before calling.
      Taxonomy current = this.taxonomy;
      Intrinsics.checkNotNull(current);
      Call<PostsPage> call;
      // Category taxonomies are queried by id. Any other taxonomy is queried by slug with a
      // different page size.
      if(Intrinsics.areEqual(current.getTaxonomy(), "category")) {
         ContentApi api = this.getContentApi();
         Taxonomy category = this.taxonomy;
         Intrinsics.checkNotNull(category);
         call = api.getCategoryPosts(category.getId(), this.getCategory(), 16, page, ApiConfig.floorToMultiple(10));
      } else {
         ContentApi api = this.getContentApi();
         Taxonomy term = this.taxonomy;
         Intrinsics.checkNotNull(term);
         String slug = term.getSlug();
         call = api.getPosts(slug, this.getCategory(), 12, page, ApiConfig.floorToMultiple(10));
      }

      return call;
   }

   @Override
   protected void loadPage(int page) {
      // A missing taxonomy skips the load just like a running request, and both log the same
      // message. Setting loading before enqueue blocks repeat calls until the callback ends it.
      if(!this.isLoading() && this.taxonomy != null) {
         Call<PostsPage> pageCall = this.createCall(page);
         this.setLoading(true);
         Logger.debugFormat("Refresh page=%d", new Object[]{Integer.valueOf(page)});
         pageCall.enqueue(new Callback<PostsPage>() {
            @Override
            public void onFailure(@NotNull Call<PostsPage> call, @NotNull Throwable t) {
               Intrinsics.checkNotNullParameter(call, "call");
               Intrinsics.checkNotNullParameter(t, "t");
               Logger.debug("onFailure");
               TaxonomyPostListFragment.this.setLoading(false);
               // On failure the list and currentPage stay as they were, so the page can be
               // retried.
               TaxonomyPostListFragment.this.setFooterVisible(false);
               TaxonomyPostListFragment.this.notifyListChanged();
            }

            @Override
            public void onResponse(@NotNull Call<PostsPage> call, @NotNull Response<PostsPage> response) {
               Intrinsics.checkNotNullParameter(call, "call");
               Intrinsics.checkNotNullParameter(response, "response");
               PostsPage postsPage = response.body();
               // A missing body or post list leaves posts, totalPages and currentPage unchanged.
               // Loading still ends below.
               if(postsPage != null) {
                  if(postsPage.getPosts() != null) {
                     TaxonomyPostListFragment.this.setTotalPages((int)postsPage.getPages());
                     // Page 1 replaces the list. Later pages append.
                     if(page == 1) {
                        TaxonomyPostListFragment.this.getPosts().clear();
                     }

                     boolean isNewsfeed;
                     if(Intrinsics.areEqual(TaxonomyPostListFragment.this.filter, "newsfeed")) {
                        isNewsfeed = true;
                     } else {
                        isNewsfeed = false;
                     }

                     boolean isTutorial;
                     if(Intrinsics.areEqual(TaxonomyPostListFragment.this.filter, "tutorial")) {
                        isTutorial = true;
                     } else {
                        isTutorial = false;
                     }

                     // Only these two filter values filter posts. Null or any other value appends
                     // the whole page.
                     if(isNewsfeed || isTutorial) {
                        for(Post post : postsPage.getPosts()) {
                           List<Number> postProgrammes = post.getPostProgrammes();
                           List<Taxonomy> taxonomyProgrammes = post.getTaxonomyProgrammes();
                           // A post without programmes is always kept; otherwise one of its programmes must be shown in this feed
                           boolean include = (postProgrammes != null ? postProgrammes.size() : 0) == 0
                                 && (taxonomyProgrammes != null ? taxonomyProgrammes.size() : 0) == 0;

                           // Taxonomy programmes are tried before raw programme ids. Programmes
                           // missing from ContentCache never match, so a post whose programmes are
                           // all unknown is dropped.
                           if(!include) {
                              Iterable<Taxonomy> programmeTaxonomies = post.getTaxonomyProgrammes();
                              if(programmeTaxonomies != null) {
                                 for(Taxonomy taxonomyProgramme : programmeTaxonomies) {
                                    if(include) {
                                       break;
                                    }

                                    Taxonomy programme = ContentCache.Companion.getInstance().findProgrammeById(taxonomyProgramme.getId());
                                    if(programme != null) {
                                       include = isNewsfeed && programme.showInNewsFeed() || isTutorial && programme.showInTutorial();
                                    }
                                 }
                              }
                           }

                           if(!include) {
                              Iterable<Number> programmeIds = post.getPostProgrammes();
                              if(programmeIds != null) {
                                 for(Number pid : programmeIds) {
                                    // Once include is true it is never reassigned, so the first
                                    // matching programme decides.
                                    if(include) {
                                       break;
                                    }

                                    Taxonomy programme = ContentCache.Companion.getInstance().findProgrammeById(pid.longValue());
                                    if(programme != null) {
                                       include = isNewsfeed && programme.showInNewsFeed() || isTutorial && programme.showInTutorial();
                                    }
                                 }
                              }
                           }

                           if(include) {
                              TaxonomyPostListFragment.this.getPosts().add(post);
                           }
                        }
                     } else {
                        TaxonomyPostListFragment.this.getPosts().addAll(postsPage.getPosts());
                     }

                     // Advances even if filtering kept none of this page's posts, so the next load
                     // asks for the following page.
                     TaxonomyPostListFragment.this.setCurrentPage(page);
                  }
               }

               TaxonomyPostListFragment.this.setLoading(false);
               // The footer stays visible only while hasMorePages reports more to load.
               TaxonomyPostListFragment.this.setFooterVisible(TaxonomyPostListFragment.this.hasMorePages());
               TaxonomyPostListFragment.this.notifyListChanged();
            }
         });
      } else {
         Logger.debug("isLoading -> return");
      }
   }

   @Override
   public void onAttach(@NotNull Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      super.onAttach(context);
      Bundle arguments = this.getArguments();
      if(arguments != null) {
         // The title comes from the taxonomy name here, not in onResume. A value that is not a
         // Taxonomy sets both taxonomy and title to null. A missing key leaves both unchanged.
         Serializable serializable = arguments.getSerializable("TAXONOMY");
         if(serializable != null) {
            Taxonomy selected;
            if(serializable instanceof Taxonomy) {
               selected = (Taxonomy)serializable;
            } else {
               selected = null;
            }

            this.taxonomy = selected;
            String name;
            if(selected != null) {
               name = selected.getName();
            } else {
               name = null;
            }

            this.setActionBarTitle(name);
         }
      }

      // FILTER is read on its own, so it applies even when TAXONOMY is absent.
      String filter = null;
      Bundle filterArguments = this.getArguments();
      if(filterArguments != null) {
         filter = filterArguments.getString("FILTER");
      }

      this.filter = filter;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   @Override
   public void onResume() {
      super.onResume();
      this.loadIfEmpty();
   }

   public static final class Factory {
      private Factory() {
      }

      public Factory(DefaultConstructorMarker $constructor_marker) {
         this();
      }

      @NotNull
      public final TaxonomyPostListFragment create(@NotNull Taxonomy taxonomy, @Nullable String filter) {
         Intrinsics.checkNotNullParameter(taxonomy, "taxonomy");
         TaxonomyPostListFragment fragment = new TaxonomyPostListFragment();
         Bundle arguments = new Bundle();
         arguments.putSerializable("TAXONOMY", taxonomy);
         if(filter != null) {
            arguments.putString("FILTER", filter);
         }

         fragment.setArguments(arguments);
         return fragment;
      }
   }
}
