/*
 * Handles an unthumb request's response for one comment row. With a result whose code is 0, the
 * comment is marked not thumbed and takes the count already shown in the row. Anything else toasts
 * and moves the shown count back.
 */
package com.cyvofen.ireading.fragment.album

import android.widget.Toast
import com.cyvofen.ireading.R
import com.cyvofen.ireading.model.network.entities.AlbumCommentInfo
import com.cyvofen.ireading.model.network.entities.CommentThumbInfo

private class UnthumbResultHandler(
    private val adapter: CommentListFragment.CommentAdapter,
    private val holder: CommentListFragment.CommentViewHolder,
    private val comment: AlbumCommentInfo
) : (CommentThumbInfo?) -> Unit {
    override fun invoke(result: CommentThumbInfo?) {
        if (result != null && (result.code == 0)) {
            comment.isThumbed = false
            comment.thumbed = holder.countView.text.toString().toInt()

        } else {
            // Shows the server message, or string h6 when that message is null or empty.
            Toast.makeText(
                adapter.fragment.requireContext(),
                result?.msg.let { if (it.isNullOrEmpty()) adapter.fragment.resources.getString(R.string.h6) else result?.msg },
                Toast.LENGTH_SHORT
            ).show()
            // Displays one more than the shown count, e.g. 7 becomes 8.
            adapter.updateThumbCount(
                holder,
                (holder.countView.text as String).toInt() + 1,
                true
            )
        }
        // Runs on both paths.
        holder.thumbButton.isEnabled = true
    }
}
