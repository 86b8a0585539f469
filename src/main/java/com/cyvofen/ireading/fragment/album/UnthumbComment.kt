/*
 * Suspending adapter extension that sends UNTHUMB for one comment, with the fragment's album id,
 * through the fragment's thumb networker and returns its Result unchanged.
 */
package com.cyvofen.ireading.fragment.album

import com.cyvofen.ireading.model.network.entities.AlbumCommentInfo
import com.cyvofen.ireading.model.network.entities.CommentThumbInfo
import com.cyvofen.ireading.model.network.response.Result
import com.cyvofen.ireading.model.view.Command

private suspend fun CommentListFragment.CommentAdapter.unthumbComment(
    comment: AlbumCommentInfo
): Result<CommentThumbInfo> {
    return fragment.thumbNetWorker.sendCommand(fragment.albumId, comment.commentId, Command.UNTHUMB)
}
