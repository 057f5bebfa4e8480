/*
 * Pairs a numeric id with a title, either built directly or parsed from an "id,title" string by
 * the companion's factory, which the static newInstance forwards to.
 */
package app.data.model;

import java.io.Serializable;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IdTitlePair implements Serializable {
    @NotNull
    public static final Companion Companion = new Companion();
    private long id;
    @NotNull
    private String title;

    public IdTitlePair(long id, @NotNull String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.id = id;
        this.title = title;
    }

    @Nullable
    public static final IdTitlePair newInstance(@NotNull String rawData) {
        return Companion.newInstance(rawData);
    }

    public final long getId() {
        return this.id;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setTitle(@NotNull String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
    }

    public static final class Companion {
        private Companion() {
        }

        @Nullable
        public final IdTitlePair newInstance(@NotNull String rawData) {
            Intrinsics.checkNotNullParameter(rawData, "rawData");
            // Splits on every comma with no limit, so "12,News,Extra" yields three parts and only
            // "News" becomes the title.
            List<String> split = StringsKt.split(rawData, new String[]{","}, false, 0);
            // Fewer than two parts, as in "abc", gives null; an id that is not a valid long, such
            // as " 12" or "x", becomes 0 instead of failing.
            if (split.size() >= 2) {
                Long id = StringsKt.toLongOrNull(split.get(0));
                return new IdTitlePair(id != null ? id.longValue() : 0L, split.get(1));
            }
            return null;
        }
    }
}
