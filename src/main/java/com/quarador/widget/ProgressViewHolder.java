/*
 * Holds a RecyclerView row with one progress bar that setLoading shows spinning or hides.
 */
package com.quarador.widget;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.quarador.moneytabapp.binding.ListItemLoadingBinding;

import org.jetbrains.annotations.NotNull;

public final class ProgressViewHolder extends RecyclerView.ViewHolder {
	private final ListItemLoadingBinding binding;

	public ProgressViewHolder(@NotNull ListItemLoadingBinding binding) {
		super(binding.getRoot());
		this.binding = binding;
	}

	public final void setLoading(boolean isLoading) {
		ProgressBar progressBar = binding.progressBar;
		// The row collapses when not loading.
		progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		// Turning indeterminate mode off when the bar is hidden stops its spinner animation.
		progressBar.setIndeterminate(isLoading);
	}
}
