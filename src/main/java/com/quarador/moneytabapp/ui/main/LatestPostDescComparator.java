package com.quarador.moneytabapp.ui.main;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

import org.joda.time.DateTime;

import app.data.model.Post;
import app.data.model.Taxonomy;

// Orders by the latest post's creation time, newest first.
public final class LatestPostDescComparator<T> implements Comparator<T> {
    /**
     * Passing second before first reverses the natural order. A null creation time counts as
     * oldest and sorts last.
     */
    @Override
    public final int compare(T first, T second) {
        Post latestPost = ((Taxonomy) second).getLatestPost();
        DateTime createdTimeInDateTime = latestPost.getCreatedTimeInDateTime();
        Post latestPost2 = ((Taxonomy) first).getLatestPost();
        return ComparisonsKt.compareValues(createdTimeInDateTime, latestPost2.getCreatedTimeInDateTime());
    }
}
