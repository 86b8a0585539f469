package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Today's articles of the plan and the order they are read in.
 */
data class ArticleToday(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("articles")
        val articles: List<ArticleInfoNew>? = null,
        @SerializedName("sequence")
        val sequence: List<Int>? = null,
        @SerializedName("is_scholar_member")
        val isScholarMember: Boolean = false,
        @SerializedName("left_articles")
        val leftArticles: List<ArticleInfoNew>? = null
)
