/*
 * Shows a vertical list of taxonomies, each row with a title, a more button and its own horizontal
 * RecyclerView. The filter given to the adapter passes to every holder and from there into the
 * intent that the more button starts.
 */
package com.quarador.moneytabapp.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Taxonomy;

import com.quarador.moneytabapp.binding.RecyclerviewItemHorizontalListBinding;
import com.quarador.moneytabapp.ui.posts.TaxonomyPostsActivity;
import com.quarador.widget.RecyclerItemClickListener;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One row per taxonomy: its name, a "more" button that opens all its posts, and a horizontal list
 * of its posts that the subclass fills.
 */
public class TaxonomyAdapter extends RecyclerView.Adapter<TaxonomyAdapter.TaxonomyViewHolder> {
    private final ArrayList<Taxonomy> list;
    private final String filter;

    public TaxonomyAdapter(@NotNull ArrayList<Taxonomy> list, @Nullable String filter) {
        this.list = list;
        this.filter = filter;
    }

    @Nullable
    public final Taxonomy getItem(int position) {
        // Out-of-range positions give null, and onBindViewHolder then leaves the row as it was.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NotNull
    @Override
    public TaxonomyViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerviewItemHorizontalListBinding binding = RecyclerviewItemHorizontalListBinding.inflate(LayoutInflater.from(context), parent, false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // spanCount 1 makes each item its own line: the first item gets 16 dp on the left, the
        // last 16 dp on the right, items between 4 dp a side, every item 4 dp on top and, since
        // position % 1 is always 0, 20 dp at the bottom.
        GridDecorationKt.addGridItemDecoration(binding.recyclerView, 1, 16, 8, 8, 20);
        // The shared listener opens a tapped post only when the inner adapter, set by the
        // subclass, is a PostAdapter.
        binding.recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new PostAdapter.PostClickListener()));
        return new TaxonomyViewHolder(binding, filter);
    }

    @Override
    public void onBindViewHolder(@NotNull TaxonomyViewHolder holder, int position) {
        Taxonomy item = getItem(position);
        if (item != null) {
            holder.bind(item, position);
        }
    }

    public static class TaxonomyViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerviewItemHorizontalListBinding binding;
        private final String filter;

        public TaxonomyViewHolder(@NotNull RecyclerviewItemHorizontalListBinding binding, @Nullable String filter) {
            super(binding.getRoot());
            this.binding = binding;
            this.filter = filter;
        }

        @NotNull
        public final RecyclerviewItemHorizontalListBinding getBinding() {
            return binding;
        }

        public void bind(@NotNull Taxonomy item, int position) {
            binding.titleText.setText(item.getName());
            binding.moreButton.setVisibility(View.VISIBLE);
            binding.moreButton.setOnClickListener(view -> view.getContext().startActivity(
                    TaxonomyPostsActivity.Companion.createIntent(view.getContext(), item, filter)));
        }
    }
}
