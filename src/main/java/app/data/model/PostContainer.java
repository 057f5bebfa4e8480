package app.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PostContainer implements Serializable {
    private List<AdPost> posts;

    /**
     * Never returns null. A null posts list gives a fresh empty list, and each call builds a new
     * list.
     */
    @NotNull
    public final List<AdPost> getBanners(@Nullable String str) {
        List filter;
        List<AdPost> list = this.posts;
        if (list == null) {
            filter = null;
        } else {
            Iterable iterable = list;
            ArrayList arrayList = new ArrayList();
            for (Object obj : iterable) {
                if (((AdPost) obj).isType(str)) {
                    arrayList.add(obj);
                }
            }
            filter = arrayList;
        }
        return filter == null ? new ArrayList() : filter;
    }

    @Nullable
    public final List<AdPost> getPosts() {
        return this.posts;
    }
}
