/*
 * Used for recommends; swapping arguments makes compareValues descending, so priorities 3 and 1
 * compare negative and 3 sorts first.
 */
package com.quarador.moneytabapp.ui.main;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

import app.data.model.Taxonomy;

// Orders by listing priority, highest first.
public final class ListingPriorityComparator implements Comparator<Taxonomy> {
    @Override
    public final int compare(Taxonomy first, Taxonomy second) {
        return ComparisonsKt.compareValues(second.getListingPriority(), first.getListingPriority());
    }
}
