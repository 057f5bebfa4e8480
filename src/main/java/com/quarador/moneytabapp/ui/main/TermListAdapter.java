/*
 * Turns a list of Taxonomy terms into RecyclerView rows in one of two layouts, chosen once by the
 * ItemStyle given to the constructor. onCreateViewHolder picks the square or the default binding
 * from that style, and onBindViewHolder then dispatches on the holder's runtime type, so both
 * steps follow the same choice. The nested click listener finds this adapter through the
 * RecyclerView when a row is tapped, looks up the term at that position and opens
 * TaxonomyPostsActivity with the term and this adapter's filter string.
 */
package com.quarador.moneytabapp.ui.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarador.moneytabapp.binding.RecyclerviewItemProgrammeBinding;
import com.quarador.moneytabapp.binding.RecyclerviewItemProgrammeSquareBinding;
import com.quarador.moneytabapp.ui.posts.TaxonomyPostsActivity;
import com.quarador.widget.RecyclerItemClickListener;

import app.data.model.Taxonomy;

import app.data.image.ImageBinder;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TermListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds no state: the adapter, context and term are all looked up on each click, so one
     * listener can serve any RecyclerView.
     */
    public static final class ItemClickListener implements RecyclerItemClickListener.OnItemClickListener {
        @Override
        public void onItemClick(@Nullable RecyclerView v, @Nullable View itemView, int position) {
            RecyclerView.Adapter<?> viewAdapter = v != null ? v.getAdapter() : null;
            TermListAdapter adapter = viewAdapter instanceof TermListAdapter ? (TermListAdapter) viewAdapter : null;

            // If the view is missing, the adapter is of another type, or the item view is null,
            // the click is ignored and nothing is started.
            if (adapter != null && itemView != null) {
                Context context = itemView.getContext();
                if (context != null) {
                    // getItem returns null for positions outside the list, such as -1
                    // (RecyclerView.NO_POSITION), so stale clicks open nothing.
                    Taxonomy item = adapter.getItem(position);
                    if (item != null) {
                        Intent intent = TaxonomyPostsActivity.Companion.createIntent(context, item,
                                adapter.filter);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    public static final class DefaultViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerviewItemProgrammeBinding binding;

        public DefaultViewHolder(@NotNull RecyclerviewItemProgrammeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public final void bind(@NotNull Taxonomy item) {
            binding.titleText.setText(item.getName());
            // Without a latest post the details text is set to null, so a recycled row does not
            // keep the previous term's episode.
            binding.detailsText.setText(item.getLatestPost() != null ? item.getLatestPost().getEpisode() : null);

            ImageView coverImageView = binding.coverImage;
            ImageBinder.loadImage(coverImageView, item.getCoverImage());
            ImageBinder.setRedDot(binding.redDotView, item.getLatestPost());
        }
    }

    public static final class SquareViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerviewItemProgrammeSquareBinding binding;

        public SquareViewHolder(@NotNull RecyclerviewItemProgrammeSquareBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public final void bind(@NotNull Taxonomy item) {
            // Prefer the square image, fall back to the regular image
            String imageUrl = null;
            // Without term meta, imageUrl stays null, but loadImage is still called, so the binder
            // handles the missing-image case.
            if (item.getTermMeta() != null) {
                imageUrl = item.getTermMeta().getSquareImageUrl();
                if (imageUrl == null) {
                    imageUrl = item.getTermMeta().getImageUrl();
                }
            }

            ImageView imageView = binding.squareImage;
            ImageBinder.loadImage(imageView, imageUrl);
        }
    }

    private final String filter;
    /**
     * The caller's list is kept as given, not copied; after the caller changes it, the adapter
     * must be notified before the rows update.
     */
    private final @NotNull ArrayList<Taxonomy> items;
    private final @NotNull ItemStyle style;

    public enum ItemStyle {
        Default,
        Square
    }

    public TermListAdapter(@NotNull ArrayList<Taxonomy> items, @NotNull String filter, @NotNull ItemStyle style) {
        this.items = items;
        this.filter = filter;
        this.style = style;
    }

    @Nullable
    public final Taxonomy getItem(int position) {
        // Bounds-checked lookup: with 3 items, positions 0 to 2 return a term, while 3 or -1
        // return null instead of throwing.
        return position >= 0 && position < this.items.size() ? this.items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        Taxonomy item = getItem(position);
        if (item != null) {
            // A holder of any other type is left unbound.
            if (holder instanceof SquareViewHolder) {
                ((SquareViewHolder) holder).bind(item);
            } else if (holder instanceof DefaultViewHolder) {
                ((DefaultViewHolder) holder).bind(item);
            }
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view is not attached to the parent here because RecyclerView attaches item views
        // itself.
        final boolean notAttached = false;

        // viewType is ignored; style is final, so every holder this adapter creates uses the same
        // layout.
        switch (this.style) {
            case Square: {
                RecyclerviewItemProgrammeSquareBinding binding =
                        RecyclerviewItemProgrammeSquareBinding.inflate(inflater, parent, notAttached);
                viewHolder = new SquareViewHolder(binding);
                break;
            }

            // Handles ItemStyle.Default and any value other than Square.
            default: {
                RecyclerviewItemProgrammeBinding binding =
                        RecyclerviewItemProgrammeBinding.inflate(inflater, parent, notAttached);
                viewHolder = new DefaultViewHolder(binding);
                break;
            }
        }

        return viewHolder;
    }

}
