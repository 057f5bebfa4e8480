/*
 * Handles swipe gestures for the bookmarks list under ItemTouchHelper. It reports each finished
 * swipe to an ItemSwipedListener with the row's adapter position. While the finger moves, it moves
 * only the row's foreground view, so what sits behind it in the row stays in place. The holders
 * must be BookmarksAdapter.BookmarkViewHolder, because the casts throw on any other type.
 */
package com.quarador.moneytabapp.ui.settings;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SwipeCallback extends ItemTouchHelper.SimpleCallback {
  private final ItemSwipedListener listener;

  public SwipeCallback(int dragDirs, int swipeDirs, @NotNull ItemSwipedListener listener) {
    super(dragDirs, swipeDirs);
    this.listener = listener;
  }

  /**
   * Reports every move as done; with no drag directions, as the bookmarks list passes, no drag
   * starts.
   */
  @Override public boolean onMove(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder,
      @NotNull RecyclerView.ViewHolder target) {
    return true;
  }

  @Override public void onSwiped(@NotNull RecyclerView.ViewHolder viewHolder, int direction) {
    // The position is read at swipe time and can be NO_POSITION if the adapter changed meanwhile.
    listener.onItemSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
  }

  @Override public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
    // The view holder may be null here; clean up is done in clearView().
    if (viewHolder != null) {
      // The default UI utility marks the foreground view as the one being touched.
      View foregroundView = ((BookmarksAdapter.BookmarkViewHolder) viewHolder).getForeground();
      ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(foregroundView);
    }
  }

  @Override public void clearView(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder) {
    View foregroundView = ((BookmarksAdapter.BookmarkViewHolder) viewHolder).getForeground();
    // Resets the foreground view once the swipe or its return animation ends.
    ItemTouchHelper.Callback.getDefaultUIUtil().clearView(foregroundView);
  }

  @Override public void onChildDraw(@NotNull Canvas c, @NotNull RecyclerView recyclerView,
      @NotNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
      int actionState, boolean isCurrentlyActive) {
    View foregroundView = ((BookmarksAdapter.BookmarkViewHolder) viewHolder).getForeground();
    // Translates the foreground by dX, so a left swipe with dX = -120 slides it 120 pixels left
    // over the unmoved rest of the row.
    ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY,
        actionState, isCurrentlyActive);
  }

  @Override public void onChildDrawOver(@NotNull Canvas c, @NotNull RecyclerView recyclerView,
      @NotNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
      int actionState, boolean isCurrentlyActive) {
    View foregroundView = ((BookmarksAdapter.BookmarkViewHolder) viewHolder).getForeground();
    ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY,
        actionState, isCurrentlyActive);
  }

  /**
   * Callback into the host; position is the adapter position at swipe time.
   */
  public interface ItemSwipedListener {
    void onItemSwiped(@Nullable RecyclerView.ViewHolder holder, int direction, int position);
  }

}
