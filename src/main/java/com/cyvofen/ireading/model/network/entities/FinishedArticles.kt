package com.cyvofen.ireading.model.network.entities

import com.cyvofen.ireading.data.entities.ArticleInfoNew
import com.google.gson.annotations.SerializedName

/**
 * The articles finished on one day, with the credit left for making up a missed day.
 */
data class FinishedArticles(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("finished_articles")
        val finishedArticles: List<ArticleInfoNew>? = null,
        @SerializedName("credit_remaining")
        val creditRemaining: Int = 0,
        @SerializedName("is_scholar_member")
        val isScholarMember: Boolean = false
)
