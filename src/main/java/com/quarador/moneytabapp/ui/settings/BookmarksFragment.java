/*
 * Shows the signed-in user's bookmarks in a list, reads and writes them in Firebase Realtime
 * Database, opens a post on tap and deletes a bookmark on a left swipe. The list data lives in the
 * shared BookmarkStore, not in the fragment; loadBookmarks and removeBookmark change it. Each load
 * or removal that goes ahead ends in onRefreshCompleted, which clears isRefreshing, hides the
 * spinner and tells the adapter to redraw. onViewCreated must run before any tap or swipe, because
 * it creates the gesture detector and the swipe helper. onDestroyView drops the binding and the
 * detector, and onRefreshCompleted checks for a missing binding.
 */
package com.quarador.moneytabapp.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.quarador.moneytabapp.ApiConfig;
import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.binding.FragmentRecyclerWithEmptyBinding;
import com.quarador.moneytabapp.ui.base.BaseFragment;
import com.quarador.moneytabapp.ui.post.PostFragment;
import com.quarador.widget.EmptyRecyclerView;

import common.data.auth.AuthHelper;
import app.core.util.BookmarkStore;
import app.common.util.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BookmarksFragment extends BaseFragment
    implements SwipeCallback.ItemSwipedListener {
  private FragmentRecyclerWithEmptyBinding binding;

  /**
   * True from the start of loadBookmarks until onRefreshCompleted; a second load in that time only
   * hides the spinner again.
   */
  private boolean isRefreshing;

  /**
   * Set when a tap opens a post, so further taps open nothing until onResume clears it.
   */
  private boolean ignoreTap;

  /**
   * Fed every touch the list sees; null before onViewCreated and after onDestroyView.
   */
  private GestureDetectorCompat gestureDetector;

  private HashMap<?, ?> viewCache;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    binding = FragmentRecyclerWithEmptyBinding.inflate(inflater, container, false);
    return requireBinding().getRoot();
  }

  @Override public void onDestroyView() {
    Logger.log("onDestroyView");

    // Nulled first so the touch listener, which checks for null, stops feeding events once the
    // view goes.
    gestureDetector = null;

    super.onDestroyView();
    binding = null;

    clearViewCache();
  }

  @Override public void onResume() {
    super.onResume();

    ignoreTap = false;

    // Loads only when the shared store is empty, so bookmarks kept from an earlier load show
    // without a request; an empty result causes a new request on each resume.
    if (BookmarkStore.getBookmarks().size() == 0) {
      loadBookmarks();
    }
  }

  @Override public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setTitleFromResource(R.string.pref_title_bookmarks);

    EmptyRecyclerView recyclerView = requireBinding().recyclerView;
    recyclerView.setEmptyView(requireBinding().emptyView);
    LinearLayoutManager manager = new LinearLayoutManager(recyclerView.getContext());
    manager.setOrientation(RecyclerView.VERTICAL);
    manager.scrollToPosition(0);
    recyclerView.setLayoutManager(manager);
    recyclerView.setAdapter(new BookmarksAdapter());
    recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), manager.getOrientation()));

    // The listener only lets the gesture detector watch events and returns false, so the list
    // keeps its scrolling and the swipe helper still gets the touch.
    recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
      @Override
      public boolean onInterceptTouchEvent(@NotNull RecyclerView rv, @NotNull MotionEvent ev) {
        GestureDetectorCompat gestureDetector = BookmarksFragment.this.gestureDetector;
        if (gestureDetector != null) {
          gestureDetector.onTouchEvent(ev);
        }
        return false;
      }

      @Override
      public void onTouchEvent(@NotNull RecyclerView rv, @NotNull MotionEvent ev) {
      }

      @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
      }
    });

    // Allows no drag directions and only the left swipe; each finished swipe comes back through
    // onItemSwiped.
    SwipeCallback simpleItemTouchCallback = new SwipeCallback(0, ItemTouchHelper.LEFT, this);

    ItemTouchHelper touchHelper = new ItemTouchHelper(simpleItemTouchCallback);
    touchHelper.attachToRecyclerView(requireBinding().recyclerView);

    gestureDetector = new GestureDetectorCompat(getContext(), new TapListener());

    requireBinding().swipeContainer.setOnRefreshListener(() -> onRefresh(BookmarksFragment.this));
  }

  /**
   * Writes the whole list minus one entry back to the user's node, and changes the local store
   * only when the write succeeds. Example: with three bookmarks and position 1, the copy holding
   * entries 0 and 2 is sent; on success the store drops entry 1, and on failure it keeps all three
   * and the redraw puts the swiped row back.
   */
  private void removeBookmark(int position) {
    FirebaseUser firebaseUser = AuthHelper.getCurrentUser();
    if (firebaseUser != null) {
      showLoadingDialog();

      // Taken from the store, not the adapter, so position must index the store; remove(Object)
      // later drops the first entry equal to this map.
      HashMap bookmark = BookmarkStore.getBookmarks().get(position);
      ArrayList<HashMap> newBookmarks = new ArrayList<>(BookmarkStore.getBookmarks());
      newBookmarks.remove(bookmark);

      DatabaseReference bookmarksRef = ApiConfig.getBookmarksReference(firebaseUser);
      bookmarksRef.setValue(newBookmarks, new DatabaseReference.CompletionListener() {
        @Override
        public void onComplete(@Nullable DatabaseError databaseError,
            @Nullable DatabaseReference databaseReference) {
          dismissDialog();
          if (databaseError != null) {
            Logger.log("Value was set. Error = " + databaseError);
          } else {
            BookmarkStore.getBookmarks().remove(bookmark);
          }
          onRefreshCompleted();
        }
      });
    } else {
      // Signed out: nothing is removed, and the swiped row is drawn back in place.
      onRefreshCompleted();
    }
  }

  private FragmentRecyclerWithEmptyBinding requireBinding() {
    Intrinsics.checkNotNull(binding);
    return binding;
  }

  private void loadBookmarks() {
    Logger.log("loadBookmarks");

    if (isRefreshing) {
      // Already refreshing, avoid reentrancy.
      showRefresh(requireBinding().swipeContainer, false);
      return;
    }

    // Set before the request. It is cleared only in onRefreshCompleted, at once when signed out.
    isRefreshing = true;
    showRefresh(requireBinding().swipeContainer, true);

    FirebaseUser firebaseUser = AuthHelper.getCurrentUser();
    if (firebaseUser != null) {
      DatabaseReference bookmarksRef = ApiConfig.getBookmarksReference(firebaseUser);
      // Reads once, so later changes on the server don't reach the list until the next load.
      bookmarksRef.addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(@NotNull DataSnapshot dataSnapshot) {
          // Cleared before the snapshot is checked, so a missing node or a value that is not a
          // list leaves the list empty.
          BookmarkStore.getBookmarks().clear();
          if (dataSnapshot.exists()) {
            Object value = dataSnapshot.getValue();
            Collection<HashMap> bookmarks = ((value instanceof Collection) ? (Collection) value : null);
            if (bookmarks != null) {
              List<HashMap<String, String>> newPostList = new ArrayList<>();
              for (Object bookmarkObj : bookmarks) {
                // Entries that are not maps are skipped.
                HashMap bookmark = (bookmarkObj instanceof HashMap) ? (HashMap) bookmarkObj : null;
                if (bookmark != null) {
                  newPostList.add(bookmark);
                }
              }
              BookmarkStore.getBookmarks().addAll(newPostList);
            }
          }
          onRefreshCompleted();
        }

        @Override public void onCancelled(@NotNull DatabaseError error) {
          Logger.log("onCancelled" +
                  " error = " + error.getDetails());

          onRefreshCompleted();
        }
      });
    } else {
      onRefreshCompleted();
    }
  }

  /**
   * Reloads the list, as a pull to refresh does.
   */
  public static final void onRefresh(BookmarksFragment fragment) {
    fragment.loadBookmarks();
  }

  /**
   * Maps the tapped row view to its adapter position, reads the bookmark's "id" and opens that
   * post. The id must be present and numeric: String.valueOf turns a stored 42, whether Long or
   * String, into "42", and parseLong gives 42; a missing id becomes "null" and parseLong throws.
   */
  private void onItemClick(View view) {
    if (ignoreTap) {
      return;
    }
    Context context = getContext();
    if (context != null) {
      RecyclerView rv = requireBinding().recyclerView;

      int itemPosition = rv.getChildAdapterPosition(view);

      RecyclerView.Adapter<?> viewAdapter = rv.getAdapter();
      BookmarksAdapter adapter = (viewAdapter instanceof BookmarksAdapter) ? (BookmarksAdapter) viewAdapter : null;

      if (adapter != null) {
        HashMap<String, String> bookmark = adapter.getBookmarkAt(itemPosition);
        if (bookmark != null) {
          Object idValue = bookmark.get("id");
          long postId = Long.parseLong(String.valueOf(idValue));

          ignoreTap = true;
          openFragment(PostFragment.newInstance(postId), true);
        }
      }
    }
  }

  private void onRefreshCompleted() {
    Logger.log("onRefreshCompleted");

    // Cleared even when the view is gone, so a later load is not blocked.
    isRefreshing = false;
    // An answer that comes after the view is gone leaves the list to the next onViewCreated.
    if (binding == null) {
      return;
    }
    showRefresh(requireBinding().swipeContainer, false);

    RecyclerView recyclerView = requireBinding().recyclerView;
    RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
    if (adapter != null) {
      // Redraws every row, which also brings back a row that was swiped but not removed.
      adapter.notifyDataSetChanged();
    }
  }

  @Override public void onItemSwiped(@Nullable RecyclerView.ViewHolder viewHolder, int direction,
      int position) {
    // Only BookmarksAdapter rows start a removal, and the holder's current adapter position is
    // used.
    if (viewHolder instanceof BookmarksAdapter.BookmarkViewHolder) {
      removeBookmark(viewHolder.getAdapterPosition());
    }
  }

  @Override public void clearViewCache() {
    if (viewCache != null) {
      viewCache.clear();
    }
  }

  /**
   * A confirmed single tap fires only once a double tap is ruled out; findChildViewUnder picks the
   * row under the tap, and a tap between rows does nothing.
   */
  private final class TapListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onSingleTapConfirmed(@org.jetbrains.annotations.NotNull MotionEvent motionEvent) {
      RecyclerView rv = requireBinding().recyclerView;
      View view = rv.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
      if (view != null) {
        onItemClick(view);
      }
      return super.onSingleTapConfirmed(motionEvent);
    }

    @Override
    public void onLongPress(@org.jetbrains.annotations.NotNull MotionEvent motionEvent) {
    }
  }
}
