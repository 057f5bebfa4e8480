package com.quarador.moneytabapp.ui.post;

import android.text.SpannableStringBuilder;

import org.jetbrains.annotations.NotNull;

public final class PlainSpannableBuilder extends SpannableStringBuilder {
    /** Set once a link span is added, so the text view that shows it gets link movement. */
    public boolean hasLinks;

    /**
     * Final, so subclasses cannot change how characters and length are read; both go straight to
     * the base builder.
     */
    @Override
    public final char charAt(int index) {
        return superCharAt(index);
    }

    public char superCharAt(int index) {
        return super.charAt(index);
    }

    @Override
    public final int length() {
        return superLength();
    }

    public int superLength() {
        return super.length();
    }

    /**
     * Start is taken before appending so the span covers exactly the new text, e.g. length 5 plus
     * "abc" spans 5 to 8.
     */
    @Override
    @NotNull
    public PlainSpannableBuilder append(@NotNull CharSequence text, @NotNull Object what, int flags) {
        int start = length();
        append(text);
        setSpan(what, start, length(), flags);
        return this;
    }
}
