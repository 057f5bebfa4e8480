/*
 * Hosts one post-detail fragment in a container layout. IntentFactory builds the launch intent,
 * which carries a "TYPE" and either a serialized Post or a "POST_ID". onCreate picks
 * PostPurchaseFragment when TYPE equals "workshop", ignoring case, and PostFragment otherwise,
 * preferring the full Post over the id. The activity finishes at once if it has no intent or
 * neither extra. The action-bar home button acts as back.
 */
package com.quarador.moneytabapp.ui.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.ui.base.BaseActivity;

import app.data.model.Post;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PostActivity extends BaseActivity {
   @NotNull
   public static final PostActivity.IntentFactory Companion = new PostActivity.IntentFactory();

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_fragment);
      this.setHomeAsUpEnabled(true);
      this.setTitle(R.string.empty);
      Intent intent = this.getIntent();
      if (intent == null) {
         this.finish();
      } else {
         Post post = (Post)intent.getSerializableExtra("POST");
         // createIntentById stores a primitive long, which is read back boxed, so null here means
         // the extra is absent.
         Long idValue = (Long)intent.getSerializableExtra("POST_ID");
         String postType = intent.getStringExtra("TYPE");
         if (post == null && idValue == null) {
            this.finish();
         } else {
            PostDetailFragment fragment;
            // A null TYPE never equals "workshop", so it falls through to PostFragment.
            if (StringsKt.equals("workshop", postType, true)) {
               if (post != null) {
                  fragment = PostPurchaseFragment.newInstance(post);
               } else {
                  fragment = PostPurchaseFragment.newInstanceById(idValue);
               }
            } else if (post != null) {
               fragment = PostFragment.newInstance(post);
            } else {
               fragment = PostFragment.newInstance(idValue);
            }

            // On recreation the fragment manager restores the earlier fragment, so a new one is
            // added only on first creation; the one built above is then unused.
            if (savedInstanceState == null) {
               this.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            }

         }
      }
   }

   @Override
   public boolean onOptionsItemSelected(@NotNull MenuItem item) {
      int id = item.getItemId();
      boolean handled;
      // android.R.id.home is the up arrow shown by setHomeAsUpEnabled.
      if (id != android.R.id.home) {
         handled = super.onOptionsItemSelected(item);
      } else {
         this.onBackPressed();
         handled = true;
      }

      return handled;
   }

   public static final class IntentFactory {
      private IntentFactory() {
      }

      @NotNull
      public final Intent createIntentById(@Nullable Context context, long postId, @Nullable String type) {
         // Only the id is stored, so the fragment must fetch the post itself.
         return (new Intent(context, PostActivity.class)).putExtra("TYPE", type).putExtra("POST_ID", postId);
      }

      @NotNull
      public final Intent createIntent(@Nullable Context context, @Nullable Post post, @Nullable String type) {
         return (new Intent(context, PostActivity.class)).putExtra("TYPE", type).putExtra("POST", post);
      }
   }
}
