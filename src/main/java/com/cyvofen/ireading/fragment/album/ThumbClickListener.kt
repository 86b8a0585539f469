/*
 * Handles taps on a comment's thumb control in the album comment list. Without a token a tap only
 * opens login. Otherwise the shown count changes at once, thumbView is disabled, and HttpHelper
 * sends a THUMB or UNTHUMB request. A reply goes to onThumbResult, which saves the new state on
 * the comment or reverts the count; an error goes to onThumbError, which reverts it. Both
 * re-enable the view, and every step shares the comment, adapter and holder given at construction.
 */
package com.cyvofen.ireading.fragment.album

import android.util.Log
import android.view.View
import android.widget.Toast

import com.cyvofen.ireading.activity.mine.LoginActivity
import com.cyvofen.ireading.control.rpc.TokenHelper
import com.cyvofen.ireading.data.HttpHelper
import com.cyvofen.ireading.data.entities.AlbumCommentInfo
import com.cyvofen.ireading.data.entities.CommentThumbInfo
import com.cyvofen.ireading.fragment.album.CommentListFragment.CommentAdapter
import com.cyvofen.ireading.fragment.album.CommentListFragment.ViewHolder
import com.cyvofen.ireading.model.view.Command

class ThumbClickListener : View.OnClickListener {

        private var comment: AlbumCommentInfo? = null
        private var adapter: CommentAdapter? = null
        private var holder: ViewHolder? = null

        /**
         * The three fields are set only here, so the !! uses in the handlers depend on this
         * constructor having run.
         */
        internal constructor(comment: AlbumCommentInfo, adapter: CommentAdapter, holder: ViewHolder) {
            this.comment = comment
            this.adapter = adapter
            this.holder = holder
        }

        override fun onClick(view: View) {
            if (TokenHelper.hasToken()) {
                val thumbed = comment!!.isThumbed
                // The tap unthumbs if either the stored flag or the selected count view marks the
                // comment as thumbed.
                if (thumbed || holder!!.countText.isSelected) {
                    // Update the count before the request; onThumbResult reverts it on failure
                    val text = holder!!.countText.text
                    // An empty count reads as 0. For example, "3" becomes 2 on screen, and "0"
                    // stays 0 because of the max.
                    val count = Integer.parseInt(if (text.isEmpty()) "0" else text as String)
                    adapter!!.updateThumbCount(holder!!, Math.max(count - 1, 0), false)
                    // thumbView stays disabled until onThumbResult or onThumbError enables it
                    // again.
                    holder!!.thumbView.isEnabled = false
                    HttpHelper.thumbComment(adapter!!.fragment.albumId, comment!!.commentId, Command.UNTHUMB).subscribe(
                            { info -> onThumbResult(info, false) },
                            { throwable -> onThumbError(throwable, false) }
                    )
                } else {
                    val text = holder!!.countText.text
                    val count = Integer.parseInt(if (text.isEmpty()) "0" else text as String)
                    adapter!!.updateThumbCount(holder!!, count + 1, true, true)
                    holder!!.thumbView.isEnabled = false
                    HttpHelper.thumbComment(adapter!!.fragment.albumId, comment!!.commentId, Command.THUMB).subscribe(
                            { info -> onThumbResult(info, true) },
                            { throwable -> onThumbError(throwable, true) }
                    )
                }
            } else {
                LoginActivity.start(adapter!!.fragment.context!!)
            }
        }


        // On a non-zero code the displayed count is reverted; otherwise the comment keeps the new state
        private fun onThumbResult(info: CommentThumbInfo, thumbing: Boolean) {
            Log.d(CommentListFragment.TAG, "thumb result flag: " + info.thumbed)
            if (info.code != 0) {
                Toast.makeText(adapter!!.fragment.context, info.msg, Toast.LENGTH_SHORT).show()
                revertThumbCount(thumbing)
            } else {
                comment!!.isThumbed = thumbing
                // The count is read back from the display, which already holds the value set
                // before the request.
                comment!!.thumbed = Integer.parseInt(holder!!.countText.text.toString())
            }
            holder!!.thumbView.isEnabled = true
        }

        private fun onThumbError(e: Throwable, thumbing: Boolean) {
            Log.e(CommentListFragment.TAG, e.toString())
            revertThumbCount(thumbing)
            holder!!.thumbView.isEnabled = true
        }

        // Takes back the count and state shown before the request
        private fun revertThumbCount(thumbing: Boolean) {
            // Works from the count now shown, so a failed thumb that raised "3" to "4" shows 3
            // again.
            val count = Integer.parseInt(holder!!.countText.text as String)
            if (thumbing) {
                adapter!!.updateThumbCount(holder!!, count - 1, false)
            } else {
                adapter!!.updateThumbCount(holder!!, count + 1, true)
            }
        }
    }
