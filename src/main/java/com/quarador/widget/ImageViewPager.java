/*
 * A ViewPager that catches IllegalArgumentException from touch interception, prints the trace and
 * declines to intercept, so the touch goes on to the child views.
 */
package com.quarador.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImageViewPager extends ViewPager {
    public ImageViewPager(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(@NotNull MotionEvent ev) {
        boolean result = false;

        try {
            // If the exception is thrown, result stays false.
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return result;
    }
}
