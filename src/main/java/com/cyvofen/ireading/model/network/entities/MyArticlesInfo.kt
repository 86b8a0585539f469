package com.cyvofen.ireading.model.network.entities

import com.cyvofen.ireading.data.entities.ArticleInfoNew
import com.google.gson.annotations.SerializedName

/**
 * The user's starred articles.
 */
data class MyArticlesInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("starred_articles")
        val starredArticles: List<ArticleInfoNew> = emptyList(),
        @SerializedName("is_scholar_member")
        val isScholarMember: Boolean = false
)
