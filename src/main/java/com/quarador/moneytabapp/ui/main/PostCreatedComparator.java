package com.quarador.moneytabapp.ui.main;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

import app.data.model.Post;

// Orders posts by creation time, newest first.
public final class PostCreatedComparator<T> implements Comparator<T> {
    /**
     * The swapped arguments give newest first. Posts with a null creation time sort last.
     */
    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues(((Post) second).getCreatedTimeInDateTime(), ((Post) first).getCreatedTimeInDateTime());
    }
}
