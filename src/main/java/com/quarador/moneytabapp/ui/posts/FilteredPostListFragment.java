/*
 * Shows a paged list of channel posts, optionally narrowed by a "newsfeed" or "tutorial" filter
 * passed through the fragment arguments. Factory.create stores the filter in the arguments bundle,
 * onAttach copies it into the filter field, and onResume calls loadIfEmpty and picks the action
 * bar title from it. loadPage sends the request built by createCall. Its asynchronous callback
 * either appends the whole page or, for the two named filters, keeps a post only when it has no
 * programmes or one of its programmes is flagged for that feed in ContentCache. The loading flag
 * shared with PostListFragment makes loadPage ignore calls while a request is in flight.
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FilteredPostListFragment extends PostListFragment {

   private HashMap<?, ?> viewCache;
   private String filter;

   @NotNull
   public static final FilteredPostListFragment.Factory Companion = new FilteredPostListFragment.Factory();

   @Override
   public void clearViewCache() {
      if(this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   @Override
   @NotNull
   protected Call<PostsPage> createCall(int page) {
      // The category from PostListFragment and the page index are passed through unchanged,
      // together with fixed values and the result of ApiConfig.floorToMultiple(10).
      return this.getContentApi().getChannelPosts(this.getCategory(), 30, page, ApiConfig.floorToMultiple(10));
   }

   @Override
   protected void loadPage(int page) {
      // Returning early stops overlapping requests whose callbacks would both add their posts to
      // the shared list.
      if(this.isLoading()) {
         Logger.debug("isLoading -> return");
         return;
      }

      Call<PostsPage> pageCall = this.createCall(page);
      // The flag is set before enqueue and reset in both onFailure and onResponse, so each
      // finished request lets loadPage run again.
      this.setLoading(true);
      Logger.debugFormat("Refresh page=%d", page);
      pageCall.enqueue(new Callback<PostsPage>() {
         @Override
         public void onFailure(@NotNull Call<PostsPage> call, @NotNull Throwable t) {
            Logger.debug("onFailure");
            // On failure the posts already shown stay in place and the current page is not
            // advanced; only the footer is hidden.
            FilteredPostListFragment.this.setLoading(false);
            FilteredPostListFragment.this.setFooterVisible(false);
            FilteredPostListFragment.this.notifyListChanged();
         }

         @Override
         public void onResponse(@NotNull Call<PostsPage> call, @NotNull Response<PostsPage> response) {
            PostsPage postsPage = response.body();
            // A missing body or post list skips the merge but still falls through to the reset of
            // loading and the footer refresh below.
            if(postsPage != null && postsPage.getPosts() != null) {
               FilteredPostListFragment.this.setTotalPages((int)postsPage.getPages());
               // Page 1 is a fresh load, so the old list is cleared before adding; any later page
               // appends to it.
               if(page == 1) {
                  FilteredPostListFragment.this.getPosts().clear();
               }

               boolean isNewsfeed = "newsfeed".equals(FilteredPostListFragment.this.filter);
               boolean isTutorial = "tutorial".equals(FilteredPostListFragment.this.filter);
               // A null filter or any other value keeps every post of the page.
               if(!isNewsfeed && !isTutorial) {
                  FilteredPostListFragment.this.getPosts().addAll(postsPage.getPosts());
               } else {
                  for(Post post : postsPage.getPosts()) {
                     List<Number> postProgrammes = post.getPostProgrammes();
                     List<Taxonomy> taxonomyProgrammes = post.getTaxonomyProgrammes();
                     // A post without programmes is always kept; otherwise one of its programmes must be shown in this feed
                     boolean include = (postProgrammes != null ? postProgrammes.size() : 0) == 0
                           && (taxonomyProgrammes != null ? taxonomyProgrammes.size() : 0) == 0;

                     // Taxonomy programmes are checked first, each by its id in ContentCache; a
                     // programme the cache does not know leaves include unchanged, and the loop
                     // stops at the first match.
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

                     // Example: with filter "tutorial", a post whose taxonomy programmes hold one
                     // id the cache does not know and whose post programmes hold 7, where
                     // programme 7 has showInTutorial true, stays excluded after the first loop
                     // and is included here.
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
                        FilteredPostListFragment.this.getPosts().add(post);
                     }
                  }
               }

               // The current page advances once a page has been merged, even when filtering
               // dropped every post from it.
               FilteredPostListFragment.this.setCurrentPage(page);
            }

            FilteredPostListFragment.this.setLoading(false);
            // Footer visibility is read after setTotalPages and setCurrentPage have run, so it
            // reflects this response.
            FilteredPostListFragment.this.setFooterVisible(FilteredPostListFragment.this.hasMorePages());
            FilteredPostListFragment.this.notifyListChanged();
         }
      });
   }

   @Override
   public void onAttach(@NotNull Context context) {
      super.onAttach(context);
      Bundle arguments = this.getArguments();
      String filter;
      if(arguments != null) {
         // Bundle.getString returns null for an absent key, so a fragment created without a filter
         // ends up with a null filter, the same as one with no arguments.
         filter = arguments.getString("FILTER");
      } else {
         filter = null;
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
      String filter = this.filter;
      // A null filter goes straight to the generic title.
      if(filter != null) {
         // An unmatched filter falls through to the generic title.
         switch(filter) {
         case "newsfeed":
            this.setActionBarTitle("分析節目");
            return;
         case "tutorial":
            this.setActionBarTitle("教學節目");
            return;
         }
      }

      this.setActionBarTitle("節目");
   }

   /**
    * Reached only through the static Companion instance, since the constructor is private; the
    * filter is stored only when it is non-null.
    */
   public static final class Factory {
      private Factory() {
      }

      @NotNull
      public final FilteredPostListFragment create(@Nullable String filter) {
         FilteredPostListFragment fragment = new FilteredPostListFragment();
         Bundle arguments = new Bundle();
         if(filter != null) {
            arguments.putString("FILTER", filter);
         }

         fragment.setArguments(arguments);
         return fragment;
      }
   }
}
