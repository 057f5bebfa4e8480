package com.quarador.moneytabapp.ui.main;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

import app.data.model.Taxonomy;

// Orders by listing priority, highest first.
public final class ListingPriorityComparator<T> implements Comparator<T> {
    /**
     * Second is compared against first, so a larger priority sorts earlier.
     */
    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues(((Taxonomy) second).getListingPriority(), ((Taxonomy) first).getListingPriority());
    }
}
