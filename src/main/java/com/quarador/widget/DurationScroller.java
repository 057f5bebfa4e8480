/*
 * A Scroller that runs every scroll for its own duration, 5000 ms unless setDuration changes it,
 * whatever duration the caller asks for.
 */
package com.quarador.widget;

import android.content.Context;
import android.widget.Scroller;

import org.jetbrains.annotations.Nullable;

public final class DurationScroller extends Scroller {
	private int duration;

	public DurationScroller(@Nullable Context context) {
		super(context);
		this.duration = 5000;
	}

	public final void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration argument is discarded in favour of the field.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
