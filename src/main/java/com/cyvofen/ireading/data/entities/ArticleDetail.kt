package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * One article in full.
 */
data class ArticleDetail(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null
)
