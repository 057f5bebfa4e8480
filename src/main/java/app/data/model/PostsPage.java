/*
 * Holds a batch of posts together with a pages count, returned as stored, with posts possibly
 * null.
 */
package app.data.model;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class PostsPage implements Serializable {

    private long pages;

    @Nullable
    private List<Post> posts;

    public final long getPages() {
        return this.pages;
    }

    @Nullable
    public final List<Post> getPosts() {
        return this.posts;
    }
}
