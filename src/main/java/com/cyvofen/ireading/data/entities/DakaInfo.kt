package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A daily check-in's poster data.
 */
data class DakaInfo(
        @SerializedName("error_code")
        val errorCode: Int = 0,
        @SerializedName("error_msg")
        val errorMsg: String? = null,
        @SerializedName("package_id")
        val albumId: Int = 0,
        @SerializedName("share_info")
        val shareInfo: ShareInfo = ShareInfo(),
        @SerializedName("article")
        val article: DakaArticle? = null,
        @SerializedName("album_name_cn")
        val albumNameCn: String = "",
        @SerializedName("uname")
        val uname: String = "",
        @SerializedName("uavatar")
        val uavatar: String = "",
        @SerializedName("finished_days")
        val finishedDays: Int = 0,
        @SerializedName("finished_words")
        val finishedWords: Int = 0,
        @SerializedName("finished_words_short")
        val finishedWordsShort: String = "",
        @SerializedName("finished_articles")
        val finishedArticles: Int = 0
) : Serializable

/**
 * The article a daily check-in was made for.
 */
data class DakaArticle(
        @SerializedName("golden_saying")
        val goldenSaying: String = "",
        @SerializedName("article_url")
        val articleUrl: String = "",
        @SerializedName("thumbnail")
        val thumbnail: String = ""
) : Serializable
