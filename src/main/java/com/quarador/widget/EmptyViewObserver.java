package com.quarador.widget;

import androidx.recyclerview.widget.RecyclerView;

public final class EmptyViewObserver extends RecyclerView.AdapterDataObserver {
    final EmptyRecyclerView recyclerView;

    EmptyViewObserver(EmptyRecyclerView emptyRecyclerView) {
        this.recyclerView = emptyRecyclerView;
    }

    @Override
    public void onChanged() {
        // Only full data-set changes refresh the empty state. Range notifications like item
        // inserts don't reach it.
        super.onChanged();
        EmptyRecyclerView.onDataChanged(this.recyclerView);
    }
}
