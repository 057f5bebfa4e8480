/*
 * Shows the posts of one taxonomy, either a category addressed by id or another kind addressed by
 * slug, with the same optional newsfeed and tutorial filtering as FilteredPostListFragment.
 * Factory.create puts the Taxonomy under "TAXONOMY" and an optional filter under "FILTER".
 * onAttach restores both and sets the action bar title from the taxonomy name, and onResume calls
 * loadIfEmpty. loadPage runs only when a taxonomy is set and no request is pending. createCall
 * then chooses the endpoint, and the callback merges the page into the shared posts list.
 */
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

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TaxonomyPostListFragment extends PostListFragment {

   private HashMap<?, ?> viewCache;
   private String filter;
   private Taxonomy taxonomy;

   @NotNull
   public static final TaxonomyPostListFragment.Factory Companion = new TaxonomyPostListFragment.Factory();

   @Override
   public void clearViewCache() {
      if(this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   @Override
   @NotNull
   protected Call<PostsPage> createCall(int page) {
      Taxonomy current = this.taxonomy;
      // Throws when taxonomy is null; loadPage calls this only after checking that taxonomy is
      // set.
      Intrinsics.checkNotNull(current);
      Call<PostsPage> call;
      ContentApi api = this.getContentApi();
      // A type string of "category" selects the id-based getCategoryPosts; any other type,
      // including null, selects the slug-based getPosts. Both pass the base class category and the
      // page unchanged.
      if("category".equals(current.getTaxonomy())) {
         call = api.getCategoryPosts(current.getId(), this.getCategory(), 16, page, ApiConfig.floorToMultiple(10));
      } else {
         call = api.getPosts(current.getSlug(), this.getCategory(), 12, page, ApiConfig.floorToMultiple(10));
      }

      return call;
   }

   @Override
   protected void loadPage(int page) {
      // Both conditions must hold; a missing taxonomy ends in the same debug log as a pending
      // request.
      if(!this.isLoading() && this.taxonomy != null) {
         Call<PostsPage> pageCall = this.createCall(page);
         // The flag is set before enqueue and reset in both callbacks, so each finished request
         // re-enables loadPage.
         this.setLoading(true);
         Logger.debugFormat("Refresh page=%d", page);
         pageCall.enqueue(new Callback<PostsPage>() {
            @Override
            public void onFailure(@NotNull Call<PostsPage> call, @NotNull Throwable t) {
               Logger.debug("onFailure");
               TaxonomyPostListFragment.this.setLoading(false);
               // On failure the existing posts and the current page stay as they were; only the
               // footer is hidden.
               TaxonomyPostListFragment.this.setFooterVisible(false);
               TaxonomyPostListFragment.this.notifyListChanged();
            }

            @Override
            public void onResponse(@NotNull Call<PostsPage> call, @NotNull Response<PostsPage> response) {
               PostsPage postsPage = response.body();
               // A null body or null post list skips the merge, but loading is still reset and the
               // footer refreshed below.
               if(postsPage != null) {
                  if(postsPage.getPosts() != null) {
                     TaxonomyPostListFragment.this.setTotalPages((int)postsPage.getPages());
                     // Page 1 replaces the list; later pages append to it.
                     if(page == 1) {
                        TaxonomyPostListFragment.this.getPosts().clear();
                     }

                     boolean isNewsfeed = "newsfeed".equals(TaxonomyPostListFragment.this.filter);
                     boolean isTutorial = "tutorial".equals(TaxonomyPostListFragment.this.filter);

                     // Only the two named filters trigger the per-post check; a null or other
                     // filter appends the whole page in the else branch.
                     if(isNewsfeed || isTutorial) {
                        for(Post post : postsPage.getPosts()) {
                           List<Number> postProgrammes = post.getPostProgrammes();
                           List<Taxonomy> taxonomyProgrammes = post.getTaxonomyProgrammes();
                           // A post without programmes is always kept; otherwise one of its programmes must be shown in this feed
                           boolean include = (postProgrammes != null ? postProgrammes.size() : 0) == 0
                                 && (taxonomyProgrammes != null ? taxonomyProgrammes.size() : 0) == 0;

                           // Taxonomy programmes are looked up first by id in ContentCache; one
                           // missing from the cache leaves include unchanged, and the loop stops
                           // at the first programme flagged for the current feed.
                           if(!include) {
                              if(taxonomyProgrammes != null) {
                                 for(Taxonomy taxonomyProgramme : taxonomyProgrammes) {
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

                           // Numeric post programme ids are tried next. Example: with filter
                           // "newsfeed", a post with no taxonomy programmes and post programmes
                           // [3], where programme 3 has showInNewsFeed true, is added; if the
                           // cache knows neither programme, the post is dropped.
                           if(!include) {
                              if(postProgrammes != null) {
                                 for(Number programmeId : postProgrammes) {
                                    if(include) {
                                       break;
                                    }

                                    Taxonomy programme = ContentCache.Companion.getInstance().findProgrammeById(programmeId.longValue());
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

                     // The page counts as loaded even when filtering removed all of its posts, so
                     // the next request moves past it.
                     TaxonomyPostListFragment.this.setCurrentPage(page);
                  }
               }

               TaxonomyPostListFragment.this.setLoading(false);
               // Read after setTotalPages and setCurrentPage, so the footer reflects this
               // response.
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
      super.onAttach(context);
      Bundle arguments = this.getArguments();
      if(arguments != null) {
         Serializable serializable = arguments.getSerializable("TAXONOMY");
         // If "TAXONOMY" is absent, taxonomy and title are left as they were; a value of another
         // type clears taxonomy and passes a null title.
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

            // The title is set once here at attach, not in onResume, so it follows whatever
            // taxonomy the arguments held.
            this.setActionBarTitle(name);
         }
      }

      // The filter is read whether or not a taxonomy was found and is null when there are no
      // arguments or no "FILTER" key.
      this.filter = arguments != null ? arguments.getString("FILTER") : null;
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

      @NotNull
      public final TaxonomyPostListFragment create(@NotNull Taxonomy taxonomy, @Nullable String filter) {
         // Throws on a null taxonomy, so every fragment built here has a "TAXONOMY" entry;
         // "FILTER" is written only for a non-null filter.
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
