/*
 * Returns true on single tap up, so GestureDetector.onTouchEvent reports each finished tap.
 */
package com.quarador.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import org.jetbrains.annotations.NotNull;

public final class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
    SingleTapListener() {}

    @Override
    public boolean onSingleTapUp(@NotNull MotionEvent e) {
        return true;
    }
}
