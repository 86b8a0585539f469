package com.cyvofen.ireading.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One article of an album, a plan or a list.
 */
data class ArticleInfoNew(
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("article_id")
        val articleId: Int = 0,
        @SerializedName("title")
        val title: String = "",
        @SerializedName("title_cn")
        val titleCn: String = "",
        @SerializedName("audio")
        val audio: String = "",
        @SerializedName("thumbnail")
        val thumbnail: String = "",
        @SerializedName("cover")
        val cover: String = "",
        @SerializedName("cover_img")
        val coverImg: String = "",
        @SerializedName("level")
        val level: Int = 0,
        @SerializedName("recorded")
        val recorded: Boolean = false,
        @SerializedName("is_read")
        val isRead: Boolean = false,
        @SerializedName("is_scholar")
        val isArticleScholar: Boolean = false,
        @SerializedName("open")
        val open: Boolean = false,
        @SerializedName("read_level")
        val readLevel: Int = 0,
        @SerializedName("duration")
        val duration: String = "",
        @SerializedName("golden_saying")
        val goldenSaying: String = "",
        @SerializedName("online_date")
        val onlineDate: String = ""
) : Serializable {
    /** The title's pinyin search expression, filled in where a list is searched locally. */
    @Transient
    var searchExpression: String = ""
}
