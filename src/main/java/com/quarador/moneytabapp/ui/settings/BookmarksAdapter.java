/*
 * Lists saved bookmarks in a RecyclerView, each bookmark being a string map from which the
 * thumbnail and title entries are shown. The adapter keeps no copy: the item count and each bound
 * item are read from BookmarkStore's list at the time of the call, so that list's contents and
 * order decide what appears. Each view holder sizes its title's line limit once, on its first
 * layout.
 */
package com.quarador.moneytabapp.ui.settings;

import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarador.moneytabapp.binding.ListItemBookmarkBinding;

import app.core.util.BookmarkStore;
import app.data.image.ImageBinder;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BookmarksAdapter extends RecyclerView.Adapter<BookmarksAdapter.BookmarkViewHolder> {

    @Nullable
    public final HashMap<String, String> getBookmarkAt(int position) {
        ArrayList<HashMap<String, String>> bookmarks = BookmarkStore.getBookmarks();
        return 0 <= position && position < bookmarks.size() ? bookmarks.get(position) : null;
    }

    @Override
    public void onBindViewHolder(@NotNull BookmarksAdapter.BookmarkViewHolder holder, int position) {
        holder.bind(this.getBookmarkAt(position));
    }

    @Override
    @NotNull
    public BookmarksAdapter.BookmarkViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        ListItemBookmarkBinding itemBinding = ListItemBookmarkBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new BookmarksAdapter.BookmarkViewHolder(itemBinding);
    }

    @Override
    public int getItemCount() {
        // Read fresh from the store on each call.
        return BookmarkStore.getBookmarks().size();
    }

    public static final class BookmarkViewHolder extends RecyclerView.ViewHolder {
        private final ListItemBookmarkBinding binding;

        @NotNull
        public final View getForeground() {
            return this.binding.viewForeground;
        }

        /**
         * A null entry leaves the views as they were, so a recycled holder keeps the previous
         * item's image and title.
         */
        public final void bind(@Nullable HashMap<String, String> data) {
            if(data != null) {
                ImageBinder.loadImage(this.binding.coverImage, data.get("thumbnail"));
                this.binding.titleText.setText(data.get("title"));
            }
        }

        public BookmarkViewHolder(@NotNull ListItemBookmarkBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            TextView titleText = binding.titleText;
            // The line count can only be known after layout, so it is computed in a one-shot
            // global layout listener.
            titleText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    TextView title = BookmarkViewHolder.this.binding.titleText;
                    // Limits the title to as many lines as fit in its laid-out height
                    int maxLines = title.getHeight() / title.getLineHeight();
                    // On API 28 and later, the height of the first laid-out line replaces
                    // getLineHeight. For a 120-pixel view with 40-pixel lines, the limit is 3.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        Rect bounds = new Rect();
                        title.getLineBounds(0, bounds);
                        int lineHeight = bounds.bottom - bounds.top;
                        maxLines = title.getHeight() / lineHeight;
                    }

                    title.setMaxLines(maxLines);
                    // The listener removes itself, so it runs once per holder, on its first
                    // layout; later binds of a recycled holder keep that limit.
                    title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }
}
