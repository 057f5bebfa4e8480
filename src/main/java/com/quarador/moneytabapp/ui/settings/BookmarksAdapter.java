package com.quarador.moneytabapp.ui.settings;

import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarador.moneytabapp.binding.ListItemBookmarkBinding;

import app.core.util.BookmarkStore;
import app.data.image.ImageBinder;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads BookmarkStore on every call and keeps no copy. Item count and contents always reflect the
 * store's current list. Changes to the store must be followed by adapter notifications so the list
 * matches.
 */
public final class BookmarksAdapter extends RecyclerView.Adapter<BookmarksAdapter.BookmarkViewHolder> {

    @Nullable
    public final HashMap<String, String> getBookmarkAt(int position) {
        ArrayList<HashMap<String, String>> bookmarks = BookmarkStore.getBookmarks();
        boolean inRange;
        // An out-of-range position yields null instead of throwing.
        if(0 <= position && position < bookmarks.size()) {
            inRange = true;
        } else {
            inRange = false;
        }

        HashMap<String, String> bookmark;
        if(inRange) {
            bookmark = bookmarks.get(position);
        } else {
            bookmark = null;
        }

        return bookmark;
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
        int count = BookmarkStore.getBookmarks().size();
        return count;
    }

    public static final class BookmarkViewHolder extends RecyclerView.ViewHolder {
        private final ListItemBookmarkBinding binding;

        @NotNull
        public final View getForeground() {
            RelativeLayout foreground = this.binding.viewForeground;
            return foreground;
        }

        @Nullable
        public final Unit bind(@Nullable HashMap<String, String> data) {
            ListItemBookmarkBinding itemBinding = this.binding;
            Unit result;
            if(data != null) {
                ImageView coverImage = itemBinding.coverImage;
                ImageBinder.loadImage(coverImage, data.get("thumbnail"));
                TextView titleText = itemBinding.titleText;
                titleText.setText(data.get("title"));
                result = Unit.INSTANCE;
            } else {
                result = null;
            }

            return result;
        }

        public BookmarkViewHolder(@NotNull ListItemBookmarkBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            TextView titleText = binding.titleText;
            titleText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    TextView title = BookmarkViewHolder.this.binding.titleText;
                    // Limits the title to as many lines as fit in its laid-out height
                    int maxLines = title.getHeight() / title.getLineHeight();
                    // From API 28, the height of the first line's bounds is used as the line
                    // height instead.
                    if(Build.VERSION.SDK_INT >= 28) {
                        Rect bounds = new Rect();
                        title.getLineBounds(0, bounds);
                        int lineHeight = bounds.bottom - bounds.top;
                        maxLines = title.getHeight() / lineHeight;
                    }

                    title.setMaxLines(maxLines);
                    // Removed after the first layout, so the line limit is computed once per
                    // holder and reused when the holder is recycled.
                    title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }
}
