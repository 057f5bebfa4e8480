/*
 * Two static helpers for list items: one shows a URL's image with Glide, the other sets a post's
 * unread dot from ViewCounter.counters.
 */
package app.data.image;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.auth.ViewCounter;
import app.data.model.Post;

import com.bumptech.glide.Glide;

import org.jetbrains.annotations.Nullable;

/**
 * Loads images into views and marks posts the user has not opened yet.
 */
public final class ImageBinder {
    private ImageBinder() {
    }

    public static void loadImage(ImageView imageView, @Nullable String url) {
        // A null or empty URL clears the view, so a recycled view drops the image it still shows.
        if (TextUtils.isEmpty(url)) {
            Glide.with(imageView).clear(imageView);
        } else {
            Glide.with(imageView).load(url).into(imageView);
        }
    }

    /** The red dot shows while the post is not in the view history. */
    public static void setRedDot(ImageView redDotView, @Nullable Post post) {
        // While the history is null every post counts as unseen; ids are compared as strings, so
        // post 42 looks for the key "42".
        boolean unseen = post != null && (ViewCounter.counters == null || !ViewCounter.counters.containsKey(String.valueOf(post.getId())));
        redDotView.setVisibility(unseen ? View.VISIBLE : View.GONE);
    }
}
