package com.quarador.widget;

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
		// 0 is View.VISIBLE and 8 is View.GONE, so the row collapses when not loading.
		progressBar.setVisibility(isLoading ? 0 : 8);
		// Indeterminate mode follows visibility so the spinner only animates while shown.
		progressBar.setIndeterminate(isLoading);
	}
}
