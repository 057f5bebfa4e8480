/*
 * Shows a post through PostDetailFragment and gates paid content on the user's entitlements. The
 * post comes from the arguments or, given only an id, from loadPost. After the base class parses
 * the content, onContentParsed either adds a purchase panel and loads plans from the store API, or
 * shows tags and comments. getContentHtml chooses the paid or free HTML, using entitlements cached
 * in ContentCache. A plan purchase opens PayPalActivity with request code 1000. A successful
 * result refetches subscriptions, and onSubscriptionsLoaded then re-renders the post. Each render
 * also records a view count in the Firebase database.
 */
package com.quarador.moneytabapp.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.quarador.moneytabapp.ApiConfig;
import com.quarador.moneytabapp.ContentCache;
import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.api.StoreApi;
import com.quarador.moneytabapp.ui.purchase.web.PayPalActivity;

import common.data.auth.AuthHelper;
import app.auth.ViewCounter;
import app.billing.Entitlements;
import app.billing.Plan;
import app.billing.Product;
import app.billing.ProductCatalog;
import app.data.model.Post;
import app.data.model.PostResponse;
import app.data.model.Taxonomy;
import app.common.util.log.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostFragment extends PostDetailFragment {
   /**
    * Becomes true when a Firebase view-count write completes and is reset in onViewCreated.
    * recordView does nothing while it is true.
    */
   private Boolean countSynced = Boolean.FALSE;
   /**
    * Replaced by a new list on each successful store response; populatePlans reads it.
    */
   private List<Plan> plans;
   /**
    * The purchase panel currently in linearLayout. It is removed before a new panel is added and
    * when entitlements reload.
    */
   private View purchaseView;

   @Override
   protected String getContentHtml(Post post) {
      if (post != null) {
         // Paid HTML is returned only for a paid post that isLocked reports as accessible. Every
         // other non-null post gets its free HTML.
         if (post.isPaidContent() && this.isLocked()) {
            return post.paidContent();
         }

         return post.freeContent();
      } else {
         return null;
      }
   }

   /**
    * Does nothing when no slug is known.
    */
   private void reloadPlans(boolean silent) {
      String slug = this.getSlug();
      if (slug != null) {
         this.loadPlans(slug, silent);
      }

   }

   /**
    * Removing the old panel first keeps at most one purchase panel in the layout.
    */
   private void addPurchaseView() {
      View oldView = this.purchaseView;
      if (oldView != null) {
         this.binding.linearLayout.removeView(oldView);
      }

      String slug = this.getSlug();
      if (slug == null) {
         return;
      }

      // "weekend-reports" gets no purchase panel; isLocked grants its access through the premium
      // slugs instead.
      if (slug.equalsIgnoreCase("weekend-reports")) {
         return;
      }

      LayoutInflater inflater = this.getLayoutInflaterOrNull();
      if (inflater != null) {
         this.purchaseView = inflater.inflate(R.layout.widget_post_purchase, this.binding.linearLayout, false);
         // The panel title names the post for workshops and the first taxonomy for other posts.
         if (this.isWorkshop()) {
            if (this.post != null) {
               ((TextView)this.purchaseView.findViewById(R.id.plans_title))
                       .setText(String.format("訂閱《%s》", this.post.getTitle()));
            }
         } else {
            Taxonomy taxonomy = this.getPrimaryTaxonomy();
            if (taxonomy != null) {
               ((TextView)this.purchaseView.findViewById(R.id.plans_title))
                       .setText(String.format("訂閱《%s》", taxonomy.getName()));
            }
         }

         this.purchaseView.findViewById(R.id.login_button).setOnClickListener(view -> this.onLoginClicked(view));
         this.binding.linearLayout.addView(this.purchaseView);
      }

   }

   private void populatePlans() {
      LayoutInflater inflater = this.getLayoutInflaterOrNull();
      if (inflater != null) {
         View view = this.purchaseView;
         if (view != null) {
            TextView purchaseTerms = (TextView)view.findViewById(R.id.purchase_terms);
            if (purchaseTerms != null) {
               purchaseTerms.setText(this.isWorkshop() ? R.string.purchase_terms_workshop : R.string.purchase_terms_subscriptions);
            }

            LinearLayout purchaseList = (LinearLayout)this.purchaseView.findViewById(R.id.plans_linear);
            if (purchaseList != null) {
               // Appends one row per plan without clearing plans_linear. Each addPurchaseView call
               // inflates a fresh, empty panel.
               for (Plan plan : this.plans) {
                  View planView = inflater.inflate(R.layout.widget_post_purchase_plan, purchaseList, false);
                  if (planView != null && plan != null) {
                     TextView planTitle = (TextView)planView.findViewById(R.id.purchase_content);
                     Button purchaseButton = (Button)planView.findViewById(R.id.purchase_button);
                     if (planTitle != null && purchaseButton != null) {
                        planTitle.setText(plan.getName());
                        purchaseButton.setText(plan.getPriceString());
                        // The lambda captures this row's plan, so each button starts payment for
                        // its own plan.
                        purchaseButton.setOnClickListener(button -> this.onPurchaseClicked(plan, button));
                        purchaseList.addView(planView);
                     }
                  }
               }
            }
         }
      }

   }

   // True when the user's subscriptions give access to this post's paid content.
   private boolean isLocked() {
      String slug = this.getSlug();
      if (slug == null) {
         return false;
      }

      // Example: slug "weekend-reports" with "6pm-premium" unlocked returns true without checking
      // "weekend-reports" itself. Any other slug falls through to the direct check.
      if (slug.equalsIgnoreCase("weekend-reports")
              && (this.isUnlocked("3pm-premium") || this.isUnlocked("6pm-premium") || this.isUnlocked("9pm-premium"))) {
         return true;
      }

      return this.isUnlocked(slug);
   }

   private boolean isUnlocked(String slug) {
      Entitlements entitlements = ContentCache.getInstance().getProductIndex();
      if (entitlements != null) {
         // Workshops are checked as single posts and other posts as programmes. With no cached
         // entitlements, access is refused.
         return this.isWorkshop() ? entitlements.unlockPost(slug) : entitlements.unlockProgramme(slug);
      }

      return false;
   }

   private void loadPlans(final String slug, final boolean silent) {
      // Silent mode skips the progress dialog and the empty-list alerts, but failure alerts still
      // show.
      if (!silent) {
         this.showDialogMessage("讀取中");
      }

      final boolean workshop = this.isWorkshop();
      String userId = AuthHelper.getEmail();
      // A signed-out user is sent as an empty user id.
      if (userId == null) {
         userId = "";
      }

      StoreApi service = this.getStoreApi();
      // The endpoint depends on the workshop check made when the call starts.
      Call<ProductCatalog> call = workshop ? service.getWorkshops("YOUR_APP_ID", userId) : service.getStoreSubscriptions("YOUR_APP_ID", userId);
      call.enqueue(new Callback<ProductCatalog>() {
         @Override
         public void onResponse(Call<ProductCatalog> call, Response<ProductCatalog> response) {
            Logger.log("onResponse");
            if (response.isSuccessful()) {
               ProductCatalog result = response.body();
               // Products are picked by type, "post" or "programme", and by the same slug that
               // getSlug gave.
               String type = workshop ? "post" : "programme";
               List<Product> products;
               if (result != null) {
                  products = result.getProducts(type, slug);
               } else {
                  products = null;
               }

               PostFragment.this.plans = new ArrayList<>();
               if (products != null) {
                  for (Product product : products) {
                     List<Plan> productPlans = product.getPlans();
                     if (productPlans != null) {
                        for (Plan plan : productPlans) {
                           if (plan != null) {
                              // Each plan carries its product's code into the payment flow.
                              plan.setParentCode(product.getProductCode());
                              PostFragment.this.plans.add(plan);
                           }
                        }
                     }
                  }
               }

               // A non-empty list renders the rows and returns early, so onPlansLoadDone runs only
               // on the empty and failure paths.
               if (PostFragment.this.plans.size() > 0) {
                  PostFragment.this.populatePlans();
                  PostFragment.this.dismissDialog();
                  return;
               }

               if (!silent) {
                  if (workshop) {
                     PostFragment.this.showAlert("沒有可供選擇的產品。");
                  } else {
                     PostFragment.this.showAlert("沒有可供選擇的訂閱計劃。");
                  }
               }
            } else {
               PostFragment.this.showAlertWithTitle("讀取失敗", "系統錯誤，請稍後重試。");
            }

            PostFragment.this.onPlansLoadDone();
            PostFragment.this.dismissDialog();
         }

         @Override
         public void onFailure(Call<ProductCatalog> call, Throwable t) {
            Logger.log("onFailure");
            PostFragment.this.showAlertWithTitle("讀取失敗", "系統錯誤，請稍後重試。");
            PostFragment.this.onPlansLoadDone();
            PostFragment.this.dismissDialog();
         }
      });
   }

   private void onPlansLoadDone() {
   }

   private void loadPost(long postId) {
      this.showLoadingDialog();
      Call<PostResponse> call = this.getContentApi().getPost(postId, ApiConfig.floorToMultiple(60));
      call.enqueue(new Callback<PostResponse>() {
         @Override
         public void onResponse(Call<PostResponse> call, Response<PostResponse> response) {
            Logger.log("onResponse");
            if (response.isSuccessful()) {
               PostResponse result = response.body();
               // Only status "ok" sets the post and starts rendering; otherwise the post stays
               // null and only the dialog closes.
               if (result != null && result.getStatus() != null && result.getStatus().equals("ok")) {
                  PostFragment.this.post = result.getPost();
                  PostFragment.this.loadContent();
               } else {
                  Logger.log("Failed to load article");
               }
            }

            PostFragment.this.dismissDialog();
         }

         @Override
         public void onFailure(Call<PostResponse> call, Throwable t) {
            Logger.log("onFailure");
            PostFragment.this.dismissDialog();
         }
      });
   }

   private void recordView(Post post) {
      if (this.countSynced) {
         return;
      }

      FirebaseUser user = AuthHelper.getCurrentUser();
      if (user != null && post != null) {
         String id = String.valueOf(post.getId());
         // A static map shared across screens, keyed by post id as a string and created on first
         // use.
         if (ViewCounter.counters == null) {
            ViewCounter.counters = new HashMap<>();
         }

         // A first view creates an entry with count 0, which the update below turns into 1; an
         // existing count of 4 becomes 5.
         if (ViewCounter.counters.get(id) == null) {
            HashMap<String, Object> entry = new HashMap<>();
            entry.put("id", id);
            entry.put("type", "post");
            entry.put("title", post.getTitle() == null ? "" : post.getTitle());
            entry.put("details", "");
            entry.put("thumbnail", post.getCoverImageUrl());
            entry.put("count", 0);
            ViewCounter.counters.put(id, entry);
         }

         Map<String, Object> item = (Map<String, Object>)ViewCounter.counters.get(id);
         if (item == null) {
            return;
         }

         Object countObj = item.get("count");
         countUpdate: {
            if (countObj != null) {
               // A count that is not a number restarts at 1.
               try {
                  item.put("count", ((Number)countObj).intValue() + 1);
                  break countUpdate;
               } catch (ClassCastException ignored) {
               }
            }

            item.put("count", 1);
         }

         // The whole entry is written under the user's history node for this id, and completion
         // sets countSynced.
         ApiConfig.getHistoryItemReference(user, id).setValue(item, (error, ref) -> this.onCountSaved(error, ref));
      }

   }

   private void onCountSaved(DatabaseError error, DatabaseReference ref) {
      this.countSynced = Boolean.TRUE;
      if (error != null) {
         Logger.log("Value was set. Error = " + error);
      }

   }

   private void startPayment(Plan plan) {
      FirebaseUser user = AuthHelper.getCurrentUser();
      // A signed-out user gets an alert, and no payment starts.
      if (user == null) {
         this.showAlert("請先登入或註冊");
      } else {
         FragmentActivity activity = this.getActivity();
         if (activity != null && plan != null) {
            // The request code 1000 must match the check in onActivityResult.
            Intent intent = PayPalActivity.createForPlan(activity, plan, this.isWorkshop() ? "workshops" : "subscriptions");
            this.startActivityForResult(intent, 1000);
         }

      }
   }

   private String getSlug() {
      // Returns null when the post or its first taxonomy is missing. That disables plan loading
      // and the purchase panel, and makes isLocked false.
      return this.isWorkshop() ? this.getPostSlug() : this.getTaxonomySlug();
   }

   private Taxonomy getPrimaryTaxonomy() {
      Post currentPost = this.post;
      return currentPost == null ? null : currentPost.getFirstTaxonomy();
   }

   private String getTaxonomySlug() {
      Taxonomy taxonomy = this.getPrimaryTaxonomy();
      return taxonomy != null ? taxonomy.getSlug() : null;
   }

   private String getPostSlug() {
      Post currentPost = this.post;
      return currentPost != null ? currentPost.getSlug() : null;
   }

   private boolean isWorkshop() {
      String slug = this.getPostSlug();
      // The prefix test is case-sensitive, unlike PostActivity's case-insensitive TYPE check.
      return slug != null && slug.startsWith("workshop");
   }

   private void onPurchaseClicked(Plan plan, View button) {
      this.startPayment(plan);
   }

   private void onLoginClicked(View button) {
      this.startLoginFlow();
   }

   @Override
   protected void onContentParsed() {
      Post currentPost = this.post;
      if (currentPost != null) {
         Taxonomy firstTaxonomy = currentPost.getFirstTaxonomy();
         if (firstTaxonomy != null) {
            this.setActionBarTitle(firstTaxonomy.getName());
         }

         // A paid post without access gets the purchase panel and a silent plan load. Any other
         // post gets tags and at most one comment section, Facebook first, then YouTube when a
         // video id exists.
         if (this.post.isPaidContent() && !this.isLocked()) {
            this.addPurchaseView();
            this.reloadPlans(true);
         } else {
            this.bindTags(this.post);
            if (this.post.isFacebookCommentShown()) {
               this.addFacebookComments(this.post);
            } else if (this.post.isYouTubeCommentShown()) {
               String videoId = this.post.getYouTubeVideoId();
               if (!TextUtils.isEmpty(videoId)) {
                  this.addYoutubeComments(videoId);
               }
            }
         }

         // The view is recorded on both branches.
         this.recordView(this.post);
      }
   }

   @Override
   public void onPrepareOptionsMenu(Menu menu) {
      this.toggleFavoriteMenu(menu);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      inflater.inflate(R.menu.post_post_menu, menu);
      super.onCreateOptionsMenu(menu, inflater);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Logger.log("onCreateView");
      // The options menu appears only when AuthHelper enables it.
      this.setHasOptionsMenu(AuthHelper.isMenuEnabled());
      return super.onCreateView(inflater, container, savedInstanceState);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Logger.log("onViewCreated");
      super.onViewCreated(view, savedInstanceState);
      if (this.post != null) {
         this.loadContent();
      } else {
         long id = this.postId;
         // An id of 0 counts as no id, and nothing is loaded.
         if (0L != id) {
            this.loadPost(id);
         }
      }

      // Resetting here lets each new view record the post again.
      this.countSynced = Boolean.FALSE;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      if (R.id.action_bookmark == id) {
         this.toggleFavorite(item);
         return true;
      }

      if (R.id.action_share == id) {
         this.sharePost();
         return true;
      }

      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == 1000) {
         // -1 is Activity.RESULT_OK. After a completed payment the user's subscriptions are
         // fetched again, and onSubscriptionsLoaded renders the post with them.
         if (resultCode == -1) {
            String userId = AuthHelper.getEmail();
            if (userId != null) {
               this.fetchSubscriptions(userId);
            }
         } else if (resultCode == 0) {
            // 0 is Activity.RESULT_CANCELED; other result codes are ignored.
            Logger.log("User cancelled");
         }
      }

   }

   @Override
   protected void onSubscriptionsLoaded(boolean loaded, Entitlements entitlements) {
      // After a login or a payment the post is rendered again, so that new entitlements unlock it.
      if (loaded && this.post != null && this.binding != null) {
         // The old panel goes first, because loadContent leads to onContentParsed, which adds a
         // fresh panel if access is still missing.
         if (this.purchaseView != null) {
            this.binding.linearLayout.removeView(this.purchaseView);
         }

         this.loadContent();
      }
   }

   public static PostFragment newInstance(long postId) {
      PostFragment fragment = new PostFragment();
      Bundle bundle = new Bundle();
      bundle.putLong("POST_ID", postId);
      fragment.setArguments(bundle);
      return fragment;
   }

   public static PostFragment newInstance(Post post) {
      PostFragment fragment = new PostFragment();
      Bundle bundle = new Bundle();
      bundle.putSerializable("POST", post);
      // The post must be non-null here, since its id is read for "POST_ID".
      bundle.putLong("POST_ID", post.getId());
      fragment.setArguments(bundle);
      return fragment;
   }
}
