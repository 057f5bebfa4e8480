/*
 * Radio-group listener whose callback does nothing. The shared INSTANCE can be attached to any
 * group whose check changes should trigger no action.
 */
package com.quarador.moneytabapp.ui.purchase;

import android.widget.RadioGroup;

import org.jetbrains.annotations.Nullable;

final class NoOpCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public static final NoOpCheckedChangeListener INSTANCE = new NoOpCheckedChangeListener();

    NoOpCheckedChangeListener() {
    }

    @Override
    public final void onCheckedChanged(@Nullable RadioGroup group, int checkedId) {
    }
}
