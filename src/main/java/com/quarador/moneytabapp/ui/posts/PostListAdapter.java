/*
 * Shows a list of posts in a RecyclerView. The first post uses a large layout, the rest use a
 * compact layout, and an optional loading row can follow the last post. The adapter keeps the list
 * it is given by reference, so the owner changes that list and then calls notifyDataSetChanged.
 * getItem returns null for any position outside the list, and getItemViewType uses that null to
 * pick the loading row. Each post holder caps its title at the number of whole lines that fit
 * after its first layout, and removes a "| suffix" part from the title when binding.
 */
package com.quarador.moneytabapp.ui.posts;

import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarador.moneytabapp.binding.ListItemLoadingBinding;
import com.quarador.moneytabapp.binding.RecyclerviewItemPost1Binding;
import com.quarador.moneytabapp.binding.RecyclerviewItemPost3Binding;
import com.quarador.widget.ProgressViewHolder;

import app.data.image.ImageBinder;
import app.data.model.Post;
import app.data.model.Taxonomy;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PostListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list object the caller passed in, read directly on every count, type and bind call.
     */
    @NotNull
    private final List<Post> items;
    /**
     * When true, one extra loading row is counted after the last post.
     */
    private boolean loading;
    /**
     * Text removed from titles, together with a preceding full-width or ASCII bar, in both post
     * holders.
     */
    @Nullable
    private String titleSuffix;

    public PostListAdapter(@NotNull List<Post> items) {
        this.items = items;
    }

    @Nullable
    public final Post getItem(int position) {
        // Returns null for negative positions and for the extra loading row, so callers can use
        // one null check for both.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final void setTitleSuffix(@Nullable String titleSuffix) {
        this.titleSuffix = titleSuffix;
    }

    @Override
    public int getItemCount() {
        // Example: 10 posts with loading true gives 11 rows, and position 10 is the loading row.
        return items.size() + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // A null item here means the position is past the posts, which is the loading row.
        if (getItem(position) == null) {
            return ItemType.LOADING.ordinal();
        }

        // position == 0 :: first row
        return (position == 0 ? ItemType.FIRST_POST : ItemType.POST).ordinal();
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        // Each holder is checked against all three types, and only the one it matches is updated.
        ProgressViewHolder progressHolder = holder instanceof ProgressViewHolder ? (ProgressViewHolder)holder : null;
        if (progressHolder != null) {
            progressHolder.setLoading(loading);
        }

        PostViewHolder postHolder = holder instanceof PostViewHolder ? (PostViewHolder)holder : null;
        if (postHolder != null) {
            Post post = getItem(position);
            if (post != null) {
                // Resets the text views so nothing from the post this recycled holder showed
                // before is left behind.
                postHolder.clear();
                postHolder.bind(post, titleSuffix);
            }
        }

        CompactPostViewHolder compactHolder = holder instanceof CompactPostViewHolder ? (CompactPostViewHolder)holder : null;
        if (compactHolder != null) {
            Post post = getItem(position);
            if (post != null) {
                compactHolder.clear();
                compactHolder.bind(post, titleSuffix);
            }
        }
    }

    @Override
    @NotNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // The view type is the ordinal of an ItemType, as returned by getItemViewType.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == ItemType.LOADING.ordinal()) {
            boolean notAttached = false;
            // The rows are not attached to the parent here because RecyclerView attaches them
            // itself.
            ListItemLoadingBinding binding = ListItemLoadingBinding.inflate(inflater, parent, notAttached);
            viewHolder = new ProgressViewHolder(binding);
        } else if (viewType == ItemType.FIRST_POST.ordinal()) {
            boolean notAttached = false;
            RecyclerviewItemPost1Binding binding = RecyclerviewItemPost1Binding.inflate(inflater, parent, notAttached);
            viewHolder = new PostViewHolder(binding);
        } else {
            // ItemType.POST
            boolean notAttached = false;
            // This branch handles POST and any other view type value.
            RecyclerviewItemPost3Binding binding = RecyclerviewItemPost3Binding.inflate(inflater, parent, notAttached);
            viewHolder = new CompactPostViewHolder(binding);
        }

        return viewHolder;
    }

    /**
     * Holder for the large first-row layout with cover image, title, episode, programme and
     * content text.
     */
    public static final class PostViewHolder extends RecyclerView.ViewHolder {

        @NotNull
        private final RecyclerviewItemPost1Binding binding;

        public PostViewHolder(@NotNull RecyclerviewItemPost1Binding binding) {
            super(binding.getRoot());

            this.binding = binding;

            // set maximum lines for titleText
            TextView titleText = binding.titleText;

            // The title's height is only known after layout, so maxLines is set from a one-time
            // global layout callback.
            ViewTreeObserver viewTreeObserver = titleText.getViewTreeObserver();
            if (viewTreeObserver != null) {
                ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        TextView textView = PostViewHolder.this.getBinding().titleText;
                        int lineHeight;
                        // From API 28 the first line's bounds are used as the line height, and on
                        // older versions getLineHeight is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            Rect bounds = new Rect();
                            textView.getLineBounds(0, bounds);
                            lineHeight = bounds.bottom - bounds.top;
                        } else {
                            lineHeight = textView.getLineHeight();
                        }

                        // Integer division drops a partly visible line. Example: height 100 and
                        // line height 30 give 3 lines.
                        int lineCount = textView.getHeight() / lineHeight;
                        textView.setMaxLines(lineCount);

                        // remove listener
                        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                };
                viewTreeObserver.addOnGlobalLayoutListener(listener);
            }
        }

        @NotNull
        public final RecyclerviewItemPost1Binding getBinding() {
            return binding;
        }

        /**
         * Binding sets the title first and then strips the suffix from it, because
         * stripTitleSuffix reads the text back from the TextView.
         */
        public final void bind(@NotNull Post item, @Nullable String titleSuffix) {
            // bind data
            ImageBinder.loadImage(binding.coverImage, item.getCoverImageUrl());

            TextView titleText = binding.titleText;

            titleText.setText(item.getTitle());
            stripTitleSuffix(titleSuffix);

            String episode = item.getEpisode();

            String text = null;
            try {
                List<Taxonomy> taxonomyProgrammes = item.getTaxonomyProgrammes();
                if (taxonomyProgrammes != null) {
                    // The programme name comes from the first taxonomy. CollectionsKt.first throws
                    // NoSuchElementException on an empty list, which is caught below and leaves
                    // the name null.
                    Taxonomy taxonomy = CollectionsKt.first(taxonomyProgrammes);
                    if (taxonomy != null) text = taxonomy.getName();
                }
            } catch (NoSuchElementException ignore) { }

            TextView episodeText = binding.episodeText;
            episodeText.setText(episode);

            TextView programmeText = binding.programmeText;
            programmeText.setText(text);

            TextView contentText = binding.contentText;
            // The content line is the post's tag string, built with a single space as separator.
            contentText.setText(item.tagsToString(" "));
        }

        /**
         * Clears the four text views only. The cover image is replaced on the next bind.
         */
        public final void clear() {
            TextView titleText = binding.titleText;
            titleText.setText(null);

            TextView episodeText = binding.episodeText;
            episodeText.setText(null);

            TextView programmeText = binding.programmeText;
            programmeText.setText(null);

            TextView contentText = binding.contentText;
            contentText.setText(null);
        }

        /**
         * Does nothing when the suffix is null or empty, or when the title is empty.
         */
        public final void stripTitleSuffix(@Nullable String titleSuffix) {
            // strip title suffix
            if (titleSuffix != null) {
                TextView titleText = this.binding.titleText;

                CharSequence title = titleText.getText();
                if (!TextUtils.isEmpty(titleSuffix)) {
                    if (!TextUtils.isEmpty(title)) {
                        String titleToString = title.toString();

                        // remove "｜" or "|" followed by the suffix from title
                        String regex = "\\s*[｜|]\\s*" + Pattern.quote(titleSuffix);
                        Regex p = new Regex(regex);
                        CharSequence newTitle = p.replace(titleToString, "");
                        titleText.setText(newTitle);
                    }
                }
            }
        }
    }

    /**
     * Holder for the compact layout used by every row after the first. Programme name and episode
     * share one text view.
     */
    public static final class CompactPostViewHolder extends RecyclerView.ViewHolder {

        @NotNull
        private final RecyclerviewItemPost3Binding binding;

        public CompactPostViewHolder(@NotNull RecyclerviewItemPost3Binding binding) {
            super(binding.getRoot());

            this.binding = binding;

            // set maximum lines for titleText
            TextView titleText = binding.titleText;

            // This uses the same one-time line cap as the large holder: whole lines that fit in
            // the laid-out title height.
            ViewTreeObserver viewTreeObserver = titleText.getViewTreeObserver();
            if (viewTreeObserver != null) {
                ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        TextView textView = CompactPostViewHolder.this.getBinding().titleText;
                        int lineHeight;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            Rect bounds = new Rect();
                            textView.getLineBounds(0, bounds);
                            lineHeight = bounds.bottom - bounds.top;
                        } else {
                            lineHeight = textView.getLineHeight();
                        }

                        int lineCount = textView.getHeight() / lineHeight;
                        textView.setMaxLines(lineCount);

                        // remove listener
                        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                };
                viewTreeObserver.addOnGlobalLayoutListener(listener);
            }
        }

        @NotNull
        public final RecyclerviewItemPost3Binding getBinding() {
            return binding;
        }

        public final void bind(@NotNull Post item, @Nullable String titleSuffix) {
            // bind data
            ImageBinder.loadImage(binding.coverImage, item.getCoverImageUrl());

            TextView titleText = binding.titleText;

            titleText.setText(item.getTitle());
            this.stripTitleSuffix(titleSuffix);

            String episode = item.getEpisode();

            String text = null;
            try {
                List<Taxonomy> taxonomyProgrammes = item.getTaxonomyProgrammes();
                if (taxonomyProgrammes != null) {
                    Taxonomy taxonomy = CollectionsKt.first(taxonomyProgrammes);
                    if (taxonomy != null) text = taxonomy.getName();
                }
            } catch (NoSuchElementException ignore) { }

            // Example: programme "Prog" and episode "Ep 3" show "Prog Ep 3". With no programme,
            // only the episode is shown, which may be null. With no episode, only the programme is
            // shown.
            TextView programmeEpisode = binding.programmeEpisodeText;
            if (TextUtils.isEmpty(text)) {
                programmeEpisode.setText(episode);
            } else {
                if (!TextUtils.isEmpty(episode)) {
                    programmeEpisode.setText(text + " " + episode);
                } else {
                    programmeEpisode.setText(text);
                }
            }

        }

        public final void clear() {
            TextView titleText = binding.titleText;
            titleText.setText(null);

            TextView programmeEpisodeText = binding.programmeEpisodeText;
            programmeEpisodeText.setText(null);
        }

        public final void stripTitleSuffix(@Nullable String titleSuffix) {
            // strip title suffix
            if (titleSuffix != null) {
                TextView titleText = this.binding.titleText;

                CharSequence title = titleText.getText();
                if (!TextUtils.isEmpty(titleSuffix)) {
                    if (!TextUtils.isEmpty(title)) {
                        String titleToString = title.toString();

                        // remove "｜" or "|" followed by the suffix from title
                        String regex = "\\s*[｜|]\\s*" + Pattern.quote(titleSuffix);
                        Regex p = new Regex(regex);
                        CharSequence newTitle = p.replace(titleToString, "");
                        titleText.setText(newTitle);
                    }
                }
            }
        }
    }

    /**
     * Ordinals of these constants are the view type integers shared by getItemViewType and
     * onCreateViewHolder.
     */
    public enum ItemType {
        FIRST_POST,
        POST,
        LOADING
    }
}
