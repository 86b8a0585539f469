/*
 * Adds spacing around RecyclerView items along one axis, with flags choosing whether the first
 * item's leading edge, the last item's trailing edge and the gaps between items get mSpacing.
 * Offsets come from each view's adapter position and the state's item count.
 */
package com.cyvofen.ireading.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration

class LinearSpacingDividerItemDecoration(
    private val mSpacing: Int,
    private val mOrientation: Int = LinearLayoutManager.VERTICAL,
    private val mFirstOutEnabled: Boolean = false,
    private val mLastOutEnabled: Boolean = false,
    private val mMiddleEnabled: Boolean = true
) :
    ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view without an adapter position (NO_POSITION, -1) matches none of the checks below
        // unless itemCount is 0.
        val position = parent.getChildAdapterPosition(view)
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            val top = if (mFirstOutEnabled && position == 0) mSpacing else 0
            // Only positions 0 to itemCount-2 get a trailing gap, e.g. with 5 items positions 0, 1, 2
            // and 3. The last item gets one only when mLastOutEnabled.
            val bottom = if (mLastOutEnabled && position == state.itemCount - 1) mSpacing else if (mMiddleEnabled && position in 0..state.itemCount - 2) mSpacing else 0
            // Indexed assignment calls Rect.set(left, top, right, bottom), so left and right stay
            // zero.
            outRect[0, top, 0] = bottom
        } else {
            val left = if (mFirstOutEnabled && position == 0) mSpacing else 0
            val right = if (mLastOutEnabled && position == state.itemCount - 1) mSpacing else if (mMiddleEnabled && position in 0..state.itemCount - 2) mSpacing else 0
            // Same rules as vertical, with the leading gap on the left and the trailing gap on the
            // right.
            outRect[left, 0, right] = 0
        }
    }
}
