/*
 * Holds a refreshing flag for one SwipeRefreshLayout; BaseFragment.showRefresh posts it to that
 * layout, so the flag is logged and applied later on the UI thread.
 */
package com.quarador.moneytabapp.ui.base;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.util.log.Logger;

final class RefreshRunnable implements Runnable {
    final SwipeRefreshLayout layout;
    final boolean refreshing;

    RefreshRunnable(boolean refreshing, SwipeRefreshLayout layout) {
        this.refreshing = refreshing;
        this.layout = layout;
    }

    @Override
    public final void run() {
        Logger.logFormat("setRefreshing=%s", refreshing ? "true" : "false");
        layout.setRefreshing(refreshing);
    }
}
