/*
 * Computes each item's insets from its adapter position alone: the column sets the left and right
 * shares, and the row of the last item decides whether a bottom gap is added.
 */
package com.cyvofen.ireading.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing for a grid of spanCount columns: horizontalSpacing between columns, verticalSpacing
 * below each row except the last, unless lastRowBottomEnabled.
 */
class GridItemDecoration(
        private val horizontalSpacing: Int,
        private val verticalSpacing: Int,
        private val spanCount: Int,
        private val lastRowBottomEnabled: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views without an adapter position leave outRect as it was passed in.
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val column = position % spanCount
        // Example with spanCount 3 and spacing 30: the columns get left/right 0/20, 10/10 and
        // 20/0, so each gap is 30 and each item loses 20.
        outRect.left = column * horizontalSpacing / spanCount
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount

        val itemCount = parent.adapter?.itemCount ?: 0
        // Example: 7 items in 3 columns give 6 - 0 = 6, so only position 6 is in the last row.
        val lastRowStart = itemCount - 1 - (itemCount - 1) % spanCount
        outRect.bottom = if (position < lastRowStart || lastRowBottomEnabled) verticalSpacing else 0
    }
}
