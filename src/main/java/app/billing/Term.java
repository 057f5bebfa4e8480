package app.billing;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class Term implements Serializable {

    private long id;
    private String name;
    private String slug;
    private String type;

    public Term() {
    }

    // Null on either side never matches.
    private final boolean compareStrings(final String first, final String second) {
        // An empty first string matches only an empty second one, without reaching areEqual; every
        // other non-null pair is decided by areEqual.
        return (first != null && second != null) && ((first.length() == 0) ? (second.length() == 0) : Intrinsics.areEqual(first, second));
    }

    public final boolean isName(final @Nullable String value) {
        return this.compareStrings(this.name, value);
    }

    public final boolean isSlug(final @Nullable String value) {
        return this.compareStrings(this.slug, value);
    }

    public final boolean isType(final @Nullable String value) {
        return this.compareStrings(this.type, value);
    }
}
