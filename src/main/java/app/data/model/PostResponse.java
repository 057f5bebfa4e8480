/*
 * Carries one post and a status string received together, either of which may be null.
 */
package app.data.model;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class PostResponse implements Serializable {
    @Nullable
    private Post post;

    private String status;

    @Nullable
    public final Post getPost() {
        return this.post;
    }

    @Nullable
    public final String getStatus() {
        return this.status;
    }
}
