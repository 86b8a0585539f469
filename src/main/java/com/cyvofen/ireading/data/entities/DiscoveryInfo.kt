package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The discovery tab's content.
 */
data class DiscoveryInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("selected_articles")
        val selectedArticles: List<ArticleInfoNew>? = null
)
