package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The answer to a comment thumb or unthumb: code 0 on success, else the reason in msg; thumbed
 * tells whether the comment now holds this reader's thumbs-up.
 */
data class CommentThumbInfo(
        @SerializedName("error_code")
        val code: Int = 0,
        @SerializedName("error_msg")
        val msg: String? = null,
        @SerializedName("thumbed")
        val thumbed: Boolean = false
)
