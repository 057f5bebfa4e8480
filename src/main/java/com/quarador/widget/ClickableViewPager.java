/*
 * Passes a confirmed single tap on the pager to one registered listener while swipes still page
 * normally.
 */
package com.quarador.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that can receive click events.
 */
public class ClickableViewPager extends ViewPager {

	public interface OnPageClickListener {
		void onPageClicked(ViewPager page);
	}

	/**
	 * Null until set, and taps are then ignored.
	 */
	private OnPageClickListener listener;

	public ClickableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupGestureDetector();

	}

	private void setupGestureDetector() {
		GestureDetector detector = new GestureDetector(getContext(), new TapListener());
		// Taps are only observed; the event is never consumed so paging keeps working
		setOnTouchListener((v, event) -> {
			detector.onTouchEvent(event);
			return false;
		});
	}

	public void setOnViewPagerClickListener(OnPageClickListener listener) {
		this.listener = listener;
	}

	private class TapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (listener != null) {
				// onSingleTapConfirmed fires only after the double-tap timeout passes with no
				// second tap, so a double tap reports no click.
				listener.onPageClicked(ClickableViewPager.this);
			}
			return true;
		}
	}
}
