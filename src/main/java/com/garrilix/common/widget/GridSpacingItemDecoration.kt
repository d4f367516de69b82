/*
 * Spreads each row's horizontal spacing over the cells by column, so every cell gets the same
 * total side inset. It also adds vertical gaps between rows, and around the grid when edges are
 * on.
 */
package com.garrilix.common.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Even gaps between the cells of a grid of [spanCount] columns (and around it when [includeEdge]). */
class GridSpacingItemDecoration(
    private val spanCount: Int, private val hSpacing: Int, private val vSpacing: Int, private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // With 3 columns and 30 px, columns get left/right insets of 30/10, 20/20 and 10/30, so
        // the outer edges and the inner gaps are all 30. Integer division rounds when the spacing
        // does not divide evenly.
        if (includeEdge) {
            outRect.left = hSpacing - column * hSpacing / spanCount
            outRect.right = (column + 1) * hSpacing / spanCount
            if (position < spanCount) outRect.top = vSpacing
            outRect.bottom = vSpacing
        } else {
            // With the same numbers and no edges, the insets are 0/20, 10/10 and 20/0: inner gaps
            // stay 30 and the outer edges get none.
            outRect.left = column * hSpacing / spanCount
            outRect.right = hSpacing - (column + 1) * hSpacing / spanCount
            if (position >= spanCount) outRect.top = vSpacing
        }
    }
}
