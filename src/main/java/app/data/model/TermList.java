/*
 * Holds a nullable list of taxonomy terms; the setter stores the given list reference and the
 * getter returns that same reference.
 */
package app.data.model;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class TermList implements Serializable {
    @Nullable
    private List<Taxonomy> terms;

    @Nullable
    public final List<Taxonomy> getTerms() {
        return this.terms;
    }

    public final void setTerms(@Nullable List<Taxonomy> list) {
        this.terms = list;
    }
}
