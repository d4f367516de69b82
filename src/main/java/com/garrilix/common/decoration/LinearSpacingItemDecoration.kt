package com.garrilix.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** [spacing] px above each item of a vertical list but the first, which gets [edge] px if [includeEdge]. */
class LinearSpacingItemDecoration(private val spacing: Int, private val edge: Int, private val includeEdge: Boolean) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = if (parent.getChildAdapterPosition(view) > 0) spacing else if (includeEdge) edge else 0
    }
}
