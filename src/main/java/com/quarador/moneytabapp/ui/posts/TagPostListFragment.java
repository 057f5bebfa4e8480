/*
 * Shows the posts of one tag, paged by PostListFragment. Factory.create, also reachable through
 * the static create, stores the Taxonomy as a Serializable under "TAG", and onAttach reads it back
 * into tag. onResume sets a "#name" title and calls loadIfEmpty. createCall builds the tag request
 * from the stored tag's id and returns null when no tag is set.
 */
package com.quarador.moneytabapp.ui.posts;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.data.model.PostsPage;
import app.data.model.Taxonomy;

import com.quarador.moneytabapp.ApiConfig;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;

import java.io.Serializable;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TagPostListFragment extends PostListFragment {

   private HashMap<?, ?> viewCache;
   private Taxonomy tag;

   @NotNull
   public static final TagPostListFragment.Factory Companion = new TagPostListFragment.Factory();

   @NotNull
   public static final TagPostListFragment create(@NotNull Taxonomy tag) {
      return Companion.create(tag);
   }

   @Override
   public void clearViewCache() {
      if(this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   @Override
   @Nullable
   protected Call<PostsPage> createCall(int page) {
      int time = ApiConfig.floorToMultiple(15);
      // The page index is passed through unchanged with a fixed value and the rounded time above;
      // without a tag no request is built.
      return this.tag != null?this.getContentApi().getTagPosts(this.tag.getId(), 10, page, time):null;
   }

   @Override
   public void onAttach(@NotNull Context context) {
      super.onAttach(context);
      Bundle arguments = this.getArguments();
      if(arguments != null) {
         Serializable serializable = arguments.getSerializable("TAG");
         // If the "TAG" entry is absent, tag keeps its current value; a value of another type
         // clears it.
         if(serializable != null) {
            if(serializable instanceof Taxonomy) {
               this.tag = (Taxonomy)serializable;
            } else {
               this.tag = null;
            }
         }
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   @Override
   public void onResume() {
      super.onResume();
      Taxonomy tag = this.tag;
      String name;
      if(tag != null) {
         name = tag.getName();
      } else {
         name = null;
      }

      // The title changes only for a non-empty name, for example "gold" gives "#gold"; a null or
      // empty name leaves the current title.
      if(!TextUtils.isEmpty(name)) {
         this.setActionBarTitle("#" + name);
      }

      this.loadIfEmpty();
   }

   public static final class Factory {
      private Factory() {
      }

      @NotNull
      public final TagPostListFragment create(@NotNull Taxonomy tag) {
         // Throws on a null tag, so every fragment built here carries a "TAG" entry.
         Intrinsics.checkNotNullParameter(tag, "tag");
         TagPostListFragment fragment = new TagPostListFragment();
         Bundle arguments = new Bundle();
         arguments.putSerializable("TAG", tag);
         fragment.setArguments(arguments);
         return fragment;
      }
   }
}
