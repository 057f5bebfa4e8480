/*
 * Receives text-change callbacks from the search query field, where SearchFragment attaches it in
 * onViewCreated. Each of the three callbacks has an empty body, so typing alone starts no search.
 */
package com.quarador.moneytabapp.ui.search;

import android.text.Editable;
import android.text.TextWatcher;

import org.jetbrains.annotations.NotNull;

public final class SearchTextWatcher implements TextWatcher {
    SearchTextWatcher() {
    }

    @Override
    public void onTextChanged(@NotNull CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(@NotNull CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(@NotNull Editable s) {
    }
}
