package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * One reader's comment on an album, as the album's comment tab shows it, with its thumbs-up count
 * and whether this reader has given one.
 */
data class AlbumCommentInfo(
        @SerializedName("comment_id")
        val commentId: Int = 0,
        @SerializedName("nickname")
        val nickname: String = "",
        @SerializedName("content")
        val content: String = "",
        @SerializedName("is_thumbed")
        var isThumbed: Boolean = false,
        @SerializedName("thumbed")
        var thumbed: Int = 0
)
