/*
 * Adds one ItemDecoration that works out each item's margins from its adapter position, converting
 * the dp arguments to pixels with the screen density read once at setup.
 */
package com.quarador.moneytabapp.ui.main

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the items of a list laid out in [spanCount] lines: [edge] dp before the first and after
 * the last item along the list, [horizontal] and [vertical] dp between items, and [bottom] dp
 * under the last line.
 */
fun addGridItemDecoration(recyclerView: RecyclerView, spanCount: Int, edge: Int, horizontal: Int, vertical: Int, bottom: Int) {
    val density = recyclerView.resources.displayMetrics.density
    recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return
            val count = parent.adapter?.itemCount ?: 0
            val line = position / spanCount
            val lastLine = (count - 1) / spanCount
            // horizontal / 2 is integer division before the density: horizontal 9 gives 4 dp,
            // which at density 2.75 is 11 px.
            outRect.left = ((if (line == 0) edge else horizontal / 2) * density).toInt()
            outRect.right = ((if (line == lastLine) edge else horizontal / 2) * density).toInt()
            outRect.top = ((vertical / 2) * density).toInt()
            outRect.bottom = ((if (position % spanCount == spanCount - 1) bottom else vertical / 2) * density).toInt()
        }
    })
}
