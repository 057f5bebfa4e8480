/*
 * Base class for adapters that show a List of posts; subclasses supply the view holders.
 * PostClickListener, attached to a RecyclerView, reads the tapped post back through getItem and
 * opens it in PostActivity.
 */
package com.quarador.moneytabapp.ui.main;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Post;

import com.quarador.moneytabapp.ui.post.PostActivity;
import com.quarador.widget.RecyclerItemClickListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An adapter over a list of posts; PostClickListener opens the tapped post.
 */
public abstract class PostAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<Post> list;

    public PostAdapter(@NotNull List<Post> list) {
        this.list = list;
    }

    @Nullable
    public final Post getItem(int position) {
        // An out-of-range position, such as NO_POSITION (-1), gives null instead of an exception.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static final class PostClickListener implements RecyclerItemClickListener.OnItemClickListener {
        @Override
        public void onItemClick(@Nullable RecyclerView v, @Nullable View itemView, int position) {
            // Taps on a list whose adapter is not a PostAdapter, or at a position without a post,
            // do nothing.
            RecyclerView.Adapter<?> viewAdapter = v != null ? v.getAdapter() : null;
            Post post = viewAdapter instanceof PostAdapter ? ((PostAdapter<?>) viewAdapter).getItem(position) : null;
            if (post != null && itemView != null) {
                Context context = itemView.getContext();
                // Always passes "programme" as the third argument, whichever list was tapped.
                context.startActivity(PostActivity.Companion.createIntent(context, post, "programme"));
            }
        }
    }
}
