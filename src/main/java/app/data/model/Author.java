/*
 * Holds an author's id and name; getName converts the stored markup to plain text on every call,
 * leaving the raw field untouched.
 */
package app.data.model;

import com.quarador.moneytabapp.FormatUtils;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class Author implements Serializable {
    private long id;

    private String name;

    public final long getId() {
        return this.id;
    }

    @Nullable
    public final String getName() {
        return FormatUtils.toPlainText(this.name);
    }
}
