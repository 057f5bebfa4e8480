/*
 * Used by HomeFragment to order its shown programmes. The second argument is passed first, so
 * compareValues sorts descending, and null times, which compareValues ranks lowest, end up last.
 */
package com.quarador.moneytabapp.ui.main;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

import app.data.model.Taxonomy;

// Orders by the latest post's creation time, newest first.
public final class FeedItemDescComparator implements Comparator<Taxonomy> {
    @Override
    public final int compare(Taxonomy first, Taxonomy second) {
        return ComparisonsKt.compareValues(second.getLatestPost().getCreatedTimeInDateTime(), first.getLatestPost().getCreatedTimeInDateTime());
    }
}
