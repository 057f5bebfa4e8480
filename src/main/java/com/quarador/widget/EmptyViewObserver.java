/*
 * Passes adapter changes to its EmptyRecyclerView after a full change, an insert or a removal;
 * item updates and moves leave the count unchanged and are not passed on.
 */
package com.quarador.widget;

import androidx.recyclerview.widget.RecyclerView;

public final class EmptyViewObserver extends RecyclerView.AdapterDataObserver {
    /**
     * Set once by the view that creates and registers this observer.
     */
    final EmptyRecyclerView recyclerView;

    EmptyViewObserver(EmptyRecyclerView emptyRecyclerView) {
        this.recyclerView = emptyRecyclerView;
    }

    @Override
    public void onChanged() {
        // Full data-set changes, item inserts and removals refresh the empty state.
        super.onChanged();
        EmptyRecyclerView.onDataChanged(this.recyclerView);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        EmptyRecyclerView.onDataChanged(this.recyclerView);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        EmptyRecyclerView.onDataChanged(this.recyclerView);
    }
}
