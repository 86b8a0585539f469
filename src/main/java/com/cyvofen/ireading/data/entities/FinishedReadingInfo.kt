package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Finished articles in a period.
 */
data class FinishedReadingInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("finished_articles")
        val finishedArticles: List<ArticleInfoNew>? = null,
        @SerializedName("is_scholar_member")
        val isScholarMember: Boolean = false
)
