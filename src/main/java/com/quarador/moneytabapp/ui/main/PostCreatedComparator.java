/*
 * Used for recent analyses; swapping arguments gives descending order, and compareValues ranks
 * null times lowest, so they sort last.
 */
package com.quarador.moneytabapp.ui.main;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

import app.data.model.Post;

// Orders posts by creation time, newest first.
public final class PostCreatedComparator implements Comparator<Post> {
    @Override
    public final int compare(Post first, Post second) {
        return ComparisonsKt.compareValues(second.getCreatedTimeInDateTime(), first.getCreatedTimeInDateTime());
    }
}
