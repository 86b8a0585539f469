package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * One recording (work) of a user: the article it reads and whether others may see it.
 */
data class UserWorkInfo(
        @SerializedName("article_id")
        val articleId: Int = 0,
        @SerializedName("title_cn")
        val titleCn: String = "",
        @SerializedName("title")
        val titleEn: String = "",
        @SerializedName("thumbnail")
        val thumbnail: String = "",
        @SerializedName("is_public")
        val isPublic: Boolean = false,
        @SerializedName("is_scholar")
        val isArticleScholar: Boolean = false
)
