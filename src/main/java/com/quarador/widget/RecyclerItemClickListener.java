package com.quarador.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Listener to detect and give callback for single click on a recycler view item.
 * Use with {@link RecyclerView#addOnItemTouchListener(RecyclerView.OnItemTouchListener)}.
 * <p>This class leverages a {@link GestureDetector} that uses a {@link SingleTapListener} to detect the tap action.</p>
 */
public final class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

	/**
	 * Listener for the single click action on the recycler view item.
	 */
	public interface OnItemClickListener {

		/**
		 * Called when a single click is detected.
		 *
		 * @param view     The {@link RecyclerView} that has the clicked child view
		 * @param child    The child {@link View} that has been clicked
		 * @param position The adapter position of the clicked child
		 */
		void onItemClick(@Nullable RecyclerView view, @Nullable View child, int position);
	}

	private final GestureDetector gestureDetector;

	private final RecyclerItemClickListener.OnItemClickListener listener;

	public RecyclerItemClickListener(@Nullable Context context, @Nullable RecyclerItemClickListener.OnItemClickListener listener) {
		this.listener = listener;
		gestureDetector = new GestureDetector(context, new SingleTapListener());
	}

	/**
	 * Nothing to do, since this listener never claims a gesture.
	 */
	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowInterceptTouchEvent) {

	}

	@Override
	public void onTouchEvent(@NotNull RecyclerView view, @NotNull MotionEvent motionEvent) {
	}

	/**
	 * Always returns false so scrolling and the children still get every event.
	 */
	@Override
	public boolean onInterceptTouchEvent(@NotNull RecyclerView view, @NotNull MotionEvent e) {
		View child = view.findChildViewUnder(e.getX(), e.getY());
		// The detector is only fed events over a child while a listener is set. Position can be
		// RecyclerView.NO_POSITION for a child being removed.
		if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
			listener.onItemClick(view, child, view.getChildAdapterPosition(child));
		}

		return false;
	}
}
