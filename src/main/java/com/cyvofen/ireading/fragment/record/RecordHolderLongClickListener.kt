/*
 * Long-pressing a record row opens a handler dialog for that row's article and stores the row's
 * position on the fragment as pending for a later refresh.
 */
package com.cyvofen.ireading.fragment.record

import android.view.View
import com.cyvofen.ireading.fragment.dialog.RecordHandlerDialog

internal class RecordHolderLongClickListener(private val fragment: RecordListFragment, private val holder: RecordListFragment.RecordHolder) : View.OnLongClickListener {

    public override fun onLongClick(view: View): Boolean {
        val position = holder.adapterPosition
        // A negative adapter position means the holder is not bound to a row, so the press is left
        // unhandled.
        if (position < 0) return false
        val data = fragment.records!![position]
        RecordHandlerDialog.new(data.articleId)
                .show(fragment.childFragmentManager, "handler")
        fragment.pendingRefreshPosition = position
        return true
    }

}
