/*
 * Wraps a list of promotional posts and selects those of one type.
 */
package app.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PostContainer implements Serializable {
    private List<AdPost> posts;

    /**
     * Always returns a new list, empty when posts is null or nothing matches, so callers need no
     * null check and changing the result does not touch posts; the type is handed to AdPost.isType
     * unchanged, null included.
     */
    @NotNull
    public final List<AdPost> getBanners(@Nullable String type) {
        List<AdPost> filter;
        List<AdPost> list = this.posts;
        if (list == null) {
            filter = null;
        } else {
            ArrayList<AdPost> arrayList = new ArrayList<>();
            for (AdPost post : list) {
                if (post.isType(type)) {
                    arrayList.add(post);
                }
            }
            filter = arrayList;
        }
        return filter == null ? new ArrayList<>() : filter;
    }

    @Nullable
    public final List<AdPost> getPosts() {
        return this.posts;
    }
}
