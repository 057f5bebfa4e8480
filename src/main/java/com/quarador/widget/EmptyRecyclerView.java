/*
 * A RecyclerView that shows an empty view when its adapter has no items. An EmptyViewObserver
 * registered on the current adapter calls back through onDataChanged when data changes, and
 * setAdapter, setEmptyView and setViewSwitcher also refresh the state. With a ViewSwitcher the
 * switcher flips between the list and the empty view; without one, only the empty view's
 * visibility changes. Nothing happens until both an empty view and an adapter are set.
 */
package com.quarador.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import com.quarador.moneytabapp.R;

import org.jetbrains.annotations.Nullable;

/**
 * A {@link RecyclerView} that can display a different view when the recycler view is empty.
 */
public final class EmptyRecyclerView extends RecyclerView {

	private final RecyclerView.AdapterDataObserver adapterDataObserver = new EmptyViewObserver(this);

	@Nullable
	private View emptyView;

	@Nullable
	private ViewSwitcher viewSwitcher;

	public EmptyRecyclerView(@Nullable Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public static final void onDataChanged(EmptyRecyclerView recyclerView) {
		recyclerView.updateEmptyState();
	}

	private final void updateEmptyState() {
		if (emptyView != null) {
			Adapter adapter = getAdapter();
			if (adapter != null) {
				int itemCount = adapter.getItemCount();

				if (viewSwitcher != null) {
					View nextView = viewSwitcher.getNextView();
					int nextViewId = nextView.getId();
					int recyclerViewId = getId();
					int emptyViewId = emptyView.getId();

					// Flips only when the next child is the one that should be on screen: with 3
					// items and the list next, the list is brought in; with 0 items and the empty
					// view next, the empty view is brought in.
					if ((itemCount > 0 && recyclerViewId == nextViewId) || (itemCount == 0 && emptyViewId == nextViewId)) {
						viewSwitcher.showNext();
					}
					// Inside a switcher the empty view stays visible and the switcher decides
					// which child shows.
					emptyView.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE keeps the empty view's layout space while items exist.
					emptyView.setVisibility(itemCount > 0 ? INVISIBLE : VISIBLE);
				}
			}
		}
    }

	@Override
	public void setAdapter(@Nullable Adapter adapter) {
		Adapter oldAdapter = getAdapter();
		if (oldAdapter != null) {
			// Unregistering keeps a replaced adapter from refreshing this view.
			oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerAdapterDataObserver(adapterDataObserver);
		}

		updateEmptyState();
	}

	public final void setEmptyView(@Nullable View emptyView) {
		this.emptyView = emptyView;
		updateEmptyState();
	}

	public final void setViewSwitcher(@Nullable ViewSwitcher viewSwitcher) {
		this.viewSwitcher = viewSwitcher;
		if (viewSwitcher != null) {
			viewSwitcher.setInAnimation(getContext(), android.R.anim.slide_in_left);
		}

		if (viewSwitcher != null) {
			viewSwitcher.setOutAnimation(getContext(), android.R.anim.slide_out_right);
		}

		updateEmptyState();
	}
}
